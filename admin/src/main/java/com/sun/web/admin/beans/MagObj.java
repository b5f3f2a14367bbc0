/*
 * Reads magnus.conf through AdminConfig.readConfigLines. For each line the first token is the
 * directive name and the rest of the line is its value. Names are lowercased both when stored and
 * when looked up, so lookups ignore case.
 */
package com.sun.web.admin.beans;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The directives of an instance's config/magnus.conf ("Directive value" lines).
 */
public class MagObj {

    private Hashtable directives = new Hashtable();

    public void init(String serverRoot, String instanceName) throws Exception {
        directives.clear();
        Vector lines = AdminConfig.readConfigLines(serverRoot, "magnus.conf", instanceName);
        for (int i = 0; i < lines.size(); i++) {
            StringTokenizer st = new StringTokenizer((String) lines.elementAt(i));
            if (st.hasMoreTokens()) {
                String name = st.nextToken();
                // nextToken("") switches to no delimiters, so it returns the whole rest of the
                // line, inner spaces included. For example, "ErrorLog /logs/err x" stores
                // "/logs/err x".
                String value = st.hasMoreTokens() ? st.nextToken("").trim() : "";
                // Commented names are skipped, and blank lines were already skipped by
                // hasMoreTokens. A repeated directive keeps its last value.
                if (!name.startsWith("#")) {
                    directives.put(name.toLowerCase(), value);
                }
            }
        }
    }

    /** The value of the directive, "" when magnus.conf does not set it. */
    public String get_mag_var(String name) {
        // Lowercasing here matches init, so "ServerName" and "servername" find the same entry.
        String value = (String) directives.get(name.toLowerCase());
        return value == null ? "" : value;
    }
}
