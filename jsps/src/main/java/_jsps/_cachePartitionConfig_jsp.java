/*
 * Renders the admin form for adding or editing one cache partition, posting to cacheServlet. A
 * request-scoped CacheBean supplies every partition value. It is initialised with the install root
 * read in jspInit and the INSTANCE_NAME parameter. When the partitionname parameter is absent, the
 * fields show add-mode defaults instead. For an existing partition the page also reads the .sects
 * listing under the partition location and prints one row per section, asking the bean for each
 * section's size and status, then ends with the shared footer, hidden bookkeeping fields and a
 * referer cookie.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _cachePartitionConfig_jsp extends HttpJspBase {
    /**
     * Install root read once in jspInit from a system property (null if the property is unset);
     * every request passes it to cacheBean.init and AdminConfig.getXmlLastModified.
     */
    String sRoot;

    public void jspInit() {
	getServletConfig().getServletContext();
	
	sRoot = System.getProperty("com.sun.web.installRoot");
	
    }

    /**
     * Static, so one flag covers every instance of this page class; it turns true once _jspx_init
     * has run.
     */
    static private boolean _jspx_inited = false;

    final public void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;


        try {
            // The unlocked check skips synchronization once the flag is set; the second check
            // inside the lock stops two threads that both saw false from each running _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, a session is required, and output goes through an 8192-character
            // buffer with autoflush on, which is why the catch block below can still clear unsent
            // output.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;


      out.write("<html>\n<head>\n<title>Cache Partition configuration</title>\n");

      // Pulls the stylesheet markup into the head without flushing the buffer first.
      JspRuntimeLibrary.include(request, response, "insert_css.jsp" + "", out, false);
      // If the request attribute reads "true", the include ended in a forward, so rendering stops
      // here; the finally block still releases the page context.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</head>\n\n<body class=\"DefBdy\" >\n");
  // The client-side validate() needs both fields to be non-blank and to pass isUsASCII, which
  // accepts space through tilde plus tab, newline and carriage return. A tab therefore passes, but
  // an accented letter fails and empties that field.
  out.write("\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Cache Partition Configuration</h1>\n</div>\n<SCRIPT language = \"Javascript\" >\n\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\n \n\nfunction validate()\n{\n \n  if (isWhitespace(document.cachePartConfig.partitiondir.value))\n  {\n    alert(\"Please enter the Partition Location. \"); \n    return false;\n }\n \n if (isWhitespace(document.cachePartConfig.partitionname.value))\n  {\n    alert(\"Please enter the Partition Name\"); \n    return false;\n }\n\n if ( !isUsASCII(document.cachePartConfig.partitiondir.value) ) {\n    alert( 'Please input ASCII characters for Partition Location.' );\n    document.cachePartConfig.partitiondir.value = '';\n    return false; \n   }\n  if ( !isUsASCII(document.cachePartConfig.partitionname.value) ) {\n    alert( 'Please input ASCII characters for partitionname.' );\n    document.cachePartConfig.partitionname.value = '';\n    return false;\n   }\n return true;\n}\n\n// Check whether string s is empty.\n\nfunction isEmpty(s)\n{   return ((s == null) || (s.length == 0))\n}\n\n//Returns true if string s is empty or \n// whitespace characters only.\n\nfunction isWhitespace (s)\n{   var i;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {   \n        // Check that current character isn't whitespace.\n        var c = s.charAt(i);\n\n        if (whitespace.indexOf(c) == -1) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\nfunction isUsASCII(string) \n{ \n    var result = true; \n    var i; \n    var ch; \n\n    for (i = 0; i < string.length; i++) { \n        ch = string.charAt(i); \n        if (ch < ' ' || '~' < ch) { \n            if (ch != '\\t' && ch != '\\n' && ch != '\\r') \n                result = false; \n        } \n    } \n\n    return result; \n} \n\n</SCRIPT>\n");
  out.write("\n\n");

      out.write("\n\n");

      out.write("\n");


      out.write("\n");
      out.write("\n");
      out.write("\n\n");


CacheBean cacheBean = null;
// Reuses a CacheBean already stored under "cacheBean" in request scope, so an including or
// forwarding page and this one share a single instance; only when none exists is a new one
// created.
synchronized (request) {
  cacheBean = (CacheBean) pageContext.getAttribute(
    "cacheBean", PageContext.REQUEST_SCOPE);
  if (cacheBean == null){
                    try {
                        cacheBean = (CacheBean)Beans.instantiate(
                                    this.getClass().getClassLoader(),
                                    "com.sun.web.admin.beans.CacheBean");
                    }
                    catch (ClassNotFoundException exc) {
                        // This is java.lang.InstantiationException, so it is not a
                        // ServletException; it falls through to the Throwable catch below and
                        // reaches handlePageException.
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException (" Cannot create bean of class " +
                                                    "com.sun.web.admin.beans.CacheBean", exc);
                    }
                    // Storing the new bean lets any later lookup in the same request take the
                    // reuse branch above.
                    pageContext.setAttribute("cacheBean", cacheBean,
                                             PageContext.REQUEST_SCOPE);

  }
}

      out.write("\n");


 		String sinstance = request.getParameter("INSTANCE_NAME");
 	 	String partitionName = request.getParameter("partitionname");
 		// init must run before any getter below, since every partition value comes from the bean
 		// for this install root and instance.
 		cacheBean.init(sRoot,sinstance);
      // The hidden field carries the name the page was opened with, alongside the editable
      // partitionname field; in add mode it is empty.
      out.write("\n\n<FORM name=cachePartConfig ACTION=cacheServlet METHOD=POST onSubmit=\"return validate()\">\n<table BORDER=0 CELLSPACING=0 CELLPADDING=0 TITLE=\"\">\n\n<tr>\n<input type=\"hidden\" name=\"hiddenPartitionName\" value=\"");
      out.print(partitionName != null ? escapeHtml(partitionName) : "");
      out.write("\">\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nPartition Location:</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<input type=\"text\" name=\"partitiondir\" title=\"Enter Cache Partition Location\" value=\"");
      // In add mode this field and the name field start empty; otherwise the location comes from
      // the bean and is printed as returned.
      out.print(partitionName != null ? cacheBean.getPartitionLocation(partitionName) : "");
      out.write("\" SIZE=40>\n<div></td>\n\n</tr><tr>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\nMnemonic Name:</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<input type=\"text\" name=\"partitionname\"  title=\"Enter Partition's Mnemonic Name\"value=\"");
      out.print(partitionName != null ? escapeHtml(partitionName) : "");
      out.write("\" SIZE=8>\n</td>\n</tr><tr>\n\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nStatus:</span></div></td>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
      // Add mode has no partition to query, so the status shows the literal NA.
      out.print( partitionName != null ? cacheBean.getPartitionStatus(partitionName) : "NA");
      out.write("\n</span></div></td>\n\n ");
// The delete checkbox is offered only when editing an existing partition.
if( partitionName != null ){
      out.write("\n<td><div class=\"ConTblCl2Div\">\n<input type=\"checkbox\" name=\"deleteoption\" title=\"Delete Cache Partition\" >\n<div></td>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n Delete</span></div></td>\n");
}
      out.write("\n\n</tr>\n<tr>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nMax Size:</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<input type=\"text\" name=\"maxsize\" title=\"Specify Cache Partition's Max Size\" value=");
      // Add mode pre-fills 100 MB as the max size, and Size, Min Avail and Avail below default to
      // 0.
      out.print(partitionName != null ? cacheBean.getPartitionMaxSize(partitionName) : 100);
      out.write(" SIZE=4>\n MB</div></td>\n</tr>\n<tr>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nSize:</span></div></td>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
      out.print(partitionName != null ? cacheBean.getPartitionSize(partitionName) : 0);
      out.write(" MB</span></div></td>\n</tr>\n<tr>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nMin Avail:</span></div></td>\n<td><div class=\"ConTblCl2Div\">\n<input type=\"text\" name=\"minspace\" title=\"Specify Cache Partition's Min Avail\" value=");
      out.print(partitionName != null ? cacheBean.getPartitionMinAvailSize(partitionName) : 0);
      out.write(" SIZE=\"4\" >\n MB</div></td>\n</tr>\n<tr>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nAvail:</span></div></td>\n<td valign=top><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
      out.print(partitionName != null ? cacheBean.getActualSpaceAvailable(partitionName) : 0);
      out.write(" MB</span></div></td>\n\n</tr>\n");
// In edit mode this closes the form table and opens the section table; either way, the single
// closing table tag written after this block closes whichever table is open.
if( partitionName  != null ) {
      out.write("\n</table>\n<br>\n<div class=\"TblMgn\">\n<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\" title=\"\" summary=\"\">\n<caption class=\"TblTtlTxt\">\nCache Section Table for this Partition\n</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n</td>\n</tr>\n\n<tr>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Sect #\">Sect #</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Sect ID\">Sect ID</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Size\">Size</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Status\">Status</a></th>\n\n</tr>\n\n");
   		String partitionLocation = cacheBean.getPartitionLocation(partitionName);
   		String secDir = null;
   		String secId = null;
   		String sectionNumber = null;
   		String sectNumStr = null;
   		long sectionCurrentSize =0;
   		String sectionCurrentStatus = null;
   		BufferedReader stdIn;
   		String sectLabel = null;
    		

     		// On a Unix separator, a location of /cache/p1 gives /cache/p1/.cache-data/.sects.
     		String connSects = partitionLocation +
     			System.getProperty("file.separator") + ".cache-data"+
     			"/.sects";
     		File f = new File(connSects);
     		// Without the .sects file there is no section list to show, so the bean writes the
     		// restart message with a link back to cachePartitionTable.jsp and the page returns
     		// early.
     		if (!f.exists()) {
     			cacheBean.returnError("Please Restart the Server before configuring this Partition.",
     			"cachePartitionTable.jsp",new PrintWriter(out));	
     			return;
     		}		
		
		stdIn = new BufferedReader( new	
				FileReader(partitionLocation +
     				System.getProperty("file.separator") +
     				".cache-data"+"/.sects" ));


           	// Each line holds at least three whitespace-separated tokens: section id, zero-based
           	// section number and a third token used in the label.
           	while ((secDir = stdIn.readLine()) != null) {
              	StringTokenizer secTok = new StringTokenizer(secDir);
   		secId = secTok.nextToken();
         	sectNumStr  = secTok.nextToken();
        	// Example: the line "s7 0 d1" gives secId s7, sectionNumber "1" and, with a Unix
        	// separator, sectLabel "1/d1".
        	Integer I = new Integer(sectNumStr);           
        	sectionNumber = Integer.toString(I.intValue()+1);
        	sectLabel = sectionNumber + System.getProperty("file.separator")
         		+  secTok.nextToken();
        	// Size and status are looked up by the section path, which is the partition location,
        	// the platform separator and the section id.
        	sectionCurrentSize = cacheBean.getSectionCurrentSize(partitionLocation  + 
        		System.getProperty("file.separator") + secId); 
        	sectionCurrentStatus = cacheBean.getSectionCurrentStatus(partitionLocation +
			System.getProperty("file.separator") + secId);
      out.write("\n\n<tr>\n<td scope=\"row\" ALIGN=CENTER COLSPAN=1 NOWRAP><tt> ");
      out.print(sectLabel);
      out.write(" </tt></td>\n<td ALIGN=CENTER COLSPAN=1 NOWRAP><tt> ");
      out.print(secId);
      out.write(" </tt></td>\n<td ALIGN=CENTER COLSPAN=1 NOWRAP><tt> ");
      out.print(sectionCurrentSize);
      out.write("  MB</tt>\n<td ALIGN=CENTER COLSPAN=1 NOWRAP><tt> ");
      out.print(sectionCurrentStatus);
      out.write(" </tt>\n</tr>\n\n");
}
		// Closed only after the loop has read every line.
		stdIn.close();
}

      // Closes the section table in edit mode or the form table in add mode.
      out.write("\n</table>\n\n<BR>\n<BR>\n");
      // The footer include flushes buffered output first and gets the help token and a back-button
      // flag in its query string.
      JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=cparttbl&back_button=true" + "", out, true);
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // The server.xml modification time goes out with the form so that the handler receiving the
      // post gets the value seen when the page was rendered.
      out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
      out.write(">\n<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"");
      // Points back to this page, keeping the escaped partition name when editing so the return
      // lands on the same partition.
      out.print(partitionName == null ?"cachePartitionConfig.jsp" : 
							"cachePartitionConfig.jsp?partitionname=" +escapeHtml(partitionName) );
      // The cookie path is scoped to /<instance>/ using the escaped instance name.
      out.write("\">\n\n\n\n</FORM>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      out.print(escapeHtml(sinstance));
      out.write("/';\n</SCRIPT>\n</BODY>\n</HTML>\n");
        } catch (Throwable t) {
            // Clears whatever is still buffered so a partial page is not mixed with the error
            // output; if the page context was never created, the failure is rethrown wrapped in a
            // ServletException.
            out = _jspx_out;
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // With both arguments null the release loop does not run; the page context goes back
            // to the factory only if the factory was obtained.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes HTML special characters so request values can be echoed into attributes and the inline script
    private static String escapeHtml(String value) {
        // Null in, null out; out.print of a null String writes the text null.
        if (value == null) {
            return null;
        }
        // Example: a"b<c becomes a&quot;b&lt;c; other characters are copied unchanged.
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Walks from tag up its parent chain, releasing each tag until stoptag or the top is reached;
     * an exception from one release is ignored so the rest are still released.
     */
    private static void _jspx_releaseTags(Tag tag, Tag stoptag) {
        while (tag != stoptag && tag != null) {
            Tag releaseTag = tag;
            tag = tag.getParent();
            try {
                releaseTag.release();
            } catch (Exception e) {}
        }
    }

}
