/*
 * Checks, over HTTP, the pages that list one choice or editable row per virtual server of the
 * proxy-server1 instance: document roots, log paths, ACL files, user databases and MIME files.
 * Expected paths are built from the installRoot system property, and context names the instance
 * and virtual server class for a test's first request. JUnit makes a new instance per test, so
 * each test starts with a fresh PageClient and an empty session. A later request in a test that
 * omits the context relies on the session cookie the first request set.
 */
package _jsps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChoicePagesIT {

    private final PageClient browser = new PageClient();
    private final String root = System.getProperty("installRoot");
    private final String context = "INSTANCE_NAME=proxy-server1&CLASS_NAME=vsclass1";

    @Test
    public void docrootShowsEachVirtualServersDocumentRoot() throws Exception {
        String page = browser.get("docroot.jsp?" + context);
        assertTrue(page.contains("NAME=\"id\" SIZE=\"9\" VALUE=\"vs1\">"));
        assertTrue(page.contains("SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/docs\""));
        assertTrue(page.contains("NAME=\"id\" SIZE=\"9\" VALUE=\"vs2\">"));
        assertTrue(page.contains("SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/docs-vs2\""));
        // This request names only the class, and the instance comes from the session the request
        // above started; vsclass3 has no virtual servers, so the page shows the empty message
        // instead of rows.
        assertTrue(browser.get("docroot.jsp?CLASS_NAME=vsclass3").contains("You do not have any Virtual Servers configured."));
    }

    @Test
    public void logsShowsEachVirtualServersLogs() throws Exception {
        String page = browser.get("logs.jsp?" + context);
        assertTrue(page.contains("NAME=\"accesslog\" SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/logs/access\" "));
        assertTrue(page.contains("NAME=\"errorlog\" SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/logs/errors\" "));
        assertTrue(page.contains("NAME=\"accesslog\" SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/logs/access-vs2\" "));
        assertTrue(page.contains("NAME=\"errorlog\" SIZE=\"40\" VALUE=\"" + root + "/proxy-server1/logs/errors-vs2\" "));
        assertTrue(page.contains("NAME=\"Option\" SIZE=\"9\" VALUE=edit>"));
    }

    @Test
    public void pickAclListsTheAclFiles() throws Exception {
        String page = browser.get("pickAcl.jsp?" + context);
        assertTrue(page.contains("<option value=\"" + root + "/proxy-server1/config/generated.proxy-server1.acl\">"));
        assertTrue(page.contains("<option value=\"" + root + "/proxy-server1/config/genwork.proxy-server1.acl\">"));
    }

    @Test
    public void pickAclfileSelectsEachUserDatabase() throws Exception {
        // Splitting on the per-row field leaves the text before the first row at index 0, so a
        // length of 4 means exactly three rows, here vs1, vs2 and vs4. The assertions below check
        // which user database each row has selected and its base DN.
        String[] rows = browser.get("pickAclfile.jsp?" + context).split("NAME=\"option\"");
        assertEquals(4, rows.length);
        assertTrue(rows[1].contains("<a href=\"aclfile.jsp?id=vs1\""));
        assertTrue(rows[1].contains("<OPTION value=\"default\" SELECTED>default"));
        assertTrue(rows[1].contains("<OPTION value=\"ldapdb\" >ldapdb"));
        assertTrue(rows[1].contains("NAME=\"basedn\" SIZE=\"20\" VALUE=\"o=example.com\""));
        assertTrue(rows[2].contains("<a href=\"aclfile.jsp?id=vs2\""));
        assertTrue(rows[2].contains("<OPTION value=\"ldapdb\" SELECTED>ldapdb"));
        assertTrue(rows[2].contains("NAME=\"basedn\" SIZE=\"20\" VALUE=\"ou=people,o=example.com\""));
        assertTrue(rows[3].contains("<a href=\"aclfile.jsp?id=vs4\""));
    }

    @Test
    public void pickMimetypeSelectsEachMimeFile() throws Exception {
        // Same split as above: index 0 is the page head and rows 1 to 3 are the virtual servers,
        // each of which must preselect its own MIME file.
        String[] rows = browser.get("pickMimetype.jsp?" + context).split("NAME=\"id\"");
        assertEquals(4, rows.length);
        assertTrue(rows[1].contains("VALUE=vs1>") && rows[1].contains("<option value=\"mime.types\" SELECTED>"));
        assertTrue(rows[2].contains("VALUE=vs2>") && rows[2].contains("<option value=\"mime2.types\" SELECTED>"));
    }
}
