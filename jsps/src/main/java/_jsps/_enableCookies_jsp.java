/*
 * Serves a fixed HTML error page telling the user that cookies may be disabled and the previous
 * page cannot be shown. _jspService sets the content type, obtains a page context with a session
 * and an 8192-byte buffer, and writes the static markup. On any Throwable it clears the buffer and
 * hands the Throwable to the page context's error handling. Once a factory was obtained, the page
 * context is released in the finally block.
 */
package _jsps;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class _enableCookies_jsp
        extends HttpJspBase {

    /**
     * Static flag read in _jspService so that the empty _jspx_init runs on the first request only.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init()
            throws JspException {
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;

        javax.servlet.jsp.tagext.Tag _jspx_parent = null;

        try {
            // The unsynchronized read skips locking once the flag is set, and the second check
            // inside the lock stops a repeated init.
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
            pageContext =
                    _jspxFactory.getPageContext(this, request, response,
                            "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
                out.write( "<HTML>\n<HEAD>\n<TITLE>Cookies Error Page</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\">Cookies May not be anabled on your browser, Cannot bring previous page</FONT></TD>\n  </TR>\n</TABLE>\n</FONT>\n<P>\n\n</body>\n</html>\n");
        } catch (Throwable ex) {
            // An unbuffered writer reports size 0 and has nothing to clear.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(ex);
            else throw new ServletException(ex);
        } finally {
            // _jspx_parent stays null, so no tags are released here.
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag start,
                                          javax.servlet.jsp.tagext.Tag end) {
        // Releases each tag from start up through its parents until end or null, ignoring release
        // failures.
        while (start != end && start != null) {
            Tag next = start.getParent();
            try {
                start.release();
            } catch (Exception ex) {
                // Ignore exceptions from Tag.release()
            }
            start = next;
        }
    }
}
