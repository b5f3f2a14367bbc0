/*
 * Renders an HTML admin page that lists the cache sections of every partition, each row with a
 * drop-down for choosing a destination partition, inside a form posted to cacheServlet. jspInit
 * stores the install root once. _jspService then finds or creates a CacheBean in request scope and
 * initializes it with that root and the INSTANCE_NAME parameter. If no cache node exists it writes
 * an error page and stops; otherwise it reads each partition's .sects file and writes one table
 * row per line. It ends with a footer include, a hidden server.xml timestamp, and a script that
 * sets an adminReferer cookie scoped to the instance path.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _cacheSectionTable_jsp extends HttpJspBase
{
  /**
   * Set once in jspInit and shared by every request this servlet instance serves; it stays null if
   * the system property is not defined.
   */
  String sRoot; 
  String partitionName = null;
  String partitionLocation = null;
  
  public void jspInit() {
      getServletConfig().getServletContext();
      sRoot = System.getProperty("com.sun.web.installRoot");
  }
    /**
     * Static, so it is shared by all instances of this class; it guards the one-time call to
     * _jspx_init.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
        throws JspException
    {
    }
        
    public void _jspService(final HttpServletRequest _jspx_request, final HttpServletResponse _jspx_response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        String line = null;
        String sectionNum = null;
        String sectionID = null;
        long sectionSize = 0;
        String sectionStatus = null;
        
        try {
            // The outer check skips the lock once initialization is done; the inner check stops
            // two threads that both passed the outer check from each running _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            
            _jspxFactory = JspFactory.getDefaultFactory();
            
            _jspx_response.setContentType("text/html;charset=ISO-8859-1");
            
            // The arguments give no error page URL, ask for a session, set an 8192-character
            // output buffer and turn autoflush on.
            pageContext = _jspxFactory.getPageContext(this, _jspx_request, _jspx_response,
            		"", true, 8192, true);
                        
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
            
            
			 out.write("<html>\n<head><title>Manage Sections</title>\n");

            JspRuntimeLibrary.include(_jspx_request, _jspx_response, "insert_css.jsp" + "", out, false);
            // If the include leaves the request attribute javax.servlet.forward.seen equal to
            // "true", the page writes nothing more; the finally block still releases the page
            // context.
            if ("true".equals(_jspx_request.getAttribute("javax.servlet.forward.seen"))) {
                return;
            }
            			 out.write("\n</head>\n\n" +
            					"<body class=\"DefBdy\" >\n" +
            					"<div class=\"TtlTxtDiv\">\n" +
   					            "<h1 class=\"TtlTxt\">Manage Sections</h1>\n" +
            					"</div>\n\n");

            
			 out.write("\n\n");
			
			 out.write("\n\n");
			
			 out.write("\n");
			
			 out.write("\n");
			 out.write("\n\n");
			 
			
			CacheBean aCacheBean = null;
			// Reuses a cacheBean already stored in request scope, for example by a page that
			// forwarded here, and creates and stores one only when none is found. Instantiation
			// failures become exceptions that the outer catch passes to handlePageException.
			synchronized (_jspx_request) {
			    aCacheBean = (CacheBean) pageContext.getAttribute("cacheBean", PageContext.REQUEST_SCOPE);
			    if (aCacheBean == null){
			        try {
			            aCacheBean = (CacheBean) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.CacheBean");
			        }
			        catch (ClassNotFoundException exc) {
			            throw new InstantiationException(exc.getMessage());
			        }
			        catch (Exception exc) {
			            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.CacheBean", exc);
			        }
			        
				    pageContext.setAttribute("cacheBean", aCacheBean, PageContext.REQUEST_SCOPE);
			    }
			} // end synchronized
			
			 out.write("\n\n");
			
			String sinstance = _jspx_request.getParameter("INSTANCE_NAME");
			aCacheBean.init(sRoot,sinstance);
			// Without a cache node, returnError writes a message and a link to ../bin/cache
			// through a PrintWriter wrapping out, and no table is written.
			if ( !aCacheBean.isCacheNodeAvailable() ) {
				aCacheBean.returnError("Please configure Caching before setting up Sections ",
				"../bin/cache",new PrintWriter(out));
				return;
			} 
			
			aCacheBean.init(sRoot,sinstance);
			
			 out.write("\n\n<form ACTION=cacheServlet METHOD=POST>\n" +
					" \n" +
					"<BR>\n" +
					"<BR>\n" +
					"<div class=\"TblMgn\">\n" +
					"<table width=\"98\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\" title=\"\" summary=\"\">\n" +
					"<caption class=\"TblTtlTxt\">\nSection Details:</caption>\n" +
					"<tr>\n" +
					"<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n" +
					"<!input TYPE=submit CLASS=Btn1 NAME=submit VALUE=\"Apply\">\n" +
					"</td>\n</tr>\n<tr>\n" +
					"<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
					"<a href=\"#\" class=\"TblHdrLnk\" title=\"Sect #\">Section Number</a></th>\n" +
					"\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
					"<a href=\"#\" class=\"TblHdrLnk\" title=\"Sect ID\">Section ID</a></th>\n" +
					"\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
					"<a href=\"#\" class=\"TblHdrLnk\" title=\"Partition\">Partition</a></th>\n" +
					"\n</tr>\n\n" +
			
					"<input TYPE=HIDDEN NAME=\"dim\" VALUE=");
			 out.print( aCacheBean.getCacheDim() );
			 out.write(" >\n\n");
			 // Create a vector of all the partitions
			 
			 Vector partitionNames = new Vector();
			// All partition names are collected first so that each row's drop-down can offer every
			// partition other than the one holding the section.
			int numPartitions = aCacheBean.getNumOfPartitions();
			 for(int i=0; i<numPartitions; i++) {
			 partitionNames.add( aCacheBean.getPartitionName(i));	 
			 }
			 
			for(int i=0; i<numPartitions; i++) {
			  String partitionName = aCacheBean.getPartitionName(i);
			  String partitionLocation = aCacheBean.getPartitionLocation(i);	 
			  
			  try
			  {   
				 // Retrieve all section numbers from file .sects
				 BufferedReader inFile = new BufferedReader(new FileReader(partitionLocation+ System.getProperty("file.separator") +".cache-data/.sects") );
				 // Each line needs at least three whitespace-separated tokens: a section ID, an
				 // integer, and a third token. A shorter line or a non-numeric second token
				 // throws, and the catch below drops the rest of that partition's file.
				 while((line = inFile.readLine()) != null) {
					 StringTokenizer sectST = new StringTokenizer(line);
					 sectionID = sectST.nextToken();
					 // The stored number is shown one higher, and the third token is appended
					 // after the platform file separator; for the line "s1 3 16" on a system using
					 // "/", sectionNum becomes "4/16".
					 sectionNum = Integer.toString(new Integer(sectST.nextToken()).intValue() + 1 );
					 sectionNum = sectionNum+ System.getProperty("file.separator") + sectST.nextToken();
					 // Size and status are looked up by the section's path, which is
					 // partitionLocation, the file separator, then sectionID.
					 sectionSize = aCacheBean.getSectionCurrentSize(partitionLocation+ System.getProperty("file.separator" )+ sectionID);
					 sectionStatus = aCacheBean.getSectionCurrentStatus(partitionLocation+ System.getProperty("file.separator" )+ sectionID);
					
					 out.write("\n\n<tr>\n" +
					 		"\n<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"cacheSectionTable.jsp\" >\n<input TYPE=HIDDEN NAME=");
					 // The hidden "<id>-source" field carries the section's current partition, and
					 // the select named "<id>-dest" below carries the chosen one, so the servlet
					 // receives both under the same section ID.
					 out.print( sectionID+"-source" );
					 out.write(" VALUE=");
					 out.print( partitionName );
					 out.write(" >\n<td scope=\"row\" COLSPAN=1 NOWRAP> ");
					 out.print( sectionNum );
					 out.write(" </td>" +
					 		"\n<td COLSPAN=1 NOWRAP> ");
					 out.print( sectionID );
					 out.write(" </td>\n" +
					 		"<td COLSPAN=1 NOWRAP>\n" +
					 		"    <select NAME= ");
					 out.print( sectionID+"-dest" );
					 out.write("  title= ");
					 out.print( "Select_partition_to_move"  + sectionID + "Section" );
					 out.write(">\n                       <option VALUE=");
					 out.print( partitionName );
					 out.write(" SELECTED>");
					 out.print( partitionName );
					 out.write("\n\t\t\t\t    \n");


		// 		   Need to loop and show all partition names as options except current partitionName
					 for(int k=0; k<partitionNames.size(); k++) {
						 // Every entry equal to the current partition is skipped. With partitions
						 // A, B and C and a section in A, the options are A (selected), then "A ->
						 // B" and "A -> C".
						 if( !partitionNames.elementAt(k).equals(partitionName) ){
						out.write("\t\t  \n                           <option VALUE=");
						 out.print( partitionNames.elementAt(k) );
						 out.write(" >\n                                ");
						 out.print( partitionName );
						 out.write(" -&gt; ");
						 out.print( partitionNames.elementAt(k).toString() );
						 out.write("\n");

						 }

					 }
					 
					 out.write("\t     \n\n" +
					 		"</select>\n" +
					 		"</tr>\n\n");
				 }
				 inFile.close();
			  }
			 
			  catch(Exception e)
			  {
			      // Any failure, such as a missing .sects file, is only printed to standard
			      // output. The loop goes on with the next partition, so that partition shows no
			      // rows or only the rows read before the failure.
			      System.out.println("Error in " + e.toString());
			  }
			}
			 out.write("\n\n</table>\n\n");
     
		// This include flushes the buffer first, and the footer receives the query parameter
		// token=csecttbl.
		JspRuntimeLibrary.include(_jspx_request, _jspx_response, "footer_help.jsp?token=csecttbl" + "", out, true);
		if ("true".equals(_jspx_request.getAttribute("javax.servlet.forward.seen"))) {
		    return;
		}
	
			 out.write("\n" +
			 		"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
			 // The server.xml modification time is placed in a hidden field so it is posted along
			 // with the form.
			 out.print( AdminConfig.getXmlLastModified(sRoot, "server.xml",sinstance) );
			 out.write(">\n</form>\n" +
			 		"<script language=JavaScript>\n" +
			 		"document.cookie='adminReferer=' + window.location.href + '; path=/");
			 // The instance name comes from the request and is escaped before it goes into the
			 // cookie path inside the script.
			 out.print(escapeHtml(sinstance));
			 out.write("/';\n" +
			 		"</SCRIPT>\n\n" +
			 		"</body>\n</html>\n");
        }
        catch (Throwable t) {
            // Buffered output is discarded so the error page is not appended to a half-written
            // table. Without a page context, the error is wrapped in a ServletException instead.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
                return;
            }
            throw new ServletException(t);
        }
        finally {
            // Called with null, the release loop does not run; the page context is handed back to
            // the factory that supplied it.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
    
    /**
     * Walks from t up through its parents, releasing each tag until it reaches protect or runs out
     * of parents. Exceptions from release are ignored so the remaining tags are still released.
     */
    private static void _jspx_releaseTags(Tag t, final Tag protect) {
        while (t != protect && t != null) {
            Tag tmp = t;
            t = t.getParent();
            try {
            	tmp.release();
            }
            catch (Exception ex) {}
        }
    }

    // Escapes HTML special characters so request values can be echoed into the page
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // Sized to the input, the buffer grows when entities are added. For example, "a<b" becomes
        // "a&lt;b". A null input returns null, which JspWriter.print writes as the text "null".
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
}
