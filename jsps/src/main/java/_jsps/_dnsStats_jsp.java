/*
 * Shows DNS cache statistics for one server process, or for all of them, with an optional timed
 * refresh. The pid, pollInterval and INSTANCE_NAME request parameters are passed with the install
 * root from jspInit into a DNSStatsBean held in page scope. The bean then supplies the process
 * ids, the cache maximum, the process count and the per-category names, totals and percentages
 * shown in a table. The getStats script reloads the page for the chosen pid and keeps the poll
 * interval. When the bean's init returns a negative result, the bean writes an error through the
 * page's writer and rendering stops.
 */
package _jsps;

import com.sun.web.admin.beans.DNSStatsBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;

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

/**
 * Page showing DNS cache statistics per server process.
*/
public class _dnsStats_jsp extends HttpJspBase {
    

    /**
     * Install root from the "com.sun.web.installRoot" system property, read once in jspInit and
     * passed to the bean's init on every request.
     */
    String sRoot;
    public _dnsStats_jsp( ) {
    }

    /**
     * Static flag checked twice in _jspService so that _jspx_init runs only once for the class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }


    public void jspInit() {
	ServletContext application = getServletConfig().getServletContext();

	sRoot = 
	System.getProperty("com.sun.web.installRoot");
    }

    // Escapes characters that could break out of HTML text, attributes or quoted script strings.
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        javax.servlet.jsp.tagext.Tag _jspx_parent = null;
        PageContext _jspx_page_context = null;
        
        try {
	    if(!_jspx_inited)
	    {
                synchronized (this) {
		    if(!_jspx_inited)
		    {
                        _jspx_init();
			_jspx_inited = true;
                    }
                }
            }
            
    	    _jspxFactory = JspFactory.getDefaultFactory();
 	    response.setContentType("text/html;charset=ISO-8859-1");
	    // Unlike the deploy page, no session is requested, which is why this method declares no
	    // session variable.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
                                           "", false, 8192, true);
	    application = pageContext.getServletContext();
	    config  = pageContext.getServletConfig();
	    out     = pageContext.getOut();
				       
	    
	    out.write("<HTML>\n");
	     String pid = request.getParameter("pid");
	    
	    out.write("\n");
	     String pollInterval = request.getParameter("pollInterval");
	     // the refresh delay is a number of seconds and nothing else
	     if (pollInterval != null && !pollInterval.matches("[0-9]+")) pollInterval = null;
	    
	    out.write("\n");
         // Only a digits-only value reaches here, so "10" yields a meta refresh every 10 seconds,
         // while "5;url=x" was dropped and produces no refresh at all.
         if (pollInterval != null) {
        
	    out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
	     out.print( escapeHtml(pollInterval) );
	    out.write("\">\n");
}
	    out.write("\n<HEAD>\n<TITLE>DNS Statistics</TITLE>\n");
	    // The stylesheet include does not flush first. If the forward marker attribute is "true",
	    // the page returns at once.
	    JspRuntimeLibrary.include(request, response, "insert_css.jsp" + "", out, false);
	    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
	        return;
	    
	    // getStats replaces everything after "?" in the current URL with the chosen pid, so
	    // "stats.jsp?pid=12&x=1" with 34 chosen becomes "stats.jsp?pid=34". The poll interval is
	    // added back below, and location.replace adds no history entry.
	    out.write("\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");
	     if (pollInterval != null) {
	    out.write("\n        loc += \"&pollInterval=");
	     out.print( escapeHtml(pollInterval) );
	    out.write("\";\n");
}
	    out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");

	    out.write("\n\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	     
    	    DNSStatsBean dnsStatsBeanId=null;
	    boolean dnsStatsBeanIdCreate = false;
	    // Page-scope attributes last only for this request's page context, so the lookup normally
	    // misses and a new bean is created. A missing bean class surfaces as
	    // InstantiationException and any other failure as ServletException, and both reach the
	    // outer catch.
	    synchronized(pageContext) {
	        dnsStatsBeanId=(DNSStatsBean)pageContext.getAttribute("dnsStatsBean", PageContext.PAGE_SCOPE);
	        if (dnsStatsBeanId == null){
	            dnsStatsBeanIdCreate = true;
	        
	    try {
		dnsStatsBeanId = (DNSStatsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.DNSStatsBean");
	    } catch (ClassNotFoundException ex) {
		throw new InstantiationException(ex.getMessage());
	    } catch (Exception ex) {
               	throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.DNSStatsBean", ex);
	    }
	                       
	             pageContext.setAttribute("dnsStatsBean", dnsStatsBeanId, PageContext.PAGE_SCOPE);
                     }
	    }
	    
	    out.write("\n");
 
	  // "All" is the default. It also decides whether the process-count row is shown and which
	  // option is marked SELECTED.
	  if (pid == null) 
		pid = "All";

	
	    out.write("\n");
 // Wrapping out lets the bean write into the same buffered page output, in order with the
 // surrounding HTML.
 PrintWriter pw = new PrintWriter(out); 
	    out.write("\n");
 String sinstance = request.getParameter("INSTANCE_NAME"); 
	    out.write("\n");
 String classname = request.getParameter("CLASS_NAME"); 
	    out.write("\n");
 // A negative init result makes the bean write its message through pw, after the head and script
 // are already out, and the page returns. The finally block still releases the page context.
 if ((dnsStatsBeanId.init(sinstance, request.getRequestURI(), pid, sRoot, pw))<0) {
             dnsStatsBeanId.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.", "monitorStats.html", pw);
	    return;
	}
	    out.write("\n\n");
 String allPids[] = dnsStatsBeanId.getAllPids(); 
	    out.write("\n");
 int maxDNSCacheEntries = dnsStatsBeanId.getMaxDNSCacheEntries(); 
	    out.write("\n");
 int numberOfPids = dnsStatsBeanId.getNumberOfPids(); 
	    out.write("\n");
 // The three category arrays are read in parallel by the table loop, which stops at
 // categoryNameList.length, so the value and percentage arrays must be at least that long.
 String categoryNameList[] = dnsStatsBeanId.getCategoryNameList(); 
	    out.write("\n");
 int categoryValueList[] = dnsStatsBeanId.getCategoryValueList(); 
	    out.write("\n");
 String categoryPercentageList[] = dnsStatsBeanId.getCategoryPercentageList(); 
	    out.write("\n\n   <body class=\"DefBdy\" >\n   <div class=\"TtlTxtDiv\">\n   <h1 class=\"TtlTxt\">DNS Statistics For Process Id ");
	     out.print(  escapeHtml(pid)  );
	    out.write("</h1>\n   </div>\n<BR>\n<form name=dnsstat>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<td valign=\"top\"><div class=\"TtlTxtDiv\">\n<h2 class=\"TtlTxt\">\nSelect Process Id \n</h2></div></td>\n<td><div class=\"ConTblCl1Div\">\n<SELECT NAME=\"pid\" TITLE=\"Select Process ID\" >\n");
 // An option is marked SELECTED only when it equals pid exactly; a pid not in the list leaves none
 // selected.
 for( int i=0;i < allPids.length; i++) { 
	    out.write("\n<option value=\"");
	     out.print( allPids[i]  );
	    out.write("\" ");
	     out.print(  pid.equals(allPids[i])?"SELECTED":""  );
	    out.write("> ");
	     out.print(  allPids[i]  );
	    out.write("\n");
 } 
	    out.write("\n</SELECT>\n</span></div></td>\n\n<td>\n<div class=\"ConTblCl2Div\">\n<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Select\" TITLE=\"Go\" class=\"Btn1\" ONKEYPRESS=\"getStats(document.dnsstat.pid)\" ONCLICK=\"getStats(document.dnsstat.pid)\">\n</div></td>\n</tr>\n</table>\n<BR>\n\n<TABLE>\n\t<TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\tMaximum DNS Cache Entries:</span></div></TD>\n\t<TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t<b>");
	     out.print(  maxDNSCacheEntries  );
	    out.write("</b></span></div></TD></TR>\n");
 // The process count is shown only in the combined "All" view.
 if ( pid.equals("All") ) { 
	    out.write("\n\t<TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\tNumber Of Processes:</span></div></TD>\n\t<TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t<b>");
	     out.print(  numberOfPids  );
	    out.write("</b></span></div></TD>\n\t</TR>\n");
 } 
	    out.write("\n</TABLE>\n<div class=\"TblMgn\">\n<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\">\n<caption class=\"TblTtlTxt\">\nDNS Statistics\n</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n</td>\n</tr>\n<tr>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Category\">Category</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Percent\">Percent</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Total\">Total</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Bar Graph\">Bar Graph</a></th>\n\n</TR>\n");
 for( int i=0;i < categoryNameList.length; i++) { 
	    out.write("\n<TR>\n<TD scope=\"row\" width=20% align=left><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(  categoryNameList[i]  );
	    out.write("</span></div></TD>\n<TD width=5% align=\"left\"><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(  categoryPercentageList[i]   );
	    out.write("</span></div></TD>\n<TD width=5% align=center><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
	     out.print(  categoryValueList[i]  );
	    // The percentage string is used as the bar's width attribute as printed, so the bar's
	    // length follows that value directly.
	    out.write("</span></div></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
	     out.print(  categoryPercentageList[i]  );
	    out.write("></TD>\n</TR>\n");
 } 
	    // Same adminReferer cookie as the other admin pages, scoped to the "/<instance>/" path.
	    out.write("\n</TABLE>\n<BR>\n\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
	     out.print( escapeHtml(sinstance)  );
	    out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
        } catch( Throwable t) {
	    // Unsent buffered output is discarded before the page context handles the throwable;
	    // without a page context, the throwable is wrapped in a ServletException.
	    if(out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if(pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
	    // _jspx_parent stays null, so no tags are released. The page context goes back to the
	    // factory only if the factory was obtained.
	    _jspx_releaseTags(_jspx_parent, null);
	    if(_jspxFactory != null)
	        _jspxFactory.releasePageContext(pageContext);
        }
        
    }



    /**
     * Releases each tag from t up to, but not including, parent. Exceptions from release are
     * ignored so the walk continues up the chain.
     */
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag parent) {
        while (t != parent && t != null) {
            javax.servlet.jsp.tagext.Tag t_ = t;
            t = t.getParent();
            try {
                t_.release();
            } catch (Exception ex) {};
        }
    }

}
