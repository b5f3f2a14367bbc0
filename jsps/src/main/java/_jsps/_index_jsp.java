/*
 * Builds a two-row frameset for administering one virtual server: a tab frame from top.jsp and an
 * options frame from vsadmin.jsp, both given the vsid. A VirtualServer bean is kept in session
 * scope, so one user session shares one bean across requests. Each request reinitializes the bean
 * from the install root, INSTANCE_NAME and vsid before its classname is read and passed to the
 * options frame.
 */
package _jsps;

import com.sun.web.admin.beans.VirtualServer;

import java.beans.Beans;
import java.io.IOException;
import java.net.URLEncoder;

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

 /**
 ** The index.jsp builds the frameset for virtual server administration.
 **/
public class _index_jsp
    extends HttpJspBase
{

    /**
     * Install root from a system property, set once in jspInit and read on every request.
     */
    String sRoot;

    public void jspInit()
    {
        // Get ServletConfig object
        ServletConfig  config = getServletConfig();

        // Get ServletContext object
        ServletContext context = config.getServletContext();

        // Get installRoot from a system property
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    	throws IOException, ServletException
    {
        JspFactory      _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter       out = null;
        Object          page = this;
	    Tag _jspx_th_html_base_0 = null;
		
        try
        {
            // Double-checked guard on a static flag, so _jspx_init runs once for all instances.
            if(!_jspx_inited) {
                synchronized(this) {
                    if(!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited=true;
                    }

                }
            }

            _jspxFactory   = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");

            pageContext = _jspxFactory.
                getPageContext(this, request, response,
                               "", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            
            // The page context was requested with session support, so a session exists here; the
            // lock below relies on it.
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<HTML>\n");
            out.write("<HEAD>\n");
            out.write("<TITLE>Virtual Server Administration</TITLE>\n");
            out.write("<SCRIPT LANGUAGE=\"JavaScript\">\n");
            out.write("var curTab = 0;\n");
	    out.write("var tabSet = 1;\n");	       
	    out.write("var typGroup = 0;\n");
	    out.write("// user agent information\n");
	    out.write("var agent = navigator.userAgent.toLowerCase();\n");
	    out.write("var isWindows = 0;\n");
	    out.write("if ((agent.indexOf('win')!=-1) || (agent.indexOf('16bit')!=-1))\n");
	    out.write("  isWindows = 1;\n");
            out.write("var isIE = (agent.indexOf('msie') != -1);\n");
            out.write("</SCRIPT>\n");
            out.write("</HEAD>\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
            VirtualServer virtualServer = null;
                // Session-scoped lookup-or-create, locked on the session so concurrent requests in
                // one session share a single VirtualServer.
                synchronized (session) {
                    virtualServer = (VirtualServer) pageContext.getAttribute("virtualServer", PageContext.SESSION_SCOPE);
                    if (virtualServer == null){
                        try {
                            virtualServer = (VirtualServer) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
                        }
                        catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VirtualServer", exc);
                        }
                        pageContext.setAttribute("virtualServer", virtualServer, PageContext.SESSION_SCOPE);
                    }
                } 
            out.write("\n");
     
        String vsid = request.getParameter("vsid");
        // URL-encoded form of vsid, safe inside the frame sources
        String vsidUrl = vsid == null ? null : URLEncoder.encode(vsid, "ISO-8859-1");
      
            out.write("\n");
      
        String instanceName = request.getParameter("INSTANCE_NAME");
      
            out.write("\n");
      
        // Reinitializes the shared session bean for this request's instance and vsid; this must
        // happen before getClassname, which reads from the initialized state.
        virtualServer.init(sRoot, instanceName, vsid);
      
            out.write("\n");
      
        // Appended unencoded as the classname query value in the options frame URL.
        String classname = virtualServer.getClassname();
      
            out.write("\n");
            // The first row is 100 pixels high for the tabs, and the rest goes to the options
            // frame; both frames receive type=status.
            out.write("<FRAMESET ROWS=\"100,*\" FRAMEBORDER=\"no\" BORDER=\"0\">\n");
            out.write("  <FRAME SRC=top.jsp?vsid=");
            out.print(vsidUrl);
            out.write("&type=status NAME=\"tabs\" TITLE=\"Tabs frame\" FRAMEBORDER=\"no\" SCROLLING=\"no\" NORESIZE MARGINWIDTH=\"0\" MARGINHEIGHT=\"0\">\n");
            out.write("  <FRAME SRC=\"vsadmin.jsp?vsid=");
            out.print(vsidUrl);
            out.write("&type=status&classname=");
            out.print(classname);
            out.write("\" NAME=\"options\" TITLE=\"Options Frame\" FRAMEBORDER=\"no\" NORESIZE MARGINWIDTH=\"16\" MARGINHEIGHT=\"16\">\n");
            out.write("</FRAMESET>\n");
            out.write("</HTML>\n");
            out.write("\n");
        }
        catch(Throwable e)
        {
            // Clears any partial frameset still in the buffer before the error is handled.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(e);
            else throw new ServletException(e);
        }
        finally
        {
           _jspx_releaseTags(_jspx_th_html_base_0, null);
           // The page context is released only if the factory was obtained.
           if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
	   throws JspException
    {
    }
    /**
     * Releases tag handlers up the parent chain until parent or null, ignoring failures so every
     * remaining tag is still released.
     */
    private static void _jspx_releaseTags(Tag tag, Tag parent) {
    Tag tmp = null;
	while(tag != parent && tag != null) {
	    tmp = tag;
	    tag = tag.getParent();
	    try {
		tmp.release();
	    }catch(Exception ignore) {}
	}
    }       
	
}
