/*
 * Locates one VS element together with its VSCLASS and the SERVER element, then answers questions
 * about it from those three nodes. The attribute getters return "" when no virtual server was
 * found, and getVar walks the three levels for inherited variables. Listen sockets are found
 * through the connection groups named in the VS connections attribute, and getURL combines the
 * first of them with the first URL host.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.util.Iterator;
import java.util.Vector;

/**
 * One virtual server of an instance. Its variables (VARS) come from its own
 * VARS, else its class's, else the server's; "" when none sets them.
 */
public class VirtualServer {

    private XmlNodeWrapper wrapper = null;
    private XmlNode serverNode = null;
    private XmlNode classNode = null;
    private XmlNode vsNode = null;

    /** The virtual server vsId, in whichever class holds it. */
    public void init(String serverRoot, String instanceName, String vsId) throws Exception {
        wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        serverNode = wrapper.getServerRootNode();
        classNode = null;
        vsNode = null;
        // The loop stops at the first class holding vsId, leaving classNode on that class.
        for (Iterator i = serverNode.iterate("VSCLASS"); vsNode == null && i.hasNext(); ) {
            classNode = (XmlNode) i.next();
            vsNode = XmlNodeWrapper.getChildById(classNode, "VS", vsId);
        }
        if (vsNode == null) {
            // Reset so that getVar never reads the VARS of whichever class was scanned last.
            classNode = null;
        }
    }

    /** The virtual server vsId of the class className. */
    public void init(String serverRoot, String instanceName, String className, String vsId) throws Exception {
        wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        serverNode = wrapper.getServerRootNode();
        classNode = wrapper.getVSClassNode(className);
        // getChildById returns null for a null parent, so an unknown class leaves both nodes null.
        vsNode = XmlNodeWrapper.getChildById(classNode, "VS", vsId);
    }

    private String getVar(String varName) {
        XmlNode[] levels = { vsNode, classNode, serverNode };
        for (int i = 0; i < levels.length; i++) {
            // getChildAttribute copes with null levels, and an empty value counts as unset. With a
            // VS docroot of "" and a class docroot of "/d", the result is "/d".
            String value = XmlNodeWrapper.getChildAttribute(levels[i], "VARS", varName);
            if (value.length() > 0) {
                return value;
            }
        }
        return "";
    }

    private String getVSAttribute(String attrName) {
        return vsNode == null ? "" : vsNode.getString(attrName, "");
    }

    public String getClassname() {
        // Returns null when no virtual server was found.
        return vsNode == null ? null : classNode.getString("id", "");
    }

    public String getId() {
        return getVSAttribute("id");
    }

    public String getState() {
        return getVSAttribute("state");
    }

    public String getMime() {
        return getVSAttribute("mime");
    }

    public String getUrlhostsString() {
        return getVSAttribute("urlhosts");
    }

    public String[] getHosts() {
        return MiscUtil.tokenizeArr(getUrlhostsString());
    }

    public String[] getAclids() {
        return MiscUtil.tokenizeArr(getVSAttribute("aclids"));
    }

    /** The listen sockets holding the connection groups the virtual server answers on. */
    public String[] getLsIds() {
        String[] groups = MiscUtil.tokenizeArr(getVSAttribute("connections"));
        Vector lsIds = new Vector();
        for (Iterator i = serverNode.iterate("LS"); i.hasNext(); ) {
            XmlNode ls = (XmlNode) i.next();
            for (int g = 0; g < groups.length; g++) {
                // The break lists a listen socket once even when it holds several of the groups;
                // results follow LS order in the file.
                if (XmlNodeWrapper.getChildById(ls, "CONNECTIONGROUP", groups[g]) != null) {
                    lsIds.addElement(ls.getString("id", ""));
                    break;
                }
            }
        }
        String[] result = new String[lsIds.size()];
        lsIds.copyInto(result);
        return result;
    }

    /** http(s)://FIRST_URLHOST:PORT of its first listen socket. */
    public String getURL() {
        String[] hosts = getHosts();
        String[] lsIds = getLsIds();
        // No host or no listen socket yields "" rather than a partial URL.
        if (hosts.length == 0 || lsIds.length == 0) {
            return "";
        }
        XmlNode ls = XmlNodeWrapper.getChildById(serverNode, "LS", lsIds[0]);
        return new StringBuffer().append(ls.getString("security", "").equals("on") ? "https" : "http")
                .append("://").append(hosts[0]).append(':').append(ls.getString("port", "")).toString();
    }

    /** Whether the virtual server is some connection group's default one. */
    public boolean isDefaultVS(String vsId) {
        // Consults the whole tree, so the answer does not depend on which virtual server this bean
        // holds.
        return wrapper.isDefaultVS(vsId);
    }

    public String getDocroot() {
        return getVar("docroot");
    }

    public String getAccessLog() {
        return getVar("accesslog");
    }

    /** Its own error log, else the server's. */
    public String getErrorLog() {
        String errorLog = getVSAttribute("errorlog");
        // A non-empty errorlog attribute on the VS wins; otherwise the result is the LOG file
        // attribute of SERVER, or "" when that is absent.
        return errorLog.length() > 0 ? errorLog : XmlNodeWrapper.getChildAttribute(serverNode, "LOG", "file");
    }

    public String getUser() {
        return getVar("user");
    }

    public String getGroup() {
        return getVar("group");
    }

    public String getDir() {
        return getVar("dir");
    }

    public String getNice() {
        return getVar("nice");
    }

    public String getChroot() {
        return getVar("chroot");
    }
}
