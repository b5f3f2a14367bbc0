package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * The listen sockets (LS elements) of an instance, in file order.
 */
public class ListenSockets {

    private XmlNode[] lsNodes = new XmlNode[0];

    public void init(String serverRoot, String instanceName) throws Exception {
        XmlNode serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
        Vector nodes = new Vector();
        for (Iterator i = serverNode.iterate("LS"); i.hasNext(); ) {
            nodes.addElement(i.next());
        }
        lsNodes = new XmlNode[nodes.size()];
        nodes.copyInto(lsNodes);
    }

    public String[] getListenSockets() {
        return getAttributes("id");
    }

    public String[] getIps() {
        return getAttributes("ip");
    }

    public String[] getPorts() {
        return getAttributes("port");
    }

    /** Whether security is on, for each listen socket. */
    public boolean[] getSecurityList() {
        boolean[] security = new boolean[lsNodes.length];
        for (int i = 0; i < lsNodes.length; i++) {
            security[i] = lsNodes[i].getString("security", "").equals("on");
        }
        return security;
    }

    private String[] getAttributes(String attrName) {
        String[] values = new String[lsNodes.length];
        for (int i = 0; i < lsNodes.length; i++) {
            values[i] = lsNodes[i].getString(attrName, "");
        }
        return values;
    }
}
