/*
 * Tests the static helpers of CacheUtil on partition directories in a temporary folder. They cover
 * size, free-space and status checks, the .cache-data/.sects file that lists a partition's
 * sections, moving sections and resizing the whole cache to a new dimension. They also cover owner
 * changes through CacheUtil and MiscUtil. A missing path gives -1, Offline or NA rather than an
 * exception, and the group check expects the host to know a root group.
 */
package com.sun.web.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Ends every line with a newline, so an empty file reads as "" and a listing compares exactly
     * when it ends in a newline.
     */
    private static String read(File file) throws Exception {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            sb.append(line).append('\n');
        }
        in.close();
        return sb.toString();
    }

    /**
     * Writes count zero bytes after creating the parent directories, giving a file of a known
     * size.
     */
    private static void writeBytes(File file, int count) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[count]);
        out.close();
    }

    @Test
    public void sizesAndFreeSpaceAreInMB() throws Exception {
        File part = tmp.newFolder("part1");
        assertEquals(0, CacheUtil.getPartitionCurrentSize(part.getPath()));
        // Worked: s3.0 holds 1 MB + 1 byte and s3.1 holds 100 bytes, while .cache-data holds 4 MB.
        // The partition is expected at 2 MB, so .cache-data is not counted and section data is
        // rounded up, as the 100 bytes alone count as 1 MB.
        writeBytes(new File(part, "s3.0/0A/cached"), 1024 * 1024 + 1);
        writeBytes(new File(part, "s3.1/0B/cached"), 100);
        writeBytes(new File(part, ".cache-data/.sects"), 4 * 1024 * 1024);
        assertEquals(2, CacheUtil.getPartitionCurrentSize(part.getPath()));
        assertEquals(1, CacheUtil.getPartitionCurrentSize(part.getPath() + "/s3.1"));
        assertTrue(CacheUtil.getAvailableSpace(part.getPath()) > 0);
        assertEquals("Online", CacheUtil.getPartitionCurrentStatus(part.getPath() + "/s3.0"));

        // Every helper handles a missing path: sizes and counts give -1, the status is Offline and
        // the status file reads NA.
        String missing = part.getPath() + "/none";
        assertEquals(-1, CacheUtil.getPartitionCurrentSize(missing));
        assertEquals(-1, CacheUtil.getAvailableSpace(missing));
        assertEquals(-1, CacheUtil.getPartitionCurrentSections(missing));
        assertEquals("Offline", CacheUtil.getPartitionCurrentStatus(missing));
        assertEquals("NA", CacheUtil.readPartitionStatusFile(missing));
    }

    @Test
    public void sectionsAreMadeCountedAndMoved() throws Exception {
        File part1 = tmp.newFolder("part1");
        File part2 = tmp.newFolder("part2");
        // Mode 0 writes Online and an empty section list, and mode 1, used further down, writes
        // Resizing.
        assertEquals(0, CacheUtil.createPartitionStatusFile(part2.getPath(), 0));
        assertEquals("Online", CacheUtil.readPartitionStatusFile(part2.getPath()));
        assertEquals("", read(new File(part2, ".cache-data/.sects")));
        for (int i = 0; i < 8; i++) {
            // makeSection(dir, dim, index) creates s<dim>.<index> and adds a line of name, index
            // and total count to .sects, such as s3.0 0 8. Eight calls make the full set for
            // dimension 3.
            assertEquals(0, CacheUtil.makeSection(part1.getPath(), 3, i));
        }
        // A directory not named like a section is not counted.
        new File(part1, "notes").mkdir();
        assertEquals(8, CacheUtil.getPartitionCurrentSections(part1.getPath()));
        assertTrue(read(new File(part1, ".cache-data/.sects")).startsWith("s3.0 0 8\ns3.1 1 8\n"));

        writeBytes(new File(part1, "s3.6/1F/cached"), 10);
        // A move takes the section's files along, drops its line from part1's list and adds it to
        // part2's. Repeating the move gives -1 because the source is gone.
        assertEquals(0, CacheUtil.moveSection(part1.getPath() + "/s3.6", part2.getPath() + "/s3.6"));
        assertEquals(-1, CacheUtil.moveSection(part1.getPath() + "/s3.6", part2.getPath() + "/s3.6"));
        assertEquals(7, CacheUtil.getPartitionCurrentSections(part1.getPath()));
        assertEquals(1, CacheUtil.getPartitionCurrentSections(part2.getPath()));
        assertTrue(new File(part2, "s3.6/1F/cached").exists());
        assertFalse(read(new File(part1, ".cache-data/.sects")).contains("s3.6"));
        assertEquals("s3.6 6 8\n", read(new File(part2, ".cache-data/.sects")));

        assertEquals(0, CacheUtil.createPartitionStatusFile(part1.getPath(), 1));
        assertEquals("Resizing", CacheUtil.readPartitionStatusFile(part1.getPath()));
    }

    @Test
    public void resizingSplitsAndMergesSections() throws Exception {
        File part1 = tmp.newFolder("part1");
        File part2 = tmp.newFolder("part2");
        for (int i = 0; i < 8; i++) {
            CacheUtil.makeSection((i < 6 ? part1 : part2).getPath(), 3, i);
        }
        writeBytes(new File(part2, "s3.7/2C/cached"), 10);
        // resizeCache finds the partitions through the partitiondir attributes in this file.
        File xml = new File(tmp.getRoot(), "server.xml");
        FileWriter out = new FileWriter(xml);
        out.write("<CACHE><PARTITION partitiondir=\"" + part1 + "\"/><PARTITION partitiondir=\"" + part2 + "\"/></CACHE>");
        out.close();
        String user = System.getProperty("user.name");

        // Worked growth from 3 to 4: each section i splits into i and i+8, so part1's 6 become 12
        // and part2's 2 become 4. s3.7 becomes s4.07 and s4.15, and its 2C subdirectory lands in
        // s4.07. Indexes are now two digits.
        assertEquals(0, CacheUtil.resizeCache(3, 4, xml.getPath(), user));
        assertEquals(12, CacheUtil.getPartitionCurrentSections(part1.getPath()));
        assertEquals(4, CacheUtil.getPartitionCurrentSections(part2.getPath()));
        assertTrue(new File(part2, "s4.07/2C/cached").exists());
        assertTrue(new File(part2, "s4.15").isDirectory());
        assertTrue(read(new File(part2, ".cache-data/.sects")).contains("s4.15 15 16\n"));

        // Worked shrink from 4 to 2: 16 sections merge into 4, all of them in part1, and part2
        // keeps none. 2C moves from s4.07 to s2.3 (7 mod 4 = 3), and .sects is rewritten in index
        // order.
        assertEquals(0, CacheUtil.resizeCache(4, 2, xml.getPath(), user));
        assertEquals(4, CacheUtil.getPartitionCurrentSections(part1.getPath()));
        assertEquals(0, CacheUtil.getPartitionCurrentSections(part2.getPath()));
        assertTrue(new File(part1, "s2.3/2C/cached").exists());
        assertEquals("s2.0 0 4\ns2.1 1 4\ns2.2 2 4\ns2.3 3 4\n", read(new File(part1, ".cache-data/.sects")));
    }

    @Test
    public void ownersAreChangedOnlyToKnownUsers() throws Exception {
        File dir = tmp.newFolder("part1");
        String user = System.getProperty("user.name");
        // A change of owner to the running user succeeds. An unknown user or a missing path gives
        // -1, and MiscUtil.changeOwner is only expected not to throw for an unknown user.
        assertEquals(0, CacheUtil.changeOwnership(dir.getPath(), user));
        assertEquals(-1, CacheUtil.changeOwnership(dir.getPath(), "no-such-user-here"));
        assertEquals(-1, CacheUtil.changeOwnership(dir.getPath() + "/none", user));
        MiscUtil.changeOwner(dir.getPath(), "no-such-user-here");
        assertTrue(MiscUtil.validateUser(user));
        assertFalse(MiscUtil.validateUser("no-such-user-here"));
        assertTrue(MiscUtil.validateGroup("root"));
        assertFalse(MiscUtil.validateGroup("no-such-group-here"));
    }
}
