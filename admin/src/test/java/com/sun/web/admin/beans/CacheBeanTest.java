/*
 * Tests CacheBean against a temporary install root holding one instance whose cache has two
 * partitions, part1 at 500 MB and part2 at 300 MB. Each test writes that configuration, builds a
 * bean on it and checks the values the bean reports. The bean writes its errors as script text
 * into a shared buffer, and the tests read that buffer and clear it between steps. With a 1000 MB
 * capacity, 200 MB is left for the partitions to share.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheBeanTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Collects what the bean prints through the writer it is given at init. An empty buffer means
     * no error was reported.
     */
    private final StringWriter answer = new StringWriter();

    /**
     * Writes magnus.conf and a server.xml with the given cache capacity under
     * proxy-server1/config, then inits a bean. The bean gets referer.jsp as the page its error
     * scripts send the browser back to.
     */
    private CacheBean cacheBean(String capacity) throws Exception {
        File conf = new File(root.getRoot(), "proxy-server1/config");
        conf.mkdirs();
        FileWriter out = new FileWriter(new File(conf, "magnus.conf"));
        out.write("User " + System.getProperty("user.name") + "\n");
        out.close();
        String cache = root.getRoot().getPath() + "/cache";
        out = new FileWriter(new File(conf, "server.xml"));
        out.write("<SERVER><CACHE enabled=\"true\" cachedir=\"" + cache + "\" cachecapacity=\"" + capacity + "\">"
                + "<PARTITION partitionname=\"part1\" partitiondir=\"" + cache + "/part1\" maxsize=\"500\" minspace=\"0\" enabled=\"true\"/>"
                + "<PARTITION partitionname=\"part2\" partitiondir=\"" + cache + "/part2\" maxsize=\"300\" minspace=\"0\" enabled=\"true\"/>"
                + "</CACHE></SERVER>");
        out.close();
        CacheBean bean = new CacheBean();
        // The writer is built with autoflush, so each println from the bean reaches the buffer at
        // once and the asserts can read it without flushing.
        bean.init(root.getRoot().getPath(), "proxy-server1", "referer.jsp", new PrintWriter(answer, true));
        return bean;
    }

    @Test
    public void maxSizesMayNotExceedTheCapacity() throws Exception {
        CacheBean bean = cacheBean("1000");
        // 500 + 500 is exactly the 1000 MB capacity, so the change is accepted and nothing is
        // written.
        bean.setPartitionMaxSize("part2", "500");
        assertEquals(500, bean.getPartitionMaxSize("part2"));
        assertEquals("", answer.toString());

        // 501 + 500 = 1001 MB exceeds 1000 MB, so the old value stays. The bean writes an alert
        // with both sums and a redirect to the referer.
        bean.setPartitionMaxSize("part2", "501");
        assertEquals(500, bean.getPartitionMaxSize("part2"));
        assertTrue(answer.toString().contains("alert('Invalid MaxSize/CacheSize 501MB. Sum of max sizes of all the partitions 1001MB cannot exceed the Cache capacity 1000MB."));
        assertTrue(answer.toString().contains("window.location='referer.jsp'"));

        // Empties the buffer so the next check sees only the output of the create.
        answer.getBuffer().setLength(0);
        // Even 1 MB more takes the total from 1000 to 1001 MB, so the create is refused and the
        // partition count stays at two.
        bean.createPartition("part3", root.getRoot().getPath() + "/cache/part3", "1", "0");
        assertEquals(2, bean.getNumOfPartitions());
        assertTrue(answer.toString().contains("Sum of max sizes of all the partitions 1001MB cannot exceed"));
    }

    @Test
    public void aNewPartitionTakesTheCacheStatusAndStartsEmpty() throws Exception {
        CacheBean bean = cacheBean("1000");
        // Lowering part2 to 100 MB leaves 400 MB free, which is room for part3's 200 MB.
        bean.setPartitionMaxSize("part2", "100");
        String dir = root.getRoot().getPath() + "/cache/part3";
        bean.createPartition("part3", dir, "200", "5");
        bean.saveXMLConfiguration();

        CacheBean saved = cacheBean("1000");
        // A second bean reads the saved configuration. Index 2 is the third partition, in the
        // order the partitions were created.
        saved.init(root.getRoot().getPath(), "proxy-server1");
        assertEquals(3, saved.getNumOfPartitions());
        assertEquals("part3", saved.getPartitionName(2));
        assertEquals(dir, saved.getPartitionLocation(2));
        assertEquals(200, saved.getPartitionMaxSize(2));
        assertEquals(5, saved.getPartitionMinAvailSize(2));
        assertEquals("Online", saved.getPartitionStatus(2));
        assertEquals(0, saved.getNumOfSections(2));
        assertEquals(0, saved.getPartitionSize(2));
        // Free space depends on the host file system, so only a range bounded by the 200 MB max
        // size is checked.
        assertTrue(saved.getSpaceAvailable(2) <= 200 && saved.getSpaceAvailable(2) >= 0);
    }

    @Test
    public void anUnchangedPartitionDirectoryIsLeftWhereItIs() throws Exception {
        CacheBean bean = cacheBean("1000");
        String dir = root.getRoot().getPath() + "/cache/part2";
        // Same name and same directory, so only the max size changes. No directory is expected to
        // appear at the path.
        bean.updatePartitionConfigData("part2", "part2", dir, "200", "0");
        assertEquals(200, bean.getPartitionMaxSize("part2"));
        assertFalse(new File(dir).exists());
    }

    @Test
    public void sectionsAndDimensionFollowTheCapacity() throws Exception {
        CacheBean bean = cacheBean("1000");
        // The section count is 2 to the power of the dimension: 1000 MB gives dimension 3 and 8
        // sections. The number of X's is the decimal digits of the highest index, so 31 needs XX
        // and 255 needs XXX.
        assertEquals(8, bean.getTotalNumOfSections());
        assertEquals(3, bean.getCacheDim());
        assertEquals("s3.X", bean.getCacheFormat());
        assertEquals("500 MB - 2 GB", bean.getCacheCapacityRange());
        assertEquals("1 GB", bean.getOptimumCapacity());
        // The argument is a section count at 125 MB each. Worked: 8 × 125 MB = 1 GB, shown with a
        // range of half to double that.
        assertEquals("1 GB (500 MB - 2 GB)", bean.getCapacityString(8));

        bean = cacheBean("4000");
        assertEquals(32, bean.getTotalNumOfSections());
        assertEquals("s5.XX", bean.getCacheFormat());
        assertEquals("2 GB - 8 GB", bean.getCacheCapacityRange());

        bean = cacheBean("32000");
        assertEquals(256, bean.getTotalNumOfSections());
        assertEquals("s8.XXX", bean.getCacheFormat());

        // 100 MB still gets 8 sections while the optimum follows the capacity. For one section the
        // range is 0 to 250 MB rather than half to double.
        bean = cacheBean("100");
        assertEquals(8, bean.getTotalNumOfSections());
        assertEquals("100 MB", bean.getOptimumCapacity());
        assertEquals("125 MB (0 MB - 250 MB)", bean.getCapacityString(1));
    }
}
