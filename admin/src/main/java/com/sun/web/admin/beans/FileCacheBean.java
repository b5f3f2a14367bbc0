/*
 * Reads nsfc.conf through AdminConfig.readConfigLines into a name-to-value table. Getters return
 * the raw value or "" when it is unset. The Enabled getters reduce the value to the strings "true"
 * or "false".
 */
package com.sun.web.admin.beans;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The file cache settings of an instance: the Name=value lines of its
 * config/nsfc.conf.
 */
public class FileCacheBean {

    private Hashtable settings = new Hashtable();

    public void init(String serverRoot, String instanceName) throws Exception {
        // Clearing stops a second init from keeping settings that are no longer in the file.
        settings.clear();
        Vector lines = AdminConfig.readConfigLines(serverRoot, "nsfc.conf", instanceName);
        for (int i = 0; i < lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            int eq = line.indexOf('=');
            // Comment lines and lines without '=' are skipped. The split is at the first '=', so
            // "TempDir=/a=b" stores "/a=b". A repeated name keeps its last value, and names are
            // matched case-sensitively.
            if (!line.startsWith("#") && eq >= 0) {
                settings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    private String getSetting(String name) {
        String value = (String) settings.get(name);
        return value == null ? "" : value;
    }

    /**
     * "TRUE" and "True" both give "true"; a missing value or anything else, such as "yes", gives
     * "false". The result is a String, not a boolean.
     */
    private String isSettingEnabled(String name) {
        return "true".equalsIgnoreCase(getSetting(name)) ? "true" : "false";
    }

    public String isFileCacheEnabled() {
        return isSettingEnabled("FileCacheEnable");
    }

    public String isTransmitFileEnabled() {
        return isSettingEnabled("TransmitFile");
    }

    public String isCacheFileContentEnabled() {
        return isSettingEnabled("CacheFileContent");
    }

    public String getHashInitSize() {
        return getSetting("HashInitSize");
    }

    public String getMaxAge() {
        return getSetting("MaxAge");
    }

    public String getMaxFiles() {
        return getSetting("MaxFiles");
    }

    public String getMediumFileSizeLimit() {
        return getSetting("MediumFileSizeLimit");
    }

    public String getSmallFileSizeLimit() {
        return getSetting("SmallFileSizeLimit");
    }

    public String getMediumFileSpace() {
        return getSetting("MediumFileSpace");
    }

    public String getSmallFileSpace() {
        return getSetting("SmallFileSpace");
    }

    public String getTempDir() {
        return getSetting("TempDir");
    }
}
