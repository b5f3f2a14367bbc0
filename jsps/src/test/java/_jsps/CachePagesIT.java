/*
 * Runs the cache and garbage collection pages and servlets of a running admin server. The tests
 * expect proxy-server1 to have a 1000 MB cache with part1 at 500 MB holding s3.0 to s3.4, and
 * part2 at 300 MB with min space 10 holding s3.5 to s3.7. GC is expected to be enabled with
 * margins 80, 70, 30 and 60, and proxy-server2 to have no cache. Tests that change this put it
 * back before they end, by deleting what they create, moving a section back or restoring the
 * margins. Most tests first name the instance in a request so the session keeps it for later
 * requests without INSTANCE_NAME.
 */
package _jsps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class CachePagesIT {

    private final PageClient browser = new PageClient();
    /**
     * Directory of the partitions, built from the same installRoot property the pages' paths are
     * compared with.
     */
    private final String cache = System.getProperty("installRoot") + "/proxy-server1/cache";

    /**
     * Returns the first group of the first match as an int, and fails with the regex as message
     * when nothing matches.
     */
    private static int number(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void partitionTableSumsThePartitions() throws Exception {
        String page = PageClient.text(browser.get("cachePartitionTable.jsp?INSTANCE_NAME=proxy-server1"));
        // Each row gives a name, then five numbers and Online. The first is the max size, whose
        // sum is 800 MB (500 + 300), and the last is the section count, whose sum is 8. The third,
        // 0 for a new partition, must be above zero here.
        Matcher row = Pattern.compile("part(\\d) (\\d+) \\((\\d+)\\) (\\d+) \\((\\d+)\\) (\\d+) Online").matcher(page);
        int[] sums = new int[5];
        int rows = 0;
        while (row.find()) {
            rows++;
            for (int i = 0; i < 5; i++) {
                sums[i] += Integer.parseInt(row.group(i + 2));
            }
            assertTrue(Integer.parseInt(row.group(4)) > 0);
        }
        assertEquals(2, rows);
        assertEquals(800, sums[0]);
        assertEquals(8, sums[4]);
        // The Total line must repeat the five column sums in the same layout, so it is checked
        // against the sums rather than fixed numbers.
        assertTrue(page.contains("Total: " + sums[0] + " MB(" + sums[1] + " MB) " + sums[2] + " MB(" + sums[3]
                + " MB) " + sums[4]));
        // Without INSTANCE_NAME the page uses the session's instance. Its form ends with a numeric
        // LAST_MODIFIED_TIME and a referer back to the table.
        page = browser.get("cachePartitionTable.jsp");
        assertTrue(page.matches("(?s).*NAME=\"LAST_MODIFIED_TIME\" VALUE=\\d+>\\s*<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"cachePartitionTable.jsp\">\\s*</form>.*"));
    }

    @Test
    public void partitionTablesOpenedAtOnceKeepTheirOwnTotals() throws Exception {
        // Eight threads, each with its own client and session, load the table ten times. Any page
        // without the 800 MB total, or any exception, is counted, so totals mixed between
        // concurrent requests give a nonzero count.
        Thread[] users = new Thread[8];
        // A one-element array serves as a counter the anonymous threads can change, and the array
        // is also the lock.
        final int[] wrong = new int[1];
        for (int i = 0; i < users.length; i++) {
            users[i] = new Thread() {
                public void run() {
                    try {
                        PageClient user = new PageClient();
                        for (int j = 0; j < 10; j++) {
                            if (!PageClient.text(user.get("cachePartitionTable.jsp?INSTANCE_NAME=proxy-server1")).contains("Total: 800 MB")) {
                                synchronized (wrong) { wrong[0]++; }
                            }
                        }
                    } catch (Exception e) {
                        synchronized (wrong) { wrong[0]++; }
                    }
                }
            };
            users[i].start();
        }
        // Joining every thread before the assert makes all increments complete and visible.
        for (int i = 0; i < users.length; i++) {
            users[i].join();
        }
        assertEquals(0, wrong[0]);
    }

    @Test
    public void partitionConfigShowsThePartitionAndItsSections() throws Exception {
        // part2's form is filled from the configuration: its directory, max size 300, min space 10
        // and a referer that returns to this partition.
        String page = browser.get("cachePartitionConfig.jsp?INSTANCE_NAME=proxy-server1&partitionname=part2");
        assertTrue(page.contains("name=\"partitiondir\" title=\"Enter Cache Partition Location\" value=\"" + cache + "/part2\""));
        assertTrue(page.contains("name=\"maxsize\" title=\"Specify Cache Partition's Max Size\" value=300 "));
        assertTrue(page.contains("name=\"minspace\" title=\"Specify Cache Partition's Min Avail\" value=10 SIZE=\"4\""));
        assertTrue(page.contains("NAME=\"referer\" VALUE=\"cachePartitionConfig.jsp?partitionname=part2\">"));
        String text = PageClient.text(page);
        // part2's sections are listed as position/total, name, size and status, counted from 1, so
        // s3.5 is 6/8.
        assertTrue(text.contains("6/8 s3.5 1 MB Online 7/8 s3.6 1 MB Online 8/8 s3.7 1 MB Online"));
        assertTrue(number(text, "Avail: (\\d+) MB") > 0);

        // With no partitionname the form is blank for a new partition, and its max size defaults
        // to 100.
        page = browser.get("cachePartitionConfig.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("name=\"partitiondir\" title=\"Enter Cache Partition Location\" value=\"\""));
        assertTrue(page.contains("name=\"maxsize\" title=\"Specify Cache Partition's Max Size\" value=100 "));
    }

    @Test
    public void sectionTableOffersTheOtherPartitions() throws Exception {
        String page = browser.get("cacheSectionTable.jsp?INSTANCE_NAME=proxy-server1");
        // dim=3 marks the post as a section move. Each row has a -source value naming its
        // partition and a -dest select whose other option reads, for example, part1 -&gt; part2.
        assertTrue(page.contains("NAME=\"dim\" VALUE=3"));
        for (int i = 0; i < 8; i++) {
            String from = i < 5 ? "part1" : "part2";
            String to = i < 5 ? "part2" : "part1";
            assertTrue(page.contains("NAME=s3." + i + "-source VALUE=" + from + " >"));
            assertTrue(page.contains("NAME= s3." + i + "-dest"));
            assertTrue(page.matches("(?s).*NAME= s3." + i + "-dest .*?<option VALUE=" + to + " >\\s*" + from
                    + " -&gt; " + to + ".*"));
        }
    }

    @Test
    public void gcPagesShowTheModeAndTheMargins() throws Exception {
        String page = browser.get("gc.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("value=\"enabled\" title=\"Automatic Cache Garbage Collection\" checked>"));
        assertFalse(page.contains("value=\"disabled\" checked"));
        page = browser.get("gcTuning.jsp?INSTANCE_NAME=proxy-server1");
        assertTrue(page.contains("name=\"gchimargin\" title=\"Enter GC Hi Margin Percent\" value=80 "));
        assertTrue(page.contains("name=\"gclomargin\" title=\"Enter GC Lo Margin Percent\" value=70 "));
        assertTrue(page.contains("name=\"gcextramargin\" title=\"Enter GC Extra Margin Percent\" value=30 "));
        assertTrue(page.contains("name=\"gcleavefsfull\" title=\"Enter GC Leave Fs Full Percent\" value=60 "));
    }

    @Test
    public void anInstanceWithoutCacheIsAskedToConfigureIt() throws Exception {
        // For proxy-server2, which has no cache, each page shows an alert naming what needs
        // caching first, placed after </head>, and no form.
        String[] pages = { "cachePartitionTable", "cacheSectionTable", "gc", "gcTuning" };
        String[] alerts = { "Partitions ", "Sections ", "Garbage Collection", "Garbage Collection" };
        for (int i = 0; i < pages.length; i++) {
            String page = browser.get(pages[i] + ".jsp?INSTANCE_NAME=proxy-server2");
            assertTrue(page.contains("alert('Please configure Caching before setting up " + alerts[i] + "');"));
            assertTrue(page.indexOf("</head>") < page.indexOf("alert('Please"));
            assertFalse(pages[i], page.contains("<form"));
        }
    }

    @Test
    public void cacheServletCreatesUpdatesAndDeletesAPartition() throws Exception {
        // This request puts the instance in the session, since the posts below carry no
        // INSTANCE_NAME.
        browser.get("cachePartitionConfig.jsp?INSTANCE_NAME=proxy-server1");
        // An empty hiddenPartitionName makes the servlet create, and success is a 302 to the
        // referer.
        browser.post("cacheServlet", "hiddenPartitionName=&partitionname=part3&partitiondir=" + cache
                + "/part3&maxsize=100&minspace=0&referer=cachePartitionConfig.jsp");
        assertEquals(302, browser.status);
        assertTrue(browser.location.endsWith("/cachePartitionConfig.jsp"));
        assertTrue(PageClient.text(browser.get("cachePartitionTable.jsp")).contains("part3 100 (100) 0 ("));

        // The referer includes ?partitionname=part3, and the & that follows ends it in the form
        // encoding, so the number appended after maxsize= is the new max size.
        String update = "hiddenPartitionName=part3&partitionname=part3&partitiondir=" + cache
                + "/part3&minspace=0&referer=cachePartitionConfig.jsp?partitionname=part3&maxsize=";
        browser.post("cacheServlet", update + "150");
        assertTrue(browser.location.endsWith("/cachePartitionConfig.jsp?partitionname=part3"));
        assertTrue(browser.get("cachePartitionConfig.jsp?partitionname=part3").contains("value=150 SIZE=4>"));

        // Worked refusal: 500 + 300 + 300 = 1100 MB is over the 1000 MB capacity. The servlet
        // answers 200 with the alert, and part3 keeps 150.
        String answer = browser.post("cacheServlet", update + "300");
        assertEquals(200, browser.status);
        assertTrue(answer.contains("alert('Invalid MaxSize/CacheSize 300MB. Sum of max sizes of all the partitions 1100MB cannot exceed the Cache capacity 1000MB."));
        assertTrue(browser.get("cachePartitionConfig.jsp?partitionname=part3").contains("value=150 SIZE=4>"));

        // deleteoption makes the servlet delete and send the browser to the table, since the
        // config page's partition is gone.
        browser.post("cacheServlet", update + "150&deleteoption=on");
        assertTrue(browser.location.endsWith("/cachePartitionTable.jsp"));
        assertFalse(browser.get("cachePartitionTable.jsp").contains("part3"));
    }

    @Test
    public void cacheServletAnswersARefusedCreateWithTheAlertAndSavesNothing() throws Exception {
        browser.get("cachePartitionConfig.jsp?INSTANCE_NAME=proxy-server1");
        // A directory that cannot be made yields the bean's alert and a 200 reply pointing back at
        // the form, and part9 never shows in the table.
        String answer = browser.post("cacheServlet", "hiddenPartitionName=&partitionname=part9"
                + "&partitiondir=/proc/nope/part9&maxsize=100&minspace=0&referer=cachePartitionConfig.jsp");
        assertEquals(200, browser.status);
        assertTrue(answer.contains("alert('Cannot create the specified /proc/nope/part9directory.');"));
        assertTrue(answer.contains("window.location='cachePartitionConfig.jsp'"));
        assertFalse(browser.get("cachePartitionTable.jsp").contains("part9"));
    }

    @Test
    public void cacheServletMovesASection() throws Exception {
        browser.get("cacheSectionTable.jsp?INSTANCE_NAME=proxy-server1");
        // s3.0 names the same partition on both sides and is skipped. Only s3.4 moves, leaving
        // four sections in each partition, and the second post moves it back.
        browser.post("cacheServlet", "dim=3&referer=cacheSectionTable.jsp&s3.0-source=part1&s3.0-dest=part1"
                + "&s3.4-source=part1&s3.4-dest=part2");
        assertTrue(browser.location.endsWith("/cacheSectionTable.jsp"));
        assertTrue(browser.get("cacheSectionTable.jsp").contains("NAME=s3.4-source VALUE=part2 >"));
        assertTrue(PageClient.text(browser.get("cachePartitionTable.jsp")).matches(".*part1 .*? 4 Online .*part2 .*? 4 Online.*"));

        browser.post("cacheServlet", "dim=3&referer=cacheSectionTable.jsp&s3.4-source=part2&s3.4-dest=part1");
        assertTrue(browser.get("cacheSectionTable.jsp").contains("NAME=s3.4-source VALUE=part1 >"));
    }

    @Test
    public void gcServletSetsTheModeAndTheMargins() throws Exception {
        browser.get("gc.jsp?INSTANCE_NAME=proxy-server1");
        // Disabling and then enabling leaves the mode as the other tests expect it.
        browser.post("gcServlet", "mode=disabled&referer=gc.jsp");
        assertTrue(browser.location.endsWith("/gc.jsp"));
        assertTrue(browser.get("gc.jsp").contains("value=\"disabled\" checked>"));
        browser.post("gcServlet", "mode=enabled&referer=gc.jsp");
        assertTrue(browser.get("gc.jsp").contains("title=\"Automatic Cache Garbage Collection\" checked>"));

        // Without a mode parameter the servlet sets the four margins instead.
        browser.post("gcServlet", "gchimargin=90&gclomargin=60&gcextramargin=20&gcleavefsfull=50&referer=gcTuning.jsp");
        assertTrue(browser.location.endsWith("/gcTuning.jsp"));
        String page = browser.get("gcTuning.jsp");
        assertTrue(page.contains("value=90 ") && page.contains("value=60 ") && page.contains("value=20 ")
                && page.contains("value=50 "));
        // Restores the margins the other tests expect.
        browser.post("gcServlet", "gchimargin=80&gclomargin=70&gcextramargin=30&gcleavefsfull=60&referer=gcTuning.jsp");
    }
}
