/*
 * Reads per-process cache statistics from the server's stats XML and turns them into totals and
 * percentages for an admin page. init must run first. It fetches the stats tree through
 * IWSStatsBean and scans the first server's process elements. It records every pid plus a trailing
 * "All" entry, and fills the size fields and the six category counters, either summed over all
 * processes or taken from the one chosen pid. The getters return those values as init left them,
 * and returnError writes a JavaScript alert-and-redirect to the PrintWriter that init received.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;
import java.util.Iterator;

public class CacheStatsBean {
     
    private IWSStatsBean statsBean;

    private XmlNode parentNode = null;
    private String[] pidlist = null;
    /**
     * Raw attribute names read from each cache-bucket element. Index p here matches index p in the
     * presentable names, values and percentages arrays, and the first two entries (hits and
     * misses) form the percentage denominator.
     */
    private String[] categoryNameList = { "countHits", "countMisses", "countInfoHits", "countInfoMisses", "countContentHits", "countContentMisses" };
    private String[] categoryPresentableNameList = { "Number Of Cache Hits", "Number Of Cache Misses", "Number Of Info Cache Hits", "Number Of Info Cache Misses", "Number Of Content Cache Hits", "Number Of Content Cache Misses" };
    /**
     * Both arrays stay null until init reaches a server element.
     */
    private int[] categoryValueList = null;
    private String[] categoryPercentageList = null;

    private int secondsMaxAge = 0;
    private int maxHeapCacheSize = 0;
    private int maxMmapCacheSize = 0;
    /**
     * Count of process elements under the first server; pidlist holds one more slot than this.
     */
    private int noofPids = 0;
    private PrintWriter out = null;

	/**
	 * Delegates to the stats bean created by init, so calling it before init finds statsBean still
	 * null.
	 */
	public void cleanUp() {
		statsBean.cleanUp();
	}
	
	/**
	 * Stores the writer so that this call and any later two-argument call write there.
	 */
	public final void returnError(String errorMsg, String returnURL, PrintWriter out){        
		this.out = out;
		returnError(errorMsg, returnURL);        
	}

	/**
	 * Needs out to be set first, by init or the three-argument form. Both strings pass through
	 * escapeScriptString so quotes or markup in them cannot end the JavaScript string literal.
	 */
	public final void returnError(String errorMsg, String returnURL){
		out.println("<script language=\"JavaScript\">");
		out.println("alert('"+escapeScriptString(errorMsg)+"');");
		out.println(" window.location='"+escapeScriptString(returnURL)+"'");
		out.println("</script>");
	}    

	private static String escapeScriptString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

    /**
     * Returns -1 when no stats tree comes back or it has no server element, and 0 otherwise. The
     * pid argument is either "All" or one process id. A missing or non-numeric attribute makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int init(String instanceName, String className, String uri, String pid, String serverRoot, PrintWriter out) throws Exception {
        
        this.out = out;
        statsBean = new IWSStatsBean();

        parentNode = statsBean.getStatsXmlNode(instanceName, uri, serverRoot);
        // the document is read whole: release the connection before looking at it
        statsBean.cleanUp();
    
	if (parentNode == null) {
	    return -1;
        }

	Iterator i = parentNode.iterate("server");
        XmlNode serverNode = null;
        
        // Only the first server is examined
	if (i.hasNext()) {
            
	    serverNode = (XmlNode)i.next();
	    int nprocesses = 0;

    	    // The first pass only counts processes, so pidlist can be sized before the second pass
    	    // fills it.
    	    Iterator j = serverNode.iterate("process");
	    while (j.hasNext()) {
                j.next();
                nprocesses++;
            }
            
            noofPids = nprocesses;

            // The extra slot receives the "All" entry after the loops.
            pidlist = new String[noofPids + 1];
            // Resetting here keeps a second init on the same bean from carrying old totals
            // forward.
            secondsMaxAge = 0;
            maxHeapCacheSize = 0;
            maxMmapCacheSize = 0;
            categoryValueList = new int[categoryNameList.length];
            categoryPercentageList = new String[categoryNameList.length];
            for (int k = 0; k < categoryNameList.length; k++) {
                categoryValueList[k] = 0;
                categoryPercentageList[k] = "0%";
            }

            // A fresh iterator is needed because the counting pass consumed the first one.
            j = serverNode.iterate("process");

            int n = 0;

            if (pid.equals("All")) {
	        while (j.hasNext()) {
                    XmlNode processNode = (XmlNode)j.next();
                    pidlist[n] = processNode.getString("pid", "null");

                    // Only a process's first cache-bucket is read; processes without one still get
                    // their pid listed.
                    Iterator k = processNode.iterate("cache-bucket");
                    XmlNode cacheNode = null;
                    if (k.hasNext()) {
                        cacheNode = (XmlNode)k.next();
                        // The max age is overwritten per process, so the last process with a cache
                        // bucket wins, while the two sizes and the counters are summed.
                        secondsMaxAge = Integer.parseInt(cacheNode.getString("secondsMaxAge", "null"));
                        maxHeapCacheSize += Integer.parseInt(cacheNode.getString("maxHeapCacheSize", "null"));
                        maxMmapCacheSize += Integer.parseInt(cacheNode.getString("maxMmapCacheSize", "null"));

                        for (int p = 0; p < categoryNameList.length; p++) {
                            categoryValueList[p] += Integer.parseInt(cacheNode.getString(categoryNameList[p], "null"));
                        }
                    }
                    n++;
                }
                int denominator = 0;
                // categoryValueList.length - 4 is 2, so the denominator is hits plus misses, and
                // every category, info and content included, is expressed as a share of that.
                // Example: 30 hits, 10 misses and 20 info hits give 75%, 25% and 50%.
                for (int p = 0; p < ((categoryValueList.length) - 4); p++) {
                    denominator += categoryValueList[p];
                }
                for (int p = 0; p < categoryPercentageList.length; p++) {
                    int numerator = categoryValueList[p];
                    int value = 0;
                    if (denominator != 0) {
                        // Multiplying by 100L does the arithmetic in long, so large counters
                        // cannot overflow int before the division. The result truncates, so 2 of 3
                        // gives 66%, and a zero denominator leaves every category at 0%.
                        value = (int) ((numerator * 100L) / denominator);
                    }
                    categoryPercentageList[p] = value + "%";
                }
            } else {
	        while (j.hasNext()) {
                    XmlNode processNode = (XmlNode)j.next();
                    // Every pid is recorded even when it does not match, so the full list is still
                    // available.
                    pidlist[n] = processNode.getString("pid", "null");

                    // If no process matches, the counters, sizes and percentages keep the zeros
                    // and 0% set above.
                    if (pid.equals(pidlist[n])) {
                        Iterator k = processNode.iterate("cache-bucket");
                        XmlNode cacheNode = null;
                        if (k.hasNext()) {
                            cacheNode = (XmlNode)k.next();
                            secondsMaxAge = Integer.parseInt(cacheNode.getString("secondsMaxAge", "null"));
                            // Plain assignment, not summing, since only one process contributes.
                            maxHeapCacheSize = Integer.parseInt(cacheNode.getString("maxHeapCacheSize", "null"));
                            maxMmapCacheSize = Integer.parseInt(cacheNode.getString("maxMmapCacheSize", "null"));

                            for (int p = 0; p < categoryNameList.length; p++) {
                                categoryValueList[p] = Integer.parseInt(cacheNode.getString(categoryNameList[p], "null"));
                            }
                    
                            int denominator = 0;
                            for (int p = 0; p < ((categoryValueList.length) - 4); p++) {
                                denominator += categoryValueList[p];
                            }
                            for (int p = 0; p < categoryPercentageList.length; p++) {
                                int numerator = categoryValueList[p];
                                int value = 0;
                                if (denominator != 0) {
                                    value = (int) ((numerator * 100L) / denominator);
                                }
                                categoryPercentageList[p] = value + "%";
                            }
                        }
                    }
                    n++;
                }
            }
            // n now equals noofPids, which is the slot reserved for the "All" choice.
            pidlist[n] = "All";
  	} else {
            return -1;
        }

        return 0;
    }

    /**
     * Null until init has reached a server element.
     */
    public String[] getAllPids() {
        return pidlist;
    }

    public int getMaxAge() {

       return secondsMaxAge;
    }

    public int getMaxHeapCacheSize() {

        return maxHeapCacheSize;    
    }

    public int getMaxMmapCacheSize() {

        return maxMmapCacheSize;    
    }

    public int getNumberOfPids() {

        return noofPids;    
    }

    public String [] getCategoryNameList() {
        return categoryPresentableNameList;
    }

    public String [] getCategoryPercentageList() {
        return categoryPercentageList;
    }

    public int [] getCategoryValueList() {
        return categoryValueList;
    }
}
