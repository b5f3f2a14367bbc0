/*
 * Edits the garbage-collection settings of an in-memory server configuration and writes it back to
 * a backup server.xml. init loads the instance's configuration tree and keeps the server root, the
 * GC element and any CronGarbageCollection element, and fixes the output path. The getters and
 * setters then read and write attributes on that GC element, and createNewGCNode supplies one
 * under the cache element when needed. saveXMLConfiguration writes the server root to the conf_bk
 * copy, and every other method relies on init having succeeded first.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.XmlNode;

import java.io.PrintWriter;

public class GCBean {

	private XmlNodeWrapper wrapperXmlNode_ = null;
        private String serverRoot_ = null;
        private String instanceName_ = null;
        private XmlNode gcNode = null;
        private XmlNode cacheNode = null;
        private XmlNode [] partitionNode = null;
        private XmlNode cronGCRootNode = null;
        private String serverXml_ = null;
        private PrintWriter out = null;
        private boolean scheduledGC = false;
        XmlNode serverNode = null;
	
	/**
	 * Trims both arguments so surrounding spaces do not reach the path. Any failure is printed and
	 * rethrown, leaving the fields partly set; when it returns normally the result is 0.
	 */
	public int init(String serverRoot,String instanceName) throws Exception{
                try {
                
		    serverRoot_ = serverRoot.trim();
		    instanceName_ = instanceName.trim();
		    XmlNode rootNode = AdminConfig.getInstance(serverRoot_, instanceName_);
		    wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
                    serverNode = wrapperXmlNode_.getServerRootNode();

                    gcNode = wrapperXmlNode_.getGCNode();
                    // Retrieve CronGarbageCollection node if any
                    cronGCRootNode = wrapperXmlNode_.getGarbageCollectionNode("GarbageCollection", "CronGarbageCollection");

                    serverXml_= serverRoot_+System.getProperty("file.separator")+instanceName_+System.getProperty("file.separator")+"conf_bk"+System.getProperty("file.separator")+"server.xml";
		    // The schedule flag only records whether a CronGarbageCollection element was found.
		    if (cronGCRootNode == null) {
                        scheduledGC = false;
                    } else {
                        scheduledGC = true;
                    }  

	        } catch (Exception e){
                        e.printStackTrace();
		        throw e;
	        }
		return 0;
		
	}

	/**
	 * Stores the writer for the two-argument form, which needs out set before it is called.
	 */
	public final void returnError(String errorMsg, String returnURL, PrintWriter out){
			try {
				this.out = out;
			}catch (Exception e){
				System.out.println("IO Exception caught");
			}
			
			returnError(errorMsg, returnURL);

		
	}

	/**
	 * Both strings are escaped so their content stays inside the JavaScript string literals.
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
	 * The setters write straight to the GC element found by init or made by createNewGCNode, so
	 * they need it to be non-null. The getters below return null when it is missing.
	 */
	public void setGCMode(String mode) {
                gcNode.setAttribute("enabled", mode);
	}
	
	public void setGCHiMarginPercent(String mSize) throws Exception {
                gcNode.setAttribute("gchimargin", mSize);
	}
	
	public void setGCLoMarginPercent(String mSize) throws Exception {
                gcNode.setAttribute("gclomargin", mSize);
	}
	
	public void setGCExtraMarginPercent(String mSize) throws Exception {
                gcNode.setAttribute("gcextramargin", mSize);
                
	}
	
	public void setGCLeaveFsFullPercent(String mSize) throws Exception {
                gcNode.setAttribute("gcleavefsfull", mSize);
	}
	
	
	/**
	 * Returns null when the configuration has no GC element.
	 */
	public String getGCMode() throws Exception {
		if (gcNode != null) {
			return gcNode.getAttribute("enabled").getValue();
		} else {
		        return null;
                }
	}
	
	public String getGCHiMarginPercent() throws Exception {
		if (gcNode != null) {
			return gcNode.getAttribute("gchimargin").getValue();
		} else {
		        return null;
                }
	}
	
	public String getGCLoMarginPercent() throws Exception {
		if (gcNode != null) {
			return gcNode.getAttribute("gclomargin").getValue();
		} else {
		        return null;
                }
	}
	
	public String getGCExtraMarginPercent() throws Exception {
		if (gcNode != null) {
			return gcNode.getAttribute("gcextramargin").getValue();
		} else {
		        return null;
                }
	}
	
	public String getGCLeaveFsFullPercent() throws Exception {
		if (gcNode != null) {
			return gcNode.getAttribute("gcleavefsfull").getValue();
		} else {
		        return null;
                }
	}

	public boolean isScheduled() {
		return scheduledGC;
	}
	
	/**
	 * Detaches the cron element from the server node when init found one, and always returns
	 * false.
	 */
	public boolean resetSchedule() {
                if (cronGCRootNode != null)
                    serverNode.removeChild(cronGCRootNode);
		scheduledGC = false;
		return scheduledGC;
	}
	
	/**
	 * Applies the four margins in order through the single setters, so each one needs the GC
	 * element to exist.
	 */
	public void setGCTuningParams(String hiMargin, String loMargin, String extra, String leaveFsFull) throws Exception {
                setGCHiMarginPercent(hiMargin);
                setGCLoMarginPercent(loMargin);            
                setGCExtraMarginPercent(extra);
                setGCLeaveFsFullPercent(leaveFsFull);
	}
	
	/**
	 * Does nothing unless both the server node and the cache element exist. Otherwise it adds a GC
	 * child to the cache element with all five attributes and makes it the current GC element, so
	 * later setters and saves act on it.
	 */
	public void createNewGCNode(String mode, String hiMargin,String loMargin, String extra, String leaveFsFull) throws Exception {
            if (serverNode != null) {
                cacheNode = wrapperXmlNode_.getCacheNode(); 
                if (cacheNode  != null) {
                    XmlNode newGCNode = wrapperXmlNode_.createElement(cacheNode, "GC");
                    newGCNode.setAttribute("enabled", mode);
                    newGCNode.setAttribute("gchimargin", hiMargin);
                    newGCNode.setAttribute("gclomargin", loMargin);
                    newGCNode.setAttribute("gcleavefsfull", leaveFsFull);
                    newGCNode.setAttribute("gcextramargin", extra);
                    gcNode = newGCNode;
                }
            }
	}
	

	
	/**
	 * Re-reads the server root from the wrapper and writes it to the conf_bk path set in init. It
	 * reports true whenever writeXmlToFile returns without throwing.
	 */
	public boolean saveXMLConfiguration() throws Exception {
		XmlNode serverNode =  null;
                if (wrapperXmlNode_ != null)
                    serverNode = wrapperXmlNode_.getServerRootNode();
                AdminConfig.writeXmlToFile(serverNode,serverRoot_, serverXml_);
               return true;			
	}
}
