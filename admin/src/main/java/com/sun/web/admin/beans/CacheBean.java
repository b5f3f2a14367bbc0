/*
 * Reads and edits a web server's cache settings held in an XML tree: one CACHE element with
 * PARTITION children whose attributes hold status, directory, max size and minimum free space. One
 * of the init methods must run first, because it loads the tree, finds the cache node and caches
 * its partitions in partitionNodes, which nearly every other method reads. Setters check the
 * partition max sizes against the cache capacity and create directories and sections on disk
 * through CacheUtil and makeDir. Rejected input is reported by writing a JavaScript alert and
 * redirect to the PrintWriter. saveXMLConfiguration then writes the whole server tree back to a
 * server.xml file.
 */
package com.sun.web.admin.beans;

import com.sun.web.admin.util.CacheUtil;
import com.sun.web.admin.util.SlashUtil;
import com.sun.web.admin.util.XmlNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

public class CacheBean {
	/**
	 * Wraps the configuration root so the server and cache nodes can be looked up;
	 * saveXMLConfiguration also takes its server root node from here.
	 */
	private XmlNodeWrapper wrapperXmlNode_	= null;
	private String serverRoot_		= null;
	private String instanceName_	= null;
	/**
	 * Null when the configuration has no cache element yet; createNewCachingNode fills it in.
	 */
	private XmlNode cacheNode		= null;
	/**
	 * Snapshot of the PARTITION children taken by getAllPartitionNodes; lookups by index and by
	 * name read this array, not the live node.
	 */
	private XmlNode[] partitionNodes= null;
	/**
	 * Built in init as serverRoot/instance/conf_bk/server.xml, using the platform file separator;
	 * this is the file saveXMLConfiguration writes.
	 */
	private String serverXml_		= null;
	private XmlNode serverNode		= null;
	/**
	 * Page that validation messages redirect back to; it is set only by the four-argument init.
	 */
	private String referer			= null;
	/**
	 * Account that receives ownership of each directory created here, read from MagObj's "User"
	 * variable.
	 */
	private String magUser			= null;
	/**
	 * Writer for the alert scripts; it stays null unless the four-argument init or the
	 * three-argument returnError set it.
	 */
	private PrintWriter out			= null;
	private static final String INVALID_CACHE_WORKING_DIR = "Invalid Cache working directory. Cache working directory must be specified by a correct absolute path.";
	
	private MagObj magObject = null;
	
	/**
	 * Stores the redirect target and writer, then does the shared setup.
	 */
	public void init(String serverRoot_, String instanceName_, String referer, PrintWriter out) throws Exception{
		this.referer	= referer;
		this.out		= out;
		
		init(serverRoot_, instanceName_);
	}
	
	/**
	 * Both arguments must be non-null because they are trimmed. MagObj must be initialised before
	 * the "User" lookup. Partitions are collected only when a cache node exists.
	 */
	public void init(String serverRoot_, String instanceName_) throws Exception{
		this.serverRoot_	= serverRoot_.trim();
		this.instanceName_	= instanceName_.trim();
		
		magObject = new MagObj();
        magObject.init(this.serverRoot_, this.instanceName_);
		
		magUser	= magObject.get_mag_var("User");
		
		XmlNode rootNode = AdminConfig.getInstance(this.serverRoot_, this.instanceName_);
		
		wrapperXmlNode_	= new XmlNodeWrapper(rootNode);
		serverNode		= wrapperXmlNode_.getServerRootNode();
		
		cacheNode		= wrapperXmlNode_.getCacheNode();
		
		if(cacheNode != null){
			partitionNodes	= getAllPartitionNodes();
		}
		
		serverXml_		= new StringBuffer()
							.append(this.serverRoot_)
							.append(System.getProperty("file.separator"))
							.append(this.instanceName_)
							.append(System.getProperty("file.separator"))
							.append("conf_bk")
							.append(System.getProperty("file.separator"))
							.append("server.xml").toString();
	}
	
	/**
	 * Replaces the stored writer before writing, so later messages also go to this writer.
	 */
	public final void returnError(String msg, String where, PrintWriter out){
		try{
			this.out = out;
		}
		catch(Exception e){
			System.out.println("IO Exception caught");
		}
		returnError(msg, where);
	}
	
