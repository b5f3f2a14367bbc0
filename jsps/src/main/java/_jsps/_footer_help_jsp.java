/*
 * Writes a footer table with OK and Reset buttons and an optional Back button, then a script that
 * sets parent.tabs.helplocation to a help token. The token normally comes from the token
 * parameter. It is replaced by token-admin only when INSTANCE_NAME is exactly "proxy-admserv" and
 * token-admin is present. The Back button appears only when a back_button parameter is present,
 * and it calls top.frames[0].refreshpage() on click or key press.
 */
package _jsps;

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

public class _footer_help_jsp extends HttpJspBase {

    public _footer_help_jsp( ) {
    }

    /**
     * Static flag set after the first request runs _jspx_init, shared by all instances.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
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
        Tag _jspx_parent = null;

        try {
            // Double-checked so that the empty init hook runs once even under concurrent first
            // requests.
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
            // Session-enabled page context with an 8192-byte buffer and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

out.write("\n");
 String token; 
      token=request.getParameter("token");
 // Calling equals on the literal handles a missing INSTANCE_NAME without an exception. With
 // INSTANCE_NAME=proxy-admserv, token=a and token-admin=b the token is b; without token-admin it
 // stays a.
 if ("proxy-admserv".equals(request.getParameter("INSTANCE_NAME"))) {
		String tokenAdmin = request.getParameter("token-admin");
    if ( tokenAdmin != null) token = tokenAdmin;
   } 
 String backButton = request.getParameter("back_button"); 
      out.write("\n" +
"\n" +
"<table border=0 width=\"30%\" cellspacing=\"25\"><tr><td width=\"33%\" align=left><input type=submit value=\"   OK   \" TITLE=\"OK\" class=\"Btn1\"></div></div></td>\n" +
"<td width=\"34%\" align=left><input type=reset value=\" Reset \" TITLE=\"Reset\" class=\"Btn1\"></div></div></td>\n");
 // Only absence is tested, so even an empty back_button= shows the button.
 if ( backButton != null ) { 
      out.write("\n" +
"<td width=\"34%\" align=left><input TYPE=\"button\" VALUE=\"Back\"\n" +
"    onClick=\"top.frames[0].refreshpage()\" onKeyPress=\"top.frames[0].refreshpage()\" TITLE=\"Back\" CLASS=\"Btn1\"></td>\n");
 } 
      out.write("\n" +
"</tr>\n" +
"</table>\n" +
"<script language=\"Javascript\">\n" +
"parent.tabs.helplocation='");
      // The token sits in a single-quoted literal and is escaped, so quotes in it cannot end the
      // string; a missing token sets helplocation to the string 'null'.
      out.print( escapeJs(token) );
      out.write("';\n" +
"</SCRIPT>\n" +
"\n");


         } catch (Throwable t) {
            // Clears unsent buffered output before handing the error to the page context.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Releases tags up the parent chain until last or null, ignoring exceptions; first is null
     * here, so the loop body never runs.
     */
    private static void _jspx_releaseTags(Tag first, Tag last) {
        for (Tag toRelease = first; toRelease != last && toRelease != null; ) {
            Tag next = toRelease.getParent();
            try {
                toRelease.release();
            } catch (Exception ex) { }
            toRelease = next;
        }
    }

    // Escapes a value for use inside a JavaScript string literal.
    private static String escapeJs(String value) {
        // A null value yields the text null, read inside the quotes as an ordinary string.
        if (value == null) {
            return "null";
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) escaped.append('0');
                escaped.append(hex);
            }
        }
        return escaped.toString();
    }

}
