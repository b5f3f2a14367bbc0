/*
 * Renders an HTML page of keep-alive connection statistics for one server process or for all of
 * them. The pid, pollInterval and INSTANCE_NAME request parameters and the install root read in
 * jspInit feed a statistics bean kept in page scope. After a successful init, its getters supply
 * the limits, the process list and parallel arrays of category names, percentages and totals for
 * the table. Request text echoed into markup goes through escapeHtml, and text echoed into script
 * goes through escapeJs. Rendering stops early if the request carries the forward-seen attribute
 * after the stylesheet include, or if the bean cannot be initialised.
 */
package _jsps;

import com.sun.web.admin.beans.KAStatsBean;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;

public class _keepAliveStats_jsp extends HttpJspBase {

    /**
     * Install root read once in jspInit and passed to every bean init; it is null when the system
     * property is not set.
     */
    String sRoot;

    public void jspInit() {
	getServletConfig().getServletContext();
	sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Same once-only init guard as the other generated pages: the flag is checked again inside the
     * lock before the hook runs.
     */
    private static boolean _jspx_inited = false;

    final public void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(javax.servlet.http.HttpServletRequest request,
			    javax.servlet.http.HttpServletResponse response)
	throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;
        Tag _jspx_lastTag = null;

	try {
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
			_jspx_init();
			_jspx_inited = true;
                    }
		}
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
	    // No session for this page, an 8192-character buffer, and autoflush on.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
			"", false, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    out = pageContext.getOut();

	    out.write("<HTML>\n");

    // A missing pid is replaced by "All" further down, before its first use.
    String pid = request.getParameter("pid");

	out.write("\n");

	String pollInterval = request.getParameter("pollInterval");
	// the refresh delay is a number of seconds and nothing else
	if (pollInterval != null && !pollInterval.matches("[0-9]+")) pollInterval = null;
	
	out.write("\n");

	// Only a digits-only value gets here: "30" passes and produces a refresh every 30 seconds,
	// while "" or "30;url=x" were set to null above, so neither the meta tag nor the script
	// parameter is written.
	if ( pollInterval != null ) {

	    out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
	    out.print( escapeHtml(pollInterval) );
	    out.write("\">\n");

	}

