package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * The classes of virtual servers of an instance, in file order.
 */
public class VSClasses {

    private XmlNode[] classNodes = new XmlNode[0];

    public void init(String serverRoot, String instanceName) throws Exception {
        XmlNode serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
        Vector nodes = new Vector();
        for (Iterator i = serverNode.iterate("VSCLASS"); i.hasNext(); ) {
            nodes.addElement(i.next());
        }
        classNodes = new XmlNode[nodes.size()];
        nodes.copyInto(classNodes);
    }

    public String[] getClasses() {
        String[] classes = new String[classNodes.length];
        for (int i = 0; i < classNodes.length; i++) {
            classes[i] = classNodes[i].getString("id", "");
        }
        return classes;
    }

    /** The class the server was made with: the first one. */
    public String getDefaultClass() {
        return classNodes.length > 0 ? classNodes[0].getString("id", "") : null;
    }

    /** Each class's own document root, null where it sets none. */
    public String[] getDocroots() {
        String[] docroots = getChildAttributes("VARS", "docroot");
        for (int i = 0; i < docroots.length; i++) {
            if (docroots[i].length() == 0) {
                docroots[i] = null;
            }
        }
        return docroots;
    }

    public boolean[] getAllAcceptLanguages() {
        boolean[] acceptLanguages = new boolean[classNodes.length];
        for (int i = 0; i < classNodes.length; i++) {
            acceptLanguages[i] = classNodes[i].getString("acceptlanguage", "").equals("on");
        }
        return acceptLanguages;
    }

    public String[] getQOSBps() {
        return getChildAttributes("QOSPARAMS", "maxbps");
    }

    public String[] getQOSBw() {
        return getChildAttributes("QOSPARAMS", "enforcebandwidth");
    }

    public String[] getQOSMaxconn() {
        return getChildAttributes("QOSPARAMS", "maxconn");
    }

    public String[] getQOSCnx() {
        return getChildAttributes("QOSPARAMS", "enforceconnections");
    }

    private String[] getChildAttributes(String name, String attrName) {
        String[] values = new String[classNodes.length];
        for (int i = 0; i < classNodes.length; i++) {
            values[i] = XmlNodeWrapper.getChildAttribute(classNodes[i], name, attrName);
        }
        return values;
    }
}
