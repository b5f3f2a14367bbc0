/*
 * Fills in the DNS bucket for ProcessStatsBean: the bucket name, its four counters and one extra
 * figure, maxCacheEntries.
 */
package com.sun.web.admin.beans;

/**
 * DNS cache statistics of a running instance (its dns-bucket).
 */
public class DNSStatsBean extends ProcessStatsBean {

    protected String getBucketName() {
        return "dns-bucket";
    }

    protected String[] getCategoryAttributes() {
        return new String[] { "countCacheHits", "countCacheMisses", "countAsyncNameLookups", "countAsyncAddrLookups" };
    }

    /** Hits and misses make all the lookups. */
    protected int getWholeCount() {
        // With 30 hits and 10 misses the whole is 40, giving 75% and 25%; the two async lookup
        // counts are also shown as a share of those 40.
        return 2;
    }

    protected String[] getFigureAttributes() {
        return new String[] { "maxCacheEntries" };
    }

    public String[] getCategoryNameList() {
        return new String[] { "Number Of DNS Cache Hits", "Number Of DNS Cache Misses",
                "Number Of Asynchronous Name Lookups", "Number Of Asynchronous Address Lookups" };
    }

    public int getMaxDNSCacheEntries() {
        // Index 0 of getFigureAttributes; when pid is "All" this is the sum over processes.
        return (int) getFigure(0);
    }
}
