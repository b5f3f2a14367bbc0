package com.sun.web.admin.beans;

import java.util.Vector;

/**
 * A listen socket as the create form of a class's virtual servers offers it.
 */
public class LSInfoBean extends ListenSocket {

    public void init(String serverRoot, String instanceName, String className, String lsId) throws Exception {
        init(serverRoot, instanceName, lsId);
    }

    public String getPortNumber() {
        // The same value as getPort.
        return getPort();
    }

    /** The vector's strings as an array, in order. */
    public String[] getNodeArrayFromVector(Vector strings) {
        // copyInto throws ArrayStoreException if an element is not a String.
        String[] array = new String[strings.size()];
        strings.copyInto(array);
        return array;
    }
}
