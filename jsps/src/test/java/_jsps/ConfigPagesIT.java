/*
 * Checks three proxy-server1 configuration pages by looking for exact fragments of their form
 * fields: the error log settings, the file cache settings and the performance group of the
 * magnus.conf editor. Each test makes a single GET and matches the HTML verbatim, so spacing, case
 * and attribute order in the pages all matter.
 */
package _jsps;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigPagesIT {

    private final PageClient browser = new PageClient();
    private final String root = System.getProperty("installRoot");

    @Test
    public void errorLogShowsTheLogElement() throws Exception {
        String page = browser.get("lgerror.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("name=\"file\" value=\"" + root + "/proxy-server1/logs/errors\""));
        assertTrue(page.contains("<OPTION value=warning SELECTED>"));
        // A checked box carries the word checked after its value; the two boxes asserted with
        // TITLE directly after the value are the ones expected unchecked.
        assertTrue(page.contains("name=\"logstdout\" value=\"true\" TITLE"));
        assertTrue(page.contains("name=\"logstderr\" value=\"true\"   checked"));
        assertTrue(page.contains("name=\"logtoconsole\" value=\"true\" checked"));
        assertTrue(page.contains("name=\"usesyslog\" value=\"true\" TITLE"));
    }

    @Test
    public void fileCacheShowsNsfcConf() throws Exception {
        String page = browser.get("fileCache.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("name=\"enabled\" title=\"Enable file cache\" checked>"));
        assertTrue(page.contains("name=\"transmitfile\" title=\"Enable transmit file\">"));
        assertTrue(page.contains("name=\"contentcache\" title=\"Enable cache file content\" checked>"));
        assertTrue(page.contains("value=1024 >"));
        assertTrue(page.contains("value=537600 >"));
        assertTrue(page.contains("value=10485760>"));
        assertTrue(page.contains("value=\"" + root + "/proxy-server1/tmp\" >"));
    }

    @Test
    public void magnusEditorShowsMagnusConfOrTheDefault() throws Exception {
        // The magnus parameter picks which group of settings the editor shows and comes back as
        // the value of the settingsType field.
        String page = browser.get("mag_editor.jsp?INSTANCE_NAME=proxy-server1&magnus=performance");
        assertTrue(page.contains("NAME=\"settingsType\" VALUE=\"performance\">"));
        assertTrue(page.contains("<OPTION value=\"on\" SELECTED> On"));
        assertTrue(page.contains("NAME=\"KeepAliveTimeout\" TITLE=\"Enter Seconds a keep-alive connection stays open\" SIZE=\"20\" VALUE=\"15\""));
        assertTrue(page.contains("NAME=\"ListenQ\" TITLE=\"Enter Length of the listen queue\" SIZE=\"20\" VALUE=\"4096\""));
        assertTrue(page.contains("NAME=\"RqThrottle\" TITLE=\"Enter Maximum number of simultaneous requests\" SIZE=\"20\" VALUE=\"256\""));
    }
}
