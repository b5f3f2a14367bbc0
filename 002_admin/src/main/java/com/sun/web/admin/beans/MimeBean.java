package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The MIME types files (MIME elements) of an instance.
 */
public class MimeBean {

    private XmlNode serverNode = null;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
    }

    public String[] getAllMimeIds() {
        return XmlNodeWrapper.getChildIds(serverNode, "MIME");
    }

    /** The file of each MIME element, in the order of getAllMimeIds(). */
    public String[] getAllMimeTypes() {
        String[] ids = getAllMimeIds();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = getFile(ids[i]);
        }
        return ids;
    }

    public String getFile(String mimeId) {
        XmlNode mime = XmlNodeWrapper.getChildById(serverNode, "MIME", mimeId);
        return mime == null ? "" : mime.getString("file", "");
    }
}
