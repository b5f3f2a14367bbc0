/*
 * Collects file-system and configuration helpers for the admin tools. They check for readable
 * files, directories and absolute paths, look up canonical paths, delete recursively, split comma-
 * or space-separated lists, and write a server configuration tree out as server.xml with a fixed
 * header. The user, group and ownership operations are native methods from the library the class
 * loads when it is first initialized.
 */
package com.sun.web.admin.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class MiscUtil {

    static {
       // Runs on first use of the class. If the library cannot be loaded, the class fails to
       // initialize and even the pure Java helpers become unusable.
       System.loadLibrary("AdminNativeUtil");
    }
    
    /**
     * Returns a boolean for if the file is a file. However this will return false if
     * the file has 0 bytes
     */
    public static boolean isFile(String filepath) {
        boolean success = false;
        if(filepath!=null && filepath.trim().length()>0) {
            File file = new File(filepath);
            // A missing, unreadable or zero-length file gives false.
            if(file.exists() && file.canRead() && file.length()>0) {
                success=true;
            }
        }
        return success;
    }
      
    public static boolean isDir(String dirpath) {        
        boolean success = false;
        // Null or blank paths give false without touching the file system.
        if(dirpath!=null && dirpath.trim().length()>0) {
            File dir = new File(dirpath);
            success = isDir(dir);
        }
        return success;
    }
    
    public static boolean isDir(File file) {
        boolean success = false;
        if(file!=null && file.exists() && file.isDirectory()) {
            success = true;
        }
        return success;
    }
    
    
    public static boolean isAbsolutePath(String path) {
        boolean yes = false;
        
        if(path!=null && path.trim().length()>0) {
            File f = new File(path);
            yes = f.isAbsolute();
        }        
        return yes;
    }
    
  
    /**
     * This will get the absolute path for the given relative path
     */    
    public static String getAbsolutePath(String relativePath) {
        
        String path = null;
        
        if(relativePath!=null && relativePath.trim().length()>0) {
            File file = new File(relativePath);
            try {
                // getCanonicalPath resolves against the working directory and collapses . and ..
                // segments. An IOException leaves the result null, as does a null or blank input.
                String tpath = file.getCanonicalPath();
                if(tpath!=null) {
                    path = SlashUtil.de_slashes(tpath);
                }
            } catch (IOException e) {}
        }
        
        return path;
    }
    
    public static boolean rm(String filepath) {
        boolean success = false;
        if(filepath!=null) {
            success = rm(new File(filepath));
        }
        return success;
    }

  
    /**
     * Deletes depth first, removing children before their directory. The first child that cannot
     * be deleted stops the walk, leaving the rest and the directory in place and returning false;
     * a null file also gives false.
     */
    public static boolean rm(File file) {
        boolean success = true;
        if(file!=null) {
            if(file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles returns null on an I/O error. In that case the directory itself is
                // still attempted, and deleting a non-empty directory fails.
                if(children!=null && children.length>0) {
                    for(int i=0; i<children.length; i++) {
                        success = rm(children[i]);
                        if(!success) {
                            break;
                        }
                    }
                }
            }
            if(success) {
                success = file.delete();
            }
        } else {
            success = false;
        }
        return success;        
    }
    
    
	public native static void changeOwner(String path, String username);
	
	public native static boolean validateUser(String username);
	
	public native static boolean validateGroup(String groupname);
	
	
	/**
	 * Splits on commas and spaces and drops empty tokens, so "a, b,,c" gives a, b and c. Null or
	 * an empty string gives an empty array, never null.
	 */
	public static String [] tokenizeArr(String list) {

		String [] arr = null;
		if(list == null) {
			arr = new String[0];
		} else {
			StringTokenizer st = new StringTokenizer(list,", ");
			int noOfTokens = st.countTokens(); 
			int counter = 0;
			arr = new String[noOfTokens];
			while(st.hasMoreTokens()) {
				arr[counter++] = st.nextToken();
			}
		}
		return arr;
	} 
    
	/**
	 * Writes UTF-8 to config/server.xml under the instance path, or to conf_bk/server.xml when
	 * isBackup is set, replacing the file. serverXmlTree must contain a SERVER element.
	 */
	public static void writeToServerXML(String instancePath, String installDir, 
		XmlNode serverXmlTree, boolean isBackup) throws Exception {           
            
        	FileOutputStream fos = null;
         	String configXmlName = null;
		String separator = File.separator;
            
            if(isBackup) {
		configXmlName = instancePath + separator + 
                                            "conf_bk" + separator + "server.xml";
            	} else {
	            configXmlName = instancePath + separator + 
                                            "config" + separator + "server.xml";
            	}
            
           
            XmlNode serverNode = serverXmlTree.findConfig("SERVER");
          
            // The stream is opened before the try, so the finally block always has a stream to
            // close. On success pout.close already closes it, and the second close has no further
            // effect.
            fos = new FileOutputStream(configXmlName);
            try {
            BufferedWriter out = new BufferedWriter(
                            new OutputStreamWriter(fos, "UTF-8"));
            PrintWriter pout = new PrintWriter(out);
            pout.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pout.println();
            pout.println("<!--");
            pout.println("   Copyright (c) 2003 Example Vendor.  All rights reserved.");
            pout.println("   Use is subject to license terms.");
            pout.println("-->");
        	installDir = SlashUtil.de_slashes(installDir);
			
		if(!installDir.startsWith("/")) {
			installDir = "/" + installDir;
		}
			  

            pout.println("<!DOCTYPE SERVER PUBLIC " + "\"-//Sun Microsystems Inc.//DTD Sun Java System Web Proxy Server 4.0//EN\" " + "\"file://" + 
                                 installDir+"/bin/"+"proxy"+"/dtds"+"/sun-web-proxy-server_4_0.dtd\">");
            // The SERVER element and its children are written from indent level 0 after the
            // prolog, and pout.close flushes the buffered writer.
            serverNode.writexml(pout,0);
            pout.close();
            } finally {
            fos.close();
            }
	}    
}
