/*
 * Parses server.xml in init and keeps the LS element whose id matches. Attribute getters read that
 * element directly. The SSL getters read the first SSLPARAMS child, and the boolean getters
 * compare against exactly "on".
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.StringTokenizer;

/**
 * One listen socket (LS element) of an instance, with its first connection
 * group and, on a secure one, its SSL parameters.
 */
public class ListenSocket {

    private XmlNode lsNode = null;

    public void init(String serverRoot, String instanceName, String lsId) throws Exception {
        XmlNode serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
        // lsNode stays null when no LS has that id. The getters dereference it without a check, so
        // exists() must be true before calling them.
        lsNode = XmlNodeWrapper.getChildById(serverNode, "LS", lsId);
    }

    public boolean exists() {
        return lsNode != null;
    }

    public String getIp() {
        return lsNode.getString("ip", "");
    }

    public String getPort() {
        return lsNode.getString("port", "");
    }

    public String getNumAcceptorThreads() {
        return lsNode.getString("acceptorthreads", "");
    }

    public String getFamily() {
        return lsNode.getString("family", "");
    }

    public boolean isSecurityEnabled() {
        // Only the exact text "on" counts; "ON" or "yes" gives false.
        return lsNode.getString("security", "").equals("on");
    }

    /** The server name of its first connection group. */
    public String getServerName() {
        return XmlNodeWrapper.getChildAttribute(lsNode, "CONNECTIONGROUP", "servername");
    }

    private String getSslParam(String name) {
        // Reads the attribute of the first SSLPARAMS child through
        // XmlNodeWrapper.getChildAttribute.
        return XmlNodeWrapper.getChildAttribute(lsNode, "SSLPARAMS", name);
    }

    public String getServerCertNickname() {
        return getSslParam("servercertnickname");
    }

    public boolean isClientAuthEnabled() {
        return getSslParam("clientauth").equals("on");
    }

    public boolean isSsl2Enabled() {
        return getSslParam("ssl2").equals("on");
    }

    public boolean isSsl3Enabled() {
        return getSslParam("ssl3").equals("on");
    }

    public boolean isTlsEnabled() {
        return getSslParam("tls").equals("on");
    }

    public boolean isTlsRollbackEnabled() {
        return getSslParam("tlsrollback").equals("on");
    }

    public boolean isSsl2CipherEnabled(String cipher) {
        return isCipherEnabled(getSslParam("ssl2ciphers"), cipher);
    }

    public boolean isSsl3TlsCipherEnabled(String cipher) {
        return isCipherEnabled(getSslParam("ssl3tlsciphers"), cipher);
    }

    /** Whether the cipher list ("+name" enabled, "-name" not, comma separated) enables the cipher. */
    private static boolean isCipherEnabled(String cipherList, String cipher) {
        // Commas and spaces both split the list, so "+rc4, -des" yields "+rc4" and "-des". Then
        // cipher "rc4" gives true, "des" gives false because "-des" never equals "+des", and a
        // cipher not in the list gives false.
        for (StringTokenizer st = new StringTokenizer(cipherList, ", "); st.hasMoreTokens(); ) {
            if (st.nextToken().equals("+" + cipher)) {
                return true;
            }
        }
        return false;
    }
}
