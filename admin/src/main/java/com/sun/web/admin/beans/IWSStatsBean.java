package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The statistics (stats-xml) of a running server instance, fetched over HTTP
 * from the first listen socket of its server.xml.
 */
public class IWSStatsBean {

    /**
     * Kept so that cleanUp can disconnect it.
     */
    private HttpURLConnection connection = null;
    private XmlNode statsNode = null;

    /**
     * The stats element of the instance's /stats-xml, or null when nothing
     * answers there. uri is the page asking; an address of 0.0.0.0 or ::
     * means this machine.
     */
    public XmlNode getStatsXmlNode(String instanceName, String uri, String serverRoot) throws Exception {
        // Only the first LS element is used.
        XmlNode ls = XmlNodeWrapper.getChild(
                new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode(), "LS");
        if (ls == null) {
            return null;
        }
        String host = ls.getString("ip", "");
        // A wildcard or missing address cannot be connected to, so the local host is asked
        // instead.
        if (host.length() == 0 || host.equals("0.0.0.0") || host.equals("::") || host.equals("any")) {
            host = "localhost";
        } else if (host.indexOf(':') >= 0) {
            host = "[" + host + "]";
        }
        try {
            connection = (HttpURLConnection) new URL("http://" + host + ":" + ls.getString("port", "")
                    + "/stats-xml").openConnection();
            InputStream in = connection.getInputStream();
            try {
                statsNode = XmlNode.parse(in).findConfig("stats");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            statsNode = null;
        }
        return statsNode;
    }

    /**
     * May be called more than once, or before any fetch.
     */
    public void cleanUp() {
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
        statsNode = null;
    }
}
