package com.sun.web.admin.beans;

import java.util.Vector;

/**
 * Access logging of a class of virtual servers: whether its object file
 * (in the instance's config) has an AddLog directive.
 */
public class LogsBean {

    private boolean logged = false;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        // Reset so that calling init again does not keep an earlier true.
        logged = false;
        XmlNodeWrapper wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        String objectFile = wrapper.getVSClassNode(className).getString("objectfile", "");
        Vector lines = AdminConfig.readConfigLines(serverRoot, objectFile, instanceName);
        // The loop stops at the first line that starts with AddLog after trimming. This is a
        // prefix match, and a line commented out with '#' does not count.
        for (int i = 0; !logged && i < lines.size(); i++) {
            logged = ((String) lines.elementAt(i)).trim().startsWith("AddLog");
        }
    }

    public boolean isVSLogged() {
        return logged;
    }
}
