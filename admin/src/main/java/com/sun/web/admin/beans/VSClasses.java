/*
 * Gives per-class views of the VSCLASS elements of an instance's SERVER element, each array
 * indexed by the class's position in the file. init captures the class nodes once. getClasses and
 * getAllAcceptLanguages re-read them from the same SERVER node, so all the arrays line up.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The classes of virtual servers of an instance, in file order.
 */
public class VSClasses {

    private XmlNode serverNode = null;
    private XmlNode[] classNodes = new XmlNode[0];

    public void init(String serverRoot, String instanceName) throws Exception {
        serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
        classNodes = XmlNodeWrapper.getChildren(serverNode, "VSCLASS");
    }

    public String[] getClasses() {
        return XmlNodeWrapper.getChildValues(serverNode, "VSCLASS", "id");
    }

    /** The class the server was made with: the first one. */
    public String getDefaultClass() {
        // Returns null when there are no classes, and "" when the first class has no id.
        return classNodes.length > 0 ? classNodes[0].getString("id", "") : null;
    }

    /** Each class's own document root, null where it sets none. */
    public String[] getDocroots() {
        String[] docroots = getChildAttributes("VARS", "docroot");
        for (int i = 0; i < docroots.length; i++) {
            // getChildAttribute gives "" for a missing VARS element or docroot attribute, and that
            // becomes null here.
            if (docroots[i].length() == 0) {
                docroots[i] = null;
            }
        }
        return docroots;
    }

    public boolean[] getAllAcceptLanguages() {
        String[] acceptLanguages = XmlNodeWrapper.getChildValues(serverNode, "VSCLASS", "acceptlanguage");
        boolean[] on = new boolean[acceptLanguages.length];
        for (int i = 0; i < acceptLanguages.length; i++) {
            // Only the exact value "on" counts; "ON" or a missing attribute gives false.
            on[i] = acceptLanguages[i].equals("on");
        }
        return on;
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

    /**
     * Example: for classes A and B where only B has QOSPARAMS maxconn="64",
     * getChildAttributes("QOSPARAMS", "maxconn") returns {"", "64"}.
     */
    private String[] getChildAttributes(String name, String attrName) {
        String[] values = new String[classNodes.length];
        for (int i = 0; i < classNodes.length; i++) {
            values[i] = XmlNodeWrapper.getChildAttribute(classNodes[i], name, attrName);
        }
        return values;
    }
}
