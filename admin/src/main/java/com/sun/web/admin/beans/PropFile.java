/*
 * Loads one magnus property file into four parallel arrays, where index i of each array describes
 * the same setting. Before init the getters return empty arrays. After it they return the field
 * arrays themselves, so a caller's edits to the elements reach the bean.
 */
package com.sun.web.admin.beans;

import java.io.File;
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
        Vector lines = new Vector();
        Vector fileLines = AdminConfig.readConfigLines(serverRoot, "magnus" + File.separator + settingsType + ".prop",
                "proxy-admserv");
        for (int i = 0; i < fileLines.size(); i++) {
            String line = (String) fileLines.elementAt(i);
            // Only a '#' in the first column marks a comment.
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                // The limit of 4 keeps any further colons in the description: "a:1:64:x: y" gives
                // "a", "1", "64" and "x: y".
                lines.addElement(line.split(":", 4));
            }
        }
        // The arrays are replaced only after the read succeeds, so a failing read keeps the old
        // arrays.
        names = new String[lines.size()];
        types = new String[lines.size()];
        defaults = new String[lines.size()];
        descriptions = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = (String[]) lines.elementAt(i);
            names[i] = fields[0].trim();
            // Missing trailing fields become "".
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
