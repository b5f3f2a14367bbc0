package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Vector;

/**
 * One class of virtual servers of an instance.
 */
public class VSClass {

    private XmlNodeWrapper wrapper = null;
    private XmlNode classNode = null;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        // An unknown class leaves classNode null. getAllVS and getVSStates are then empty, and
        // getDocroot gives "".
        classNode = wrapper.getVSClassNode(className);
    }

    /** Its virtual servers, in file order. */
    public String[] getAllVS() {
        return XmlNodeWrapper.getChildValues(classNode, "VS", "id");
    }

    /** The state of each of its virtual servers, in the order of getAllVS(). */
    public String[] getVSStates() {
        return XmlNodeWrapper.getChildValues(classNode, "VS", "state");
    }

    /** Its virtual servers that must stay on: the default ones of the connection groups. */
    public String[] getAllVSEnabled() {
        // Each isDefaultVS call walks every listen socket's connection groups.
        String[] all = getAllVS();
        Vector enabled = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (wrapper.isDefaultVS(all[i])) {
                enabled.addElement(all[i]);
            }
        }
        String[] result = new String[enabled.size()];
        enabled.copyInto(result);
        return result;
    }

    /** Its own document root, "" when it sets none. */
    public String getDocroot() {
        return XmlNodeWrapper.getChildAttribute(classNode, "VARS", "docroot");
    }
}
