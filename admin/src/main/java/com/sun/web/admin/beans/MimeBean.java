package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The MIME types files (MIME elements) of an instance, and the one each
 * virtual server of a class uses.
 */
public class MimeBean {

    private XmlNode serverNode = null;
    private XmlNode classNode = null;

    /**
     * Reads the instance's config afresh. An unknown class leaves classNode null, and the class
     * getters then return empty arrays.
     */
    public void init(String serverRoot, String instanceName, String className) throws Exception {
        XmlNodeWrapper wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        serverNode = wrapper.getServerRootNode();
        classNode = wrapper.getVSClassNode(className);
    }

    /** The virtual servers of the class. */
    public String[] getVSList() {
        return XmlNodeWrapper.getChildValues(classNode, "VS", "id");
    }

    /** The MIME id of each virtual server, in the order of getVSList(). */
    public String[] getVSMimeList() {
        return XmlNodeWrapper.getChildValues(classNode, "VS", "mime");
    }

    public String[] getAllMimeIds() {
        return XmlNodeWrapper.getChildValues(serverNode, "MIME", "id");
    }

    /** The file of each MIME element, in the order of getAllMimeIds(). */
    public String[] getAllMimeTypes() {
        return XmlNodeWrapper.getChildValues(serverNode, "MIME", "file");
    }

    /**
     * Gives "" both when no MIME element has this id and when the element has no file attribute.
     */
    public String getFile(String mimeId) {
        XmlNode mime = XmlNodeWrapper.getChildById(serverNode, "MIME", mimeId);
        return mime == null ? "" : mime.getString("file", "");
    }
}
