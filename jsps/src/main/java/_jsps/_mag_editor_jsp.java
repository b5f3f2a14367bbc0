/*
 * Renders an editable table of named settings and posts it to the "magnus" action. The "magnus"
 * request parameter selects the file that PropFile loads, which supplies parallel arrays of names,
 * types, descriptions and defaults. MagObj, initialised for INSTANCE_NAME, supplies each setting's
 * current value by name. Both beans are session-scoped, fetched or created under the session lock,
 * and re-initialised on every request before their arrays are read. Each row becomes an Off/On
 * select when its type is "2" and a text box otherwise, followed by the footer and the
 * referer-cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.MagObj;
import com.sun.web.admin.beans.PropFile;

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

public class _mag_editor_jsp extends HttpJspBase {


    /**
     * Install root read once in jspInit; null if the system property is unset, and passed to both
     * bean init calls.
     */
    String sRoot;


    public _mag_editor_jsp( ) {
    }

    /**
     * Static flag shared by all instances that guards the one-time _jspx_init call.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    /**
     * Runs once before any request, so sRoot is ready for _jspService; the servlet context result
     * is discarded.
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
	    // Double test: the outer read avoids locking after the first request, and the inner one
	    // stops two concurrent first requests from both calling init.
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
	    // Session enabled, 8192-byte buffer with autoflush; the session obtained here is the lock
	    // object below.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    _jspx_out = out;

out.write("<html>\n"+
"<head><title>Magnus Editor</title></head>\n"+
"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"+
"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"+
"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"+
"<TR>\n"+
"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Magnus Editor</B></FONT></TD>\n"+
"</TR>\n"+
"</TABLE>\n");
out.write("\n\n");
out.write("\n\n");
out.write("\n");
 String instanceName = request.getParameter("INSTANCE_NAME"); 
out.write("\n");
 // session-scoped beans, created on first use
 com.sun.web.admin.beans.MagObj magObj = null;
 // The session lock makes lookup and create atomic, so concurrent requests in one session share a
 // single bean stored under "magnus_editor".
 synchronized (session) {
		    boolean _jspx_cachedBean = false;
			magObj = (com.sun.web.admin.beans.MagObj) pageContext.getAttribute("magnus_editor", 
				PageContext.SESSION_SCOPE);
			if (magObj == null) {
			    _jspx_cachedBean = true;
				    try {
					magObj = (com.sun.web.admin.beans.MagObj) Beans.instantiate(getClass().getClassLoader(), 
						"com.sun.web.admin.beans.MagObj");
				    } catch (ClassNotFoundException $e) {
					throw new InstantiationException($e.getMessage());
				    } catch (Exception $e) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.MagObj", $e);
					}
				    pageContext.setAttribute("magnus_editor", magObj, PageContext.SESSION_SCOPE);
			    }
 } 
 
out.write("\n");

 com.sun.web.admin.beans.PropFile propFile = null;
 // Same get-or-create step for the property-file bean under "prop_file".
 synchronized (session) {
		    boolean _jspx_cachedBean = false;
			propFile = (com.sun.web.admin.beans.PropFile) pageContext.getAttribute("prop_file", 
				PageContext.SESSION_SCOPE);
			if (propFile == null) {
			    _jspx_cachedBean = true;
				    try {
					propFile = (com.sun.web.admin.beans.PropFile) Beans.instantiate(getClass().getClassLoader(), 
						"com.sun.web.admin.beans.PropFile");
				    } catch (ClassNotFoundException $e) {
					throw new InstantiationException($e.getMessage());
				    } catch (Exception $e) {
					throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.PropFile", $e);
					}
				    pageContext.setAttribute("prop_file", propFile, PageContext.SESSION_SCOPE);
			    }
 } 
 
out.write("\n\n");

    	// Reads the same parameter as instanceName, so both hold the same value.
    	String beanInstanceName = request.getParameter("INSTANCE_NAME");

out.write("\n");

	String magnus = request.getParameter("magnus");

out.write("\n");

        // Must run before the getters below, since they read the file chosen by this request's
        // magnus value rather than one left over in the session.
        propFile.init(sRoot, magnus);

out.write("\n");

	magObj.init(sRoot, beanInstanceName);

out.write("\n");

	// The four arrays are read by the same index i, and the loop runs to names.length, so types,
	// description and defaultVal each need at least that many non-null entries.
	String names[] = propFile.getNames();

out.write("\n");

	String types[] = propFile.getTypes();

out.write("\n");

	String description[] = propFile.getDescription();

out.write("\n");

	String defaultVal[] = propFile.getDefault();

out.write("\n");
 String value = null; 
out.write("\n\n"+
"<P>\n"+
"<form method=POST ACTION=\"magnus\">\n"+
"<input TYPE=\"hidden\" NAME=\"settingsType\" VALUE=\"");
// Sends the magnus selector back with the POST so the handler knows which settings file the rows
// belong to.
out.print(escapeHtml(magnus));
out.write("\">\n"+
"<table width=50% border=1>\n"+
"<tr>\n"+
"<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Name\n"+
"</B></CENTER></font></tH>\n"+
"<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Value\n"+
"</B></CENTER></font></tH>\n"+
"<TH BGCOLOR=\"#9999cc\" scope=\"col\" OWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"+
"<B><CENTER>\n"+
"Description\n"+
"</B></CENTER></font></tH>\n"+
"</tr>\n");
// The hidden name and type fields repeat on each row, so the POST carries parallel name and type
// lists in row order next to the value fields named after each setting.
for(int i=0; i<names.length; i++) {

out.write("\n<tr>\n"+
"<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
out.print(names[i]);
out.write("\n"+
"<input TYPE=\"hidden\" NAME=\"name\" SIZE=\"9\" VALUE=");
out.print(names[i]);
out.write(">\n"+
"<input TYPE=\"hidden\" NAME=\"type\" SIZE=\"9\" VALUE=");
out.print(types[i]);
out.write(">\n"+
"</FONT></td>\n"+
"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 // Type "2" renders a two-option select; any other type string, e.g. "1", falls through to a text
 // box.
 if(types[i].equals("2") ) { 
out.write("\n<SELECT name=\"");
out.print(names[i]);
out.write("\" TITLE=\"'");
out.print(description[i]);
out.write("' feature\">\n"+
"<OPTION value=\"off\" ");
// SELECTED marks the option that matches the current value; for a value that is neither off nor
// on, neither option is marked and the browser shows the first option, Off. The value must be
// non-null here, because equals is called on it.
out.print(magObj.get_mag_var(names[i]).equals("off")? "SELECTED":"");
out.write("> Off\n"+
"<OPTION value=\"on\" ");
out.print(magObj.get_mag_var(names[i]).equals("on")? "SELECTED":"");
out.write("> On\n"+
"</SELECT>\n");
 } else { 


   value = magObj.get_mag_var(names[i]);
   // show the current value when set (or when there is no default), otherwise the default
   if((value != null && !value.trim().equals("")) || defaultVal[i].equals("") ) { 
out.write("\n\n"+
"<input TYPE=\"text\" NAME=\"");
out.print(names[i]);
out.write("\" TITLE=\"Enter ");
out.print(description[i]);
out.write("\" SIZE=\"20\" VALUE=\"");
out.print(magObj.get_mag_var(names[i]));
out.write("\" > \n");
 } else { 
out.write("\n"+
"<input TYPE=\"text\" NAME=\"");
out.print(names[i]);
out.write("\" TITLE=\"Enter ");
out.print(description[i]);
out.write("\" SIZE=\"20\" VALUE=\"");
out.print(defaultVal[i]);
out.write("\" > \n");
 } } 
out.write("\n"+
"</FONT></td>\n"+
"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
// Description and name values are written into the page exactly as the bean returns them.
out.print(description[i]);
out.write("\n"+
"</FONT></td>\n"+
"</tr>\n");

}

out.write("\n"+
"</table>\n"+
"<br><br>\n\n");
 // The token selects the help text that the footer page shows for this page.
 String footerPage = "footer_help.jsp?token=mag_editor";
out.write("\n");
// The final true flushes buffered output before including the footer.
JspRuntimeLibrary.include(request, response, new StringBuffer().append(footerPage).append("").toString(), out, true);
// Ends the response early when the include recorded a forward, so no markup follows it.
if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
out.write("\n"+
"<script language=JavaScript>\n"+
"document.cookie='adminReferer=' + window.location.href + '; path=/");
// For instance "a", the cookie path written is /a/.
out.print(escapeHtml(instanceName));
out.write("/';\n"+
"</SCRIPT>\n"+
"</form>\n"+
"</BODY>\n"+
"</html>\n"+
"\n");
	} catch (Throwable t) {
	    // Clears only output still in the buffer before the error page is produced; anything
	    // flushed before the footer include has already been sent.
	    if (out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	    }
	finally {
	    _jspx_releaseTags(_jspx_parent, null);
	    // Executed on every exit path, including the early return, so the page context always goes
	    // back to the factory.
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	    }
	}

    // Escapes HTML special characters so request values can be written into attributes and the inline script
    private static String escapeHtml(String value) {
	// Null is returned as null; otherwise < > & " ' become entities and other characters are
	// copied, e.g. x&y' becomes x&amp;y&#39;. The buffer starts at the input length and grows as
	// entities are added.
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
     * Releases tags from rt up through their parents until stopAt or null, ignoring release
     * failures; with a null start, as passed here, the loop body never runs.
     */
    private static void _jspx_releaseTags(Tag rt, Tag stopAt) {
	while (rt != stopAt && rt != null) {
	    Tag tmp = rt;
	    rt = rt.getParent();
	    try { tmp.release(); } catch (Exception ex) {}
	    }
	}
}
