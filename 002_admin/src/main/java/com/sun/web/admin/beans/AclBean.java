package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The ACL files (ACLFILE elements) of an instance.
 */
public class AclBean {

    private XmlNode serverNode = null;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        serverNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getServerRootNode();
    }

    public String getFile(String aclId) {
        XmlNode acl = XmlNodeWrapper.getChildById(serverNode, "ACLFILE", aclId);
        return acl == null ? "" : acl.getString("file", "");
    }
}
