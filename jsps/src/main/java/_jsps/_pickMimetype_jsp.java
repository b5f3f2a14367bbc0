/*
 * Renders an HTML form that lists each virtual server of one server instance with a drop-down of
 * every known MIME type, preselecting the type that server currently uses, and posts the choices
 * to editmime. jspInit reads the install root once; each request then fetches or creates two
 * session-scoped beans. The MimeBean is initialized from the root and the instance and class
 * request parameters. The VirtualServer bean is then re-initialized once per listed server to read
 * its current MIME id. Hidden fields, an included footer and a cookie-setting script finish the
 * page.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.MimeBean;
import com.sun.web.admin.beans.VirtualServer;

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
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _pickMimetype_jsp extends HttpJspBase {

    /**
     * Set once in jspInit and then read by every request, so it is shared state across threads.
     */
    String sRoot;


    public void jspInit() {
            getServletConfig().getServletContext();
            sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so the double-checked block in _jspService runs _jspx_init at most once per class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Escapes request-supplied text before it is written into the page.
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The buffer starts at the input length and grows as entities expand, e.g. "a<b" (3 chars)
        // becomes "a&lt;b" (6 chars).
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        JspWriter _jspx_out = null;

        Tag _jspx_th = null;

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
            pageContext = _jspxFactory.getPageContext(this, request, response,
                    "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write("<HTML>\n<HEAD>\n<TITLE>MIME Types for the Virtual Servers</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Select MIME Types for the Virtual Servers</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n");

                out.write("\n\n");
                out.write("\n\n");
                out.write("\n\n");

			String sinstance = request.getParameter("INSTANCE_NAME");

                out.write("\n");

			String className = request.getParameter("CLASS_NAME");

                out.write("\n");

				// create bean
				MimeBean mimebean = null;
				// Locking the session makes the lookup and the store one step, so two concurrent
				// requests in one session end up sharing a single bean.
				synchronized(session) {
					if ((mimebean = (MimeBean) pageContext.getAttribute("mime_populate", PageContext.SESSION_SCOPE)) == null) {
						try {
							mimebean = (MimeBean) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.MimeBean");
						} catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
						} catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.MimeBean", exc);
						}
						pageContext.setAttribute("mime_populate", mimebean, PageContext.SESSION_SCOPE);
					}
				}

                out.write("\n");

				// create bean
				VirtualServer virtualServer = null;
				// Same get-or-create pattern as above; the bean lives across requests in this
				// session and is re-initialized below before each use.
				synchronized(session) {
					if ((virtualServer = (VirtualServer) pageContext.getAttribute("virtualServer", PageContext.SESSION_SCOPE)) == null) {
						try {
							virtualServer = (VirtualServer) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
						} catch (ClassNotFoundException exc) {
							throw new InstantiationException(exc.getMessage());
						} catch (Exception exc) {
							throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VirtualServer", exc);
						}
						pageContext.setAttribute("virtualServer", virtualServer, PageContext.SESSION_SCOPE);
					}
				}

                out.write("\n\n");

		// Must run before the getters below, since they read the instance and class it was given.
		mimebean.init(sRoot, sinstance, className);

                out.write("\n\n<form name=EditMimeType method=POST action=editmime>\n\n");

		String[] vsArray = mimebean.getVSList();

        out.write("\n");

		int vslist_size = vsArray.length;

        out.write("\n");

		mimebean.getVSMimeList();

        out.write("\n");

		String[] all_mimelist = mimebean.getAllMimeTypes();

        out.write("\n");

		String[] 	all_mimeIdlist = mimebean.getAllMimeIds();

        out.write("\n");

		// The loop indexes all_mimeIdlist with the same j as all_mimelist, so the id array must be
		// at least as long as the type array and in matching order.
		int num_mime = all_mimelist.length;
		String mimeStr;

        out.write("\n<input type=hidden name=covs value=\"");

	// If CLASS_NAME is absent, escapeHtml returns null and JspWriter prints the text "null".
	out.print(escapeHtml(className));

        out.write("\">\n\n<TABLE border=1 width=50%>\n<TR>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nID\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\nMIME Type\n</B></CENTER></font></tH>\n</TR>\n\n");

  	// Emits one table row per virtual server; with an empty list only the header row is written.
  	for (int i=0; i<vslist_size; i++)
	{

        out.write("\n");

			// Re-initializing per iteration points the single session bean at vsArray[i] before
			// getMime reads that server's setting.
			virtualServer.init(sRoot, sinstance, className, vsArray[i]);

        out.write("\n");

			 mimeStr = virtualServer.getMime();

        out.write("\n<TR scope=\"row\">\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");

                        out.print(vsArray[i]);

        out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");

                        out.print(vsArray[i]);

        out.write("> \n</FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT NAME=\"mime\" TITLE=\"Choose a MIME type\">\n");

		for (int j=0; j< num_mime; j++)
		{

        out.write("\n<option value=\"");

                        out.print(all_mimelist[j]);

        out.write("\" ");

                        // Marks an option SELECTED when the server's id equals the id at the same
                        // index. For example, if mimeStr equals all_mimeIdlist[2], the third
                        // option is preselected. mimeStr must be non-null here.
                        out.print((mimeStr.equals(all_mimeIdlist[j]))?"SELECTED":"");

        out.write("> ");

                        out.print(all_mimelist[j]);

        out.write("\n");

		}

        out.write("\n</select>\n</TD>\n</TR>\n");

	}

        out.write("\n\n</TABLE>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");

  	// Sends the server.xml modification time out with the form as a hidden value.
  	out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));

        out.write(">\n<br><br>\n");

		String footerPage = "footer_help.jsp?token=pickMimetype";

        out.write("\n");
        // The final true flushes the buffered output before the footer is included.
        JspRuntimeLibrary.include(request, response, footerPage + "", out, true);
        // If the included page forwarded the request, the rest of this page is not written.
        if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
            return;
        }
        // The cookie path is the escaped instance name between slashes, e.g. instance "https-a"
        // gives path=/https-a/.
        out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
        out.print(escapeHtml(sinstance));
        out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
      return ;
    } catch (Throwable t) {
      // Restores the original writer, then discards any partly buffered page so the error output
      // is not appended to it.
      out = _jspx_out;
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // _jspx_th is never assigned a tag in this page, so this call walks nothing.
      _jspx_releaseTags (_jspx_th, null);
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

  /**
   * Walks the parent chain from first, releasing each tag until reaching last or a null parent;
   * last itself is not released. An exception from one release is swallowed so the remaining tags
   * are still released.
   */
  private static void _jspx_releaseTags (Tag first, Tag last) {
    while (first != last && first != null) {
      Tag current = first;
      first = first.getParent();
      try {
        current.release();
      } catch (Exception e) {
      }
    }
  }
}
