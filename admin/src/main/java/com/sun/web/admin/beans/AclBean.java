package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The ACL files (ACLFILE elements) of an instance, and the user database
 * (USERDB) of each virtual server of a class.
 */
public class AclBean {

    private XmlNode serverNode = null;
    private XmlNode classNode = null;

    /**
     * Must run before any getter, since both nodes stay null until then. The tree comes from
     * AdminConfig.getInstance, so any pending edits in conf_bk are what this bean shows.
     */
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
        return XmlNodeWrapper.getChildValues(serverNode, "ACLFILE", "id");
    }

    /** The file of each ACLFILE element, in the order of getAllAclIds(). */
    public String[] getAllAclFiles() {
        return XmlNodeWrapper.getChildValues(serverNode, "ACLFILE", "file");
    }

    public int getCount() {
        // Each call reads the ACLFILE children again, because nothing is cached.
        return getAllAclIds().length;
    }

    /** The virtual servers of the class. */
    public String[] getVSList() {
        return XmlNodeWrapper.getChildValues(classNode, "VS", "id");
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
        // There is one slot per VS child, including servers without a USERDB, so index i matches
        // the i-th VS.
        XmlNode[] servers = XmlNodeWrapper.getChildren(classNode, "VS");
        String[] values = new String[servers.length];
        for (int i = 0; i < servers.length; i++) {
            values[i] = XmlNodeWrapper.getChildAttribute(servers[i], "USERDB", attrName);
        }
        return values;
    }
}
