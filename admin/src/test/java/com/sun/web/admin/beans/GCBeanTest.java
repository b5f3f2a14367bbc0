/*
 * Checks that a GC element created on a cache that has none keeps the mode and margins given to
 * createNewGCNode. A later setter replaces one of them, and all of them survive
 * saveXMLConfiguration and a fresh init.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GCBeanTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    @Test
    public void aNewGCElementTakesTheGivenModeAndMargins() throws Exception {
        File conf = new File(root.getRoot(), "proxy-server1/config");
        conf.mkdirs();
        FileWriter out = new FileWriter(new File(conf, "server.xml"));
        out.write("<SERVER><CACHE enabled=\"true\" cachecapacity=\"1000\"/></SERVER>");
        out.close();
        GCBean bean = new GCBean();
        bean.init(root.getRoot().getPath(), "proxy-server1");
        // The arguments are the mode, then the hi, lo and extra margins, then the leave-fs-full
        // percent. The 50 is replaced by 55 before saving.
        bean.createNewGCNode("false", "90", "60", "20", "50");
        bean.setGCLeaveFsFullPercent("55");
        bean.saveXMLConfiguration();

        // A new bean reads the file again, so the asserts see only what was saved.
        bean = new GCBean();
        bean.init(root.getRoot().getPath(), "proxy-server1");
        assertEquals("false", bean.getGCMode());
        assertEquals("90", bean.getGCHiMarginPercent());
        assertEquals("60", bean.getGCLoMarginPercent());
        assertEquals("20", bean.getGCExtraMarginPercent());
        assertEquals("55", bean.getGCLeaveFsFullPercent());
    }
}
