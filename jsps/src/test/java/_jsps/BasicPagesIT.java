/*
 * Requests plain admin pages through a PageClient and checks their markup: the cookie error page,
 * the cluster add form, help footers that put a token into script, the style sheet include and the
 * deploy form. The deploy checks build the expected path from the installRoot system property. The
 * last test relies on the client keeping a session between its calls.
 */
package _jsps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BasicPagesIT {

    /**
     * JUnit makes a new instance for each test, so each test gets its own client and session.
     */
    private final PageClient browser = new PageClient();

    @Test
    public void enableCookiesShowsTheErrorPage() throws Exception {
        String page = browser.get("enableCookies.jsp");
        assertEquals(200, browser.status);
        assertTrue(page.contains("Cookies May not be anabled on your browser"));
    }

    @Test
    public void claddShowsTheAddForm() throws Exception {
        String page = browser.get("cladd.jsp");
        assertTrue(page.contains("Add Remote Servers To Cluster Database"));
        assertTrue(page.contains("CLADD_FORM"));
    }

    @Test
    public void footerHelpCarriesTheTokenAndTheBackButton() throws Exception {
        String page = browser.get("footer_help.jsp?token=T1");
        assertTrue(page.contains("parent.tabs.helplocation='T1';"));
        // Without back_button=yes no Back button is written. With INSTANCE_NAME=proxy-admserv the
        // page takes token-admin instead of token.
        assertFalse(page.contains("VALUE=\"Back\""));

        page = browser.get("footer_help.jsp?token=T1&back_button=yes");
        assertTrue(page.contains("VALUE=\"Back\""));

        page = browser.get("footer_help.jsp?token=T1&INSTANCE_NAME=proxy-admserv&token-admin=A1");
        assertTrue(page.contains("parent.tabs.helplocation='A1';"));
    }

    @Test
    public void popupFooterCarriesTheToken() throws Exception {
        String page = browser.get("footer_help_for_popups.jsp?token=T2");
        assertTrue(page.contains("window.open('/proxy-admserv/admin/tutor?T2'"));
    }

    @Test
    public void insertCssWritesTheStyleSheetScript() throws Exception {
        String page = browser.get("insert_css.jsp");
        assertTrue(page.contains("css_ns6up.css"));
    }

    @Test
    public void deployChoosesTheInputAndTheDefaultPath() throws Exception {
        String page = browser.get("deploy.jsp?INSTANCE_NAME=proxy-server1&VS_ID=vs1&type=local");
        // type=local gives a multipart form with a file input and a default path of
        // <installRoot>/<instance>/webapps/<VS>. type=remote gives a text input holding the
        // warfile parameter.
        assertTrue(page.contains("ENCTYPE=multipart/form-data"));
        assertTrue(page.contains("<INPUT type=\"file\" name=\"warfile\""));
        String root = System.getProperty("installRoot");
        assertTrue(page.contains("name=\"path\" value=\"" + root + "/proxy-server1/webapps/vs1\""));

        page = browser.get("deploy.jsp?INSTANCE_NAME=proxy-server1&VS_ID=vs1&type=remote&warfile=/tmp/a.war");
        assertFalse(page.contains("ENCTYPE=multipart/form-data"));
        assertTrue(page.contains("<INPUT type=\"text\" name=\"warfile\" value=\"/tmp/a.war\""));
    }

    @Test
    public void theSessionKeepsTheInstance() throws Exception {
        // The first request puts proxy-server1 in the session, and the second omits INSTANCE_NAME
        // yet still gets that instance's paths.
        browser.get("deploy.jsp?INSTANCE_NAME=proxy-server1&VS_ID=vs1");
        String page = browser.get("deploy.jsp?VS_ID=vs1");
        assertTrue(page.contains("/proxy-server1/webapps/vs1\""));
        assertTrue(page.contains("path=/proxy-server1/'"));
    }
}
