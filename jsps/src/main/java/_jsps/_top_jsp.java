/*
 * Renders a frame with a virtual-server drop-down and a Status/Settings tab bar. The install root
 * is read once in jspInit and kept in a field. Each request reads the instance, class, vsid and
 * type parameters and fetches or creates a bean stored under one session key. The bean is
 * initialized with the root and the two names, and its list of server names fills the drop-down.
 * The type parameter chooses which of the two tabs is drawn as current. The instance and class
 * names pass through htmlEscape, and vsid is URL-encoded before it goes into links and inline
 * script strings.
 */
package _jsps;

import java.net.URLEncoder;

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

public class _top_jsp extends HttpJspBase {


    /**
     * Install root shared by all requests to this servlet, and passed to the bean's init on each
     * one; it is null when the system property is not set.
     */
    String sRoot;
    public void jspInit() {
        ServletContext sConf = getServletConfig().getServletContext();
	// This is read once, when the servlet is initialized, rather than per request, so later
	// changes to the property are not picked up until the page is loaded again.
	sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * The flag is static, so one flag covers every instance of this class in the class loader, and
     * _jspx_init runs at most once for all of them.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	HttpSession session = null;
	ServletContext application = null;
	ServletConfig config = null;
	JspWriter out = null;
	Object page = this;
	JspWriter _jspx_out = null;
	Tag tagStack = null;


	try {
	    if (!_jspx_inited) {
		// The second check inside the lock stops _jspx_init running twice when two threads both
		// pass the unlocked check before either sets the flag.
		synchronized (this) {
		    if (!_jspx_inited) {
			_jspx_init();
			_jspx_inited = true;
		    }
		}
	    }
	    _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
	    // The content type is set before any output is written, so the ISO-8859-1 charset applies
	    // to the whole page.
	    response.setContentType("text/html;charset=ISO-8859-1");
	    // The arguments give no error page URL, ask that a session exist, and set an
	    // 8192-character buffer that flushes automatically when full.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
	    			"", true, 8192, true);
	    application = pageContext.getServletContext();
	    config = pageContext.getServletConfig();
	    // Because the page context was asked to create a session, this is non-null, and the
	    // synchronized block on the session below depends on that.
	    session = pageContext.getSession();
	    out = pageContext.getOut();
	    _jspx_out = out;


    out.write("<HTML>\n<HEAD>\n<TITLE>Tab Frame</TITLE>\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction changeServer(select) {\n  var server = select.options[select.selectedIndex].value;\n  var loc = \"index.jsp?vsid=\" +  server;\n  parent.location = loc;\n}\n\nfunction openTab(id, link) {\n  var loc = link;\n  parent.options.location = loc;\n  parent.curTab = id;\n}\n\n</SCRIPT>\n</HEAD>\n");

    
    out.write("\n");

    
    out.write("\n");


    // These parameters are null when absent. sInst and sCovs reach the bean as null, and
    // htmlEscape(null) returns null, which out.print writes as the text null.
    String sInst = request.getParameter("INSTANCE_NAME");	

    String sCovs = request.getParameter("CLASS_NAME"); 
    String type = request.getParameter("type");
    

    // vsid is compared with each server name to choose the selected option, so a null vsid selects
    // none.
    String vsid = request.getParameter("vsid");
    // URL-encoded form of vsid, safe inside links and inline script strings
    String vsidUrl = vsid == null ? null : URLEncoder.encode(vsid, "ISO-8859-1");
    

    out.write("\n");
    out.write("\n");


    /*
        Create a bean instance and use it in this page.
        The scope attribute can be "session", "application",
        or "page" of "request".
    */
    
    
    
    
	com.sun.web.admin.beans.VSBean vsbean = null;

		    // The lookup and the store happen under one lock on the session, so two concurrent
		    // requests in the same session cannot each create and store their own bean.
		    synchronized (session) {
			vsbean = (com.sun.web.admin.beans.VSBean) pageContext.getAttribute("top_vsbean", PageContext.SESSION_SCOPE);
			if (vsbean== null){
				try {
				    // Beans.instantiate loads the class with this servlet's class loader and
				    // either deserializes a saved instance of that name or calls its no-argument
				    // constructor.
				    vsbean = (com.sun.web.admin.beans.VSBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.VSBean");
				} catch (ClassNotFoundException exc) {
				    // Both rethrown exceptions are still inside the outer try, so they end in the
				    // Throwable handler below and go to handlePageException.
				    throw new InstantiationException(exc.getMessage());
				} catch (Exception exc) {
				    throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VSBean", exc);
				}
				pageContext.setAttribute("top_vsbean", vsbean, PageContext.SESSION_SCOPE);
			}
		    }

    out.write("\n\n");

    // init runs on every request, even when the session already held the bean, so the bean always
    // sees the current instance and class names before getAllVS is called.
    vsbean.init(sRoot, sInst, sCovs);

    out.write("\n\n");


    out.write("\n");

    // The loop below reads vsArray.length, so a null return throws here and the request ends in
    // the error handling.
    String vsArray[] =vsbean.getAllVS(sCovs);

    out.write("\n\n<BODY BGCOLOR=\"#CCCCCC\" TEXT=\"white\" LINK=\"white\" ALINK=\"#333366\" VLINK=\"white\" ONRESIZE=\"parent.tabSet=1; location.reload()\">\n<TABLE HEIGHT=\"80%\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\" BGCOLOR=\"#666699\" WIDTH=\"100%\">\n  <TR>\n   <TD>\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\n     <TR>\n      <TD><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"></TD>\n      <TD NOWRAP><FONT SIZE=\"-1\" FACE=\"PrimaSans BT, Verdana, sans-serif\">iPlanet<FONT SIZE=\"-2\" COLOR=\"#999999\"><sup>TM</sup></FONT><B><BR>\n      Web Server 6.0</B></FONT></TD>\n      <TD><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\n      <TD NOWRAP ALIGN=\"left\" VALIGN=\"center\"><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\">      <IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"><BR CLEAR=\"all\">\n      <FORM>\n      <INPUT type=\"button\" name=\"sInst\" value=\"");
    // Escaping keeps a quote in the name from closing the value attribute early.
    out.print(htmlEscape(sInst));
    out.write("\" ONCLICK=\"top.location='../../bin/index'\">\n      </FORM>\n      </FONT></TD>\n      <TD><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\n      <TD NOWRAP ALIGN=\"left\" VALIGN=\"center\"><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\">      <IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"><BR CLEAR=\"all\">\n      <FORM>\n      <INPUT type=\"button\" name=\"covs\" value=\"");
    out.print(htmlEscape(sCovs));
    out.write("\" ONCLICK=\"top.location='../classindex'\">\n      </FORM>\n      </FONT></TD>\n      <TD><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\n      <TD NOWRAP ALIGN=\"left\" VALIGN=\"center\"><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\">      <IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"5\" HEIGHT=\"1\"><BR CLEAR=\"all\">\n      <FORM>\n      <SELECT NAME=\"servSelect\" ONCHANGE=\"changeServer(this)\">\n      ");

      for (int i=0; i < vsArray.length; i++) {
    
    out.write("\n        <OPTION VALUE=\"");
    out.print(vsArray[i]);
    out.write("\" ");
    // An option is marked SELECTED only when its value equals vsid exactly. For example, names a
    // and b with vsid b mark only the second option.
    out.print(vsArray[i].equals(vsid) ? "SELECTED" : "");
    out.write('>');
    out.print(vsArray[i]);
    out.write("\n      ");

      }
    
    out.write("\n      </SELECT>\n      <B>Virtual Server Manager</B>\n      </FORM>\n      </FONT></TD>\n      <TD WIDTH=\"80%\" ALIGN=\"right\">\n      <TABLE>\n        <TR>\n   <TD VALIGN=\"top\">\n   <CENTER>\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\n     <TR>\n<!-- Changes made to fix 534474 - jdoe --!>\n\n      <TD COLSPAN=\"3\" BGCOLOR=\"999999\"><IMG SRC=\"../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n     </TR>\n     <TR>\n      <TD ROWSPAN=\"2\" BGCOLOR=\"999999\"><IMG SRC=\"../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n      <TD>\n      <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"4\">\n        <TR>\n         <TD ALIGN=\"center\"><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\"><A HREF=\"../commit\" TARGET=\"options\">Apply</A></FONT></TD>\n        </TR>\n      </TABLE>\n      </TD>\n      <TD BGCOLOR=\"999999\"><IMG SRC=\"../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n     </TR>\n     <TR>\n      <TD COLSPAN=\"2\" BGCOLOR=\"999999\"><IMG SRC=\"../icons/spacer.gif\" WIDTH=\"1\" HEIGHt=\"1\"></TD>\n\n<!-- End changes - 534474 - jdoe --!>\n     </TR>\n   </TABLE>\n   </CENTER>\n   </TD>\n        </TR>\n      </TABLE>\n      </TD>\n      <TD><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"10\" HEIGHT=\"1\"></TD>\n     </TR>\n   </TABLE>\n  </TD>\n </TR>\n <TR VALIGN=\"bottom\">\n  <TD>\n   <TABLE BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\n     <TR>\n      <TD ROWSPAN=\"2\"><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"12\" HEIGHT=\"12\"></TD>\n\n");

      // The test is null-safe. With type status, the Status tab is drawn light and unlinked, and
      // Settings is dark and linked. Each link reloads this frame with the new type, and its
      // onclick calls openTab to load vsadmin.jsp into the options frame, with tab index 0 for
      // Status and 2 for Settings.
      if("status".equals(type)){
    
    out.write("\n<TD ROWSPAN=\"2\"><IMG SRC=\"../../icons/lgLeftTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n<TD BGCOLOR=\"white\" NOWRAP><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n<TD ROWSPAN=\"2\"><IMG SRC=\"../../icons/lgRightTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n\n<TD ROWSPAN=\"2\"><A HREF=\"top.jsp?vsid=");
    // When vsid was absent, vsidUrl is null and prints as the text null inside the link.
    out.print(vsidUrl);
    out.write("&type=set\" TARGET=\"_self\" ONCLICK=\"openTab(2, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set')\" ><IMG SRC=\"../../icons/dgLeftTab.gif\" ALT=\"Settings\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n<TD BGCOLOR=\"white\" NOWRAP><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n<TD ROWSPAN=\"2\"><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set\" TARGET=\"_self\" ONCLICK=\"openTab(2, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set')\" ><IMG SRC=\"../../icons/dgRightTab.gif\" ALT=\"Settings\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n     </TR>\n     <TR>\n<TD BGCOLOR=\"#cccccc\" NOWRAP><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status\" TARGET=\"_self\" ONCLICK=\"openTab(0, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status')\" ><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"black\"><B> Status</B></FONT></A></TD>\n<TD BGCOLOR=\"#999999\" NOWRAP><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set\" TARGET=\"_self\" ONCLICK=\"openTab(2, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set')\" ><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\"><B>Settings</B></FONT></A></TD>\n");

    }

    out.write("\n");

    // This mirrors the status branch with the roles swapped. Both tests compare against literals,
    // so for status or set exactly one branch runs, and for any other type, null included, neither
    // runs and no tabs are drawn.
    if("set".equals(type)){
    
    out.write("\n      <TD ROWSPAN=\"2\"><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status\" TARGET=\"_self\" ONCLICK=\"openTab(0, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status')\"><IMG SRC=\"../../icons/dgLeftTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n<TD BGCOLOR=\"white\" NOWRAP><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n<TD ROWSPAN=\"2\"><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status\" TARGET=\"_self\" ONCLICK=\"openTab(0, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status')\"><IMG SRC=\"../../icons/dgRightTab.gif\" ALT=\" Status\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n\n\n<TD ROWSPAN=\"2\"><IMG SRC=\"../../icons/lgLeftTab.gif\" ALT=\" Settings\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n<TD BGCOLOR=\"white\" NOWRAP><IMG SRC=\"../../icons/spacer.gif\" WIDTH=\"1\" HEIGHT=\"1\"></TD>\n<TD ROWSPAN=\"2\"><IMG SRC=\"../../icons/lgRightTab.gif\" ALT=\" Settings\" WIDTH=\"13\" HEIGHT=\"22\" BORDER=\"0\"></A></TD>\n     </TR>\n     <TR>\n<TD BGCOLOR=\"#999999\" NOWRAP><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status\" TARGET=\"_self\" ONCLICK=\"openTab(0, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=status')\" ><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\"><B> Status</B></FONT></A></TD>\n<TD BGCOLOR=\"#cccccc\" NOWRAP><A HREF=\"top.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set\" TARGET=\"_self\" ONCLICK=\"openTab(2, 'vsadmin.jsp?vsid=");
    out.print(vsidUrl);
    out.write("&type=set')\" ><FONT SIZE=\"2\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"black\"><B>Settings</B></FONT></A></TD>\n");

    }

    out.write("\n\n     </TR>\n   </TABLE>\n  </TD>\n </TR>\n</TABLE>\n</BODY>\n\n\n</HTML>\n\n");
	} catch (Throwable t) {
	    // clearBuffer drops only output still held in the 8192-character buffer; anything already
	    // flushed has reached the client, and the error page follows it.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    // If the failure came before the page context existed, the throwable is wrapped and
	    // rethrown so the container handles it.
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
	  // tagStack stays null on this page, so the release loop here ends at once.
	  _jspx_releaseTags(tagStack, null);
	  // The page context is handed back to the factory on every path. The null check covers a
	  // failure before getDefaultFactory returned.
	  if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }

    // Escapes text for output inside a quoted HTML attribute value.
    private static String htmlEscape(String s) {
	// Null input gives null output, with no exception.
	if (s == null) return null;
	// The capacity starts at the input length and grows as entities widen the text. For example,
	// a"b (3 chars) becomes a&quot;b (8 chars).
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
     * Walks from t up through its parents, releasing each tag, and stops on reaching outer or
     * null. An exception from one release is ignored, so the tags above it are still released.
     */
    private static void _jspx_releaseTags(Tag t, Tag outer) {
	while (t != outer && t != null) {
	    Tag parent = t.getParent();
	    try { t.release(); } catch (Exception ex) { ; }
	    t = parent;
	}
    }
}
