package com.sun.web.admin.beans;

/**
 * The virtual servers of a class, for the virtual server manager's tabs.
 */
public class VSBean {

    private XmlNodeWrapper wrapper = null;

    /**
     * The class is chosen on each call to getAllVS. An unknown class gives an empty array.
     */
    public void init(String serverRoot, String instanceName, String className) throws Exception {
        wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
    }

    public String[] getAllVS(String className) {
        return XmlNodeWrapper.getChildValues(wrapper.getVSClassNode(className), "VS", "id");
    }
}
