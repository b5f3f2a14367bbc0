/*
 * Exercises AdminConfig reading and writing an instance's server.xml under a temporary server
 * root, with the tree edited through XmlNodeWrapper and XmlNode. Each test builds proxy-server1
 * files with writeServerXml and then checks what getInstance, writeXmlToFile and
 * getXmlLastModified report.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdminConfigTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Writes proxy-server1/DIR/server.xml with a LOG element, a CACHE of the given capacity
     * holding two partitions, and a GC element. part2's maxsize is escaped so the round trip of
     * "<" and ">" can be checked.
     */
    private void writeServerXml(String dir, String cacheCapacity) throws Exception {
        File conf = new File(root.getRoot(), "proxy-server1/" + dir);
        conf.mkdirs();
        FileWriter out = new FileWriter(new File(conf, "server.xml"));
        out.write("<?xml version=\"1.0\"?>\n<SERVER qosactive=\"off\">\n"
                + "  <LOG file=\"errors\" loglevel=\"info\"/>\n"
                + "  <CACHE enabled=\"true\" cachecapacity=\"" + cacheCapacity + "\">\n"
                + "    <PARTITION partitionname=\"part1\" maxsize=\"500\"/>\n"
                + "    <PARTITION partitionname=\"part2\" maxsize=\"&lt;250&gt;\"/>\n"
                + "    <GC enabled=\"true\"/>\n"
                + "  </CACHE>\n</SERVER>\n");
        out.close();
    }

    @Test
    public void aChangedTreeIsWrittenAndReadBack() throws Exception {
        writeServerXml("config", "1000");
        String rootPath = root.getRoot().getPath();
        XmlNodeWrapper wrapper = new XmlNodeWrapper(AdminConfig.getInstance(rootPath, "proxy-server1"));
        XmlNode cache = wrapper.getCacheNode();
        cache.getAttribute("cachecapacity").setValue("2000");
        XmlNode partition = new XmlNode();
        partition.setName("PARTITION");
        partition.addChild("partitionname", "part3", true);
        partition.addChild("maxsize", "100", true);
        cache.addChild(partition);
        Iterator parts = cache.iterate("PARTITION");
        // The snapshot iterator yields part1 first, so part1 is removed, and part2 and the added
        // part3 remain.
        cache.removeChild((XmlNode) parts.next());
        wrapper.getGCNode().setAttribute("gchimargin", "85");

        // Writes to the conf_bk copy; the reread through getInstance must then see the edits.
        AdminConfig.writeXmlToFile(wrapper.getServerRootNode(), rootPath,
                rootPath + "/proxy-server1/conf_bk/server.xml");

        XmlNodeWrapper back = new XmlNodeWrapper(AdminConfig.getInstance(rootPath, "proxy-server1"));
        XmlNode cacheBack = back.getCacheNode();
        assertEquals("2000", cacheBack.getString("cachecapacity", null));
        Iterator i = cacheBack.iterate("PARTITION");
        XmlNode second = (XmlNode) i.next();
        // After the edits the CACHE children are part2, GC and part3, so PARTITION iteration gives
        // part2 and then part3.
        assertEquals("part2", second.getString("partitionname", null));
        assertEquals("<250>", second.getString("maxsize", null));
        XmlNode added = (XmlNode) i.next();
        assertEquals("part3", added.getString("partitionname", null));
        assertEquals("100", added.getString("maxsize", null));
        assertFalse(i.hasNext());
        assertEquals("85", back.getGCNode().getString("gchimargin", null));
        assertEquals("true", back.getGCNode().getString("enabled", null));
        assertEquals("info", back.getLOGNode().getString("loglevel", null));
        // No GarbageCollection element exists, so the lookup must give null.
        assertNull(back.getGarbageCollectionNode("GarbageCollection", "CronGarbageCollection"));
    }

    @Test
    public void aTreeWithoutServerLeavesNoFileOpen() throws Exception {
        String rootPath = root.getRoot().getPath();
        XmlNode other = new XmlNode();
        other.setName("OTHER");
        // Counts the process's open descriptors through /proc/self/fd, which exists on Linux.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            try {
                // A tree without SERVER is expected to throw NullPointerException. Twenty tries
                // make a descriptor left open by each failure show in the count.
                AdminConfig.writeXmlToFile(other, rootPath, rootPath + "/proxy-server1/conf_bk/server.xml");
                fail();
            } catch (NullPointerException e) {
            }
        }
        assertEquals(open, new File("/proc/self/fd").list().length);
    }

    @Test
    public void thePendingCopyIsPreferredOverConfig() throws Exception {
        writeServerXml("config", "1000");
        String rootPath = root.getRoot().getPath();
        File config = new File(rootPath, "proxy-server1/config/server.xml");
        // With only config present, its modification time is the one reported.
        assertEquals(config.lastModified(), AdminConfig.getXmlLastModified(rootPath, "server.xml", "proxy-server1"));

        writeServerXml("conf_bk", "3000");
        File pending = new File(rootPath, "proxy-server1/conf_bk/server.xml");
        // The conf_bk copy is made a minute older than config, so its values must be read even
        // though it is not newer.
        pending.setLastModified(config.lastModified() - 60000);
        XmlNode cache = new XmlNodeWrapper(AdminConfig.getInstance(rootPath, "proxy-server1")).getCacheNode();
        assertEquals("3000", cache.getString("cachecapacity", null));
        assertEquals(pending.lastModified(), AdminConfig.getXmlLastModified(rootPath, "server.xml", "proxy-server1"));
        // This guards the previous assertion, which only tells the two files apart when their
        // times differ.
        assertTrue(pending.lastModified() != config.lastModified());
    }
}
