/*
 * Reads server-wide settings straight from the SERVER element of the instance's configuration
 * tree, which init looks up once. Settings held on child elements go through
 * XmlNodeWrapper.getChildAttribute and come back "" when the element or attribute is absent.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The server-wide settings of an instance's server.xml: its VARS, its error
 * log and its quality of service.
 */
public class ServerConfig {

    private XmlNode serverNode = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        // findConfig yields null when the tree has no SERVER element.
        serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
    }

    public String getDocroot() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "VARS", "docroot");
    }

    public String getAccessLog() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "VARS", "accesslog");
    }

    public String getErrorLog() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "LOG", "file");
    }

    /**
     * The qos values are attributes of SERVER itself and are read without a null check, so init
     * must have found a SERVER element. A missing attribute gives "".
     */
    public String getQOSstate() {
        return serverNode.getString("qosactive", "");
    }

    public String getQOSmetric() {
        return serverNode.getString("qosmetricsinterval", "");
    }

    public String getQOSrecompute() {
        return serverNode.getString("qosrecomputeinterval", "");
    }

    public String getQOSBps() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "QOSPARAMS", "maxbps");
    }

    public String getQOSBw() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "QOSPARAMS", "enforcebandwidth");
    }

    public String getQOSMaxconn() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "QOSPARAMS", "maxconn");
    }

    public String getQOSCnx() {
        return XmlNodeWrapper.getChildAttribute(serverNode, "QOSPARAMS", "enforceconnections");
    }
}
