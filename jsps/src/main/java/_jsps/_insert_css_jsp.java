/*
 * Writes a page fragment that is only a browser-side script, which checks the lowercased
 * user-agent string and writes one of three stylesheet links, or shows an alert and uses a default
 * link for agents it does not match. Each request runs the empty init hook once if it has not yet
 * run, gets a page context, writes the fixed script, and then returns the context to the factory
 * in the finally block. Any throwable is handed to the page context's error handling, or wrapped
 * in a ServletException when no context was obtained.
 */
package _jsps;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;

public class _insert_css_jsp extends HttpJspBase {

    /**
     * Static flag shared by every request; it is tested again inside the lock so that two first
     * requests that both pass the outer test do not both run the init hook.
     */
    private static boolean _jspx_inited = false;

    final public void _jspx_init() throws org.apache.jasper.runtime.JspException {
    }

    public void _jspService(javax.servlet.http.HttpServletRequest request,
            javax.servlet.http.HttpServletResponse response) throws java.io.IOException,
            ServletException {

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
            // Arguments: no error page URL, a session is joined or created, an 8192-character
            // buffer, and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192,
                    true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out
                    .write("<script LANGUAGE=\"JavaScript\">\n// convert all characters to lowercase to simplify testing\nvar agent = navigator.userAgent.toLowerCase();\nif ((agent.indexOf('mozilla') != -1)&& (agent.indexOf('spoofer') == -1)&& (agent.indexOf('compatible') == -1))\ndocument.writeln('<link href=\"../css/css_ns6up.css\" type=\"text/css\" rel=\"stylesheet\">');\nelse if((agent.indexOf('msie') != -1) &&(agent.indexOf('opera') == -1)){if (agent.indexOf('msie 5.0') != -1)\ndocument.writeln('<link href=\"../css/css_ie5win.css\" type=\"text/css\" rel=\"stylesheet\">');\nelse\ndocument.writeln('<link href=\"../css/css_ie6up.css\" type=\"text/css\" rel=\"stylesheet\">');\n}\nelse {\nalert('Unsupported Browser version:Using the Style Sheet for Netscape 6.0.');\ndocument.writeln('<link href=\"../css/css_ns6up.css\" type=\"text/css\" rel=\"stylesheet\">');}\n</SCRIPT>\n");
        } catch (Throwable t) {
            // A nonzero buffer size means the partly written script is still buffered, so it is
            // dropped before error handling; with no buffer the output has already gone and
            // nothing is cleared.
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
     * Walks from the given tag up its parent chain, releasing each tag until it reaches the stop
     * tag or the top. The parent is read before release so the chain can still be followed. With a
     * null start tag, as in this page, the loop does not run at all.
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

}
