/*
 * Renders a form for choosing one of three cache garbage-collection modes (disabled, automatic or
 * explicit) for an instance and posts the choice to gcServlet. After loading the instance
 * configuration, the page stops with an error page if caching is not configured. Otherwise, when a
 * GC node exists, GCBean's mode string and scheduled flag pick which radio button is pre-checked;
 * with no GC node, Disabled is checked. Hidden fields carry the config's last-modified time and
 * the referer, and a script sets an adminReferer cookie scoped to the instance path.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;
import com.sun.web.admin.beans.GCBean;
import com.sun.web.admin.beans.XmlNodeWrapper;
import com.sun.web.admin.util.XmlNode;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 ** The gc jsp lets the user choose the garbage collection mode 
 ** amongst the 3 options.
 **/
public class _gc_jsp
    extends HttpJspBase
{

    /**
     * Install root from the com.sun.web.installRoot system property, set once in jspInit and read
     * by every request; it is null if the property is unset.
     */
    String sRoot;

    public void jspInit()
    {
        ServletConfig  config = getServletConfig();
        ServletContext context = config.getServletContext();

        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
    	throws IOException, ServletException
    {
        JspFactory      _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        javax.servlet.http.HttpSession session = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        JspWriter       out = null;
        Object          page = this;
	    Tag _jspx_th_html_base_0 = null;
        try
        {
            // Double-checked guard on a static flag so _jspx_init runs at most once, even with
            // concurrent first requests.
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

            // Page context with session support, an 8192-character buffer and autoflush on; it is
            // released in the finally block.
            pageContext = _jspxFactory.
                getPageContext(this, request, response,
                               "", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n");
            out.write("<head><title>Set Garbage Collection Preferences</title>\n");
		 JspRuntimeLibrary.
               include(request, response, "insert_css.jsp" + "", out, false);
              
            // A forward inside the included stylesheet page sets this attribute, and this page
            // then stops writing.
            if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n");
            out.write("</head>\n\n");
            out.write("<body class=\"DefBdy\" >\n");
            out.write("<div class=\"TtlTxtDiv\">\n");
            out.write("<h1 class=\"TtlTxt\">Set Garbage Collection Preferences</h1>\n");
            out.write("</div>\n\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n\n\n");

         // Request-scoped lookup-or-create of GCBean under a lock on the request; a load failure
         // is rethrown as InstantiationException or ServletException for the outer handler.
         GCBean gcBean = null;
                synchronized (request) {
                    gcBean = (GCBean) pageContext.getAttribute("gcBean", PageContext.REQUEST_SCOPE);
                    if (gcBean == null){
                        try {
                            gcBean = (GCBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.GCBean");
                        }
                        catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.GCBean", exc);
                        }
                        pageContext.setAttribute("gcBean", gcBean, PageContext.REQUEST_SCOPE);
                    }
                } 
      out.write("\n");
      // Same pattern for CacheBean, which must be initialized before GC settings are read.
      CacheBean cacheBean =  null;
                synchronized (request) {
                    cacheBean = (CacheBean) pageContext.getAttribute("cacheBean", PageContext.REQUEST_SCOPE);
                    if (cacheBean == null){
                        try {
                            cacheBean = (CacheBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.CacheBean");
                        }
                        catch (ClassNotFoundException exc) {
                            throw new InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.CacheBean", exc);
                        }
                        pageContext.setAttribute("cacheBean", cacheBean, PageContext.REQUEST_SCOPE);
                    }
                } 
      out.write("\n");

        // Each of the three strings ends up either empty or "checked" and is printed inside one
        // radio input; the branch below sets at most one of them.
        String autoChecked = "";
        String disabledChecked = "";
        String explicitChecked = "";
        String sinstance;
        XmlNode gcNode=null;
        XmlNodeWrapper wrapperXmlNode_=null;
        XmlNode rootNode=null;
        String gcModeSelected;
        // Stays false unless a GC node exists and GCBean reports a schedule.
        boolean scheduledGC=false;
        try{
        sinstance = request.getParameter("INSTANCE_NAME");
        rootNode = AdminConfig.getInstance(sRoot, sinstance);
        wrapperXmlNode_ = new XmlNodeWrapper(rootNode);
        gcNode = wrapperXmlNode_.getGCNode();
        cacheBean.init(sRoot,sinstance);
        // Caching must be configured first; GCBean writes an error page that links to the cache
        // screen, and rendering stops.
        if(!cacheBean.isCacheNodeAvailable()) { // Cache node not available
            gcBean.returnError("Please configure Caching before setting up Garbage Collection", "../bin/cache",new PrintWriter(out));
            return;
        }
        else if (gcNode != null) {
	    gcBean.init(sRoot,sinstance);
	    gcModeSelected = gcBean.getGCMode();
	    scheduledGC = gcBean.isScheduled();
	    // Mode "false" with a schedule means Explicit; mode "true" means Automatic whatever the
	    // schedule; mode "false" without a schedule means Disabled. Any other mode string leaves
	    // none checked. For example, mode "false" with scheduled true sets explicitChecked.
	    if(gcModeSelected.equals("false") && scheduledGC)
		explicitChecked = "checked";
	    else if (gcModeSelected.equals("true")) 
		autoChecked = "checked";
	    else if ( gcModeSelected.equals("false") && !scheduledGC)
		disabledChecked = "checked";
        }

    }catch(Exception e){
	// Logs the stack trace, then rethrows so the outer Throwable handler still produces the error
	// page.
	e.printStackTrace();
	throw e;
    }
      out.write("\n\n");
      out.write("<form method=\"POST\" action=gcServlet>\n");
      out.write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n");
      out.write("<tr>\n");
      out.write("<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
      out.write("Cache Garbage Collection Mode:\n");
      out.write("</span></div></td>\n\n");
      out.write("<td align=right><div class=\"ConTblCl2Div\">\n");
      out.write("  ");
 // With no GC node, the Disabled radio is written as checked, and since the other two strings are
 // empty it is the only checked option. Otherwise its state comes from disabledChecked.
 if(gcNode == null) {
      
        {
            out.write("\n");
            out.write("<INPUT type=\"radio\" name=\"mode\" title=\"Disable Cache Garbage Collection\" checked value=\"disabled\"> </div></td> \n");
        }

      
        }
        else {
      
        {
            out.write("\n");
            out.write("    <INPUT type=\"radio\" name=\"mode\" title=\"Disable Cache Garbage Collection\" value=\"disabled\" ");
            out.print(disabledChecked);
            out.write("> </div></td> \n");
        }

      
        }
      
        {
            out.write("\n");
            out.write("<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
            out.write(" Disabled</span></div></td></tr>\n");
            out.write("<tr>\n");
            out.write("<td></td><td align=right><div class=\"ConTblCl2Div\">\n");
            // Automatic is pre-checked only when GCBean reported mode "true".
            out.write("<INPUT type=\"radio\" name=\"mode\" value=\"enabled\" title=\"Automatic Cache Garbage Collection\" ");
            out.print(autoChecked);
            out.write("></div></td>\n");
            out.write("<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
            out.write(" Automatic </span></div></td></tr>\n");
            out.write("<tr>\n");
            out.write("<td></td><td align=right><div class=\"ConTblCl2Div\">\n");
            // Explicit is pre-checked only for mode "false" with a schedule; the text tells the
            // user that the schedule itself is set on another tab.
            out.write("<INPUT type=\"radio\" name=\"mode\" value=\"explicit\" title=\"Set Garbage Collection Preferences Expilicitly\"");
            out.print(explicitChecked);
            out.write(" > </div></td>\n");
            out.write("<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n");
            out.write(" Explicit (Use ScheduleGarbageCollection tab to set this.)\n");
            out.write("</span></div></td></tr>\n\n");
            out.write("</table>\n");
            out.write("<BR>\n");
            out.write("<BR>\n\n");
            // Includes the help footer with token cgc, flushing the buffered form first.
            JspRuntimeLibrary.
               include(request, response, "footer_help.jsp?token=cgc"+"", out, true);
              
            if("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
            out.write("\n\n");
            out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // The config file's last-modified stamp travels with the post so the receiving servlet
            // can compare it with the file's current state.
            out.print( AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
            out.write(">\n");
            out.write("<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"gc.jsp\">\n");
            out.write("\n\n");
            out.write("</form>\n");
            out.write("<script language=JavaScript>\n");
            // Cookie path is the escaped instance name between slashes; for instance a"b the path
            // becomes /a\x22b/.
            out.write("document.cookie='adminReferer=' + window.location.href + '; path=/");
            out.print(escapeJs(sinstance));
            out.write("/';\n");
            out.write("</SCRIPT>\n");
            out.write("</BODY>\n");
            out.write("</HTML>\n");
        }
        }
        catch(Throwable e)
        {
            // Clears any still-buffered partial page before the exception is handed to the
            // page-exception handler.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(e);
            else throw new ServletException(e);
        }
        finally
        {
           _jspx_releaseTags(_jspx_th_html_base_0, null);
           // Returns the page context to the factory, but only if the factory was obtained before
           // a failure.
           if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }

    }
    private static boolean _jspx_inited = false;
    public final void _jspx_init()
	   throws JspException
    {
    }

    // Escapes a value for use inside a single-quoted JavaScript string in an HTML page
    private static String escapeJs(String value) {
        // A null instance name passes through, so the cookie path prints as /null/.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Escapes quotes, backslash, markup characters and controls below 0x20 to \xHH; other
            // characters are kept.
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                // Control characters below 0x10 need a leading zero: newline (0x0A) becomes \x0a,
                // while '&' (0x26) becomes \x26.
                buf.append(c < 0x10 ? "\\x0" : "\\x").append(Integer.toHexString(c));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Releases handlers from tag up the parent chain until parent or null is reached; a failing
     * release is ignored so the walk continues.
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
