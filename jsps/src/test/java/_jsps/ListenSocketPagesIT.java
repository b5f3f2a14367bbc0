/*
 * Checks the listen socket pages of proxy-server1, together with the virtual server pages that
 * pick sockets. It covers the socket list, the socket editor with and without a certificate list,
 * the virtual server editor and the creation form. Requests after a test's first may omit the
 * context because each test's own PageClient keeps the session cookie.
 */
package _jsps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListenSocketPagesIT {

    private final PageClient browser = new PageClient();
    private final String context = "INSTANCE_NAME=proxy-server1&CLASS_NAME=vsclass1";

    @Test
    public void listlsShowsEachListenSocket() throws Exception {
        // The list is compared as tag-free text, so each row's cells run together with single
        // spaces: id, address, port and security state.
        String page = PageClient.text(browser.get("listls.jsp?" + context));
        assertTrue(page.contains("ls1 0.0.0.0 8081 Disabled ls2 :: 8443 Enabled"));
    }

    @Test
    public void editlsShowsTheSocketAndItsSecurity() throws Exception {
        // An empty certs parameter still counts as given. Security is off for ls1, so no
        // certificate field is rendered at all.
        String page = browser.get("editls.jsp?" + context + "&id=ls1&certs=");
        assertTrue(page.contains("NAME=\"ip\" VALUE=\"0.0.0.0\""));
        assertTrue(page.contains("NAME=\"port\" VALUE=\"8081\""));
        assertTrue(page.contains("NAME=\"servername\" VALUE=\"proxy.example.com\""));
        assertTrue(page.contains("NAME=\"acceptorthreads\" TITLE=\"Edit the number of acceptor threads\" VALUE=\"1\""));
        assertTrue(page.contains("<OPTION VALUE=\"off\" SELECTED>Disabled</OPTION>"));
        assertFalse(page.contains("servercertnickname"));

        // Each comma-separated name in certs becomes one option, and ls2's current certificate is
        // preselected. Cipher boxes are checked by cipher name, so rc4 and rsa_rc4_128_md5 share a
        // label but only the first is checked.
        page = browser.get("editls.jsp?id=ls2&certs=Server-Cert,Other-Cert");
        assertTrue(page.contains("NAME=\"family\" TITLE=\"Edit the protocol family name\" VALUE=\"inet6\""));
        assertTrue(page.contains("<OPTION VALUE=\"Server-Cert\" SELECTED>Server-Cert</OPTION>"));
        assertTrue(page.contains("<OPTION VALUE=\"Other-Cert\" >Other-Cert</OPTION>"));
        assertTrue(page.contains("<OPTION VALUE=\"off\" SELECTED>Optional</OPTION>"));
        assertTrue(page.contains("VALUE=\"rc4\" ALT=\"Enable RC4 With 128 Bit Encryption And MD5 Authentication\"  TITLE=\"Select toEnable RC4 With 128 Bit Encryption And MD5 Authentication\" CHECKED>"));
        assertTrue(page.contains("VALUE=\"rc2\" ALT=\"Enable RC2 With 128 Bit Encryption And MD5 Authentication\"  TITLE=\"Select toEnable RC2 With 128 Bit Encryption And MD5 Authentication\" >"));
        assertTrue(page.contains("VALUE=\"rsa_3des_sha\" ALT=\"Enable Triple DES With 168 Bit Encryption And SHA Authentication\"  TITLE=\"Select toEnable Triple DES With 168 Bit Encryption And SHA Authentication\" CHECKED>"));
        assertTrue(page.contains("VALUE=\"rsa_rc4_128_md5\" ALT=\"Enable RC4 With 128 Bit Encryption And MD5 Authentication\"  TITLE=\"Select toEnable RC4 With 128 Bit Encryption And MD5 Authentication\" >"));

        // Without a certs parameter the page renders no form and instead sends the browser to the
        // security program for the certificate list, passing its own address back as the target.
        page = browser.get("editls.jsp?id=ls1");
        assertTrue(page.contains("window.location = '../bin/security?cmd=sec-list&target=/editls.jsp?id=ls1'"));
        assertFalse(page.contains("<form"));
        // An unknown socket id gets text about the configured sockets instead of an edit form.
        assertTrue(browser.get("editls.jsp?id=nosuch&certs=").contains("Configured Sockets."));
    }

    @Test
    public void editvsSelectsStatesAndListenSockets() throws Exception {
        // After the split, rows 1 to 3 are vs1, vs2 and vs4. Socket option values join the socket
        // id and the virtual server id with a plus sign, and vs1 is the only one of the three rows
        // with no delete choice.
        String[] rows = browser.get("editvs.jsp?" + context).split("NAME=\"Option\"");
        assertEquals(4, rows.length);
        assertTrue(rows[1].contains("VALUE=\"vs1\"") && !rows[1].contains("\"delete\""));
        assertTrue(rows[2].contains("VALUE=\"vs2\"") && rows[2].contains("<option value=\"delete\">"));
        assertTrue(rows[2].contains("<option value =\"off\" selected> Off"));
        assertTrue(rows[2].contains("<option value =\"ls1+vs2\"  selected> ls1"));
        assertTrue(rows[2].contains("<option value =\"ls2+vs2\"  > ls2"));
        assertTrue(rows[3].contains("<option value =\"ls2+vs4\"  selected> ls2"));
        assertTrue(rows[3].contains("NAME=\"urlhosts\" SIZE=\"9\" VALUE=\"cache.example.com\""));
    }

    @Test
    public void createVSOffersSocketsAndAclFiles() throws Exception {
        String page = browser.get("createVS.jsp?" + context);
        assertTrue(page.contains("<OPTION value=\"ls1\" selected>ls1 (0.0.0.0:8081)"));
        // Here the IPv6 wildcard is bracketed before its port, unlike the bare :: shown on the
        // list page.
        assertTrue(page.contains("<OPTION value=\"ls2\" selected>ls2 ([::]:8443)"));
        assertTrue(page.contains("<OPTION value=\"acl1\" selected >" + System.getProperty("installRoot")
                + "/proxy-server1/config/generated.proxy-server1.acl"));
        assertFalse(page.contains("NAME=\"docroot\""));
    }
}
