/*
 * Renders an HTML form that lists each virtual server's access and error log file names for
 * editing and posts it to the "logs" action. On each request it reads INSTANCE_NAME and
 * CLASS_NAME, then fetches or creates three session-scoped beans under the session lock. It
 * initialises the doc-root and logs beans with the install root that jspInit stored in sRoot. It
 * asks the doc-root bean for the server ids and re-initialises the single VirtualServer bean once
 * per id before reading that server's log names. A shared footer is included before the closing
 * script, and any throwable is passed to the page context's error handling.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;
import com.sun.web.admin.beans.LogsBean;
import com.sun.web.admin.beans.VirtualServer;

import java.beans.Beans;
import java.io.IOException;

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

public class _logs_jsp extends HttpJspBase {


    /**
     * Install root read once in jspInit and shared by every request; it stays null if the system
     * property is unset, and is passed to each bean init and to the last-modified lookup.
     */
    String sRoot;


    public _logs_jsp( ) {
    }

    /**
     * Static, so one flag covers all instances of this class; it guards the single _jspx_init
     * call.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * The container calls this once before any request, so sRoot is set before _jspService reads
     * it; the servlet context returned here is discarded.
     */
    public void jspInit() {
	getServletConfig().getServletContext();
	sRoot = System.getProperty("com.sun.web.installRoot");
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	JspWriter _jspx_out = null;
	Tag _jspx_parent = null;

	try {
	    // The unlocked read skips the lock once the flag is set, and the second test inside the
	    // lock stops two concurrent first requests from both running init.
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
	    // Requests a session (the first true), an 8192-byte buffer and autoflush; the session it
	    // provides is what the synchronized blocks below lock on.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    _jspx_out = out;


out.write("<html>\n"+
"<head><title>Logging Settings </title></head>\n"+
"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"+
"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"+
"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"+
"<TR>\n"+
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Logging Settings for Virtual Servers</B></FONT></TD>\n"+
"</TR>\n"+
"</TABLE>\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n");
out.write("\n");
 // Null when the parameter is absent; the value goes unchanged into the bean init calls, the
 // last-modified lookup and the cookie path.
 String instanceName = request.getParameter("INSTANCE_NAME"); 
out.write("\n");

    String className = request.getParameter("CLASS_NAME");
    
out.write("\n");

    // session-scoped beans, created on first use
    com.sun.web.admin.beans.DocRootBean docRootBean = null;
    // Holding the session lock makes lookup and create one step, so two concurrent requests in a
    // session end up sharing one bean rather than each storing its own; on a miss the bean is
    // built with this class's loader and stored under "doc_bean".
    synchronized (session) {
		    boolean _jspx_cachedBean = false;
			docRootBean = (com.sun.web.admin.beans.DocRootBean) pageContext.getAttribute("doc_bean", 
				PageContext.SESSION_SCOPE);
			if (docRootBean == null) {
			    _jspx_cachedBean = true;
				    try {
					docRootBean = (com.sun.web.admin.beans.DocRootBean) Beans.instantiate(getClass().getClassLoader(), 
						"com.sun.web.admin.beans.DocRootBean");
				    } catch (ClassNotFoundException $e) {
					// Thrown inside the outer try, so it reaches the catch below and is passed to
					// handlePageException like any other failure.
					throw new InstantiationException($e.getMessage());
				    } catch (Exception $e) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.DocRootBean", $e);
					}
				    pageContext.setAttribute("doc_bean", docRootBean, PageContext.SESSION_SCOPE);
			    }
    }
out.write("\n");

 com.sun.web.admin.beans.LogsBean logsBean = null;
 synchronized (session) {
		    boolean _jspx_cachedBean = false;
			logsBean = (com.sun.web.admin.beans.LogsBean) pageContext.getAttribute("log_bean", 
				PageContext.SESSION_SCOPE);
			if (logsBean == null) {
			    _jspx_cachedBean = true;
				    try {
					logsBean = (com.sun.web.admin.beans.LogsBean) Beans.instantiate(getClass().getClassLoader(), 
						"com.sun.web.admin.beans.LogsBean");
				    } catch (ClassNotFoundException $e) {
					throw new InstantiationException($e.getMessage());
				    } catch (Exception $e) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.LogsBean", $e);
					}
				    pageContext.setAttribute("log_bean", logsBean, PageContext.SESSION_SCOPE);
			    }
 } 
 
out.write("\n");

  // One VirtualServer bean per session; every table row below reuses it by re-initialising it with
  // that row's id.
  com.sun.web.admin.beans.VirtualServer virtualServerBean=null;
  synchronized (session) {
		    boolean _jspx_cachedBean = false;
			virtualServerBean = (com.sun.web.admin.beans.VirtualServer) pageContext.getAttribute("virtualServer", 
				PageContext.SESSION_SCOPE);
			if (virtualServerBean == null) {
			    _jspx_cachedBean = true;
				    try {
					virtualServerBean = (com.sun.web.admin.beans.VirtualServer) Beans.instantiate(getClass().getClassLoader(), 
						"com.sun.web.admin.beans.VirtualServer");
				    } catch (ClassNotFoundException $e) {
					throw new InstantiationException($e.getMessage());
				    } catch (Exception $e) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VirtualServer", $e);
					}
				    pageContext.setAttribute("virtualServer", virtualServerBean, PageContext.SESSION_SCOPE);
			    }
  }

