package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

/**
 * The figures of one kind of bucket in the statistics of a running
 * instance, in the manner of CacheStatsBean: the process ids plus "All",
 * each category's value and its percentage of the leading categories that
 * make the whole, for the chosen process or summed over all.
 */
public abstract class ProcessStatsBean {

    /**
     * These stay null until init returns 0.
     */
    private String[] pidlist = null;
    private int noofPids = 0;
    private long[] figures = null;
    private int[] categoryValueList = null;
    private String[] categoryPercentageList = null;

    /** The name of the bucket element under each process. */
    protected abstract String getBucketName();

    /** The attributes of the bucket shown as categories. */
    protected abstract String[] getCategoryAttributes();

    /** How many of the leading categories make the whole the percentages are of. */
    protected abstract int getWholeCount();

    /** The other attributes of the bucket the page shows. */
    protected abstract String[] getFigureAttributes();

    public abstract String[] getCategoryNameList();

    /**
     * Reports errors the same way as the cache statistics page.
     */
    public final void returnError(String errorMsg, String returnURL, PrintWriter out) {
        new CacheStatsBean().returnError(errorMsg, returnURL, out);
    }

    /** -1 when the instance gives no statistics. */
    public int init(String instanceName, String uri, String pid, String serverRoot, PrintWriter out) throws Exception {
        IWSStatsBean statsBean = new IWSStatsBean();
        XmlNode parentNode = statsBean.getStatsXmlNode(instanceName, uri, serverRoot);
        // the document is read whole: release the connection before looking at it
        statsBean.cleanUp();
        if (parentNode == null) {
            return -1;
        }
        Iterator servers = parentNode.iterate("server");
        if (!servers.hasNext()) {
            return -1;
        }
        String[] categories = getCategoryAttributes();
        String[] figureNames = getFigureAttributes();
        long[] values = new long[categories.length];
        figures = new long[figureNames.length];
        Vector pids = new Vector();
        // Only the first server is examined
        for (Iterator j = ((XmlNode) servers.next()).iterate("process"); j.hasNext(); ) {
            XmlNode processNode = (XmlNode) j.next();
            // The "null" default makes Long.parseLong below throw NumberFormatException if the
            // bucket lacks an attribute. The exception leaves init.
            String processId = processNode.getString("pid", "null");
            pids.addElement(processId);
            // Only the first bucket of a process is read. A process without one is still listed
            // but adds nothing.
            Iterator k = processNode.iterate(getBucketName());
            // With "All", every process's bucket is summed. Otherwise only the process whose pid
            // matches is counted.
            if ((pid.equals("All") || pid.equals(processId)) && k.hasNext()) {
                XmlNode bucket = (XmlNode) k.next();
                for (int p = 0; p < categories.length; p++) {
                    values[p] += Long.parseLong(bucket.getString(categories[p], "null"));
                }
                for (int p = 0; p < figureNames.length; p++) {
                    figures[p] += Long.parseLong(bucket.getString(figureNames[p], "null"));
                }
            }
        }
        // This counts real processes only. "All" is appended after it, so pidlist is one entry
        // longer.
        noofPids = pids.size();
        pids.addElement("All");
        pidlist = new String[pids.size()];
        pids.copyInto(pidlist);

        // The whole is the sum of the first getWholeCount() categories. For example, counts 60,
        // 30, 10 give 60%, 30%, 10%.
        long denominator = 0;
        for (int p = 0; p < getWholeCount(); p++) {
            denominator += values[p];
        }
        categoryValueList = new int[categories.length];
        categoryPercentageList = new String[categories.length];
        for (int p = 0; p < categories.length; p++) {
            // The cast keeps only the low 32 bits of a sum beyond the int range.
            categoryValueList[p] = (int) values[p];
            // Integer division truncates: 1 of 3 gives "33%". A zero whole gives "0%" for every
            // category.
            categoryPercentageList[p] = (denominator != 0 ? (values[p] * 100) / denominator : 0) + "%";
        }
        return 0;
    }

    /** The sum (or the chosen process's value) of the figure of that index. */
    protected long getFigure(int index) {
        return figures[index];
    }

    public String[] getAllPids() {
        return pidlist;
    }

    public int getNumberOfPids() {
        return noofPids;
    }

    public int[] getCategoryValueList() {
        return categoryValueList;
    }

    public String[] getCategoryPercentageList() {
        return categoryPercentageList;
    }
}
