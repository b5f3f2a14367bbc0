package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * The magnus editor's description of one type of settings, kept by the admin
 * server in proxy-admserv/config/magnus/TYPE.prop: one line a setting,
 * "name:type:default:description" (type 2 is an on/off switch).
 */
public class PropFile {

    private String[] names = new String[0];
    private String[] types = new String[0];
    private String[] defaults = new String[0];
    private String[] descriptions = new String[0];

    public void init(String serverRoot, String settingsType) throws Exception {
        String sep = File.separator;
        Vector lines = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(serverRoot + sep + "proxy-admserv"
                + sep + "config" + sep + "magnus" + sep + settingsType + ".prop"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    lines.addElement(line.split(":", 4));
                }
            }
        } finally {
            in.close();
        }
        names = new String[lines.size()];
        types = new String[lines.size()];
        defaults = new String[lines.size()];
        descriptions = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = (String[]) lines.elementAt(i);
            names[i] = fields[0].trim();
            types[i] = fields.length > 1 ? fields[1].trim() : "";
            defaults[i] = fields.length > 2 ? fields[2].trim() : "";
            descriptions[i] = fields.length > 3 ? fields[3].trim() : "";
        }
    }

    public String[] getNames() {
        return names;
    }

    public String[] getTypes() {
        return types;
    }

    public String[] getDefault() {
        return defaults;
    }

    public String[] getDescription() {
        return descriptions;
    }
}
