/*
 * Renders a cache statistics page for one process ID or for all processes, with a selector for
 * switching processes and an optional timed refresh. The pid and pollInterval parameters are read
 * first; pollInterval is kept only when it is all digits, and then feeds both a meta Refresh tag
 * and the getStats script that rebuilds the page URL. A CacheStatsBean is found or created in page
 * scope and initialized with the instance, class name, request URI, pid (defaulting to "All"),
 * install root and a writer. A negative result ends the page with an error. Otherwise the bean's
 * limits, process list and three parallel category arrays are written as tables, with each
 * category's percentage also setting the width of its bar.
 */
package _jsps;

import com.sun.web.admin.beans.CacheStatsBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;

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

public class _cacheStats_jsp extends HttpJspBase
{
    /**
     * Read from a system property once in jspInit and used by every request; null if the property
     * is unset.
     */
    String sRoot;
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }
    /**
     * This static flag is shared by all instances and ensures _jspx_init runs only once.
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

        try {
            // Double-checked: the lock is taken only until the first request has finished
            // initialization.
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
            // Passing false for the session argument means this page neither uses nor creates a
            // session; the buffer holds 8192 characters with autoflush on.
            pageContext = _jspxFactory.getPageContext(this, _jspx_request, _jspx_response,
                    "", false, 8192, true);
            
            pageContext.getServletContext();
            pageContext.getServletConfig();
            out = pageContext.getOut();
            
             out.write("<HTML>\n");
            // A missing pid is replaced by "All" further down, before any comparison uses it.
            String pid = _jspx_request.getParameter("pid");
            
	     out.write("\n");

            String pollInterval = _jspx_request.getParameter("pollInterval");
            // the refresh delay is a number of seconds and nothing else
            if (pollInterval != null && !pollInterval.matches("[0-9]+")) pollInterval = null;
            
	     out.write("\n");
           
            // The pattern must match the whole value. "30" is kept and gives Refresh content 30,
            // while "" or "30s" becomes null, so there is no refresh tag and no pollInterval in
            // the script. escapeHtml leaves digit-only strings unchanged.
            if (pollInterval != null) {
                
		     out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
		     out.print(escapeHtml(pollInterval));
		     out.write("\">\n");
            }
            
		     out.write("\n<HEAD>\n<TITLE>Cache Statistics</TITLE>\n");

            JspRuntimeLibrary.include(_jspx_request, _jspx_response, "insert_css.jsp" + "", out, false);
            // If the included stylesheet page sets javax.servlet.forward.seen to "true", output
            // stops after the head begins.
            if ("true".equals(_jspx_request.getAttribute("javax.servlet.forward.seen"))) {
                return;
            }
            
		     // getStats keeps the current URL only up to its first "?" and appends pid=<selected
		     // value>. For "stats.jsp?pid=12&INSTANCE_NAME=x" with "All" chosen, the new URL is
		     // "stats.jsp?pid=All", so other query parameters are not carried over.
		     out.write("\n</HEAD>\n\n" +
		     		"<SCRIPT LANGUAGE=\"JavaScript\">\n\n" +
		     		"function getStats(select)\n" +
		     		"{\n    var pid = select.options[select.selectedIndex].value;\n" +
		     		"\tvar loc = \"\";\n" +
		     		"\tvar oldhref = location.href;\n" +
		     		"\tvar qindex = oldhref.indexOf(\"?\");\n" +
		     		"\tif ( qindex == -1 ) {\n" +
		     		"\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n" +
		     		"\telse {\n" +
		     		"\t\tvar newres = oldhref.substring(0, qindex);\n" +
		     		"\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");
		     
		     
            // Appending pollInterval lets the timed refresh continue after the user switches
            // process.
            if (pollInterval != null) {
                
		     out.write("\n        loc += \"&pollInterval=");
		     out.print(escapeHtml(pollInterval));
		     out.write("\";\n");
		     
            }
            
		     // location.replace swaps the current history entry instead of adding a new one.
		     out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");

            
		     out.write("\n\n");
		     
		     
		     out.write("\n");
		     
		     
		     out.write("\n");
		     
		     
		     out.write("\n");
		     
		     
		     out.write("\n");
		     
		     
            CacheStatsBean aStatsCacheBean = null;
            // Page scope belongs to this request's page context, so the lookup finds a bean only
            // if one was stored earlier in this same invocation; otherwise a new bean is created
            // and stored for the rest of the page.
            synchronized (pageContext) {
                aStatsCacheBean = (CacheStatsBean)pageContext.getAttribute("cacheStatsBean", PageContext.PAGE_SCOPE);
                
                if (aStatsCacheBean == null) {
                    try {
                        aStatsCacheBean = (CacheStatsBean)Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.CacheStatsBean");
                    }
                    catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.CacheStatsBean", exc);
                    }
                    
                    pageContext.setAttribute("cacheStatsBean", aStatsCacheBean, PageContext.PAGE_SCOPE);
                }
            } // end synchronized
            
            // The default also protects the pid.equals calls in the selector loop and the "All"
            // test, which would throw on null.
            if (pid == null) { pid = "All"; }
            
	     out.write("\n");
	     
            String sinstance = _jspx_request.getParameter("INSTANCE_NAME");
            String classname = _jspx_request.getParameter("CLASS_NAME");
            
		    
            // init receives the request URI, the chosen pid and a PrintWriter over out. A negative
            // return ends the page with a message and a link to monitorStats.html.
            if (aStatsCacheBean.init(sinstance,classname,_jspx_request.getRequestURI(),pid,sRoot, new PrintWriter(out)) < 0) {
		       aStatsCacheBean.returnError("Could not get statistics.  Server"+
		       " to be monitored is not running or statistics are disabled.",
		      "monitorStats.html",new PrintWriter(out));
		      return; 
	    }      
	     out.write("\n\n");
	    
	    // Each entry becomes an option, and the one equal to pid is marked SELECTED. With pid
	    // "All" and no "All" entry in the list, no option is preselected.
	    String[] allPids = aStatsCacheBean.getAllPids();
	    
	     out.write("\n");
	    
            int maxAge = aStatsCacheBean.getMaxAge();
            
	     out.write("\n");
	     
	      int maxHeapCacheSize = aStatsCacheBean.getMaxHeapCacheSize();
            
	     out.write("\n");
            int maxMmapCacheSize = aStatsCacheBean.getMaxMmapCacheSize();
            
	     out.write("\n");
        
            int numberOfPids = aStatsCacheBean.getNumberOfPids(); 
	     out.write("\n");
	    
            // The name, value and percentage arrays are read by the same index. The loop is
            // bounded by the name list, so the other two must be at least as long; otherwise the
            // index error reaches the outer catch.
            String[] categoryNameList = aStatsCacheBean.getCategoryNameList();
            
	     out.write("\n");
	     
            int[] categoryValueList = aStatsCacheBean.getCategoryValueList();
            
	     out.write("\n");
	     
            String[] categoryPercentageList = aStatsCacheBean.getCategoryPercentageList();
	    
	     out.write("\n\n" +
	     		"   <body class=\"DefBdy\" >\n" +
	     		"   <div class=\"TtlTxtDiv\">\n" +
	     		"   <h1 class=\"TtlTxt\">Cache Statistics For Process Id ");
	     // pid may come straight from the request, so it is escaped before it goes into the
	     // heading.
	     out.print(escapeHtml(pid));
	     out.write("\n" +
	     		"   </div>\n<BR>\n\n" +
	     		"<form name=cachestat>\n" +
	     		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n" +
	     		"<tr>\n<td valign=\"top\">" +
	     		"<div class=\"TtlTxtDiv\">\n" +
	     		"<h2 class=\"TtlTxt\">\nSelect Process Id\n" +
	     		"</h2>" +
	     		"</div>" +
	     		"</td>\n" +
	     		"<td><div class=\"ConTblCl1Div\">\n" +
	     		"<SELECT NAME=\"pid\" TITLE=\"Select Process ID\" >\n");
	     
	     
            for (int i=0; i<allPids.length; i++) {
               
	     out.write("\n<option value=\"");
	     
					       out.print(allPids[i]);
	     out.write("\" ");
	     
					       out.print(pid.equals(allPids[i]) ? "SELECTED" : "");
	     out.write("> ");
	     out.print(allPids[i]);
	     out.write("\n");
           
            }
             
	     out.write("\n" +
	     		"</SELECT>\n" +
	     		"</span>" +
	     		"</div>" +
	     		"</td>\n" +
	     		"\n<td>\n" +
	     		"<INPUT TYPE=BUTTON NAME=GO_BUTTON " +
	     		"VALUE=\"Select\" TITLE=\"Go\" " +
	     		"class=\"Btn1\" " +
	     		"ONKEYPRESS=\"getStats(document.cachestat.pid)\" " +
	     		"ONCLICK=\"getStats(document.cachestat.pid)\">\n" +
	     		"</table>\n" +
	     		"<BR>\n\n<TABLE>" +
	     		"\n\t" +
	     		"<TR>" +
	     		"<TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
	     		"\tMaximum Cache Age (seconds):" +
	     		"</span>" +
	     		"</div>" +
	     		"</TD>\n\t" +
	     		"<TD>" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t");
	     out.print(maxAge);
	     out.write("</div></span></TD></TR>" +
	     		"\n\t" +
	     		"<TR><TD>" +
	     		"<div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
	     		"\tMaximum Heap Cache Size:" +
	     		"</span></div>" +
	     		"</TD>\n" +
	     		"\t<TD>" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t");
	     out.print(maxHeapCacheSize);
	     out.write("</span>" +
	     		"</div>" +
	     		"</TD></TR>" +
	     		"\n\t" +
	     		"<TR>" +
	     		"<TD>" +
	     		"<div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
	     		"\tMaximum Memory Cache Map Size:" +
	     		"</span>" +
	     		"</div>" +
	     		"</TD>\n" +
	     		"\t<TD>" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t");
	     out.print(maxMmapCacheSize);
	     out.write("</span>" +
	     		"</div>" +
	     		"</TD></TR>\n");
	    
	    // The comparison is case-sensitive. The process count row appears only for exactly "All",
	    // which is also the default.
	    if (pid.equals("All")) {
	     out.write( "\n\t<TR>" +
	     		"<TD>" +
	     		"<div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
	     		"\tNumber Of Processes:" +
	     		"</span>" +
	     		"</div>" +
	     		"</TD>\n\t" +
	     		"<TD>" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n" +
	     		"\t");
	     out.print(numberOfPids);
	     out.write("</span></div></TD></TR>\n"+
	     		"");  
	    }
	    	    
	     out.write("\n" +
	     		"</TABLE>\n" +
	     		"<div class=\"TblMgn\">\n" +
	     		"<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\">\n" +
	     		"<caption class=\"TblTtlTxt\">\n" +
	     		"Cache Statistics\n" +
	     		"</caption>\n" +
	     		"<tr>\n" +
	     		"<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n" +
	     		"</td>\n" +
	     		"</tr>\n" +
	     		"<tr>\n" +
	     		"\n" +
	     		"<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
	     		"<a href=\"#\" class=\"TblHdrLnk\" title=\"Category\">Category</a></th>\n" +
	     		"\n" +
	     		"<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
	     		"<a href=\"#\" class=\"TblHdrLnk\" title=\"Percent\">Percent</a></th>\n" +
	     		"\n" +
	     		"<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
	     		"<a href=\"#\" class=\"TblHdrLnk\" title=\"Total\">Total</a></th>\n" +
	     		"\n" +
	     		"<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n" +
	     		"<a href=\"#\" class=\"TblHdrLnk\" title=\"Bar Graph\">Bar Graph</a></th>\n" +
	     		"\n" +
	     		"</TR>\n");
	    
	    // One row per category: name, percentage text, raw total, and a bar.
	    for (int i=0; i<categoryNameList.length; i++) {
               
	     out.write("\n\n<TR>" +
	     		"<TD width=20% align=left scope=\"row\">" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(categoryNameList[i]);
	     out.write("</span></div></TD>\n" +
	     		"<TD width=5% align=\"left\">" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(categoryPercentageList[i]);
	     out.write("</span>" +
	     		"</div>" +
	     		"</TD>\n" +
	     		"<TD width=5% align=center>" +
	     		"<div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(categoryValueList[i]);
	     out.write("</span>" +
	     		"</div>" +
	     		"</TD>\n" +
	     		"<TD width=70%><hr noshade align=left size=4 width=");
	     // The same percentage string used in the Percent column becomes the hr width, so bar
	     // length follows that column.
	     out.print(categoryPercentageList[i]);
	     out.write("></TD>\n" +
	     		"</TR>\n");
           
            }
            
	     out.write("\n" +
	     		"</TABLE>" +
	     		"\n" +
	     		"<BR>\n" +
	     		"<script language=JavaScript>\n" +
	     		"document.cookie='adminReferer=' + window.location.href + '; path=/");
	     // The instance name is escaped before it becomes part of the cookie path written into the
	     // script.
	     out.print(escapeHtml(sinstance));	     	     
	     out.write("/';\n" +
	     		"</SCRIPT>\n" +
	     		"</form>\n" +
	     		"</html>\n");

        
        }
        catch (Throwable t) {
            // Anything still buffered is cleared so the error output replaces a partial page. When
            // no page context was obtained, the error is rethrown as a ServletException.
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
            // With a null start tag nothing is released; returning the page context to its factory
            // is the cleanup that matters here.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null) {
                _jspxFactory.releasePageContext(pageContext);
            }
        }
    }
    /**
     * Releases t and each ancestor in turn, stopping at protect or at the top of the chain.
     * Exceptions from release are ignored so one failure does not stop the rest.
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
        // Each special character grows into an entity, for example a single quote into "&#39;". A
        // null input is returned as null.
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
