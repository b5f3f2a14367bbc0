/*
 * Reads dbswitch.conf through AdminConfig.readConfigLines, so the conf_bk copy is read when it
 * exists. Only lines whose first token is "directory" and that have at least three tokens are
 * kept, and they go into two parallel vectors: index i of get_ids and get_dbs describe the same
 * database.
 */
package com.sun.web.admin.beans;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The user databases of an instance: the "directory ID URL" lines of its
 * config/dbswitch.conf, in file order.
 */
public class DBSwitch {

    private Vector ids = new Vector();
    private Vector dbs = new Vector();

    public void init(String serverRoot, String instanceName) throws Exception {
        // Clearing first means a second init rereads the file instead of appending duplicates.
        ids.removeAllElements();
        dbs.removeAllElements();
        Vector lines = AdminConfig.readConfigLines(serverRoot, "dbswitch.conf", instanceName);
        for (int i = 0; i < lines.size(); i++) {
            StringTokenizer st = new StringTokenizer((String) lines.elementAt(i));
            // countTokens is checked before any token is taken, so a line like "directory x" is
            // skipped, and tokens after the third are ignored.
            if (st.countTokens() >= 3 && st.nextToken().equals("directory")) {
                ids.addElement(st.nextToken());
                dbs.addElement(st.nextToken());
            }
        }
    }

    public String[] get_ids() {
        String[] result = new String[ids.size()];
        ids.copyInto(result);
        return result;
    }

    public String[] get_dbs() {
        String[] result = new String[dbs.size()];
        dbs.copyInto(result);
        return result;
    }
}
