/*
 * Collects the VAR elements of one SERVER entry, found by its id among the cluster node's
 * children, into a name-to-value table and an ordered name list.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * The variables of one remote server of the cluster database.
 */
public class VarInfoBean {

    private Hashtable vars = new Hashtable();
    private Vector keys = new Vector();

    public void init(String serverRoot, String serverName, int port, String slaveId, String instanceName) throws Exception {
        // Cleared first so a reused bean never mixes two servers. It stays empty when no SERVER
        // has the id slaveId.
        vars.clear();
        keys.removeAllElements();
        XmlNode server = XmlNodeWrapper.getChildById(ClusterInfoBean.getClusterNode(serverRoot), "SERVER", slaveId);
        if (server == null) {
            return;
        }
        for (Iterator i = server.iterate("VAR"); i.hasNext(); ) {
            XmlNode var = (XmlNode) i.next();
            keys.addElement(var.getString("name", ""));
            // A repeated name appears twice in keys, while vars keeps the later value.
            vars.put(var.getString("name", ""), var.getString("value", ""));
        }
    }

    public Hashtable getVars() {
        return vars;
    }

    /** The names of the variables, in file order. */
    public String[] getKeys() {
        String[] result = new String[keys.size()];
        keys.copyInto(result);
        return result;
    }
}
