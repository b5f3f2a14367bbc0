package com.sun.web.admin.util;

public class CacheUtil {

    static {
       // Loads the native library the first time the class is used. If it cannot be found, the
       // class cannot be initialised.
       System.loadLibrary("AdminNativeUtil");
    }
    /**
     * Every method here is native and implemented in that library.
     */
    public static native long getPartitionCurrentSize(String dir);
    public static native String getPartitionCurrentStatus(String dir);
    public static native int getPartitionCurrentSections(String dir);
    public static native long getAvailableSpace(String dir);
    public static native int changeOwnership(String dir, String userGroup);    
    public static native int resizeCache(int oldDim, int newDim, String serverXml, String user);
    public static native int makeSection(String dir, int dim, int index);
    public static native int moveSection(String oldSourceName, String newSourceName);
	/**
	 * creates status file in partition directory
	 *  @param dirName name of the partition directory
	 */
    public static native int createPartitionStatusFile(String dirName,int resize_status);
	
	/**
	 * returns status of the partition
	 * @param dirName name of the partition directory
	 */
    public static native String readPartitionStatusFile(String dirName);
}
