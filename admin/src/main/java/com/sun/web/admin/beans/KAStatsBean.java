/*
 * Fills in the keep-alive bucket for ProcessStatsBean: four counters, plus maxConnections and
 * secondsTimeout as figures.
 */
package com.sun.web.admin.beans;

/**
 * Keep-alive statistics of a running instance (its keepalive-bucket).
 */
public class KAStatsBean extends ProcessStatsBean {

    protected String getBucketName() {
        return "keepalive-bucket";
    }

    protected String[] getCategoryAttributes() {
        return new String[] { "countHits", "countFlushes", "countRefusals", "countTimeouts" };
    }

    /**
     * All four counters make the whole, so the percentages add up to about 100; integer division
     * truncates, so counts of 1, 1 and 1 show 33% each.
     */
    protected int getWholeCount() {
        return 4;
    }

    protected String[] getFigureAttributes() {
        return new String[] { "maxConnections", "secondsTimeout" };
    }

    public String[] getCategoryNameList() {
        return new String[] { "Number Of KeepAlive Hits", "Number Of KeepAlive Flushes",
                "Number Of KeepAlive Refusals", "Number Of KeepAlive Timeouts" };
    }

    public int getMaxKeepAliveSockets() {
        return (int) getFigure(0);
    }

    /**
     * Figure index 1 is secondsTimeout; with pid "All" it is the sum over the processes.
     */
    public int getKeepAliveTimeout() {
        return (int) getFigure(1);
    }
}
