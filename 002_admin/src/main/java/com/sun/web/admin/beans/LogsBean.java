package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Access logging of a class of virtual servers: whether its object file
 * (in the instance's config) has an AddLog directive.
 */
public class LogsBean {

    private boolean logged = false;

    public void init(String serverRoot, String instanceName, String className) throws Exception {
        logged = false;
        XmlNodeWrapper wrapper = new XmlNodeWrapper(AdminConfig.getInstance(serverRoot, instanceName));
        String objectFile = wrapper.getVSClassNode(className).getString("objectfile", "");
        String sep = File.separator;
        BufferedReader in = new BufferedReader(new FileReader(serverRoot + sep + instanceName
                + sep + "config" + sep + objectFile));
        try {
            String line;
            while (!logged && (line = in.readLine()) != null) {
                logged = line.trim().startsWith("AddLog");
            }
        } finally {
            in.close();
        }
    }

    public boolean isVSLogged() {
        return logged;
    }
}
