/*
 * Renders an admin form that lists each virtual server ID of a server instance next to an editable
 * document root, or shows a warning when the instance has none. The instance name from the request
 * is first checked to resolve inside the install root read in jspInit. It is then passed, with the
 * class name, to a session-scoped DocRootBean, which supplies the IDs and their roots. Values
 * shown in HTML go through escapeHtml, and the instance name written into a script goes through
 * escapeJs. The form posts parallel id and docroot fields, which the embedded validate script
 * checks before submitting.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DocRootBean;

import java.io.File;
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

import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _docroot_jsp extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Install root taken from a system property, set once in jspInit and read by every request; it
     * is null if the property is unset, which isWithinRoot treats as the working directory.
     */
    String         sRoot;

    public void jspInit() {
        ServletContext application = getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    final private static String _jspx_html_code0 =
     ("<html>\n"
+"<head><title>Document Root Settings </title></head>\n"
+"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"
+"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
+"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
+"<TR>\n"
+"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Document Root Settings</B></FONT></TD>\n"
+"</TR>\n"
+"</TABLE>\n");

    /**
     * Client-side check run on submit. With one row, document.docroot.id is a single input that
     * has a value, so only its docroot is checked. With several rows, both names give collections,
     * and each non-empty docroot is matched against regExp at the same index.
     */
    final private static String _jspx_html_code1 =
     ("\n"
+"<SCRIPT language = \"Javascript\">\n"
+"//var regExp = /^\\s*[\\\\:_\\s\\/A-Za-z]+[A-Za-z0-9_\\.\\/]*\\s*$/;\n"
+"var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n"
+"\n"
+"function validate()\n"
+"{\n"
+"   var theOpt = document.docroot.id;\n"
+"   var docRoot = document.docroot.docroot;\n"
+"   if ( theOpt.value )\n"
+"   {\n"
+"           if (isEmpty(docRoot.value))\n"
+"           {\n"
+"                   return true; \n"
+"           }\n"
+"           else \n"
+"           {\n"
+"               if( !((docRoot.value).match(regExp)))\n"
+"               {\n"
+"                   alert(\"Invalid document root\");\n"
+"                   return false;\n"
+"               }\n"
+"           }\n"
+"   }\n"
+"   else\n"
+"   {\n"
+"      for(var i = 0;i <theOpt.length; i++)\n"
+"      {\n"
+"           if (!isEmpty(docRoot[i].value))\n"
+"           {\n"
+"              if( !((docRoot[i].value).match(regExp)))\n"
+"              {\n"
+"                   alert(\"Invalid document root\");\n"
+"                   return false;\n"
+"              }\n"
+"           }\n"
+"      }\n"
+"      return true;\n"
+"   }\n"
+"}\n"
+"\n"
+"// Check whether string s is empty.\n"
+"function isEmpty(s)\n"
+"{\n"
+"    if (s == null || s.length == 0) return true;\n"
+"    return false;\n"
+"}\n"
+"</SCRIPT>\n"
+"\n");

    /**
     * Together with code10 around the escaped instance name, this sets an adminReferer cookie that
     * holds the page URL, scoped to the path /<instance>/.
     */
    final private static String _jspx_html_code9 =
     ("\n"
+"<script language=JavaScript>\n"
+"document.cookie='adminReferer=' + window.location.href + '; path=/");

    final private static String _jspx_html_code10 =
     ("/';\n"
+"</SCRIPT>\n"
+"</form>\n"
+"");

    /**
     * Written instead of the form when the bean reports no virtual server IDs.
     */
    final private static String _jspx_html_code11 =
     ("\n"
+"<P>\n"
+"<center><b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>WARNING:</FONT> You do not have any Virtual Servers configured.</FONT></b></center>\n"
+"");

    final private static String _jspx_html_code12 =
     ("\n"
+"\n"
+"</BODY>\n"
+"</html>\n"
+"");

    /**
     * Static, so one flag guards the _jspx_init call for all instances of this class.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Checks that an instance name resolves to a location inside the install root
    private static boolean isWithinRoot(String root, String name) throws IOException {
        // A missing parameter passes the check, and the page then works with a null instance name.
        if (name == null) {
            return true;
        }
        // An unset or empty root falls back to the working directory; canonical forms resolve
        // '..', '.' and symbolic links, so the comparison sees real locations.
        File base = new File((root == null || root.length() == 0) ? "." : root).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath();
        // The trailing separator keeps a sibling such as /opt/srv2 from matching root /opt/srv.
        // Example: root /opt/srv with name ../etc gives /opt/etc, which lacks the prefix
        // /opt/srv/, so the result is false. Name web1 gives /opt/srv/web1, so the result is true.
        // An empty name resolves to the root itself and also fails.
        if (!prefix.endsWith(File.separator)) {
            prefix = prefix + File.separator;
        }
        return target.getPath().startsWith(prefix);
    }

    // Escapes a value for use inside a quoted HTML attribute value or as page text
    private static String escapeHtml(String value) {
        // Null is returned as is rather than as text, so the caller's print decides what appears.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character that could end a quoted attribute or start markup becomes an entity;
            // for example, a"<b becomes a&quot;&lt;b.
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a script block
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash and both quotes are escaped so the value cannot end the surrounding string
            // literal. Angle brackets become \x3c and \x3e so the value cannot close the script
            // element. Line breaks become \n and \r because a string literal cannot span lines.
            // For example, it's becomes it\'s.
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '\'': buf.append("\\'"); break;
                case '"': buf.append("\\\""); break;
                case '<': buf.append("\\x3c"); break;
                case '>': buf.append("\\x3e"); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;


        try {
            // Double-checked flag, so _jspx_init runs at most once even when requests arrive
            // together.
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
            // The arguments are no error page URL, a required session, an 8192-byte output buffer
            // and automatic flushing.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
 out.write(_jspx_html_code0); 
 out.write(_jspx_html_code1); 
 out.write("\n\n"); out.write("\n\n"); out.write("\n"); 
 // instance name from the request
      String sinstance = request.getParameter("INSTANCE_NAME"); out.write("\n");
      // Runs before the name reaches the bean, the server.xml lookup or the cookie script; a
      // failing name ends the page through the exception handling below.
      if (!isWithinRoot(sRoot, sinstance)) {
          throw new ServletException("Invalid instance name");
      }
// Retrieve the docRootPopulate bean from session scope.
      DocRootBean docRootBean = null;
      // Locking the session makes lookup and creation one step, so concurrent requests of one
      // session share a single stored bean, which is reused for the rest of the session.
      synchronized (session) {
            docRootBean = (DocRootBean) pageContext.getAttribute("docRootPopulate", PageContext.SESSION_SCOPE);
            if (docRootBean == null ){
                // The bean does not exist, create it
                try {
                    docRootBean = (DocRootBean) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.DocRootBean");
                } catch (ClassNotFoundException exc) {
                    // A missing class surfaces as InstantiationException and any other failure as
                    // ServletException; both are handled by the catch at the end of the method.
                    throw new InstantiationException(exc.getMessage());
                } catch (Exception exc) {
                    throw new javax.servlet.ServletException(" Cannot create bean of class com.sun.web.admin.beans.DocRootBean", exc);
                }
                pageContext.setAttribute("docRootPopulate", docRootBean, PageContext.SESSION_SCOPE);
            }
       }
 out.write("\n");
 String classname =  request.getParameter("CLASS_NAME"); out.write("\n");
      // Called on every request, because the session bean may still hold data from an earlier
      // instance or class name.
      docRootBean.init(sRoot, sinstance,classname); 
       
      int vsCount = 0;

      String vsIds[] = docRootBean.getVsIds();

      // A null ID array counts as zero servers, which selects the warning branch.
      if (vsIds != null) {
           vsCount = vsIds.length;
      }
        
        if (vsCount > 0) { out.write(" \n<P>\n<form method=POST ACTION=\"docroot\" name=docroot onSubmit=\"return validate()\">\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nID\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nDocument Root\n</B></CENTER></font></tH>\n</tr>\n");

      for( int i = 0; ( i < vsCount ); i++)
      {
 // Every row repeats the names id and docroot, so the browser submits them as parallel lists in
 // row order, matching the index-based checks in validate.
 out.write("\n\n\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"); out.print( escapeHtml(vsIds[i]) ); out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=\""); out.print( escapeHtml(vsIds[i]) ); out.write("\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"docroot\" TITLE=\"Enter/Edit the document root\" SIZE=\"40\" VALUE=\""); out.print(escapeHtml(docRootBean.getFileName(vsIds[i]))); out.write("\"> \n</FONT></td>\n</tr>\n");
} 
 // The last-modified value of the instance's server.xml is sent back with the form. The footer is
 // included with a flush, and if the request is marked as forwarded the method returns before the
 // cookie script and closing tags.
 out.write("\n</table>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE="); out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance)); out.write(">\n<br><br>\n"); String footerPage = "footer_help.jsp?token=docroot";  out.write("\n");   String footer0 = "";   JspRuntimeLibrary.include(request, response, footerPage + footer0,   out, true);  if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;  out.write(_jspx_html_code9); out.print(escapeJs(sinstance)); out.write(_jspx_html_code10); }
 else { out.write(_jspx_html_code11); } out.write(_jspx_html_code12); } catch (Throwable t ){ 
            // On any failure, unsent buffered output is dropped before the page context handles
            // the error; without a context, the error is wrapped and rethrown.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else {
                throw new ServletException(t);
            }
        } finally {
            // Runs on success, failure or early return, handing the page context back to the
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    
}
