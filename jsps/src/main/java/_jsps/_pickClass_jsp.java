/*
 * Renders a table with one link per virtual server class of the instance named by INSTANCE_NAME. A
 * VSClasses bean is taken from the session under "vsClasses", or created and stored there, then
 * initialised on each request with the install root and the instance name after checkPathSegment
 * accepts it. Each class name becomes a link to ../class-<name>/bin/classindex targeted at the
 * "sentry" window. Errors clear the buffer and go to the page context's handler, and the finally
 * block releases the page context once one was obtained.
 */
package _jsps;

import com.sun.web.admin.beans.VSClasses;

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

public class _pickClass_jsp extends HttpJspBase
{

	/**
	 * Reads the install root once; every request passes that same value to the bean.
	 */
	public void jspInit()
    {
		getServletConfig().getServletContext();
	    sRoot=System.getProperty("com.sun.web.installRoot");
	}

    String sRoot;
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        Object page = null;
        JspWriter out = null;
        _pickClass_jsp _jspx_page = this;
        VSClasses vsClasses;
        Tag currentTag = null;
        try
        {
            // The check outside the lock keeps later requests lock-free, and the one inside keeps
            // concurrent first requests from both running _jspx_init.
            if(!_jspx_inited)
            {
                synchronized(this)
                {
                    if(!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // The 8192-char autoflushing buffer means the catch block can only clear output that
            // has not already been sent.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<HTML>\n<HEAD>\n<TITLE>Select a Class of Virtual Servers</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Select a Class of Virtual Servers</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
            vsClasses = null;
  currentTag = null;
  boolean modified;
 // Holding the session lock across lookup and store gives one VSClasses per session even under
 // concurrent requests.
 synchronized (session)
 {
   vsClasses = (VSClasses) pageContext.getAttribute("vsClasses", pageContext.SESSION_SCOPE);
   
   if (vsClasses == null)
   {
      modified = true;
      try {
	    // Both instantiation failures are thrown inside the outer try and so end in
	    // handlePageException.
	    vsClasses = (VSClasses) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.VSClasses");
	  } catch(ClassNotFoundException ex) {
		throw new InstantiationException(ex.getMessage());
	  } catch(Exception ex) {
            throw new ServletException (" Cannot create bean of class " + "com.sun.web.admin.beans.VSClasses", ex);
      }
	pageContext.setAttribute("vsClasses", vsClasses, PageContext.SESSION_SCOPE);
   }
 }

            out.write("\n\n");

String sInst=request.getParameter("INSTANCE_NAME");

            out.write("\n");
// The instance name becomes a directory name under sRoot, so separators, NUL and ".." stop the
// request before init; a missing parameter (null) is let through.
checkPathSegment(sInst);
// Runs for every request, so a session bean found from earlier is re-pointed at the current
// instance.
vsClasses.init(sRoot,sInst);
            out.write("\n");

	String[] vsclasses=vsClasses.getClasses();

            out.write("\n");
 
	int vsclen=vsclasses.length;

            out.write("\n\n<center><table width=100% >\n");
 // Example: classes {"a","b"} produce two rows linking to ../class-a/bin/classindex and
 // ../class-b/bin/classindex; an empty array gives an empty table.
 for(int i=0;i<vsclen;i++) 
	{

            out.write("\n<tr>\n<td NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<A HREF=\"../class-");
            out.print(vsclasses[i]);
            out.write("/bin/classindex\" TARGET=\"sentry\"> ");
            out.print(vsclasses[i]);
            out.write(" </A>\n</FONT></td>\n</tr>\n");
 } 
            out.write("\n</table>\n\n</html>\n");
        }
        catch(Throwable t)
        {
            // Discards unflushed partial HTML before the error is handled.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // If getPageContext itself failed, the error is wrapped and rethrown to the container.
            if(pageContext != null)
                pageContext.handlePageException(t);
            else
                throw new ServletException(t);
        }
        finally
        {
            // currentTag is only ever null here, so this releases nothing.
            _jspx_releaseTags(currentTag, null);
            if(_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Instance names stand for a single directory name below the install root.
    private static void checkPathSegment(String value) throws ServletException
    {
        if(value != null && (value.indexOf('/') >= 0 || value.indexOf('\\') >= 0 || value.indexOf('\0') >= 0 || value.equals("..")))
            throw new ServletException("Invalid name");
    }

    /**
     * Releases tags up the parent chain until stopTag or null, ignoring each release failure so
     * the rest are still released.
     */
    private static void _jspx_releaseTags(Tag tag, Tag stopTag)
    {
        while(tag != stopTag && tag != null)
        {
            Tag current = tag;
            tag = tag.getParent();
            try
            {
                current.release();
            }
            catch(Exception _ex) { }
        }
    }

    public _pickClass_jsp()
    {
    }
}
