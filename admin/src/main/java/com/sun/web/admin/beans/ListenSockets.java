/*
 * Parses server.xml once in init. Each getter returns one attribute of every LS child, in file
 * order, so index i of every array refers to the same socket.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The listen sockets (LS elements) of an instance, in file order.
 */
public class ListenSockets {

    private XmlNode serverNode = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
    }

    public String[] getListenSockets() {
        return XmlNodeWrapper.getChildValues(serverNode, "LS", "id");
    }

    public String[] getIps() {
        return XmlNodeWrapper.getChildValues(serverNode, "LS", "ip");
    }

    public String[] getPorts() {
        return XmlNodeWrapper.getChildValues(serverNode, "LS", "port");
    }

    /** Whether security is on, for each listen socket. */
    public boolean[] getSecurityList() {
        // A security value of exactly "on" maps to true and anything else to false. For example,
        // {"on", "off"} becomes {true, false}, at the same indices as getListenSockets.
        String[] security = XmlNodeWrapper.getChildValues(serverNode, "LS", "security");
        boolean[] on = new boolean[security.length];
        for (int i = 0; i < security.length; i++) {
            on[i] = security[i].equals("on");
        }
        return on;
    }
}
