package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.SlashUtil;

/**
 * The document roots of the virtual servers of a class.
 */
public class DocRootBean {

    private String serverRoot = null;
    private String instanceName = null;
    private String className = null;
    private String[] vsIds = new String[0];

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        this.serverRoot = serverRoot;
        this.instanceName = instanceName;
        this.className = className;
        vsIds = XmlNodeWrapper.getChildValues(new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName))
                .getVSClassNode(className), "VS", "id");
    }

    public String[] getVsIds() {
        return vsIds;
    }

    /** The document root the virtual server has, its own or inherited. */
    public String getFileName(String vsId) throws Exception {
        VirtualServer vs = new VirtualServer();
        // A fresh VirtualServer is made on each call, so config is read again per id.
        vs.init(serverRoot, instanceName, className, vsId);
        return vs.getDocroot();
    }

    /**
     * The document root a new virtual server of the class gets for what was
     * typed: the base when nothing was, the path itself when absolute, else
     * the path under the base.
     */
    public String evaluateDocroot(String docroot, String vsClassName, String base) {
        // Null or blank input returns base exactly as given, not passed through de_slashes.
        if (docroot == null || docroot.trim().length() == 0) {
            return base;
        }
        // The input is trimmed before the check. With base "/var/www" and input " docs ", the
        // relative branch passes "/var/www/docs" to de_slashes.
        if (MiscUtil.isAbsolutePath(docroot.trim())) {
            return SlashUtil.de_slashes(docroot.trim());
        }
        return SlashUtil.de_slashes(base + "/" + docroot.trim());
    }
}
