/*
 * Checks the four statistics pages against stub statistics servers. Before the tests, it writes a
 * server.xml with one listen socket on a free port for each of three throwaway instances under
 * installRoot. It then calls StatsXmlServer.main with the ports of stats-up and stats-big and the
 * paths of XML files it writes, while stats-down gets nothing on its port. The pages must either
 * sum every process of an instance or show one pid, and requests sending only pid or pollInterval
 * rely on the instance held in the test's session. After the tests the instance folders are
 * removed.
 */
package _jsps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.proxyserv.StatsXmlServer;

public class StatsPagesIT {

    private final PageClient browser = new PageClient();

    /**
     * Binding port 0 lets the system choose an unused port; the socket is closed so that its
     * number can be passed on.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    private static void writeInstance(String name, int port) throws Exception {
        write(new File(System.getProperty("installRoot"), name + "/config/server.xml"),
                "<SERVER><LS id=\"ls1\" ip=\"0.0.0.0\" port=\"" + port + "\"/></SERVER>");
    }

    /**
     * Builds one process element whose figures scale with n; for n = 1 and n = 2 the sums are, for
     * example, heap cache 1000 + 2000 = 3000 and cache hits 30 + 60 = 90. DNS counts use n - 1, so
     * process 101 has all-zero DNS traffic, and bytes received use a long literal because
     * 3000000000 is beyond the int range.
     */
    private static String process(String pid, int n) {
        return "<process pid=\"" + pid + "\">"
                + "<cache-bucket secondsMaxAge=\"30\" maxHeapCacheSize=\"" + 1000 * n + "\" maxMmapCacheSize=\"" + 100 * n
                + "\" countHits=\"" + 30 * n + "\" countMisses=\"10\" countInfoHits=\"5\" countInfoMisses=\"0\" countContentHits=\"20\" countContentMisses=\"1\"/>"
                + "<dns-bucket maxCacheEntries=\"" + 100 * n + "\" countCacheHits=\"" + 30 * (n - 1) + "\" countCacheMisses=\"" + 10 * (n - 1)
                + "\" countAsyncNameLookups=\"" + 4 * (n - 1) + "\" countAsyncAddrLookups=\"0\"/>"
                + "<keepalive-bucket maxConnections=\"" + 50 * n + "\" secondsTimeout=\"15\" countHits=\"" + 60 * n
                + "\" countFlushes=\"20\" countRefusals=\"0\" countTimeouts=\"20\"/>"
                + "<request-bucket countRequests=\"" + 100 * n + "\" countBytesReceived=\"" + 3000000000L * n
                + "\" countBytesTransmitted=\"7\" count2xx=\"" + 90 * n + "\" count3xx=\"" + 10 * n + "\" count4xx=\"0\" count5xx=\"0\" countOther=\"0\"/>"
                + "</process>";
    }

    @BeforeClass
    public static void startTheMonitoredInstance() throws Exception {
        int port = freePort();
        writeInstance("stats-up", port);
        writeInstance("stats-down", freePort());
        int bigPort = freePort();
        writeInstance("stats-big", bigPort);
        // This single process has hit and miss counts large enough that multiplying either by 100
        // goes past the int range.
        File bigXml = write(File.createTempFile("stats", ".xml"), "<stats><server id=\"stats-big\"><process pid=\"7\">"
                + "<cache-bucket secondsMaxAge=\"30\" maxHeapCacheSize=\"1\" maxMmapCacheSize=\"1\" countHits=\"30000000\""
                + " countMisses=\"10000000\" countInfoHits=\"0\" countInfoMisses=\"0\" countContentHits=\"0\" countContentMisses=\"0\"/>"
                + "</process></server></stats>");
        // The stub is given this file's path, so the file stays until the JVM exits.
        bigXml.deleteOnExit();
        StatsXmlServer.main(new String[] { String.valueOf(bigPort), bigXml.getPath() });
        File statsXml = write(File.createTempFile("stats", ".xml"), "<stats><server id=\"stats-up\">"
                + process("101", 1) + process("102", 2) + "</server></stats>");
        statsXml.deleteOnExit();
        StatsXmlServer.main(new String[] { String.valueOf(port), statsXml.getPath() });
    }

    @AfterClass
    public static void removeTheInstances() {
        String[] names = { "stats-up", "stats-down", "stats-big" };
        for (int i = 0; i < names.length; i++) {
            File dir = new File(System.getProperty("installRoot"), names[i]);
            // The file goes first, then config, then the instance folder, because File.delete
            // removes a directory only when it is empty.
            new File(dir, "config/server.xml").delete();
            new File(dir, "config").delete();
            dir.delete();
        }
    }

    private String text(String page) throws Exception {
        return PageClient.text(browser.get(page));
    }

