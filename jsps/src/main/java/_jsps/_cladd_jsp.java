/*
 * Serves a fixed HTML page with a form for adding a remote admin server to a cluster database, and
 * reads no request data. On the first request a static flag guarded by a lock runs _jspx_init, and
 * later requests skip it. Each request gets a page context from the default JSP factory, writes
 * the page through that context's buffered writer, and passes any error to the context. The
 * finally block releases tags and returns the page context to the factory. The form's inline
 * script checks that host, port, user name and password are non-empty before the browser posts to
 * ../app/clusteradd.
 */
package _jsps;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;

public class _cladd_jsp extends HttpJspBase 
{
	/**
	 * Empty hook that the init guard in _jspService calls once before it sets _jspx_inited.
	 */
	public final void _jspx_init() throws JspException
	{
	}
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		Object page = this;
		Object oldOut = null;
		Tag t = null;
		try
		{
			// Double-checked guard: the outer test lets later requests skip the lock, and the
			// inner test stops two simultaneous first requests from both running _jspx_init.
			if (_jspx_inited == false)
			{
				synchronized (this)
				{
					if (_jspx_inited == false)
					{

						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			// Set before any output is written so that the header and ISO-8859-1 charset go out
			// with the response.
			response.setContentType("text/html;charset=ISO-8859-1");
			// Arguments mean no error page URL, a session is needed, an 8192-character buffer, and
			// auto-flush on.
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			// The results of these three calls are discarded, because the page uses no implicit
			// objects beyond out.
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			// The form's onSubmit returns the result of checkData, which alerts and returns false
			// at the first empty field, so the post is only sent when all four fields are filled;
			// the protocol radio starts on http.
			out.write("<HTML>\n<HEAD>\n<TITLE>Cluster Database Management</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Add Remote Servers To Cluster Database</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<SCRIPT>\nfunction checkData()\n{\n   if (document.CLADD_FORM.rhost.value.length == 0) {\n      alert(\"Missing Admin Server Hostname\");\n      return false;\n   }\n   if (document.CLADD_FORM.port.value.length == 0) {\n      alert(\"Missing Admin Server Port\");\n      return false;\n   }\n   if (document.CLADD_FORM.userName.value.length == 0) {\n      alert(\"User Name has to be supplied\");\n      return false;\n   }\n   if (document.CLADD_FORM.passwd.value.length == 0) {\n      alert(\"password has to be supplied\");\n      return false;\n   }\n   return true;\n}\n</SCRIPT>\n\n<FORM NAME=CLADD_FORM METHOD=\"POST\" ACTION=\"../app/clusteradd\" onSubmit=\"return checkData()\">\n\n<center><b><FONT color=#AA0000>WARNING:</FONT> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">The remote Admin Server Hostname should be the same as it appears in the magnus.conf.</FONT></b></center>\n<BR>\n<BR>\n<BR>\n<B><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">Information about Remote Admin Server:</FONT> \n</B>\n<BR>\n<BR>\n\n<table border=0>\n\n<tr>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Server Protocol: </b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=radio name=protocol value=http CHECKED TITLE=\"Choose http protocol\"> http <INPUT type=radio name=protocol value=https TITLE=\"Choose https protocol\"> https </FONT></td>\n</tr>\n\n<tr>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Server Hostname:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"text\" name=\"rhost\" value=\"\" size=20 TITLE=\"Enter admin server host name\"></FONT></td>\n</tr>\n\n<tr>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Server Port:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"text\" name=\"port\" value=\"\" size=20 TITLE=\"Enter admin server port\"></FONT></td>\n</tr>\n\n<tr>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin User Name:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"text\" name=\"userName\" value=\"\" size=20 TITLE=\"Enter admin user name\"></FONT></td>\n</tr>\n\n<tr>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><b>Admin Password:</b></FONT></td>\n<td><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"><INPUT type=\"password\" name=\"passwd\" value=\"\" size=20 TITLE=\"Enter admin password\"></FONT></td>\n</tr>\n\n</table>\n\n<BR>\n\n<INPUT type=HIDDEN NAME=\"requestType\" VALUE=\"ADD\">\n\n\n<center><table border=2 width=100%%><tr><td width=33%% align=center><input type=submit value=\"   OK   \" TITLE=\"OK\"></td>\n<td width=34%% align=center><input type=reset value=\" Reset \" TITLE=\"Reset\"></td>\n<td width=33% align=center><input type=button value=\"  Help  \" TITLE=\"Get help in new window\" > </td> \n</tr></table></center>\n \n</form>\n \n\n");
		}
		catch (Throwable ex)
		{
			// Discards only output still in the buffer so an error page does not follow a
			// half-written form; anything already auto-flushed past 8192 characters has been sent.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			// Without a page context no error page can be used, so the throwable is wrapped for
			// the container.
			if (pageContext != null) pageContext.handlePageException(ex);
			else throw new ServletException(ex);
		}
		finally
		{
			// t stays null on this page, so this call releases nothing.
			_jspx_releaseTags(t,null);
			// Done in finally so the context is returned on error too; skipped if the factory was
			// never obtained.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
	/**
	 * Walks from t up through getParent, releasing each tag until it reaches parent or null; an
	 * exception from one release is ignored so the walk goes on.
	 */
	private static void _jspx_releaseTags(Tag t,Tag parent)
	{
		while(t!=parent && t!=null)
		{
			Tag zapMe=t;
			t=t.getParent();
			try
			{
				zapMe.release();
			} catch  (Exception zapTheException) {}
		}

	}

	/**
	 * Static, so shared by every instance of this class; once true it stays true.
	 */
	private static boolean _jspx_inited = false;
}
