package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The ACL files (ACLFILE elements) of an instance, and the user database
 * (USERDB) of each virtual server of a class.
 */
public class AclBean {

    private XmlNode serverNode = null;
    private XmlNode classNode = null;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        XmlNodeWrapper wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        serverNode = wrapper.getServerRootNode();
        classNode = wrapper.getVSClassNode(className);
    }

    public String getFile(String aclId) {
        XmlNode acl = XmlNodeWrapper.getChildById(serverNode, "ACLFILE", aclId);
        return acl == null ? "" : acl.getString("file", "");
    }

    public String[] getAllAclIds() {
        return XmlNodeWrapper.getChildIds(serverNode, "ACLFILE");
    }

    /** The file of each ACLFILE element, in the order of getAllAclIds(). */
    public String[] getAllAclFiles() {
        String[] ids = getAllAclIds();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = getFile(ids[i]);
        }
        return ids;
    }

    public int getCount() {
        return getAllAclIds().length;
    }

    /** The virtual servers of the class. */
    public String[] getVSList() {
        return XmlNodeWrapper.getChildIds(classNode, "VS");
    }

    public String[] getUserdb_id() {
        return getUserdbAttributes("id");
    }

    public String[] getUserdb_database() {
        return getUserdbAttributes("database");
    }

    public String[] getUserdb_basedn() {
        return getUserdbAttributes("basedn");
    }

    public String[] getUserdb_certmap() {
        return getUserdbAttributes("certmaps");
    }

    /** The attribute of each virtual server's USERDB, in the order of getVSList(). */
    private String[] getUserdbAttributes(String attrName) {
        String[] values = getVSList();
        for (int i = 0; i < values.length; i++) {
            values[i] = XmlNodeWrapper.getChildAttribute(XmlNodeWrapper.getChildById(classNode, "VS", values[i]),
                    "USERDB", attrName);
        }
        return values;
    }
}
