/*
 * Renders an HTML page whose drop-down lists ACL file names and submits by GET to aclinput. An
 * AclBean kept in the session under "pick_acl" is reused, or created on first use, then
 * initialised from the install root read in jspInit and the INSTANCE_NAME and CLASS_NAME
 * parameters once checkPathSegment has accepted them. After the list, the help footer is included
 * and, unless the forward marker is set, a script writes a referer cookie scoped to the instance
 * path. Any throwable clears buffered output and goes to the page context's error handling.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;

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

public class _pickAcl_jsp extends HttpJspBase
{

	/**
	 * Runs before any request is served; if the install-root system property is unset, sRoot stays
	 * null and is passed to the bean as is.
	 */
	public void jspInit()
    {
		getServletConfig().getServletContext();
	    sRoot=System.getProperty("com.sun.web.installRoot");
	}

    /**
     * Written only in jspInit and then only read, so every request shares one value.
     */
    String sRoot;
    /**
     * Static, so the one-time init is shared by all instances of this class.
     */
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
        _pickAcl_jsp _jspx_page = this;
        AclBean aclBean;
        Tag currentTag = null;
        try
        {
            // Tested both outside and inside the lock: concurrent first requests run _jspx_init
            // once, and later requests skip the lock entirely.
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
            // No error page URL, a session is required, the buffer is 8192 chars and it
            // autoflushes, so only unflushed output can be cleared in the catch block.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<HTML>\n<HEAD>\n<TITLE>Pick ACL file</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Pick ACL file </B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
 String INSTANCE=request.getParameter("INSTANCE_NAME");  
            out.write("\n");
 String CLASS=request.getParameter("CLASS_NAME");  
            out.write("\n");
            aclBean = null;
  currentTag = null;
  boolean modified;
 // Locking the session keeps two concurrent requests from one session from each finding no bean
 // and storing separate ones.
 synchronized (session)
 {
   aclBean = (AclBean) pageContext.getAttribute("pick_acl", pageContext.SESSION_SCOPE);
   
   if (aclBean == null)
   {
      modified = true;
      try {
	    // Both failure branches throw inside the outer try, so they end in handlePageException
	    // like any other error.
	    aclBean = (AclBean) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.AclBean");
	  } catch(ClassNotFoundException ex) {
		throw new InstantiationException(ex.getMessage());
	  } catch(Exception ex) {
            throw new ServletException (" Cannot create bean of class " + "com.sun.web.admin.beans.AclBean", ex);
      }
	// Later requests in this session get this same bean, including whatever state init left in it.
	pageContext.setAttribute("pick_acl", aclBean, PageContext.SESSION_SCOPE);
   }
 }

            out.write("\n\n");
      // Must precede init because the names become directory names under sRoot; null passes, while
      // "a/b" or ".." throws "Invalid name".
      checkPathSegment(INSTANCE);
      checkPathSegment(CLASS);
      // Runs on every request, including for a bean found in the session, so the list follows the
      // current parameters.
      aclBean.init(sRoot, INSTANCE,CLASS);
            out.write("\n\n<form method=GET action=aclinput>\n\n");

	String[] acllist=aclBean.getAllAclFiles();

            out.write("\n");
 
	int size=acllist.length;

            out.write("\n\n<TABLE>\n<TR>\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT NAME=\"acl\">\n");
 
	// Each name is written as both the option value and its visible label; an empty array yields a
	// select with no options.
	for(int i=0;i<size;i++)
	{ 
            out.write("\n<option value=\"");
            out.print(acllist[i]);
            out.write("\"> ");
            out.print(acllist[i]);
            out.write("\n</UL>\n");
 
	}
	

            out.write("\n</select>\n</TD>\n</TR>\n</TABLE>\n");
String token="pickAcl";
            out.write("\n");
            // Yields "footer_help.jsp?token=pickAcl"; the final empty append adds nothing.
            String _jspx_include_url_2 = (new StringBuffer()).append("footer_help.jsp?token=").append(token).append("").toString();
            JspRuntimeLibrary.include(request, response, _jspx_include_url_2, out, true);
            // When the included page has set this attribute to "true", the remainder of the page
            // is not written.
            if("true".equals(request.getAttribute("javax.servlet.forward.seen")))
                return;
            out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(escapeHtml(INSTANCE));
            out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
        }
        catch(Throwable t)
        {
            // Drops unflushed partial HTML before the error is handled; anything already
            // autoflushed has been sent.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
            else
                throw new ServletException(t);
        }
        finally
        {
            // currentTag is never set to anything but null in this page, so this releases nothing.
            _jspx_releaseTags(currentTag, null);
            if(_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes characters that could break out of the surrounding markup or script string.
    private static String escapeHtml(String value)
    {
        // A null name stays null instead of becoming an empty string.
        if(value == null)
            return null;
        StringBuffer escaped = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    // Instance and class names each stand for a single directory name below the install root.
    private static void checkPathSegment(String value) throws ServletException
    {
        // Example: "inst1" and "." pass, "../x" fails on '/', and only the exact name ".." fails
        // on that test.
        if(value != null && (value.indexOf('/') >= 0 || value.indexOf('\\') >= 0 || value.indexOf('\0') >= 0 || value.equals("..")))
            throw new ServletException("Invalid name");
    }

    /**
     * Walks up the parent chain until stopTag or null, swallowing release failures so the
     * remaining tags are still released.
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

    public _pickAcl_jsp()
    {
    }
}
