/*
 * Fills in the hooks ProcessStatsBean asks for, naming the request-bucket and its attributes, and
 * exposes three of the figures by position.
 */
package com.sun.web.admin.beans;

/**
 * Request statistics of a running instance (its request-bucket): the
 * responses by status class.
 */
public class RequestStatsBean extends ProcessStatsBean {

    protected String getBucketName() {
        return "request-bucket";
    }

    protected String[] getCategoryAttributes() {
        return new String[] { "count2xx", "count3xx", "count4xx", "count5xx", "countOther" };
    }

    /**
     * Equals the number of category attributes.
     */
    protected int getWholeCount() {
        return 5;
    }

    protected String[] getFigureAttributes() {
        return new String[] { "countRequests", "countBytesReceived", "countBytesTransmitted" };
    }

    /**
     * The labels follow the order of getCategoryAttributes(), one per attribute.
     */
    public String[] getCategoryNameList() {
        return new String[] { "Number Of 2xx Responses", "Number Of 3xx Responses", "Number Of 4xx Responses",
                "Number Of 5xx Responses", "Number Of Other Responses" };
    }

    public int getTotalRequests() {
        // Index 0 is countRequests' place in getFigureAttributes(). The int cast keeps only the
        // low 32 bits, so counts past 2,147,483,647 wrap.
        return (int) getFigure(0);
    }

    public long getBytesReceived() {
        return getFigure(1);
    }

    public long getBytesSent() {
        return getFigure(2);
    }
}
