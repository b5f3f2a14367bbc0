/*
 * Writes a footer table fragment with no html or body tags, holding OK (submit) and Reset buttons
 * for an enclosing form, a Help button and a Quit button. On click or key press, Help either
 * focuses an existing top.helpwin and points its infotopic frame at the tutor URL carrying the
 * token, or opens a new 500 by 500 resizable window on that URL. Quit calls dismiss() on click or
 * key press. The token comes from the request's token parameter and is escaped at each of its four
 * uses.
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

public class _footer_help_for_popups_jsp extends HttpJspBase {

    public _footer_help_for_popups_jsp( ) {
    }

    /**
     * Set after the first request has run _jspx_init; being static, it is shared by all instances.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty one-time hook run under the guard in _jspService.
     */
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
            // Double-checked so that _jspx_init runs once when the first requests arrive together.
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



        String token;
        // The parameter may be absent; escapeJs then writes the word null into the URLs.
        token=request.getParameter("token");   
        out.write("\n" +
"\n" +
"<center><table border=0 width=100%%><tr><td width=25%% align=center><input type=submit value=\"   OK   \" TITLE=\"OK\"></td>\n" +
"<td width=25%% align=center><input type=reset value=\" Reset \" TITLE=\"Reset\"></td>\n" +
"<td width=25% align=center><input type=button value=\"  Help  \"  TITLE=\"Get help in new window\" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/proxy-admserv/admin/tutor?!");
        out.print( escapeJs(token) );
        out.write("';} else {  window.open('/proxy-admserv/admin/tutor?");
        out.print( escapeJs(token) );
        out.write("', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/proxy-admserv/admin/tutor?!");
        out.print( escapeJs(token) );
        out.write("';} else {  window.open('/proxy-admserv/admin/tutor?");
        out.print( escapeJs(token) );
        out.write("', 'infowin_https', 'resizable=1,width=500,height=500');}\"></td>\n" +
"<td width=25% align=center><INPUT type=\"button\" name=\"dismiss_but\"  TITLE=\"Quit\" value=\"   Quit   \" onClick=dismiss() onKeyPress=dismiss()></td>\n" +
"</tr>\n" +
"</table>\n" +
"\n");


         } catch (Throwable t) {
            // Drops unsent buffered output before the page context's error handling runs.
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
     * Releases tags from first up the parent chain until last or null, ignoring exceptions; here
     * first is always null, so nothing is released.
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

    // Escapes a value for use inside a JavaScript string literal, also within an HTML attribute.
    private static String escapeJs(String value) {
        if (value == null) {
            // null becomes the text null, which inside quotes is a string, not JavaScript null.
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