    @Test
    public void cacheStatsSumTheProcesses() throws Exception {
        String page = text("cacheStats.jsp?INSTANCE_NAME=stats-up");
        assertTrue(page.contains("Select Process Id 101 102 All Maximum Cache Age (seconds): 30 Maximum Heap Cache Size: 3000"
                + " Maximum Memory Cache Map Size: 300 Number Of Processes: 2"));
        // The percentages match each count divided by hits plus misses, rounded down: 90 of 110 is
        // 81.8, shown as 81%, and 20 of 110 is 18.2, shown as 18%.
        assertTrue(page.contains("Number Of Cache Hits 81% 90 Number Of Cache Misses 18% 20"));
        // The session still holds stats-up, and pid narrows the figures to process 102: 60 of 70
        // is 85.7, shown as 85%, and the 5 info hits of 70 give 7%.
        page = text("cacheStats.jsp?pid=102");
        assertTrue(page.contains("Maximum Cache Age (seconds): 30 Maximum Heap Cache Size: 2000"));
        assertTrue(page.contains("Number Of Cache Hits 85% 60 Number Of Cache Misses 14% 10 Number Of Info Cache Hits 7% 5"));
        // 30000000 of 40000000 must show as 75%, even though a hundredfold of these counts
        // overflows an int.
        assertTrue(text("cacheStats.jsp?INSTANCE_NAME=stats-big").contains(
                "Number Of Cache Hits 75% 30000000 Number Of Cache Misses 25% 10000000"));
        // A poll interval that is not a plain number adds no Refresh tag, unlike the numeric case
        // in the request test.
        assertFalse(browser.get("cacheStats.jsp?INSTANCE_NAME=stats-up&pollInterval=30s").contains("Refresh"));
    }

    @Test
    public void dnsStatsSumTheProcesses() throws Exception {
        String page = text("dnsStats.jsp?INSTANCE_NAME=stats-up");
        assertTrue(page.contains("Maximum DNS Cache Entries: 300 Number Of Processes: 2"));
        // Only process 102 has DNS traffic: 30 of 30 + 10 is 75%, and its 4 async name lookups are
        // 10% of the same 40.
        assertTrue(page.contains("Number Of DNS Cache Hits 75% 30 Number Of DNS Cache Misses 25% 10 Number Of Asynchronous Name Lookups 10% 4"));
        page = text("dnsStats.jsp?pid=101");
        assertTrue(page.contains("Maximum DNS Cache Entries: 100 DNS"));
        // Process 101 has zero hits and misses, and the page must show 0% for that zero total.
        assertTrue(page.contains("Number Of DNS Cache Hits 0% 0 Number Of DNS Cache Misses 0% 0"));
        assertFalse(browser.get("dnsStats.jsp?pollInterval=30s").contains("Refresh"));
    }

    @Test
    public void keepAliveStatsSumTheProcesses() throws Exception {
        String page = text("keepAliveStats.jsp?INSTANCE_NAME=stats-up");
        // The two 15-second timeouts are summed as well, giving 30. Hits of 60 + 120 = 180 are 69%
        // of the 260 hits, flushes, refusals and timeouts together.
        assertTrue(page.contains("Maximum Keep-Alive Connections: 150 Keep-Alive Timeout: 30 Number Of Processes: 2"));
        assertTrue(page.contains("Number Of KeepAlive Hits 69% 180 Number Of KeepAlive Flushes 15% 40 Number Of KeepAlive Refusals 0% 0 Number Of KeepAlive Timeouts 15% 40"));
        page = text("keepAliveStats.jsp?pid=101");
        assertTrue(page.contains("Number Of KeepAlive Hits 60% 60 Number Of KeepAlive Flushes 20% 20"));
    }

    @Test
    public void requestStatsSumTheProcesses() throws Exception {
        String page = text("requestStats.jsp?INSTANCE_NAME=stats-up");
        // Bytes received are 3000000000 + 6000000000 = 9000000000, a sum past the int range; 270
        // of the 300 requests are 2xx, which gives 90%.
        assertTrue(page.contains("Total Number Of Requests: 300 Number Of Bytes Received: 9000000000 Number Of Bytes Sent: 14 Number Of Processes: 2"));
        assertTrue(page.contains("Number Of 2xx Responses 90% 270 Number Of 3xx Responses 10% 30"));
        page = text("requestStats.jsp?pid=102");
        assertTrue(page.contains("Total Number Of Requests: 200 Number Of Bytes Received: 6000000000"));
        assertTrue(browser.get("requestStats.jsp?pollInterval=30").contains("<meta http-equiv=\"Refresh\" Content=\"30\">"));
    }

    @Test
    public void aStoppedInstanceGivesNoStatistics() throws Exception {
        String[] pages = { "cacheStats", "dnsStats", "keepAliveStats", "requestStats" };
        for (int i = 0; i < pages.length; i++) {
            String page = browser.get(pages[i] + ".jsp?INSTANCE_NAME=stats-down");
            assertTrue(page.contains(
                    "alert('Could not get statistics\\u002e  Server to be monitored is not running or statistics are disabled\\u002e');"));
            // The alert script must come after the closing HEAD tag, and the page name labels a
            // failure.
            assertTrue(pages[i], page.indexOf("</HEAD>") < page.indexOf("alert('Could"));
        }
    }
}
