/*
 * Checks the virtual server manager pages of proxy-server1: the frameset with its tab and content
 * frames, the class overview, the class and virtual server pickers, the class editor and the
 * quality-of-service form. Each test gets a new PageClient. Requests after a test's first often
 * leave out INSTANCE_NAME, CLASS_NAME or vsid, so what they must show depends on what the session
 * holds from the earlier requests of that same test.
 */
package _jsps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VirtualServerPagesIT {

    private final PageClient browser = new PageClient();
    private final String root = System.getProperty("installRoot");

    @Test
    public void theManagerFramesShowTheVirtualServer() throws Exception {
        String page = browser.get("index.jsp?INSTANCE_NAME=proxy-server1&CLASS_NAME=vsclass1&vsid=vs1");
        assertTrue(page.contains("<FRAME SRC=top.jsp?vsid=vs1&type=status NAME=\"tabs\""));
        assertTrue(page.contains("<FRAME SRC=\"vsadmin.jsp?vsid=vs1&type=status&classname=vsclass1\""));
        // A space sent as %20 comes back in the frame URL encoded as a plus sign.
        assertTrue(browser.get("index.jsp?vsid=new%20vs").contains("<FRAME SRC=top.jsp?vsid=new+vs&type=status NAME"));
        // With no vsid in this request, vs1 is listed but not selected.
        assertTrue(browser.get("top.jsp?type=status").contains("<OPTION VALUE=\"vs1\" >vs1"));

        page = browser.get("top.jsp?vsid=vs1&type=status");
        assertTrue(page.contains("name=\"covs\" value=\"vsclass1\""));
        assertTrue(page.contains("<OPTION VALUE=\"vs1\" SELECTED>vs1"));
        assertTrue(page.contains("<OPTION VALUE=\"vs2\" >vs2"));
        assertTrue(page.contains("<B> Status</B>"));

        // The status view is compared as tag-free text, so each label and its value run together
        // with single spaces.
        String status = PageClient.text(browser.get("vsadmin.jsp?vsid=vs1&type=status&classname=vsclass1"));
        assertTrue(status.contains("Server Name: vs1 Belongs To: vsclass1 Urlhosts: proxy.example.com State: on"
                + " MIME File: mime.types ACL File: " + root + "/proxy-server1/config/generated.proxy-server1.acl"));
        assertTrue(status.contains("Access Log: " + root + "/proxy-server1/logs/access Error Log: " + root
                + "/proxy-server1/logs/errors"));
        // Every slash of the error log path must appear as %2F in the log viewer link; the
        // expected string gets this by replacing the slashes in root.
        assertTrue(browser.get("vsadmin.jsp?vsid=vs2&type=status").contains("<a href=\"../bin/viewerr?log="
                + root.replaceAll("/", "%2F") + "%2Fproxy-server1%2Flogs%2Ferrors-vs2\" >"));
        assertTrue(browser.get("vsadmin.jsp?vsid=vs2").contains("name=\"vsid\" value=\"vs2\""));
        // The settings form, docroot field included, is rendered even though this request names no
        // virtual server.
        assertTrue(browser.get("vsadmin.jsp?type=set").contains("NAME=\"docroot\""));

        page = browser.get("vsadmin.jsp?vsid=vs2&type=set");
        assertTrue(page.contains("<option value=\"off\" selected> Off"));
        assertTrue(page.contains("NAME=\"docroot\" SIZE=\"30\" VALUE=\"" + root + "/proxy-server1/docs-vs2\" "));
        assertTrue(page.contains("NAME=\"errorlog\" SIZE=\"30\" VALUE=\"" + root + "/proxy-server1/logs/errors-vs2\" "));
        assertTrue(page.contains("<option value=\"mime2\" SELECTED> mime2.types"));
        assertTrue(page.contains("NAME=\"user\" TITLE=\"Edit CGI user\" SIZE=\"30\" VALUE=>"));

        // Unlike vs2's page, the settings page for vs1 offers no off state at all, and it shows
        // its CGI user and nice values without quotes.
        page = browser.get("vsadmin.jsp?vsid=vs1&type=set");
        assertFalse(page.contains("<option value=\"off\""));
        assertTrue(page.contains("NAME=\"user\" TITLE=\"Edit CGI user\" SIZE=\"30\" VALUE=proxy>"));
        assertTrue(page.contains("NAME=\"nice\" TITLE=\"Edit the CGI nice\" SIZE=\"30\" VALUE=5>"));
    }

    @Test
    public void classViewListsTheVirtualServersWithURLAndState() throws Exception {
        String page = browser.get("classView.jsp?INSTANCE_NAME=proxy-server1&CLASS_NAME=vsclass2");
        // vs3 links to an admin path built from its id with a vs- prefix, and its secure URL opens
        // in a new window.
        assertTrue(page.contains("<A HREF=../vs-vs3/bin/vsindex TARGET=_top>vs3</A>"));
        assertTrue(page.contains("<A HREF=https://secure.example.com:8443 TARGET=_blank"));
        // vsclass3 has no virtual servers, so no vsindex link appears.
        assertFalse(browser.get("classView.jsp?CLASS_NAME=vsclass3").contains("vsindex"));
    }

    @Test
    public void classChoicesListTheClasses() throws Exception {
        String select = browser.get("selectClass.jsp?INSTANCE_NAME=proxy-server1");
        String pick = browser.get("pickClass.jsp");
        // Only the presence of each class name is checked, not its order or selection;
        // pickClass.jsp takes the instance from the session.
        for (int i = 1; i <= 3; i++) {
            assertTrue(select.contains("vsclass" + i));
            assertTrue(pick.contains("vsclass" + i));
        }
    }

    @Test
    public void selectVSListsTheClassesVirtualServers() throws Exception {
        String page = browser.get("selectVS.jsp?INSTANCE_NAME=proxy-server1&CLASS_NAME=vsclass1");
        assertTrue(page.contains("<option value=\"vs1\"> vs1") && page.contains("<option value=\"vs2\"> vs2"));
        assertFalse(page.contains("You do not have any Virtual Servers"));
        page = browser.get("selectVS.jsp?CLASS_NAME=vsclass3");
        assertTrue(page.contains("You do not have any Virtual Servers"));
    }

    @Test
    public void editcovsOffersToDeleteOnlyAFreeClass() throws Exception {
        String page = browser.get("editcovs.jsp?INSTANCE_NAME=proxy-server1");
        // Index 0 holds the page head, so a length of 4 means three class rows, and of these only
        // the third offers a delete choice.
        String[] rows = page.split("NAME=\"Option\"");
        assertTrue(rows.length == 4);
        assertFalse(rows[1].contains("\"delete\""));
        assertTrue(rows[1].contains("VALUE=\"" + root + "/proxy-server1/docs\""));
        assertTrue(rows[1].contains("<option value =\"off\" selected>"));
        assertFalse(rows[2].contains("\"delete\""));
        assertTrue(rows[2].contains("VALUE=\"" + root + "/docs\""));
        assertTrue(rows[2].contains("<option value =\"on\"  selected>"));
        assertTrue(rows[3].contains("<option value=\"delete\"> Delete"));
    }

    @Test
    public void qosShowsTheServerAndEachClass() throws Exception {
        String page = browser.get("qos.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("name=\"enable\" value=\"on\" checked"));
        assertTrue(page.contains("value=100>") && page.contains("value=30>"));
        assertTrue(page.contains("name=\"s_bps\" size=\"20\" TITLE=\"Enter maximum bandwidth limit for the server in bytes per second\" value=10000000>"));
        assertTrue(page.contains("VALUE=vsclass1>"));
        assertTrue(page.contains("bytes per second for vsclass1\" VALUE=2000000>"));
        assertTrue(page.contains("connections for vsclass1\" VALUE=500>"));
        assertTrue(page.contains("bytes per second for vsclass2\" VALUE=>"));
        // The (?s) flag lets . cross line breaks so the whole page can match, and the
        // LAST_MODIFIED_TIME value must be all digits.
        assertTrue(page.matches("(?s).*NAME=\"LAST_MODIFIED_TIME\" VALUE=\\d+>.*"));
    }
}