	/**
	 * Writes a script that shows msg in an alert and then sends the browser to where. Both strings
	 * are escaped so they stay inside their single-quoted literals.
	 */
	public final void returnError(String msg, String where){
		out.println("<script language=\"JavaScript\">");
		out.println(new StringBuffer().append("alert('").append(escapeJavaScript(msg)).append("');").toString());
		out.println(new StringBuffer().append(" window.location='").append(escapeJavaScript(where)).append("'").toString());
		out.println("</script>");
	}
	
	private static String escapeJavaScript(String s){
		if(s == null)
			return s;
		
		StringBuffer sb = new StringBuffer(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				default:
					if(c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public boolean isCacheNodeAvailable(){
		return (this.cacheNode != null);
	}
	
	public String getInstanceName(){
		return this.instanceName_;
	}
	
	/**
	 * Reports 0 when there is no cache node or the partition array was never built.
	 */
	public int getNumOfPartitions(){
		int totalPartitions = 0;
		
		if(cacheNode != null && partitionNodes != null){
			totalPartitions = partitionNodes.length;
		}
		
		return totalPartitions;
	}
	
	/**
	 * Capacity in MB divided by 125, with the result kept only when it is between 1 and 256;
	 * otherwise 8 is used. For example, 2000 MB gives 16 sections, while 100 MB (0 sections) and
	 * 40000 MB (320 sections) both give 8.
	 */
	public int getTotalNumOfSections() throws Exception{
		int totalSections = 0;
		
		totalSections = ((int)(getCacheCapacity() / 125));
		
		return (totalSections > 0 && totalSections <= 256) ? totalSections : 8;
	}
	
	/**
	 * CacheUtil reads the count from the partition directory; a negative result is reported as 0.
	 */
	public int getNumOfSections(int i) throws Exception{
		int partitionSections = CacheUtil.getPartitionCurrentSections(getPartitionLocation(i));
		
		return partitionSections > 0 ? partitionSections : 0;
	}
	
	/**
	 * A null name counts as 0 sections, which deletePartition treats as empty.
	 */
	public int getNumOfSections(String partitionName) throws Exception{
		int partitionSections = 0;
		
		if(partitionName == null)
			return partitionSections;
		else{
			partitionSections = CacheUtil.getPartitionCurrentSections(getPartitionLocation(partitionName));
			
			return partitionSections > 0 ? partitionSections : 0;
		}
	}
	
	/**
	 * Only the upper bound is checked here.
	 */
	private XmlNode getPartition(int i) throws Exception{
		if(i >= partitionNodes.length)
			throw new Exception(new StringBuffer().append("Partition ").append(i).append("does not exist").toString());
		else
			return(partitionNodes[i]);
	}
	
	/**
	 * Counts the PARTITION children with one iterator, sizes the array, then fills it from a
	 * second iterator in the same order. The result is also stored in the field.
	 */
	public XmlNode[] getAllPartitionNodes(){
		if(cacheNode != null){
			int ii = 0;
			for (Iterator i = cacheNode.iterate("PARTITION"); i.hasNext(); ii++) {
				i.next();
			}
			
			partitionNodes = new XmlNode[ii];
			Iterator i = cacheNode.iterate("PARTITION");
			for (int j = 0; j < ii; j++) {
				partitionNodes[j] =(XmlNode)i.next();
			}
		}
		
		System.out.println(new StringBuffer().append("Total # partitions : = ").append(partitionNodes.length).toString());
		
		return partitionNodes;
	}
	
	/**
	 * The cache attribute takes status as given, but each partition gets "true" only for the exact
	 * string "true", and "false" otherwise.
	 */
	public void setCacheStatus(String status) throws Exception{
		this.cacheNode.setAttribute("enabled", status);
		
		for(int i = 0; i < this.partitionNodes.length; i++)
			setPartitionStatus(i, ((status.equals("true")) ? "true" : "false"));
	}
	
	/**
	 * Creates the working directory and its .cache-data subdirectory if they are missing, and
	 * gives both to magUser before and after recording the path.
	 */
	public void setCacheWorkingDir(String dir) throws Exception{
		String cacheWorkingDir = makeDir(dir);
		
		CacheUtil.changeOwnership(cacheWorkingDir, magUser);
		this.cacheNode.setAttribute("cachedir", cacheWorkingDir);
		CacheUtil.changeOwnership(makeDir(new StringBuffer().append(cacheWorkingDir).append(System.getProperty("file.separator")).append(".cache-data").toString()), magUser);
	}
	
	/**
	 * Makes the sections on disk before the capacity attribute is written, so an exception in
	 * makeSections leaves the stored capacity unchanged.
	 */
	public void setCacheCapacity(long capacity, String dir) throws Exception{
		makeSections(String.valueOf(capacity), dir);
		this.cacheNode.setAttribute("cachecapacity", Long.toString(capacity));
	}
	
	/**
	 * Rejects a capacity below the summed partition max sizes. Otherwise it compares log2 section
	 * counts; for example, 2000 MB gives 2000/125 = 16 and a newDim of 4. Equal dimensions only
	 * produce a message. A different dimension resizes the cache on disk and then updates the
	 * stored capacity.
	 */
	public void setCacheCapacity(long cacheCapacity) throws Exception{
		if(!isCacheCapacityValid(cacheCapacity)){
			String message = new StringBuffer().append("Invalid cacheCapacity ")
											   .append(cacheCapacity)
											   .append("MB. Cache capacity cannot be less than the sum of max sizes of all the partitions ")
											   .append(getSumOfPartitionMaxSizes())
											   .append("MB. Please decrease the MaxSize/CacheSize or increase the Cache Capacity.")
											   .toString();
			returnMessage(message, this.referer);
		}
		else{
			int oldDim = getCacheDim();
			int newDim = ((int)((Math.log(cacheCapacity / 125)) / Math.log(2.0)));
			
			System.out.println(new StringBuffer().append("oldDim = ")
												  .append(oldDim)
												  .append(" newDim = ")
												  .append(newDim)
												  .append(" Resizing cache")
												  .toString());
			
			if(newDim == oldDim){
				String message = "Cache capacity left unchanged.";
				
				System.out.println(message);
				returnMessage(message, this.referer);
			}
			else{
				CacheUtil.resizeCache(oldDim, newDim, this.serverXml_, this.magUser);
			
				this.cacheNode.getAttribute("cachecapacity").setValue(Long.toString(cacheCapacity));
			}
		}
	}
	
	/**
	 * Returns null when there is no cache node.
	 */
	public String getCacheStatus() throws Exception{
		String status = null;
		
		if(this.cacheNode != null)
			status = this.cacheNode.getAttribute("enabled").getValue();
		
		return status;
	}
	
	public String getCacheWorkingDir() throws Exception{
		String cacheWorkingDir = null;
		
		if(this.cacheNode != null)
			cacheWorkingDir = this.cacheNode.getAttribute("cachedir").getValue();
		
		return cacheWorkingDir;
	}
	
	public String getCacheNDirs() throws Exception{
		return String.valueOf(getTotalNumOfSections());
	}
	
	/**
	 * Base-2 log of the section count, truncated; 16 sections give 4.
	 */
	public int getCacheDim() throws Exception{
		return (int)((Math.log(Double.valueOf(getCacheNDirs()))) / Math.log(2));
	}
	
	/**
	 * A missing attribute value is read as 0; with no cache node the result is also 0.
	 */
	public long getCacheCapacity() throws Exception{
		long capacity = 0;
		
		String cacheCapacity = null;
		
		if(cacheNode != null){
			cacheCapacity = this.cacheNode.getAttribute("cachecapacity").getValue();
			
			capacity = Long.valueOf(cacheCapacity != null ? cacheCapacity : "0");
		}
		
		return capacity;
	}
	
	/**
	 * Values below 1000 are shown in MB; larger values are divided by 1000 with integer division,
	 * so 1500 shows as "1 GB".
	 */
	public String getOptimumCapacity() throws Exception{
		String msg = "";
		
		long capacity = getCacheCapacity();
		
		msg = new StringBuffer().append(String.valueOf(capacity < 1000 ? capacity : capacity / 1000))
							    .append(capacity < 1000 ? " M" : " G")
							    .append("B")
								.toString();
		
		return msg;
	}
	
	/**
	 * The range runs from half to double the section count times 125 MB, and the lower end is 0
	 * for a single section. With 8 sections, 1000 MB gives "500 MB - 2 GB".
	 */
	public String getCacheCapacityRange() throws Exception{
		String msg = "";
		
		long sections = Long.valueOf(getCacheNDirs());
		
		long lowerBound = sections * 125;
		
		lowerBound = sections > 1 ? lowerBound / 2 : 0;
		
		long upperBound = sections * 125;
		
		upperBound *= 2;
		
		msg = new StringBuffer().append(String.valueOf((lowerBound < 1000) ? lowerBound: (lowerBound / 1000)))
		 						.append((lowerBound < 1000) ? " M" : " G")
		 						.append("B - ")
		 						.append(String.valueOf((upperBound < 1000) ? upperBound: (upperBound / 1000)))
		 						.append((upperBound < 1000) ? " M" : " G")
		 						.append("B")
		 						.toString();
		
		return msg;
	}
	
	/**
	 * Any value other than "true" is stored as "false".
	 */
	public void setPartitionStatus(int i, String status) throws Exception{
		getPartition(i).setAttribute("enabled", ((status.equals("true")) ? "true" : "false"));
	}
	
	/**
	 * Creates the new directory and its .cache-data subdirectory and hands both to magUser before
	 * the partition records the path.
	 */
	public void setPartitionLocation(String mnemonicName, String dir) throws Exception{
		String partitionLocation = makeDir(dir);
		
		CacheUtil.changeOwnership(partitionLocation, magUser);
		CacheUtil.changeOwnership(makeDir(new StringBuffer().append(partitionLocation).append(System.getProperty("file.separator")).append(".cache-data").toString()), magUser);
		
		getPartition(mnemonicName).setAttribute("partitiondir", partitionLocation);
	}
	
	public void setPartitionMnemonicName(String mnemonicName, String partitionMnemonicName) throws Exception{
		getPartition(mnemonicName).setAttribute("partitionname", partitionMnemonicName);
	}
	
	/**
	 * A null size is ignored. Otherwise the new size replaces this partition's old one in the sum,
	 * and the sum must not exceed the cache capacity; failure writes a message instead of storing.
	 */
	public void setPartitionMaxSize(String mnemonicName, String maxSize) throws Exception{
		if(maxSize != null){
			
			if(!isMaxSizeValid(mnemonicName, Long.parseLong(maxSize))){
				String message = new StringBuffer().append("Invalid MaxSize/CacheSize ")
												   .append(maxSize)
												   .append("MB. Sum of max sizes of all the partitions ")
												   .append(getSumOfPartitionMaxSizes(mnemonicName, Long.parseLong(maxSize)))
												   .append("MB cannot exceed the Cache capacity ")
												   .append(getCacheCapacity())
												   .append("MB. Please decrease the MaxSize/CacheSize or increase the Cache Capacity.")
												   .toString();
				
				returnMessage(message, this.referer);
			}
			else
				getPartition(mnemonicName).setAttribute("maxsize", maxSize);
		}
	}
	
	public void setPartitionMinAvailSize(String mnemonicName, String minAvailSize) throws Exception{
		if(minAvailSize != null)
			getPartition(mnemonicName).setAttribute("minspace", minAvailSize);
	}
	
	public String getPartitionMnemonicName(int i) throws Exception{
		return getPartition(i).getAttribute("partitionname").getValue();
	}
	
	public String getPartitionLocation(String mnemonicName) throws Exception{
		return getPartition(mnemonicName).getAttribute("partitiondir").getValue();
	}
	
	/**
	 * Status comes from a file in the partition directory, not from the XML enabled attribute.
	 */
	public String getPartitionStatus(String mnemonicName) throws Exception{
		return CacheUtil.readPartitionStatusFile(getPartitionLocation(mnemonicName));
	}
	
	public long getPartitionMaxSize(String mnemonicName) throws Exception{
		String maxSize = getPartition(mnemonicName).getAttribute("maxsize").getValue();
		
		return Long.valueOf(maxSize);
	}
	
	public long getPartitionMinAvailSize(String mnemonicName) throws Exception{
		String minAvailSize = getPartition(mnemonicName).getAttribute("minspace").getValue();
		
		return Long.valueOf(minAvailSize);
	}
	
	public String getPartitionLocation(int i) throws Exception{
		return getPartition(i).getAttribute("partitiondir").getValue();
	}
	
	public String getPartitionName(int i) throws Exception{
		return getPartitionMnemonicName(i);
	}
	
	public long getPartitionMaxSize(int i) throws Exception{
		String maxSize = getPartition(i).getAttribute("maxsize").getValue();
		
		return Long.valueOf(maxSize);
	}
	
	/**
	 * Usable size is the current size plus free disk space minus the reserved minimum, capped at
	 * the configured max. For example, 200 used, 500 free and 100 reserved give 600; with a max of
	 * 400 the result is 400.
	 */
	public long getPartitionActualMaxSize(int i) throws Exception{
		long actualMaxSize = CacheUtil.getPartitionCurrentSize(getPartitionLocation(i)) + CacheUtil.getAvailableSpace(getPartitionLocation(i)) - getPartitionMinAvailSize(i);
		long maxSize	   = getPartitionMaxSize(i);
	
		return actualMaxSize > maxSize ? maxSize : actualMaxSize;
	}
	
	public long getPartitionMinAvailSize(int i) throws Exception{
		String minAvailSize = getPartition(i).getAttribute("minspace").getValue();
		
		return Long.valueOf(minAvailSize);
	}
	
	public String getPartitionStatus(int i) throws Exception{
		return getPartitionStatus(getPartitionName(i));
	}
	
	public long getPartitionSize(int i) throws Exception{
		return CacheUtil.getPartitionCurrentSize(getPartitionLocation(i));
	}
	
	public long getPartitionSize(String mnemonicName) throws Exception{
		return CacheUtil.getPartitionCurrentSize(getPartitionLocation(mnemonicName));
	}
	
	/**
	 * Same figures as getPartitionActualMaxSize minus current size: 400 − 200 = 200.
	 */
	public long getSpaceAvailable(int i) throws Exception{
		return getPartitionActualMaxSize(i) - getPartitionSize(i);
	}
	
	public long getActualSpaceAvailable(int i) throws Exception{
		return CacheUtil.getAvailableSpace(getPartitionLocation(i));
	}
	
	public long getActualSpaceAvailable(String mnemonicName) throws Exception{
		return CacheUtil.getAvailableSpace(getPartitionLocation(mnemonicName));
	}
	
	/**
	 * Does nothing without a cache node or a max size. For example, a capacity of 1000 with
	 * existing max sizes of 900 rejects a new partition of 200, because 1100 > 1000.
	 */
	public void createPartition(String partitionName, String location, String maxSize, String minSpace) throws Exception{
		if(cacheNode != null && maxSize != null){
			if((getSumOfPartitionMaxSizes() + Long.parseLong(maxSize)) > getCacheCapacity()){
				String message = new StringBuffer().append("Invalid MaxSize/CacheSize ")
												   .append(maxSize)
												   .append("MB. Sum of max sizes of all the partitions ")
												   .append(getSumOfPartitionMaxSizes() + Long.parseLong(maxSize))
												   .append("MB cannot exceed the Cache capacity ")
												   .append(getCacheCapacity())
												   .append("MB. Please decrease the MaxSize/CacheSize or increase the Cache Capacity ")
												   .append("before creating the new partition.")
												   .toString();
				
				returnMessage(message, this.referer);
			}
			else{
			
				// Directory and .cache-data subdirectory are prepared and handed to magUser before
				// the XML node is built.
				String partitionDir = makeDir(location);
				CacheUtil.changeOwnership(partitionDir, magUser);
				CacheUtil.changeOwnership(makeDir(new StringBuffer().append(partitionDir).append(System.getProperty("file.separator")).append(".cache-data").toString()), magUser);
			
				//The new partition takes over the cache's enabled status.
				String partitionStatus = getCacheStatus();
			
				XmlNode partitionNode = new XmlNode();
				partitionNode.setName("PARTITION");
			
				partitionNode.addChild("enabled", partitionStatus, true);
				partitionNode.addChild("partitionname", partitionName, true);
				partitionNode.addChild("partitiondir", partitionDir, true);
				partitionNode.addChild("maxsize", maxSize, true);
				partitionNode.addChild("minspace", minSpace, true);
			
				this.cacheNode.addChild(partitionNode);
			
				// The status file is written only after the node is attached.
				CacheUtil.createPartitionStatusFile(partitionDir, 0);
			}
		}
	}

	/**
	 * Normalises slashes with SlashUtil and creates any missing parent directories. An existing
	 * directory is accepted as is, and the normalised path is returned.
	 */
	private String makeDir(String dir) throws Exception{
		String _dir = SlashUtil.de_slashes(dir);
		File newdir = new File(_dir);
		
		if (!newdir.exists()) {			
			boolean success = newdir.mkdirs();
			if (!success) {
				throw new Exception(new StringBuffer().append("Cannot create the specified ")
													 .append(_dir)
													 .append("directory.").toString());
			}
		}
		
		return _dir;
	}
	
	/**
	 * Sections are created when there are no partitions or the scan finds a section directory
	 * missing; otherwise it returns 0. For example, "2000" gives 16 sections, log2 4, and
	 * makeSection is called for indexes 0 to 15. A null capacity is treated as 0, which falls back
	 * to 8.
	 */
	public int makeSections(String cacheCapacity, String dir) throws Exception{
		System.out.println("Making Sections");
		
		int numOfSections = 0;
		
		if(!(partitionNodes.length > 0) || !scanForSections()){
			numOfSections = ((int)(Long.parseLong((cacheCapacity != null) ? cacheCapacity : "0") / 125));
			
			numOfSections = (numOfSections > 0 && numOfSections <= 256) ? numOfSections : 8;
			
			int nSections = (int)(Math.log(numOfSections) / Math.log(2.0));
			
			for(int i = 0; i < numOfSections; i++){
				CacheUtil.makeSection(dir, nSections, i);
			}
		}
		
		return numOfSections;
	}
	
	/**
	 * Only acts when a server node exists. "1" means enabled. The node is created with serverNode
	 * as its parent but is added as a child only after status, directory, capacity, the default
	 * "part1" partition (default size "100") and the sections are set up.
	 */
	public void createNewCachingNode(String status, String cacheCapacity, String cacheWorkingDir, String maxSize) throws Exception{
		if(serverNode != null){
			String cachingStatus = status.equals("1") ? "true" : "false";
			
			XmlNode newNode = new XmlNode(serverNode, "CACHE", "", "", XmlNode.ELEMENT);
			
			this.cacheNode = newNode;
			// The new node has no PARTITION children, so this yields an empty array.
			partitionNodes = getAllPartitionNodes();
			
			setCacheStatus(cachingStatus);
			setCacheWorkingDir(cacheWorkingDir);
			setCacheCapacity(cacheCapacity != null ? Long.valueOf(cacheCapacity) : 0, cacheWorkingDir);
			
			if(getNumOfPartitions() == 0)
				createPartition("part1", cacheWorkingDir, maxSize != null ? maxSize : "100", "0");
			
			makeSections(cacheCapacity, cacheWorkingDir);
			
			this.serverNode.addChild(newNode);
		}
	}
	
	/**
	 * Sections are made before any attribute changes. A configuration with no partitions gets
	 * "part1"; with exactly one partition, that partition's max size follows partitionMaxSize, and
	 * null leaves it unchanged.
	 */
	public void updateCachingConfigData(String partition, String cachingStatus, String cacheWorkingDir, String cacheCapacity, String partitionMaxSize) throws Exception{
		if(this.cacheNode != null){
			makeSections(cacheCapacity, cacheWorkingDir);
			
			String enablePartition = cachingStatus.equals("1") ? "true" : "false";
			
			setCacheStatus(enablePartition);
			setCacheWorkingDir(cacheWorkingDir);
			setCacheCapacity(cacheCapacity != null ? Long.valueOf(cacheCapacity) : 0, cacheWorkingDir);
			
			if(getNumOfPartitions() == 0){
				createPartition("part1", cacheWorkingDir, (partitionMaxSize != null ? partitionMaxSize : "100"), "0");
			}
			else if(getNumOfPartitions() == 1)
				setPartitionMaxSize(getPartitionName(0), partitionMaxSize);
		}
	}
	
	/**
	 * Moves the directory only when it differs. The rename runs last because the size setters find
	 * the partition by its current name.
	 */
	public void updatePartitionConfigData(String mnemonicName, String partitionName, String partitionDir, String partitionMaxSize, String partitionMinSize) throws Exception{
		if(!getPartition(mnemonicName).getAttribute("partitiondir").getValue().equals(partitionDir))
			setPartitionLocation(mnemonicName, partitionDir);
		
		setPartitionMaxSize(mnemonicName, partitionMaxSize);
		setPartitionMinAvailSize(mnemonicName, partitionMinSize);
		setPartitionMnemonicName(mnemonicName, partitionName);
	}
	
	/**
	 * Only a partition whose directory reports zero sections is removed from the XML. Otherwise
	 * the error script sends the browser to the section table page.
	 */
	public void deletePartition(String partitionMnemonicName) throws Exception{
		if(getNumOfSections(partitionMnemonicName) == 0){
			XmlNode candidate = getPartition(partitionMnemonicName);
			
			this.cacheNode.removeChild(candidate);
		}
		else
			returnError("Cannot delete a non-empty Partition. Please move all the sections in this partition to another Partition first.", "cacheSectionTable.jsp");
	}
	
	/**
	 * Linear search of the partition snapshot for a matching partitionname; the first match is
	 * returned, and null is returned when the name is null or absent.
	 */
	private XmlNode getPartition(String mnemonicName) throws Exception {
		XmlNode partition = null;
		
		if(mnemonicName != null){
			for(int i = 0; i < this.partitionNodes.length; i++){
				if(partitionNodes[i].getAttribute("partitionname").getValue().equals(mnemonicName)){
					partition = partitionNodes[i];
					break;
				}
			}
		}
		
		return partition;
	}
	
	/** Save Caching configuration data to the server.xml file.
	 */
	public boolean saveXMLConfiguration() throws Exception{
		// Returns true whenever the write completes without throwing.
		boolean saved = false;
		XmlNode srNode = null;
		
		if(wrapperXmlNode_ != null)
			srNode = wrapperXmlNode_.getServerRootNode();
		
		AdminConfig.writeXmlToFile(srNode, this.serverRoot_, this.serverXml_);
		
		saved = true;
		
		return saved;
	}
	
	/** This method is invoked to find out the section size
	 */
	public long getSectionCurrentSize(String location) throws Exception{
		long currentSize = CacheUtil.getPartitionCurrentSize(location);
		
		return currentSize;
	}
	
	/* This method is invoked to find out the status of the section
	 */
	public String getSectionCurrentStatus(String canonicalLocation) throws Exception{
		String status = CacheUtil.getPartitionCurrentStatus(canonicalLocation);
		
		return status;
	}
	
	/**
	 * p is clamped to 0..8 and dim becomes 2^p, from 1 to 256. When both directories are given and
	 * differ, inputDir/dirName moves to outputDir/dirName and the break ends the loop, so at most
	 * one move happens.
	 */
	public void updateSectionConfigData(String p, String dirName, String inputDir, String outputDir){
		long dim = 0;
		double p_ = 0;
		p_ = Double.parseDouble(p);
		
		if (p_ < 0) {
			p_ = 0;
		}
		if (p_ > 8) {
			p_ = 8;
		}
		
		dim = (long)Math.pow(2.0, p_);
		
		for(int i = 0; i < dim; i++){
			if(inputDir != null && outputDir != null && !inputDir.equals(outputDir)){
				System.out.print(new StringBuffer().append("moving source = ").append(inputDir).append("/").append(dirName).toString());
				
				CacheUtil.moveSection(new StringBuffer().append(inputDir).append("/").append(dirName).toString(), new StringBuffer().append(outputDir).append("/").append(dirName).toString());
				break;
			}
		}
	}
	
	/**
	 * i is a section count. For example, 16 gives 2000 MB and the text "2 GB (1 GB - 4 GB)"; the
	 * lower end is half (0 when i ≤ 1) and the upper end is double.
	 */
	public String getCapacityString(int i) throws Exception{
		String msg = "";
		
		long lowerBound = i * 125L;
		
		lowerBound = i > 1 ? lowerBound / 2 : 0;
		
		long upperBound = i * 125L;
		
		upperBound *= 2;
		
		long capacity = (long) i * 125;
		
		msg = new StringBuffer().append(String.valueOf((capacity < 1000) ? capacity: (capacity / 1000)))
		 						.append((capacity < 1000) ? " M" : " G")
		 						.append("B (")
		 						.append(String.valueOf((lowerBound < 1000) ? lowerBound: (lowerBound / 1000)))
		 						.append((lowerBound < 1000) ? " M" : " G")
		 						.append("B - ")
		 						.append(String.valueOf((upperBound < 1000) ? upperBound: (upperBound / 1000)))
		 						.append((upperBound < 1000) ? " M" : " G")
		 						.append("B)")
		 						.toString();
		
		return msg;
	}
	
	/**
	 * The suffix width follows the dimension: up to 3 gives "X", up to 6 gives "XX", otherwise
	 * "XXX". Dimension 4 gives "s4.XX".
	 */
	public String getCacheFormat() throws Exception{
		String msg = "s";
		
		
		int dim = getCacheDim();
		
		msg = new StringBuffer().append("s")
								.append(String.valueOf(dim))
								.append(".")
								.append(dim <= 3 ? "X" : (dim <= 6 ? "XX" : "XXX"))
								.toString();
		
		return msg;
	}
	
	/**
	 * For every partition, checks directories s0.0 to s8.000, with the suffix growing at 4 and 7.
	 * The first missing one returns false; true means all nine exist in every partition.
	 */
	private boolean scanForSections() throws Exception{
		for(int j = 0; j < partitionNodes.length; j++){
			String partitionLocation = getPartitionLocation(j);
			
			for(int i = 0; i <= 8; i++){
				String section = new StringBuffer().append(partitionLocation)
												   .append("/s")
												   .append(i)
												   .append(".")
												   .append(i < 4 ? "0" : (i < 7 ? "00" : "000"))
												   .toString();
					
				File _section = new File(section);
				
				if(!_section.exists()){
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * For example, a capacity of 1000 with A = 400 and B = 300 rejects B = 700, because 400 + 700
	 * = 1100.
	 */
	private boolean isMaxSizeValid(String mnemonicName, long newMaxSize) throws Exception{
		boolean isValid = false;
		
		long sumOfPartitionMaxSizes = getSumOfPartitionMaxSizes(mnemonicName, newMaxSize);
		long cacheCapacity			= getCacheCapacity();
		
		isValid = (cacheCapacity >= sumOfPartitionMaxSizes);
		
		return isValid;
	}
	
	private boolean isCacheCapacityValid(long newCacheCapacity) throws Exception{
		boolean isValid = false;
		
		long sumOfPartitionMaxSizes = getSumOfPartitionMaxSizes();
		
		isValid = newCacheCapacity >= sumOfPartitionMaxSizes;
		
		return isValid;
	}
	
	private long getSumOfPartitionMaxSizes() throws Exception{
		long sumOfPartitionMaxSizes = 0;
		
		if(getNumOfPartitions() > 0){
			for(int i = 0; i < getNumOfPartitions(); i++){
				sumOfPartitionMaxSizes += getPartitionMaxSize(i);
			}
		}
		
		return sumOfPartitionMaxSizes;
	}
	
	/**
	 * Sums every partition's max size but substitutes newMaxSize for the one named mnemonicName,
	 * which must be non-null.
	 */
	private long getSumOfPartitionMaxSizes(String mnemonicName, long newMaxSize) throws Exception{
		long sumOfPartitionMaxSizes = 0;
		
		if(cacheNode != null){
			for(int i = 0; i < getNumOfPartitions(); i++){
				if(mnemonicName.equals(getPartitionName(i)))
					sumOfPartitionMaxSizes += newMaxSize;
				else
					sumOfPartitionMaxSizes += getPartitionMaxSize(i);
			}
		}
		
		return sumOfPartitionMaxSizes;
	}
	
	/**
	 * Writes the same escaped alert-and-redirect script as returnError, to the stored writer.
	 */
	private void returnMessage(String msg, String where){
		out.println("<script language=\"JavaScript\">");
		out.println(new StringBuffer().append("alert('").append(escapeJavaScript(msg)).append("');").toString());
		out.println(new StringBuffer().append(" window.location='").append(escapeJavaScript(where)).append("'").toString());
		out.println("</script>");
	}
}