	out.write("\n<HEAD>\n<TITLE>Keep-Alive Statistics</TITLE>\n");
// Writes the stylesheet-choosing script from insert_css.jsp into the head without flushing first.
org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response, "insert_css.jsp"+"", out, false);
	// When the request attribute reads "true", the rest of the page is not written.
	if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
	    return;
	}
	// getStats replaces any existing query string with the selected pid. For example,
	// ".../ka.jsp?pid=3" with option 7 becomes ".../ka.jsp?pid=7". The block that follows adds
	// "&pollInterval=30" when an interval is set, so refreshing continues after a new selection.
	out.write("\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n\tvar loc = \"\";\n\tvar oldhref = location.href;\n\tvar qindex = oldhref.indexOf(\"?\");\n\tif ( qindex == -1 ) {\n\t\tloc = oldhref + \"?pid=\" + pid;\n\t}\n\telse {\n\t\tvar newres = oldhref.substring(0, qindex);\n\t\tloc = newres + \"?pid=\" + pid;\n\t}\n");

	if ( pollInterval != null ) {
	
	out.write("\n        loc += \"&pollInterval=");
	out.print( escapeJs(pollInterval) );
	out.write("\";\n");

	}
	
	out.write("\n\tlocation.replace(loc);\n}\n\n</SCRIPT>\n\n");
	out.write("\n\n");
	out.write("\n");
	out.write("\n");
	out.write("\n");

    /* statsBean may be accessed by more than one thread */
    boolean create_new = false;
    KAStatsBean statsBean=null;
    // The bean is looked up, or created and stored under "kaStatsBean", inside the lock. Because
    // it lives in page scope, it lasts only for this request's page.
    synchronized(pageContext) {
        statsBean = (KAStatsBean)pageContext.getAttribute("kaStatsBean", PageContext.PAGE_SCOPE);
        if (statsBean == null) {
            create_new = true;
            try {
                // The bean is created through this class's loader. A missing class becomes a
                // java.lang.InstantiationException and any other failure becomes a
                // ServletException, and both end in the outer catch.
                statsBean= (KAStatsBean)
                    java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.KAStatsBean");
            } catch (ClassNotFoundException cnfe) {
                throw new InstantiationException(cnfe.getMessage());
            } catch (Exception cfe) {
                throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.KAStatsBean", cfe);
            }
            pageContext.setAttribute("kaStatsBean", statsBean, PageContext.PAGE_SCOPE);
        }
    }
    
        out.write("\n");

    // Used both for bean init and for the cookie path at the end; it may be null.
    String instanceName = request.getParameter("INSTANCE_NAME");

        out.write("\n");

    request.getParameter("CLASS_NAME");

        out.write("\n");

    // From here on pid is never null, so the pid.equals calls in the option loop and the
    // process-count test cannot throw.
    if ( pid == null ) {	
        pid = "All";
    }
	
        out.write("\n");

    // A negative result is treated as failure. The error text and monitorStats.html go to
    // returnError through a PrintWriter over out, and the page then returns without writing the
    // body.
    if (statsBean.init(instanceName, request.getRequestURI(), pid, sRoot, new java.io.PrintWriter(out)) < 0) {
        statsBean.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.", "monitorStats.html", new java.io.PrintWriter(out));
        return;
    }
        out.write("\n\n");

    String[] allPids = statsBean.getAllPids();
    
        out.write("\n");

    int maxKeepAliveSockets = statsBean.getMaxKeepAliveSockets();
    
        out.write("\n");

    int keepAliveTimeout = statsBean.getKeepAliveTimeout();
    
        out.write("\n");

    int numberOfPids = statsBean.getNumberOfPids();

        out.write("\n");

    String[] categoryNameList = statsBean.getCategoryNameList();
    
        out.write("\n");

    int[] categoryValueList = statsBean.getCategoryValueList();
    
        out.write("\n");

    String[] categoryPercentageList = statsBean.getCategoryPercentageList();
    
        out.write("\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Keep-Alive Statistics For Process ");
        out.print(escapeHtml(pid));
        out.write("</h1>\n</div>\n<BR>\n\n<form name=vstat>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<td>\n<div class=\"TtlTxtDiv\">\n<h2 class=\"TtlTxt\">Select Process Id </h2></div></td>\n<td><div class=\"ConTblCl1Div\">\n<SELECT NAME=\"pid\" TITLE=\"Select Process ID\">\n");

      // Writes one option per process id and marks SELECTED on the one equal to the current pid.
      // With pid "All", only an "All" entry in the list can be selected.
      for (int i=0;i<allPids.length;i++) {
	
        out.write("\n<option value=\"");
        out.print(allPids[i]);
        out.write('"');
        out.write(' ');
        out.print(pid.equals(allPids[i])?"SELECTED":"");
        out.write("> ");
        out.print(allPids[i]);
        out.write('\n');
	
      }
     
        out.write("\n</SELECT></span></td>\n<td><div class=\"ConTblCl2Div\">\n<INPUT TYPE=BUTTON NAME=GO_BUTTON TITLE=\"Go\" VALUE=\"Select\" class=\"Btn1\" ONKEYPRESS=\"getStats(document.vstat.pid)\" ONCLICK=\"getStats(document.vstat.pid)\">\n</table>\n<br>\n\n<TABLE>\n\t<TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\tMaximum Keep-Alive Connections:\n\t</span></div></TD>\n\t<TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t<b>");
        out.print(maxKeepAliveSockets);
        out.write("</b></span></div></TD>\n\t</TR>\n\t<TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\tKeep-Alive Timeout:</span></div></TD>\n\t<TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t<b>");
        out.print(keepAliveTimeout);
        out.write("</b></span></div></TD>\n\t</TR>\n");

    // The process-count row appears only in the aggregate "All" view.
    if (pid.equals("All")) {
        
        out.write("\n\t<TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n\tNumber Of Processes:</span></div></TD>\n\t<TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n\t<b>");
        out.print(numberOfPids);
        out.write("</b></div></span></TD></TR>\n");

    }	
        
        out.write("\n</TABLE>\n\n<div class=\"TblMgn\">\n<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\">\n<caption class=\"TblTtlTxt\">\nKeep-Alive Statistics\n</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n</td>\n</tr>\n<tr>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Category\">Category</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Percent\">Percent</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Total\">Total</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Bar Graph\">Bar Graph</a></th>\n</TR>\n");

        /*   
         * iterate on the Category Name List to display the data in the table
         */
        for (int i = 0; i < categoryNameList.length; i++) {
        
        out.write("\n<TR>\n<TD scope=\"row\" width=20% align=left><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        out.print(categoryNameList[i]);
        out.write("</span></div></TD>\n<TD width=5% align=\"left\"><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        out.print(categoryPercentageList[i]);
        out.write("</span></div></TD>\n<TD width=5% align=center><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        out.print(categoryValueList[i]);
        out.write("</span></div></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
        // The same percentage text sets the hr width, so each bar's length follows the percent
        // column.
        out.print(categoryPercentageList[i]);
        out.write("></TD>\n</TR>\n");
        
        }
        
        // Stores the current page URL in the adminReferer cookie with path "/" + instance + "/",
        // for example "/https-a/". A null instance name prints as "null", giving "/null/".
        out.write("\n</TABLE>\n<br>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
        out.print(escapeJs(instanceName));
        out.write("/';\n</SCRIPT>\n</form>\n</html>\n");

    } catch (Throwable t) {
	// As in the stylesheet page, buffered partial output is dropped before the error is handled.
	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
	if (pageContext != null) {
	    pageContext.handlePageException(t);
	    return;
	}
	throw new ServletException(t);
    } finally {
	_jspx_releaseTags(_jspx_lastTag, null);
	if (_jspxFactory != null) {
	    _jspxFactory.releasePageContext(pageContext);
	}
    }
}

    /**
     * Releases the tag chain from the given tag up to the stop tag. With the null start tag used
     * here, nothing is released.
     */
    private static void _jspx_releaseTags(Tag tag, Tag until) {
        while (tag != until && tag != null) {
            Tag released = tag;
            tag = tag.getParent();
            try {
                released.release();
            } catch (Exception e) {
                // a tag that fails to release is skipped
            }
        }
    }

    /* escapes request text for HTML content or a quoted attribute; null stays null */
    private static String escapeHtml(String s) {
        // Each special character becomes an entity; for example, a"<b' becomes a&quot;&lt;b&#39;.
        // Both quote styles are escaped, so the result fits either kind of quoted attribute. The
        // buffer starts at the input length and grows as entities lengthen it.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /* escapes request text for a quoted JavaScript string literal; null stays null */
    private static String escapeJs(String s) {
        // Each character is handled once, so existing backslashes are doubled and never confused
        // with the escapes added here. For example, it's</x> becomes it\'s\x3c/x\x3e, so a value
        // cannot end the enclosing script block. Line breaks become \n and \r so the literal stays
        // on one line.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