out.write("\n");

   
  // Runs on every request, not only when a bean is created, so the cached instances always reflect
  // this request's instance and class names.
  docRootBean.init(sRoot, instanceName , className);
  logsBean.init(sRoot, instanceName, className);

out.write(" \n"+
"<P>\n"+
"<form method=POST ACTION=\"logs\">\n"+
"<table width=50% border=1>\n"+
"<tr>\n"+
"<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"ID\n"+
"</B></CENTER></font></tH>\n"+
"<TH BGCOLOR=\"#9999cc\" scope=\"col\"  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Access Log\n"+
"</B></CENTER></font></tH>\n"+
"<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Error Log\n"+
"</B></CENTER></font></tH>\n"+
"<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Default\n"+
"</B></CENTER></font></tH>\n"+
"</tr>\n");

    // The row count comes from the doc-root bean; an empty array leaves a table with only its
    // header row.
    String[] vsIds = docRootBean.getVsIds();
    for (int i=0; i < vsIds.length ; i++ ) {
       // Must run before the getters on each pass because the bean is shared across rows; without
       // it every row would show the previous server's log names.
       virtualServerBean.init(sRoot, instanceName , className, vsIds[i]);

out.write("\n\n"+
"\n"+
"<tr>\n"+
"<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
out.print(vsIds[i]);
out.write("\n"+
"<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
// The hidden id and Option=edit fields repeat per row, so the POST carries parallel id, accesslog
// and errorlog lists in row order.
out.print(vsIds[i]);
out.write(">\n"+
"<input TYPE=\"hidden\" NAME=\"Option\" SIZE=\"9\" VALUE=edit>\n"+
"</FONT></td>\n"+
"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"+
"<input TYPE=\"text\" NAME=\"accesslog\" SIZE=\"40\" VALUE=\"");
// A null log name comes back from escapeHtml as null, and out.print writes it as the text "null".
out.print(escapeHtml(virtualServerBean.getAccessLog()));
out.write("\" TITLE=\"Edit access log file name\"> \n"+
"</FONT></td>\n"+
"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"+
"<input TYPE=\"text\" NAME=\"errorlog\" SIZE=\"40\" VALUE=\"");
out.print(escapeHtml(virtualServerBean.getErrorLog()));
out.write("\" TITLE=\"Edit error log file name\"> \n"+
"</FONT></td>\n"+
"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"+
"<a href =\"logs?id=");
// The Default link sends a GET with Option=delete and empty log names for this one server id only.
out.print(vsIds[i]);
out.write("&Option=delete&accesslog=&errorlog=\">Default</a>\n"+
"</FONT></td>\n"+
"</tr>\n");
  }

out.write("\n"+
"</table>\n"+
"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
// Sends the last-modified value of server.xml for this instance back with the form.
out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",instanceName));
out.write(">\n"+
"<br><br>\n");
 String footerPage = "footer_help.jsp?token=logs";
out.write("\n");
// The final true flushes the buffer first, so everything written so far reaches the client ahead
// of the footer.
JspRuntimeLibrary.include(request, response, new StringBuffer().append(footerPage).append("").toString(), out, true);
// Stops here when the include marked a forward, so nothing more is appended after it.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
out.write("\n"+
"<script language=JavaScript>\n"+
"document.cookie='adminReferer=' + window.location.href + '; path=/");
// The cookie path becomes "/" + escaped instance name + "/", e.g. instance "a" gives path=/a/.
out.print(escapeHtml(instanceName));
out.write("/';\n"+
"</SCRIPT>\n"+
"</form>\n"+
"</BODY>\n"+
"</html>\n"+
"\n");
	} catch (Throwable t) {
	    // Drops buffered, unflushed output so the error page is not mixed with a half-written
	    // form; anything already flushed, such as output sent before the footer include, stays
	    // sent.
	    if (out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	    }
	finally {
	    _jspx_releaseTags(_jspx_parent, null);
	    // Runs on normal completion, on errors and on the early return after the include, so the
	    // page context is always handed back to the factory.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	}

    // Escapes HTML special characters so values can be written into attributes and the inline script
    private static String escapeHtml(String value) {
	// Null passes through unchanged. Otherwise each of < > & " ' is replaced by its entity and
	// every other character is copied, e.g. a"b<c becomes a&quot;b&lt;c.
	if (value == null) {
	    return null;
	}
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
     * Walks up the parent chain, releasing each tag until stopAt or null is reached; a failing
     * release is ignored so the walk continues. Here it is called with a null start, so the loop
     * body never runs.
     */
    private static void _jspx_releaseTags(Tag rt, Tag stopAt) {
	while (rt != stopAt && rt != null) {
	    Tag tmp = rt;
	    rt = rt.getParent();
	    try { tmp.release(); } catch (Exception ex) {}
	    }
	}
}
