/*
 * Parses server.xml (the conf_bk copy first) and keeps its LOG element. Each getter returns one of
 * its attributes as plain text.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

/**
 * The error log settings of an instance: the LOG element of its server.xml.
 */
public class LgErrorBean {

    private XmlNode logNode = null;

    public void init(String serverRoot, String instanceName) throws Exception {
        logNode = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName)).getLOGNode();
    }

    /**
     * When logNode is null, every getter yields "" instead of throwing, and the same holds for a
     * missing attribute.
     */
    private String getLogAttribute(String name) {
        return logNode == null ? "" : logNode.getString(name, "");
    }

    public String getLogFile() {
        return getLogAttribute("file");
    }

    public String getLogLevel() {
        return getLogAttribute("loglevel");
    }

    public String getLogStdOut() {
        return getLogAttribute("logstdout");
    }

    public String getLogStdErr() {
        return getLogAttribute("logstderr");
    }

    /**
     * Flag attributes are returned as they are written; they are not parsed to booleans, so the
     * page sees the exact text.
     */
    public String getLogToConsoleFlag() {
        return getLogAttribute("logtoconsole");
    }

    public String getCreateConsoleFlag() {
        return getLogAttribute("createconsole");
    }

    public String getUseSysLogFlag() {
        return getLogAttribute("usesyslog");
    }
}
