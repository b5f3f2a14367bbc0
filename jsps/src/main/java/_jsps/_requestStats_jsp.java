/*
 * Renders an HTML page of request statistics for one server process or for all of them, read from
 * a page-scoped RequestStatsBean. Each request first reads pid, pollInterval and INSTANCE_NAME. It
 * then writes a head with an optional refresh tag and an included stylesheet page. Next it
 * initializes the bean and stops with an error message if init returns a negative value. Otherwise
 * it pulls totals and three parallel category arrays from the bean, and writes a process selector,
 * a summary table and one row per category with a bar sized by its percentage. A closing script
 * stores the current page in a cookie whose path is built from the escaped instance name.
 */
package _jsps;

import com.sun.web.admin.beans.RequestStatsBean;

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

public class _requestStats_jsp extends HttpJspBase {

    /**
     * Install root, read once in jspInit from a system property and passed to the bean's init on
     * every request; it is null when the property is unset.
     */
    String sRoot;
    
    public void jspInit(){
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so one flag covers every instance of this class; it is set once _jspx_init has run,
     * under the check in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
        throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;
        Tag _jspx_page = null;


        try {
            // The flag is tested again inside the lock, so two first requests arriving together do
            // not both run _jspx_init, while later requests skip the lock entirely.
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
            // The false argument joins no session, 8192 is the output buffer size in characters,
            // and true makes the writer flush itself when that buffer fills.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", false, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            out = pageContext.getOut();

            out.write("<HTML>\n");
String pid = request.getParameter("pid");
            out.write("\n");
            String pollInterval = request.getParameter("pollInterval");
            // the refresh delay is a number of seconds and nothing else
            if (pollInterval != null && !pollInterval.matches("[0-9]+")) pollInterval = null;
            out.write("\n");

    // Only a string of digits reaches this point, and htmlEscape leaves digits unchanged, so a
    // value of 30 is written as Content="30", a refresh every thirty seconds.
    if (pollInterval != null)  {

            out.write("\n<meta http-equiv=\"Refresh\" Content=\"");
            out.print(htmlEscape(pollInterval));
            out.write("\">\n");
 } 
            out.write("\n<HEAD>\n<TITLE>Request Statistics</TITLE>\n");
            // Pulls insert_css.jsp into the head; the final false means the output written so far
            // is not flushed before the include.
            JspRuntimeLibrary.include(request, response, "insert_css.jsp" + "", out, false);
            // Ends the page with only the head written when the request attribute
            // javax.servlet.forward.seen is the string true; a Boolean true would not match, since
            // equals compares against a String.
            if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) { return; }
            // The script cuts the current URL at its question mark and appends the chosen pid, so
            // any other query parameters are dropped; location.replace keeps the old page out of
            // the browser history.
            out.write("\n</HEAD>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction getStats(select)\n{\n    var pid = select.options[select.selectedIndex].value;\n    var loc = \"\";\n    var oldhref = location.href;\n    var qindex = oldhref.indexOf(\"?\");\n    if ( qindex == -1 ) {\n        loc = oldhref + \"?pid=\" + pid;\n    }\n    else {\n        var newres = oldhref.substring(0, qindex);\n        loc = newres + \"?pid=\" + pid;\n    }\n");

    if (pollInterval != null) {

            // Carries the refresh delay into the new URL so polling continues after another
            // process is chosen; jsEscape passes the digits through unchanged.
            out.write("\n        loc += \"&pollInterval=");
            out.print(jsEscape(pollInterval));
            out.write("\";\n");
    }
            out.write("\n    location.replace(loc);\n}\n\n</SCRIPT>\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            RequestStatsBean requestStats = null;
            // Page scope belongs to this request's PageContext, so the lookup normally misses and
            // a fresh bean is created and stored for this request.
            synchronized (pageContext) {
                requestStats = (RequestStatsBean) pageContext.getAttribute("requestStats", PageContext.PAGE_SCOPE);
                if (requestStats == null){
                    try {
                        // Loads the bean class through this page's class loader; a missing class
                        // becomes an InstantiationException and any other failure a
                        // ServletException, both of which end up in the outer catch.
                        requestStats = (RequestStatsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.RequestStatsBean");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "+"com.sun.web.admin.beans.RequestStatsBean", exc);
                    }
                    pageContext.setAttribute("requestStats", requestStats, PageContext.PAGE_SCOPE);
                }
            }
            out.write("\n");
// Defaulted before init, so the bean, the heading, the selected option and the process count check
// all see All when no pid was sent.
if(pid == null) pid = "All";
            out.write("\n");
String instance = request.getParameter("INSTANCE_NAME");
            out.write("\n");
String referer = request.getRequestURI();
            out.write("\n");

        // A negative result from init means no statistics could be read; the message goes out
        // through a PrintWriter wrapping out, and the return skips the rest of the page while the
        // finally block still releases the PageContext.
        if (requestStats.init(instance, referer, pid, sRoot, new PrintWriter(out)) < 0) {
            requestStats.returnError("Could not get statistics.  Server to be monitored is not running or statistics are disabled.", "monitorStats.html", new PrintWriter(out));
            return;
        } 
        
            out.write("\n\n");
String select[] = requestStats.getAllPids();
            out.write("\n");
int TotalReq = requestStats.getTotalRequests();
            out.write("\n");
long BytesReceived = requestStats.getBytesReceived();
            out.write("\n");
long BytesSent = requestStats.getBytesSent();
            out.write("\n");
int NPids = requestStats.getNumberOfPids();
            out.write("\n");
// catlist, catvals and percList are read as parallel arrays in the category loop below, indexed by
// the same i up to catlist.length, so the other two must be at least that long.
String catlist[] = requestStats.getCategoryNameList();
            out.write("\n");
int catvals[] = requestStats.getCategoryValueList();
            out.write("\n");
String percList[] = requestStats.getCategoryPercentageList();
            out.write("\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Request Statistics For Process Id ");
            out.print(htmlEscape(pid));
            out.write("</h1>\n</div>\n\n<BR>\n\n<form name=serverstat>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<td valign=\"top\"><div class=\"TtlTxtDiv\">\n<h2 class=\"TtlTxt\">\nSelect Process Id \n</h2></div></td>\n<td><div class=\"ConTblCl1Div\">\n<SELECT NAME=\"pid\" TITLE=\"Select Process ID\" >\n");

    for (int i = 0; i < select.length; i++) {

            out.write("\n<option value=\"");
            out.print(select[i]);
            out.write("\" ");
            // Marks the option whose id equals pid; pid cannot be null here because of the All
            // default above.
            out.print(pid.equals(select [i])? "SELECTED":"");
            out.write("> ");
            out.print(select[i]);
            out.write("\n");
    } 
            out.write("\n</SELECT>\n</span></div></td>\n\n<td>\n<div class=\"ConTblCl2Div\">\n<INPUT TYPE=BUTTON NAME=GO_BUTTON VALUE=\"Select\" TITLE=\"Go\" class=\"Btn1\" ONKEYPRESS=\"getStats(document.serverstat.pid)\" ONCLICK=\"getStats(document.serverstat.pid)\">\n</div></td>\n</tr>\n</table>\n<BR>\n\n<TABLE>\n    <TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n    Total Number Of Requests:</span></div></TD>\n    <TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n    <b>");
            out.print(TotalReq);
            out.write("</b></span></div></TD></TR>\n\n    <TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n    Number Of Bytes Received:</span></div></TD>\n    <TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n    <b>");
            out.print(BytesReceived);
            out.write("</b></span></div></TD></TR>\n\n    <TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n    Number Of Bytes Sent:</span></div></TD>\n    <TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n    <b>");
            out.print(BytesSent);
            out.write("</b></span></div></TD></TR>\n");
 // The process count row appears only for the combined view, when pid is exactly All, whether sent
 // by the client or defaulted.
 if (pid.equals("All")) {
            out.write("\n    <TR><TD><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n    Number Of Processes:</span></div></TD>\n    <TD><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n    <b>");
            out.print(NPids);
            out.write("</b></span></div></TD>\n    </TR>\n");
 }
             
            out.write("\n</TABLE>\n<div class=\"TblMgn\">\n<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\">\n<caption class=\"TblTtlTxt\">\nServer Requests Statistics\n</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n</td>\n</tr>\n<tr>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Category\">Category</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Percent\">Percent</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Total\">Total</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Bar Graph\">Bar Graph</a></th>\n\n</TR>\n");

    // One table row per category; the percentage string serves both as the Percent cell text and
    // as the hr width attribute, so an entry reading 25% would draw a bar a quarter of the cell
    // wide.
    for (int i = 0; i < catlist.length; i++) {

            out.write("\n<TR>\n<TD width=20% align=left scope=\"row\"><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        	out.print(catlist[i]);
            out.write("</span></div></TD>\n<TD width=5% align=\"left\"><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        	out.print(percList[i]);
            out.write("</span></div></TD>\n<TD width=5% align=center><div class=\"ConTblCl2Div\"><span class=\"LblLev2Txt\">\n");
        	out.print(catvals[i]);
            out.write("</span></div></TD>\n<TD width=70%><hr noshade align=left size=4 width=");
        	out.print(percList[i]);
            out.write("></TD>\n</TR>\n");

    } 
            // The cookie path is a slash, the escaped instance name, then a slash; with no
            // INSTANCE_NAME, jsEscape returns null and out.print writes the text null there.
            out.write("\n</TABLE>\n<BR>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(jsEscape(instance));
            out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
        } catch (Throwable t) {
        	// Drops any buffered output not yet sent, so an error page does not follow a
        	// half-written page, then hands the failure to the page context or wraps it when no
        	// context was obtained.
        	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
            // Runs on every exit, including the early returns after the head and after the error
            // message, so the PageContext is always handed back to the factory once one was
            // obtained.
            _jspx_releaseTags(_jspx_page, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Replaces ampersand, less-than, greater-than, double quote and single quote with entities and
     * copies every other character; null gives null. For example a"<b becomes a&quot;&lt;b.
     */
    private static String htmlEscape(String s) {
        if (s == null) return null;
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

    /**
     * Keeps ASCII letters, digits, hyphen, underscore, dot and space, and writes any other char as
     * a backslash, the letter u and four hex digits, so a slash (hex 2f) becomes backslash u 002f;
     * null gives null.
     */
    private static String jsEscape(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                // toHexString of a char yields one to four lowercase digits, so zeros are added in
                // front to reach four, turning 2f into 002f.
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Walks from the given tag up through its parents, releasing each one until it reaches the
     * stop tag or a tag with no parent; a null start releases nothing, and a failed release is
     * ignored so the rest are still released.
     */
    private static void _jspx_releaseTags(final javax.servlet.jsp.tagext.Tag _jspx_tag, final javax.servlet.jsp.tagext.Tag _jspx_stopTag) {
        javax.servlet.jsp.tagext.Tag _jspx_curTag = _jspx_tag;
        while (_jspx_curTag != _jspx_stopTag && _jspx_curTag != null) {
          final javax.servlet.jsp.tagext.Tag _jspx_oldTag = _jspx_curTag;
          _jspx_curTag = _jspx_curTag.getParent();
          try { _jspx_oldTag.release(); } catch (Exception e) {}
        }
    }

}
