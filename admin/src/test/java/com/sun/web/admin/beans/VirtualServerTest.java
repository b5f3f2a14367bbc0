/*
 * Tests VirtualServer and VSClass against one server.xml written before each test: two listen
 * sockets with connection groups, two VS classes and three virtual servers. A setting is expected
 * from the VS's own VARS first, then its class's VARS, then the server's. A VS reaches listen
 * sockets through the connection groups named in its connections attribute.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VirtualServerTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Before
    public void writeServerXml() throws Exception {
        File conf = new File(root.getRoot(), "inst/config");
        conf.mkdirs();
        FileWriter out = new FileWriter(new File(conf, "server.xml"));
        // g1 on ls1 and g3 on ls2 both name a as default, and g2 names c, so b is nobody's
        // default.
        out.write("<SERVER><VARS docroot=\"/srv\" accesslog=\"/srv/access\" user=\"srvuser\"/>"
                + "<LS id=\"ls1\" port=\"80\"><CONNECTIONGROUP id=\"g1\" defaultvs=\"a\"/></LS>"
                + "<LS id=\"ls2\" port=\"81\"><CONNECTIONGROUP id=\"g2\" defaultvs=\"c\"/><CONNECTIONGROUP id=\"g3\" defaultvs=\"a\"/></LS>"
                + "<LOG file=\"/srv/errors\"/>"
                + "<VSCLASS id=\"one\"><VARS docroot=\"/one\" nice=\"\"/>"
                + "<VS id=\"a\" connections=\"g1, g3\" urlhosts=\"a.example.com\" errorlog=\"/a/errors\"><VARS docroot=\"/a\" nice=\"3\"/></VS>"
                + "<VS id=\"b\" connections=\"g2\" urlhosts=\"b.example.com,b2.example.com\"><VARS docroot=\"\"/></VS>"
                + "</VSCLASS><VSCLASS id=\"two\"><VARS user=\"twouser\"/><VS id=\"c\" connections=\"g2\"/></VSCLASS></SERVER>");
        out.close();
    }

    @Test
    public void aSettingComesFromTheVSElseItsClassElseTheServer() throws Exception {
        VirtualServer vs = new VirtualServer();
        // For a, docroot and nice come from its own VARS, and accesslog and user fall through to
        // the server VARS. chroot is set nowhere and comes back as an empty string.
        vs.init(root.getRoot().getPath(), "inst", "one", "a");
        assertEquals("/a", vs.getDocroot());
        assertEquals("3", vs.getNice());
        assertEquals("/srv/access", vs.getAccessLog());
        assertEquals("srvuser", vs.getUser());
        assertEquals("", vs.getChroot());
        assertEquals("/a/errors", vs.getErrorLog());
        // a's connections "g1, g3" map to ls1 and ls2. The URL joins a's host with port 80 of ls1.
        assertArrayEquals(new String[] { "ls1", "ls2" }, vs.getLsIds());
        assertEquals("http://a.example.com:80", vs.getURL());

        // b's empty docroot counts as unset and falls back to the class's /one, but the class's
        // empty nice is returned as it is. With no errorlog on b, the server's LOG file is used.
        vs.init(root.getRoot().getPath(), "inst", "one", "b");
        assertEquals("/one", vs.getDocroot());
        assertEquals("", vs.getNice());
        assertEquals("/srv/errors", vs.getErrorLog());
        assertArrayEquals(new String[] { "b.example.com", "b2.example.com" }, vs.getHosts());

        // Without a class name, init finds c in class two. Naming the wrong class, or an unknown
        // id, leaves the class name null, and settings then come from the server.
        vs.init(root.getRoot().getPath(), "inst", "c");
        assertEquals("two", vs.getClassname());
        assertEquals("/srv", vs.getDocroot());
        vs.init(root.getRoot().getPath(), "inst", "one", "c");
        assertNull(vs.getClassname());
        vs.init(root.getRoot().getPath(), "inst", "nosuch");
        assertNull(vs.getClassname());
        assertEquals("srvuser", vs.getUser());
    }

    @Test
    public void defaultVirtualServersAreThoseOfAConnectionGroup() throws Exception {
        VirtualServer vs = new VirtualServer();
        vs.init(root.getRoot().getPath(), "inst", "a");
        // isDefaultVS checks the defaultvs of every connection group, not only those of the VS the
        // bean was inited with.
        assertTrue(vs.isDefaultVS("a"));
        assertTrue(vs.isDefaultVS("c"));
        assertFalse(vs.isDefaultVS("b"));

        VSClass vsClass = new VSClass();
        vsClass.init(root.getRoot().getPath(), "inst", "one");
        // Only a is reported enabled, while getAllVS lists both of class one's servers in the
        // order they appear.
        assertArrayEquals(new String[] { "a" }, vsClass.getAllVSEnabled());
        assertArrayEquals(new String[] { "a", "b" }, vsClass.getAllVS());
    }
}
