/*
 * Checks how ListenSocket reads a listen socket's cipher lists. A cipher counts as enabled only
 * when its list names it with a leading plus. A space after a comma is tolerated, and an empty
 * list enables nothing. Initing with an id not in the file leaves exists() false.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListenSocketTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void aCipherIsEnabledOnlyWhenTheListAddsIt() throws Exception {
        File conf = new File(root.getRoot(), "inst/config");
        conf.mkdirs();
        FileWriter out = new FileWriter(new File(conf, "server.xml"));
        out.write("<SERVER><LS id=\"ls1\" security=\"on\"><SSLPARAMS ssl2ciphers=\"-rc4,+rc4export, +des\""
                + " ssl3tlsciphers=\"\"/></LS></SERVER>");
        out.close();
        ListenSocket ls = new ListenSocket();
        ls.init(root.getRoot().getPath(), "inst", "ls1");
        // "-rc4" must keep rc4 disabled even though "+rc4export" contains it, so entries are
        // matched whole, not by prefix.
        assertTrue(ls.isSsl2CipherEnabled("rc4export"));
        assertTrue(ls.isSsl2CipherEnabled("des"));
        assertFalse(ls.isSsl2CipherEnabled("rc4"));
        // rc2 is not in the list at all, which counts as disabled.
        assertFalse(ls.isSsl2CipherEnabled("rc2"));
        assertFalse(ls.isSsl3TlsCipherEnabled("rsa_rc4_128_sha"));

        ls.init(root.getRoot().getPath(), "inst", "ls2");
        assertFalse(ls.exists());
    }
}
