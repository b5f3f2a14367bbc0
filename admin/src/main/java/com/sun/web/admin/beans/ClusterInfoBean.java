package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

/**
 * The admin server's cluster database (proxy-admserv/config/cluster.xml):
 * the remote admin servers of the cluster, each with its host, protocol,
 * port, server name and id (its slave id), the instances it holds and its
 * variables; and the server instances of this install root.
 */
public class ClusterInfoBean {

    /**
     * Set by init; getHostInstance lists the folders of this root.
     */
    private String serverRoot = null;
    private XmlNode cluster = null;
    /**
     * Empty until init, so lookups before init find no server.
     */
    private XmlNode[] servers = new XmlNode[0];

    /** The CLUSTER element of the cluster database, null when there is none. */
    public static XmlNode getClusterNode(String serverRoot) throws Exception {
        String sep = File.separator;
        File database = new File(serverRoot + sep + "proxy-admserv" + sep + "config" + sep + "cluster.xml");
        if (!database.exists()) {
            return null;
        }
        // The stream is closed even when parsing fails.
        InputStream in = new FileInputStream(database);
        try {
            return XmlNode.parse(in).findConfig("CLUSTER");
        } finally {
            in.close();
        }
    }

    /** -1 when the cluster database is missing or holds no server. */
    public int init(String serverRoot, String serverName, int port, String instanceName, PrintWriter out) throws Exception {
        this.serverRoot = serverRoot;
        cluster = getClusterNode(serverRoot);
        // A database without SERVER elements counts the same as a missing one: init returns -1.
        servers = XmlNodeWrapper.getChildren(cluster, "SERVER");
        return servers.length == 0 ? -1 : 0;
    }

    public final void returnError(String errorMsg, String returnURL, PrintWriter out) {
        new CacheStatsBean().returnError(errorMsg, returnURL, out);
    }

    /** The canonical name of the host of that name. */
    public String getHostName(String name) {
        try {
            // Any failed lookup gives back the name as it was given.
            return InetAddress.getByName(name).getCanonicalHostName();
        } catch (Exception e) {
            return name;
        }
    }

    /**
     * A server lacking the attribute compares as "", so a value of "" matches it. Returns the
     * first match, or null when none matches.
     */
    private XmlNode getServer(String attrName, String value) {
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].getString(attrName, "").equals(value)) {
                return servers[i];
            }
        }
        return null;
    }

    /** The hosts of the remote servers. */
    public String[] getServers() {
        return XmlNodeWrapper.getChildValues(cluster, "SERVER", "host");
    }

    /** The instances the server on that host holds. */
    public String[] getInstance(String host) {
        return XmlNodeWrapper.getChildValues(getServer("host", host), "INSTANCE", "name");
    }

    public String getProtocol(String host) {
        // The host must be one that getServers returns. For any other host getServer gives null
        // and this throws NullPointerException.
        return getServer("host", host).getString("protocol", "");
    }

    public String getPort(String host) {
        return getServer("host", host).getString("port", "");
    }

    public String[] getSlaveIds() {
        return XmlNodeWrapper.getChildValues(cluster, "SERVER", "id");
    }

    public String getServerName(String slaveId) {
        // The id must be one that getSlaveIds returns, or this throws NullPointerException.
        return getServer("id", slaveId).getString("name", "");
    }

    /** The server instances of the install root: its folders holding config/server.xml, by name. */
    public String[] getHostInstance() {
        Vector names = new Vector();
        String[] folders = new File(serverRoot).list();
        // list() gives null when the root is no readable folder, and the result is then empty.
        for (int i = 0; folders != null && i < folders.length; i++) {
            if (new File(serverRoot, folders[i] + File.separator + "config" + File.separator + "server.xml").isFile()) {
                names.addElement(folders[i]);
            }
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        Arrays.sort(result);
        return result;
    }

    /** The configuration files of the instance: the files of its config folder. */
    public String[] getContent(String serverRoot, String instanceName) {
        File config = new File(serverRoot, instanceName + File.separator + "config");
        Vector files = new Vector();
        // A missing config folder gives an empty array. Subfolders are skipped, and the order is
        // whatever list() returns, unsorted.
        String[] names = config.list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (new File(config, names[i]).isFile()) {
                files.addElement(names[i]);
            }
        }
        String[] result = new String[files.size()];
        files.copyInto(result);
        return result;
    }

    /** Copies the named files of the folder from into the folder to, kept for the remote host. */
    public void copy(String from, String to, String[] content, String host) throws Exception {
        // One buffer serves every file. An existing target file is overwritten. A failure stops
        // the loop, and files copied before it stay.
        byte[] buffer = new byte[8192];
        for (int i = 0; i < content.length; i++) {
            InputStream in = new FileInputStream(new File(from, content[i]));
            try {
                OutputStream out = new FileOutputStream(new File(to, content[i]));
                try {
                    // read returns -1 at end of file, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even when a read or write fails.
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
