package com.sun.web.admin.util;

/**
 * Helpers for normalizing path separators.
 */
public class SlashUtil {

    /**
     * Makes the separators of a path uniform: back slashes become forward
     * slashes, doubled separators become one, and a trailing separator is
     * dropped (but for the root "/").
     */
    public static String de_slashes(String path) {
        if (path == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(path.length());
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '\\') {
                c = '/';
            }
            // Drops a slash when the buffer already ends in one, so "a//b" and "a\\/b" both become
            // "a/b".
            if (c == '/' && sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
                continue;
            }
            sb.append(c);
        }
        // The length check keeps a lone "/" as the root. "a/" becomes "a", and "" stays "".
        if (sb.length() > 1 && sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
