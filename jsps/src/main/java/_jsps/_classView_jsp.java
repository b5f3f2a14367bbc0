/*
 * Renders a tree view of one class of virtual servers: the class named by the CLASS_NAME parameter
 * as a link, with one entry under it per virtual server showing a link, a homepage link and its
 * state. Two session-scoped beans, vsClass and virtualServer, are fetched or created while holding
 * the session lock. vsClass is initialized with the install root from jspInit, the INSTANCE_NAME
 * parameter and the class name, and it supplies the server names. virtualServer is re-initialized
 * for each name before its URL and state are read. The page ends with a help button and a script
 * that saves the page's address in an adminReferer cookie scoped to the instance path.
 */
package _jsps;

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

public class _classView_jsp extends HttpJspBase 
{
	/**
	 * Install root read once in jspInit and passed to both beans' init on every request; null if
	 * the system property is unset.
	 */
	String sRoot;


	/**
	 * The container calls this once when the servlet is initialized, before it serves requests;
	 * the servlet context result is unused.
	 */
	public void jspInit() {
		getServletConfig().getServletContext();
		sRoot = System.getProperty("com.sun.web.installRoot");
	}

	public final void _jspx_init() throws JspException
	{
	}
	/**
	 * Static, so the init guard below runs _jspx_init once for the class, not once per instance.
	 */
	private static boolean _jspx_inited = false;

	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		HttpSession session = null;
		JspWriter out = null;
		Object page = this;
		Object oldOut = null;
		Tag t = null;
		try
		{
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
			response.setContentType("text/html;charset=ISO-8859-1");
			pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			// Kept because the bean lookups below lock on it; the page context was created with a
			// session requested, so it is present.
			session = pageContext.getSession();
			out = pageContext.getOut();
			out.write("<HTML>\n<HEAD>\n<TITLE>Tree View of the Class</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Tree View of the Class</B></FONT></TD>\n  </TR>\n</TABLE>\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nfunction changeVar(select)\n{\n  var type = select.options[select.selectedIndex].value;\n  loc = \"../../class-\" + type + \"/bin/classindex\";\n  top.location = loc;\n}\n\n</SCRIPT>\n\n<P>\n\n");
			out.write("\n\n");
			out.write("\n\n");
			// Null when the parameter is absent; escape passes null through and out.print then
			// writes the text "null".
			String sinstance = ( request.getParameter( "INSTANCE_NAME" ) );
			out.write("\n");
			String classname = ( request.getParameter( "CLASS_NAME" ) );
			out.write("\n");
			out.write("\n\n");
			com.sun.web.admin.beans.VSClass vsClass = null;
			boolean bean_vsClass_not_in_scope = false;
			// Locking the session means two concurrent requests in one session cannot both find
			// the attribute missing and each store a new bean.
			synchronized (session) 
			{
				vsClass = (com.sun.web.admin.beans.VSClass) pageContext.getAttribute("vsClass", PageContext.SESSION_SCOPE);
				if (vsClass == null)
				{
					bean_vsClass_not_in_scope = true;
					try
					{
						// A missing class becomes an InstantiationException and other failures
						// become a ServletException; both are caught by the outer Throwable
						// handler and go to the page context.
						vsClass = (com.sun.web.admin.beans.VSClass) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClass");
					} catch (ClassNotFoundException exc)
					{
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc)
					{
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClass", exc);
					}
					// Stored in session scope so later requests in the same session reuse this
					// instance and whatever state it holds.
					pageContext.setAttribute("vsClass", vsClass, PageContext.SESSION_SCOPE);
				}
			}

			/* DECLARE_AND_SET Turned into : [id=vsClass type=com.sun.web.admin.beans.VSClass scope=session class=com.sun.web.admin.beans.VSClass beanName=null] */
			out.write("\n");
			com.sun.web.admin.beans.VirtualServer virtualServer = null;
			boolean bean_virtualServer_not_in_scope = false;
			// Same lookup-or-create pattern, under the same session lock, for the virtualServer
			// bean.
			synchronized (session) 
			{
				virtualServer = (com.sun.web.admin.beans.VirtualServer) pageContext.getAttribute("virtualServer", PageContext.SESSION_SCOPE);
				if (virtualServer == null)
				{
					bean_virtualServer_not_in_scope = true;
					try
					{
						virtualServer = (com.sun.web.admin.beans.VirtualServer) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
					} catch (ClassNotFoundException exc)
					{
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc)
					{
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", exc);
					}
					pageContext.setAttribute("virtualServer", virtualServer, PageContext.SESSION_SCOPE);
				}
			}

			/* DECLARE_AND_SET Turned into : [id=virtualServer type=com.sun.web.admin.beans.VirtualServer scope=session class=com.sun.web.admin.beans.VirtualServer beanName=null] */
			out.write("\n");
			// Must run before getAllVS, which lists the servers for the instance and class given
			// here.
			vsClass.init(sRoot,sinstance,classname);
			out.write("\n");
			// A null result skips the loop, so only the class link is shown with an empty nested
			// list.
			java.lang.String allVS[] = vsClass.getAllVS();
			out.write("\n\n<form method=GET TARGET=\"_self\" action=manageClass.jsp>\n\n");
			// Overwritten on each pass with the current server's homepage URL.
			java.lang.String url = "";
			out.write("\n<TABLE>\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<UL>\n<LI><A HREF=../../class-");
			// Escaped because the class name goes into an unquoted href and into the link text.
			out.print(escape(classname));
			out.write("/bin/classindex TARGET=_top>");
			out.print(escape(classname));
			out.write("</A>\n<UL>\n");
			if (allVS != null) {
				out.write("\n");

					for (int i = 0; i < allVS.length; i++)
					{
					out.write("\n");
						// The one session bean is reused for every server, so it is re-initialized
						// on each pass before getURL and getState; with names a and b, the second
						// pass re-inits with b before reading b's URL and state.
						virtualServer.init(sRoot, sinstance, classname, allVS[i]);
					out.write("\n<LI><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\"><A HREF=../vs-");
					out.print(allVS[i]);
					out.write("/bin/vsindex TARGET=_top>");
					out.print(allVS[i]);
					out.write("</A>\n&nbsp;&nbsp;&nbsp;\n");
						  url = virtualServer.getURL();
					out.write("\n<A HREF=");
					out.print(url);
					out.write(" TARGET=_blank TITLE=\"Open homepage in new window\">Homepage</A>\n&nbsp;&nbsp;&nbsp;\n");
					out.print(virtualServer.getState());
					out.write("\n</FONT>\n</LI>\n");
					}
				out.write("\n");
				}
			// The cookie path is built from the instance name, so INSTANCE_NAME x gives path=/x/.
			out.write("\n</UL>\n</TR>\n</TABLE>\n</form>\n<form>\n<p>\n<div align=\"left\">\n<table width=33%% border=0>\n<tr>\n<td align=center>\n<input type=button value=\"  Help  \" TITLE=\"Get help in new window\" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!classView';} else {window.open('/https-admserv/admin/tutor?classView', 'infowin_https', 'resizable=1,width=500,height=500');}\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!classView';} else {window.open('/https-admserv/admin/tutor?classView', 'infowin_https', 'resizable=1,width=500,height=500');}\">\n</td>\n</tr>\n</table>\n</div>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
			out.print(escape(sinstance));
			out.write("/';\n</SCRIPT>\n</form>\n</body>\n</html>\n");
		}
		catch (Throwable ex)
		{
			// Clears only unflushed output so an error page does not follow a partial tree.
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
			// Done in finally so the page context is returned on error too.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
	/**
	 * Releases tags from t upward until it reaches parent or null, ignoring exceptions so every
	 * tag on the chain gets its release call.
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

	// Encodes request-supplied text so it cannot break out of unquoted attributes, markup or the inline script
	private static String escape(String s)
	{
		// Null in, null out, so the caller prints "null" just as it would for the raw value.
		if (s == null) return null;
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Each listed character and any whitespace becomes a decimal character reference; "a
			// b" becomes "a&#32;b" and "<" becomes "&#60;".
			if (c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '`' || Character.isWhitespace(c))
				buf.append("&#").append((int) c).append(';');
			else
				buf.append(c);
		}
		// Every other character is copied unchanged, so plain names such as letters and digits
		// come through as they were.
		return buf.toString();
	}

}
