/*
 * Tests ClusterInfoBean on a temporary install root. init returns -1 until cluster.xml exists and
 * holds at least one SERVER entry. The bean also lists instance directories and copies an
 * instance's config files. The last check counts this process's open descriptors through
 * /proc/self/fd, so it needs a Linux-style procfs.
 */
package com.sun.web.admin.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClusterInfoBeanTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Makes the parent directories first, so a path several levels deep can be written in one
     * call.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(root.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    @Test
    public void aMissingOrEmptyDatabaseIsRefused() throws Exception {
        ClusterInfoBean bean = new ClusterInfoBean();
        // A missing cluster.xml gives -1, a CLUSTER element with no servers also gives -1, and a
        // single SERVER entry gives 0.
        assertEquals(-1, bean.init(root.getRoot().getPath(), "host", 8080, "proxy-admserv", null));
        write("proxy-admserv/config/cluster.xml", "<CLUSTER/>");
        assertEquals(-1, bean.init(root.getRoot().getPath(), "host", 8080, "proxy-admserv", null));
        write("proxy-admserv/config/cluster.xml", "<CLUSTER><SERVER id=\"s\" host=\"h\"/></CLUSTER>");
        assertEquals(0, bean.init(root.getRoot().getPath(), "host", 8080, "proxy-admserv", null));
    }

    @Test
    public void anInstancesConfigurationFilesAreCopied() throws Exception {
        write("inst/config/server.xml", "<SERVER/>");
        write("inst/config/magnus.conf", "User nobody\n");
        // Only inst has a config directory with files, so only it is expected as an instance. Its
        // cluster subdirectory is expected to be left out of the content list.
        new File(root.getRoot(), "inst/config/cluster").mkdirs();
        new File(root.getRoot(), "not-an-instance").mkdirs();
        ClusterInfoBean bean = new ClusterInfoBean();
        bean.init(root.getRoot().getPath(), "host", 8080, "proxy-admserv", null);
        assertArrayEquals(new String[] { "inst" }, bean.getHostInstance());

        String[] content = bean.getContent(root.getRoot().getPath(), "inst");
        Arrays.sort(content);
        assertArrayEquals(new String[] { "magnus.conf", "server.xml" }, content);
        File to = root.newFolder("copy");
        bean.copy(root.getRoot() + "/inst/config", to.getPath(), content, "h");
        char[] text = new char[100];
        FileReader in = new FileReader(new File(to, "magnus.conf"));
        int n = in.read(text);
        in.close();
        assertEquals("User nobody\n", new String(text, 0, n));
        assertTrue(new File(to, "server.xml").isFile());

        // Twenty copies into a missing destination must each throw FileNotFoundException and leave
        // the descriptor count unchanged. So any stream opened before the failure has to be
        // closed.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            try {
                bean.copy(root.getRoot() + "/inst/config", to.getPath() + "/missing", content, "h");
                fail();
            } catch (FileNotFoundException e) {
            }
        }
        assertEquals(open, new File("/proc/self/fd").list().length);
    }
}
