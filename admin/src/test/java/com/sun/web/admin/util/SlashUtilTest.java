/*
 * Checks de_slashes: backslashes turn into forward slashes, runs of separators shrink to one and a
 * trailing slash is dropped except for the root alone. null passes through.
 */
package com.sun.web.admin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SlashUtilTest {

    @Test
    public void separatorsBecomeSingleForwardSlashes() {
        assertEquals("/opt/proxy/proxy-server1", SlashUtil.de_slashes("/opt//proxy\\\\proxy-server1/"));
        assertEquals("C:/proxy/server", SlashUtil.de_slashes("C:\\proxy\\server"));
        assertEquals("/", SlashUtil.de_slashes("//"));
        assertNull(SlashUtil.de_slashes(null));
    }
}
