package com.sun.web.admin.beans;

import com.sun.web.admin.util.MiscUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads and writes an instance's server.xml. The admin's pending copy in
 * conf_bk is read when there is one, else the instance's config.
 */
public class AdminConfig {

    /** The file the admin reads: conf_bk/NAME when it exists, else config/NAME. */
    public static File getConfigFile(String serverRoot, String fileName, String instanceName) {
        String sep = File.separator;
        // This is checked first so that the admin's pending edits in conf_bk shadow the live
        // config.
        File file = new File(serverRoot + sep + instanceName + sep + "conf_bk" + sep + fileName);
        if (!file.exists()) {
            // The returned file may exist in neither place. FileReader and FileInputStream then
            // throw FileNotFoundException.
            file = new File(serverRoot + sep + instanceName + sep + "config" + sep + fileName);
        }
        return file;
    }

    /** The lines of one of the instance's configuration files (see getConfigFile). */
    public static Vector readConfigLines(String serverRoot, String fileName, String instanceName) throws IOException {
        Vector lines = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(getConfigFile(serverRoot, fileName, instanceName)));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                lines.addElement(line);
            }
        } finally {
            // Closed in finally so the file is released even when readLine throws.
            in.close();
        }
        return lines;
    }

    /** The document node above SERVER, read from the instance's server.xml. */
    public static XmlNode getInstance(String serverRoot, String instanceName) throws Exception {
        InputStream in = new FileInputStream(getConfigFile(serverRoot, "server.xml", instanceName));
        try {
            // parse reads the whole stream before the finally block closes it.
            return XmlNode.parse(in);
        } finally {
            in.close();
        }
    }

    public static long getXmlLastModified(String serverRoot, String fileName, String instanceName) {
        // File.lastModified returns 0 when the file does not exist.
        return getConfigFile(serverRoot, fileName, instanceName).lastModified();
    }

    /**
     * Writes the SERVER tree as a whole server.xml to xmlFile, which is
     * INSTANCE/conf_bk/server.xml or INSTANCE/config/server.xml.
     */
    public static void writeXmlToFile(XmlNode serverNode, String serverRoot, String xmlFile) throws Exception {
        // mkdirs lets the first write into a missing conf_bk succeed. Its result is ignored
        // because the directory may already exist.
        File confDir = new File(xmlFile).getParentFile();
        confDir.mkdirs();
        // The parent of the conf directory is the instance directory. The flag is true only when
        // the target is conf_bk.
        MiscUtil.writeToServerXML(confDir.getParent(), serverRoot, serverNode,
                "conf_bk".equals(confDir.getName()));
    }

    /** The document root of the class of virtual servers, else the server's. */
    public static String getDocroot(String serverRoot, String className, String instanceName) throws Exception {
        XmlNodeWrapper wrapper = new XmlNodeWrapper(getInstance(serverRoot, instanceName));
        String docroot = XmlNodeWrapper.getChildAttribute(wrapper.getVSClassNode(className), "VARS", "docroot");
        // An empty value means the class sets no docroot, so the server-level VARS docroot is
        // used.
        if (docroot.length() == 0) {
            docroot = XmlNodeWrapper.getChildAttribute(wrapper.getServerRootNode(), "VARS", "docroot");
        }
        return docroot;
    }
}
