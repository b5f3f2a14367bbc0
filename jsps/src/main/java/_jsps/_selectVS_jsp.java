/*
 * Renders a page that lists the virtual servers of one class in a select box, with a script that
 * loads the chosen server's index page in the top window. A session-scoped VSClass bean is
 * initialized on every request with the install root, INSTANCE_NAME and CLASS_NAME, then asked for
 * its servers. A null or empty list produces a warning instead of the selector. The page ends with
 * a script that stores the current URL in an adminReferer cookie whose path holds the escaped
 * instance name.
 */
package _jsps;

import com.sun.web.admin.beans.VSClass;

import java.beans.Beans;
import java.io.IOException;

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

public class _selectVS_jsp extends HttpJspBase {

    /**
     * Install root read once in jspInit from a system property and passed to the bean's init on
     * each request; null when the property is unset.
     */
    String sRoot;
    
    public void jspInit(){
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so one flag serves every instance of this class; it is set after the first
     * _jspx_init under the check in _jspService.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
        throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        Tag _jspx_page = null;


        try {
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
            // The true argument joins a session, which the session-scoped bean below depends on;
            // 8192 is the buffer size in characters and the last true turns on auto-flush.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            // The script builds a relative path of the form ../vs-ID/bin/vsindex from the selected
            // value and assigns it to top.location, replacing the whole window rather than one
            // frame.
            out.write("<HTML>\n<HEAD>\n<TITLE>Manage Virtual Servers</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Manage Virtual Servers</B></FONT></TD>\n  </TR>\n</TABLE>\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction changeVar(select)\n{\n  var type = select.options[select.selectedIndex].value;\n  loc = \"../vs-\" + type + \"/bin/vsindex\";\n  top.location = loc;\n}\n\n</SCRIPT>\n\n<P>\n\n");
            out.write("\n\n");
            out.write("\n\n");
String className = request.getParameter("CLASS_NAME");
            out.write("\n");
String instance = request.getParameter("INSTANCE_NAME");
            out.write("\n\n");
            out.write("\n");
            VSClass vsClass = null;
            // Locking the session keeps two concurrent requests in one session from each creating
            // and storing a bean; the stored bean is then reused by later requests of that
            // session.
            synchronized (session) {
                vsClass = (VSClass) pageContext.getAttribute("vsClass", PageContext.SESSION_SCOPE);
                if (vsClass == null){
                    try {
                        vsClass = (VSClass) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClass");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class "+"com.sun.web.admin.beans.VSClass", exc);
                    }
                    pageContext.setAttribute("vsClass", vsClass, PageContext.SESSION_SCOPE);
                }
            }
            out.write("\n\n");
// init runs on every request, even for a reused bean, so the server list follows the class and
// instance named in this request.
vsClass.init(sRoot, instance, className);
            out.write("\n\n<form method=GET TARGET=\"_self\" action=manageClass.jsp>\n");
String servers[] = vsClass.getAllVS();
            out.write("\n");
int numvs = 0;
            out.write("\n");
// A null result from getAllVS leaves numvs at zero, so the warning branch below is taken instead
// of reading a length from null.
if (servers != null) {
            out.write("\n");
numvs = servers.length;
            out.write("\n");
}
            out.write("\n\n");
if (numvs > 0) {
            out.write("\n<TABLE>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Select a Virtual Server: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"vsid\" TITLE=\"Select a Virtual Server\"> Virtual Servers\n\n\n");
// Each option uses the server id as both its submitted value and its visible label, which the
// script then places into the path.
for (int i = 0; i < numvs; i++) {
            out.write("\n<option value=\"");
            out.print(servers[i]);
            out.write("\"> ");
            out.print(servers[i]);
            out.write("\n</UL>\n");
} 
            out.write("\n</select>\n<INPUT TYPE=\"button\" NAME=\"sName\" VALUE=\"Manage\" TITLE=\"Manage\" ONCLICK=\"changeVar(vsid)\" ONKEYPRESS=\"changeVar(vsid)\">\n</TR>\n</TABLE>\n");
} else { 
            out.write("\n<center><b><FONT color=#AA0000>WARNING:</FONT> You do not have any Virtual Servers\nconfigured.</FONT></b></center>\n");
 } 
            // The cookie path is a slash, the escaped instance name, then a slash; without
            // INSTANCE_NAME, jsEscape returns null and the text null is printed there.
            out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(jsEscape(instance));
            out.write("/';\n</SCRIPT>\n</form>\n</body>\n</html>\n");
        } catch (Throwable t) {
        	// Drops unsent buffered output so an error page does not follow a partial page, then
        	// hands the failure to the page context or wraps it when none was obtained.
        	if (out != null && out.getBufferSize() != 0) out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
            // Runs on every exit, so the PageContext is handed back to the factory whenever one
            // was obtained.
            _jspx_releaseTags(_jspx_page, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Keeps ASCII letters, digits, hyphen, underscore, dot and space, and writes any other char as
     * a backslash, the letter u and four zero-padded hex digits, so a slash becomes backslash u
     * 002f; null gives null.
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
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) sb.append('0');
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * Releases the given tag and each parent in turn until the stop tag or a missing parent is
     * reached; exceptions from release are ignored so the walk continues.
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
