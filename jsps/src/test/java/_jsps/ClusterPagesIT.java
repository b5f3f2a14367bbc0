/*
 * Checks the cluster pages served for the admin instance proxy-admserv, which read the cluster
 * database proxy-admserv/config/cluster.xml under installRoot. clctrl.jsp lists the remote
 * instances as links and the local instances as copy targets, and vars.jsp shows the variables of
 * one chosen server. The last test moves the database aside to see both pages report it empty, and
 * moves it back in a finally block. Each test has its own PageClient, so session state never
 * carries from one test to another.
 */
package _jsps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ClusterPagesIT {

    private final PageClient browser = new PageClient();
    private final String root = System.getProperty("installRoot");

    @Test
    public void clctrlListsTheRemoteInstancesAndCopiesTheConfiguration() throws Exception {
        String page = browser.get("clctrl.jsp?INSTANCE_NAME=proxy-admserv");
        assertTrue(page.contains("<A HREF=\"http://east.example.com:8090/proxy-east1/bin/index\" TARGET=\"_blank\" >proxy-east1</A>"));
        assertTrue(page.contains("<A HREF=\"http://east.example.com:8090/proxy-east2/bin/index\" TARGET=\"_blank\" >proxy-east2</A>"));
        assertTrue(page.contains("<A HREF=\"https://west.example.com:8443/proxy-west/bin/index\" TARGET=\"_blank\" >proxy-west</A>"));
        // The server count must agree with the three remote links asserted above.
        assertTrue(page.contains("NAME=\"CL_NSERVER\" VALUE=\"3\""));
        assertTrue(page.contains("<OPTION VALUE=\"server.xml\"> server.xml"));
        assertTrue(page.contains("<OPTION VALUE=\"magnus.conf\"> magnus.conf"));
        assertFalse(page.contains("VALUE=\"cluster\""));
        assertTrue(page.contains("\"http://localhost:" + System.getProperty("it.port", "18080") + "/proxy-server1\" SELECTED> proxy-server1"));
        assertTrue(page.contains("/proxy-server2\" > proxy-server2"));
        // Once the page has been served these files must exist, filed under the local instance's
        // config/cluster folder by remote host and then instance name.
        assertTrue(new File(root, "proxy-server1/config/cluster/east.example.com/proxy-east2/magnus.conf").isFile());
        assertTrue(new File(root, "proxy-server2/config/cluster/west.example.com/proxy-west/server.xml").isFile());
    }

    @Test
    public void varsShowsTheChosenServersVariables() throws Exception {
        String page = browser.get("vars.jsp?INSTANCE_NAME=proxy-admserv");
        assertTrue(page.contains("<OPTION VALUE=\"slave1\" SELECTED > Proxy East"));
        assertTrue(page.contains("<OPTION VALUE=\"slave2\" > Proxy West"));
        assertTrue(page.contains("NAME=\"varname\" SIZE=\"17\" VALUE=\"cachecapacity\""));
        assertTrue(page.contains("NAME=\"value\" SIZE=\"17\" VALUE=\"2000\""));
        assertTrue(page.contains("NAME=\"value\" SIZE=\"17\" VALUE=\"proxy.example.com:8081\""));

        // No INSTANCE_NAME is sent here, so the session from the request above supplies it;
        // slaveId moves the selection to slave2, whose variables replace those of slave1.
        page = browser.get("vars.jsp?slaveId=slave2");
        assertTrue(page.contains("<OPTION VALUE=\"slave2\" SELECTED > Proxy West"));
        assertTrue(page.contains("NAME=\"value\" SIZE=\"17\" VALUE=\"west\""));
        assertFalse(page.contains("cachecapacity"));
    }

    @Test
    public void withoutADatabaseBothPagesSaySo() throws Exception {
        File database = new File(root, "proxy-admserv/config/cluster.xml");
        File moved = new File(root, "proxy-admserv/config/cluster.xml.away");
        // Asserting the rename makes the test fail at once rather than run against a database that
        // is still in place.
        assertTrue(database.renameTo(moved));
        try {
            // Order matters: clctrl.jsp carries no INSTANCE_NAME and relies on the session that
            // the vars.jsp request sets up first.
            String[] pages = { "vars.jsp?INSTANCE_NAME=proxy-admserv", "clctrl.jsp" };
            for (int i = 0; i < pages.length; i++) {
                String page = browser.get(pages[i]);
                assertTrue(page.contains("alert('Cluster Database Empty');"));
                // The alert must come after the head closes. Lowercasing only for the first search
                // makes the </head> match case-insensitive, and the page path serves as the
                // failure message.
                assertTrue(pages[i], page.toLowerCase().indexOf("</head>") < page.indexOf("alert('Cluster"));
            }
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the other tests without
            // their database.
            moved.renameTo(database);
        }
    }
}
