package com.sun.web.admin.beans;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * The directives of an instance's config/magnus.conf ("Directive value" lines).
 */
public class MagObj {

    private Hashtable directives = new Hashtable();

    public void init(String serverRoot, String instanceName) throws Exception {
        directives.clear();
        String sep = File.separator;
        BufferedReader in = new BufferedReader(new FileReader(serverRoot + sep + instanceName
                + sep + "config" + sep + "magnus.conf"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                int tab = line.indexOf('\t');
                if (space < 0 || (tab >= 0 && tab < space)) {
                    space = tab;
                }
                String name = space < 0 ? line : line.substring(0, space);
                String value = space < 0 ? "" : line.substring(space + 1).trim();
                directives.put(name.toLowerCase(), value);
            }
        } finally {
            in.close();
        }
    }

    /** The value of the directive, "" when magnus.conf does not set it. */
    public String get_mag_var(String name) {
        String value = (String) directives.get(name.toLowerCase());
        return value == null ? "" : value;
    }
}
