/*
 * Renders an HTML form for editing the file cache settings of the server instance named by the
 * INSTANCE_NAME request parameter. jspInit reads the install root from a system property before
 * any request is served. Each request then finds or creates a request-scoped FileCacheBean, calls
 * init with that root and instance, and fills three checkboxes and eight text fields from its
 * getters. JavaScript written into the page checks the seven numeric fields before the form posts
 * to fileCacheServlet. A hidden LAST_MODIFIED_TIME read from server.xml and an adminReferer cookie
 * scoped to the instance path go with the form, and two included pages supply the stylesheet and
 * the footer buttons.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.FileCacheBean;

import java.beans.Beans;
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
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

public class _fileCache_jsp extends HttpJspBase {

    public _fileCache_jsp( ) {
    }

    /**
     * Set after the first request has run _jspx_init; it is static, so it is shared by every
     * instance of this class.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty one-time hook, called only under the double-checked guard in _jspService.
     */
    public final void _jspx_init() throws JspException {
    }

    /**
     * Set once in jspInit and read on every request by fileCacheBean.init and
     * AdminConfig.getXmlLastModified; it is null if the system property is unset.
     */
    String installRoot;

    /**
     * The container calls this before the first request, so installRoot is set before _jspService
     * reads it.
     */
    public void jspInit() {
        ServletContext application = getServletConfig().getServletContext();
        installRoot = 
            System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Output goes through the page context's buffered writer; any Throwable clears the unsent
     * buffer and is passed to the page context's error handling, and the finally block releases
     * the page context once the factory was obtained.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        Tag _jspx_parent = null;

        try {
            // Double-checked test so that _jspx_init runs once even when the first requests arrive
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
            // Session-enabled page context with an 8192-byte buffer and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write("<HTML>\n" +
"<HEAD><TITLE>Configure File Cache</TITLE>\n");
    // Pulls in the stylesheet page without flushing first, so the buffered head can still be
    // cleared if a later step fails.
    JspRuntimeLibrary.include(request, response, "insert_css.jsp" + "", out, false);
    // Stops writing the page when this request attribute equals the string "true"; the finally
    // block still releases the page context.
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;

            out.write("\n" +
"</HEAD>\n" +
"\n" +
"<body class=\"DefBdy\" >\n" +
"<div class=\"TtlTxtDiv\">\n" +
"<h1 class=\"TtlTxt\">Configure File Cache</h1>\n" +
"</div>\n" +
"\n" +
"<SCRIPT language=JavaScript>\n");

            // isNumber accepts an optional leading sign followed by digits: "+12" passes, "1.5"
            // and a lone "-" fail, and an empty string passes because the loop never runs.
            out.write("function isNumber(s)\n");
            out.write("{\n");
            out.write("    var number=\"0123456789\";\n");
            out.write("    var flag = true ;\n");
            out.write("    for (i = 0; i < s.length; i++)\n");
            out.write("    {\n");
            out.write("        var c = s.charAt(i);\n");
            out.write("        if (i==0 && ( (c == '-')  ||  (c == '+' )) )\n");
            out.write("        {\n");
            out.write("            if (s.length == 1)\n");
            out.write("            flag = false;\n");
            out.write("        }\n");
            out.write("        else\n");
            out.write("        {\n");
            out.write("            if (number.indexOf(c) == -1)\n");
            out.write("            flag = false;\n");
            out.write("        }\n");
            out.write("    }\n");
            out.write("    return flag;\n");
            out.write("}\n");
            out.write("\n");

            // Trims leading and trailing space characters only, not tabs, and writes the result
            // back, so the posted value is the trimmed one.
            out.write("function stripSpaces(textElement) {\n");
            out.write("    var x = textElement.value;\n");
            out.write("    while (x.substring(0,1) == ' ') x = x.substring(1);\n");
            out.write("    while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n");
            out.write("    textElement.value = x;\n");
            out.write("}\n");
            out.write("\n");

            // The && chain stops at the first failing field, so only one alert appears; the
            // tempdir field and the checkboxes are not checked, and a false result from onSubmit
            // cancels the post.
            out.write("function validateArgs() {\n");
            out.write("      return (validate(document.filecacheform.hashinitsize, \"Hash Table Size\")\n");
            out.write("    && validate(document.filecacheform.maxage, \"Maximum Age\")\n");
            out.write("    && validate(document.filecacheform.maxfiles, \"Maximum # of Files\")\n");
            out.write("    && validate(document.filecacheform.mediumfilesizelimit, \"Medium File Size Limit\")\n");
            out.write("    && validate(document.filecacheform.smallfilesizelimit, \"Small File Size Limit\")\n");
            out.write("    && validate(document.filecacheform.mediumfilespace, \"Medium File Space\")\n");
            out.write("    && validate(document.filecacheform.smallfilespace, \"Small File Space\"));\n");
            out.write("\n");
            out.write("}\n");
            out.write("\n");
            out.write("\n");
            // A value such as "-5" passes isNumber but fails the < 0 test, which compares the
            // string as a number.
            out.write("function validate(field, fieldName) {\n");
            out.write("    stripSpaces(field);\n");
            out.write("    if (!isNumber(field.value)) {\n");
            out.write("        alert(\"\\\"\" + fieldName + \"\\\" does not contain a valid number\");\n");
            out.write("        return false;\n");
            out.write("    } else if (field.value < 0) {\n");
            out.write("        alert(\"\\\"\" + fieldName + \"\\\" cannot be negative value.\");\n");
            out.write("        return false;\n");
            out.write("    }\n");
            out.write("    return true;\n");
            out.write("}\n");
            out.write("</SCRIPT>\n\n");
            out.write("\n\n");
out.write("\n\n");
out.write("\n");
out.write("\n\n<P>\n");
 FileCacheBean fileCacheBean;
        int doInit=0;
        // Looks up the bean in request scope under a lock on the request. If it is absent, the
        // bean is built with Beans.instantiate using this class's loader and stored back, so later
        // code in the same request reading "fileCacheBean" gets this object. A
        // ClassNotFoundException becomes an InstantiationException and any other failure a
        // ServletException; both reach the catch of Throwable below.
        synchronized (request) {
          fileCacheBean = 
              (com.sun.web.admin.beans.FileCacheBean) pageContext.getAttribute("fileCacheBean", 
                                                             PageContext.REQUEST_SCOPE);
          if (fileCacheBean == null){
            doInit = 1;
            try {
              fileCacheBean = (com.sun.web.admin.beans.FileCacheBean)java.beans.Beans.instantiate((this.getClass()).getClassLoader(), "com.sun.web.admin.beans.FileCacheBean");
            } catch (ClassNotFoundException exc) {
                throw new InstantiationException(exc.getMessage());
            } catch (Exception exc) {
              throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.FileCacheBean", exc);
            }
            pageContext.setAttribute("fileCacheBean", fileCacheBean, PageContext.REQUEST_SCOPE);
          }
        }
      out.write("\n");
 // The instance may be null. init runs on every request, even when the bean was already in request
 // scope, and the same instance value later feeds getXmlLastModified and the cookie path.
 String instance = request.getParameter("INSTANCE_NAME"); 
 fileCacheBean.init(installRoot, instance); 
      out.write("\n\n\n");
      out.write("<form name=filecacheform method=\"POST\" action=fileCacheServlet onSubmit=\"return validateArgs()\">");

    out.write("\n" +
"\n" +
"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Enable File Cache:\n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\">\n");
    // These getters return strings, and a box is checked only for exactly "true", so "TRUE"
    // renders unchecked; an unchecked box sends no parameter of that name when the form posts.
    if ((fileCacheBean.isFileCacheEnabled()).equals("true")) {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"enabled\" title=\"Enable file cache\" checked>\n");
    } else {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"enabled\" title=\"Enable file cache\">\n");
    }
    out.write("\n" +
"</div></td>\n" +
"</TR>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Transmit File: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\">\n");
    if ((fileCacheBean.isTransmitFileEnabled()).equals("true")) {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"transmitfile\" title=\"Enable transmit file\" checked>\n");
    } else {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"transmitfile\" title=\"Enable transmit file\">\n");
    }
    out.write("\n" +
"</div></td>\n" +
"</TR>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Cache File Content : \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\">\n");
    if ((fileCacheBean.isCacheFileContentEnabled()).equals("true")) {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"contentcache\" title=\"Enable cache file content\" checked>\n");
    } else {
        out.write("\n" +
"<INPUT type=\"checkbox\" name=\"contentcache\" title=\"Enable cache file content\">\n");
    }
    out.write("\n" +
"</div></td>\n" +
"</tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Hash Table Size: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"hashinitsize\" size=\"50\" title=\"Enter the hash table size\" value=");
    // The numeric getters fill the seven fields that validateArgs checks on submit, printed with
    // out.print directly after value=.
    out.print( fileCacheBean.getHashInitSize() );
    out.write(" >\n" +
"</div></td>\n" +
"</TR>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Maximum Age: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"maxage\" size=\"50\" title=\"Enter the maximum age in seconds\" value=");
    out.print( fileCacheBean.getMaxAge() );
    out.write(" >\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Maximum # of Files: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"maxfiles\" size=\"50\" title=\"Enter the maximum number of files\" value=");
    out.print( fileCacheBean.getMaxFiles() );
    out.write(" >\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Medium File Size Limit: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"mediumfilesizelimit\" size=\"50\" title=\"Enter the medium file size limit\" value=");
    out.print( fileCacheBean.getMediumFileSizeLimit() );
    out.write(" >\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Small File Size Limit: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"smallfilesizelimit\" size=\"50\" title=\"Enter the small file size limit\" value=");
    out.print( fileCacheBean.getSmallFileSizeLimit() );
    out.write(" >\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Medium File Space: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"mediumfilespace\" size=\"50\" title=\"Enter the medium file space in bytes\" value=");
    out.print( fileCacheBean.getMediumFileSpace() );
    out.write(">\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Small File Space: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"smallfilespace\" size=\"50\" title=\"Enter the small file space in bytes\" value=");
    out.print( fileCacheBean.getSmallFileSpace() );
    out.write(" >\n" +
"</div></td></tr>\n" +
"\n" +
"<tr>\n" +
"<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
"Temporary Directory: \n" +
"</span></div></td>\n" +
"<td>\n" +
"<div class=\"ConTblCl2Div\"> \n" +
"<INPUT type=\"text\" name=\"tempdir\" size=\"50\" title=\"Enter the temporary Directory\" value=\"");
    // Only this value is quoted and HTML-escaped, so a path containing quotes or & keeps its form
    // in the attribute; a null from escapeHtml is printed by the writer as "null".
    out.print( escapeHtml(fileCacheBean.getTempDir()) );
    out.write("\" >\n" +
"</div></td></tr>\n" +
"</TABLE>\n" +
"<BR>\n" +
"\n" +
"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
    // The server.xml timestamp for this root and instance is read at render time and posted back
    // with the form as LAST_MODIFIED_TIME.
    out.print( AdminConfig.
                getXmlLastModified(installRoot,"server.xml", instance) );
    out.write("\">\n");
    // Passes token=fccp to the footer page, with flush true, so everything buffered so far is sent
    // before the footer runs and can no longer be cleared by the catch block.
    JspRuntimeLibrary.include(request, response, "footer_help.jsp?token=fccp" + "", out, true);
    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
    out.write("\n" +
"<INPUT TYPE=\"hidden\" NAME=\"referer\" VALUE=\"fileCache.jsp\">\n" +
"<script language=JavaScript>\n" +
"document.cookie='adminReferer=' + window.location.href + '; path=/");
    out.print( escapeJs(instance) );
    out.write("/';\n" +
"</SCRIPT>\n" +
"</FORM>\n" +
"\n" +
"</BODY>\n" +
"</HTML>\n" +
"\n");

         } catch (Throwable t) {
            // Discards only output still in the buffer; content already flushed by the footer
            // include stays sent.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Walks the parent chain from first until last or null, releasing each tag and ignoring its
     * exceptions so one failing tag does not stop the rest; with first null, as passed here,
     * nothing runs.
     */
    private static void _jspx_releaseTags(Tag first, Tag last) {
        for (Tag toRelease = first; toRelease != last && toRelease != null; ) {
            Tag next = toRelease.getParent();
            try {
                toRelease.release();
            } catch (Exception ex) { }
            toRelease = next;
        }
    }

    // Escapes a value for use inside a JavaScript string literal, also within an HTML attribute.
    private static String escapeJs(String value) {
        // Returns the four letters null, which inside a quoted literal read as a string, not as
        // JavaScript null.
        if (value == null) {
            return "null";
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.') {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) escaped.append('0');
                escaped.append(hex);
            }
        }
        return escaped.toString();
    }

    // Escapes a value for use inside a quoted HTML attribute value.
    private static String escapeHtml(String value) {
        if (value == null) {
            // null passes through as null rather than as an empty string.
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Replaces the five characters that could end or change a quoted attribute and copies
            // every other character unchanged, e.g. a"b becomes a&quot;b.
            switch (c) {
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

}
