/*
 * Renders an HTML form that shows a server instance's error log preferences and posts changes to
 * "errorlog". Each request gets a page context, includes a stylesheet fragment, and then reuses or
 * creates a session-held LgErrorBean stored under "errorLog". It initialises that bean with the
 * install root and the INSTANCE_NAME request parameter and reads its settings into the form
 * fields. The log file name and instance name go through the escape helpers before they are
 * written. Any Throwable clears the buffer and goes to the page context's exception handling, and
 * the page context is released in the finally block.
 */
package _jsps;

import com.sun.web.admin.beans.LgErrorBean;

import java.beans.Beans;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Error Log page
 * Allows user to view/edit the error log preferences
 *
 */
public class _lgerror_jsp extends org.apache.jasper.runtime.HttpJspBase {
    /**
     * Install root read once in jspInit and shared by every request to this instance; it is null
     * when the system property is unset, and it is passed on to the bean's init.
     */
    String sRoot;

	/**
	 * Options appear in this order; the option equal to the bean's level gets SELECTED, and if
	 * none matches (for example a null level) none is marked and the browser shows "finest".
	 */
	String [] loglevellist = {"finest", "finer", "fine", "info", "warning", "failure", "config", "security", "catastrophe" };

    /**
     * Runs once before any request is served, so sRoot is set before _jspService reads it.
     */
    public void jspInit()
    {
        javax.servlet.ServletContext context = getServletConfig().getServletContext();

		sRoot =  System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so all instances share it; _jspService sets it after the first _jspx_init call.
     */
    static private boolean _jspx_inited = false;

    /**
     * Empty; it is called at most once through the guard in _jspService.
     */
    public final void _jspx_init()
        throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {
        JspFactory factory = null;
        PageContext pageContext = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        HttpSession session = null;
        JspWriter out = null;
        Object page = this;
        String inputLine = null;
        Tag activeTag = null, topTag = null;
        
        try {

            // Check, lock, check again: the outer test skips locking once the flag is set, and the
            // inner test stops two threads that passed the outer test from both running
            // _jspx_init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            factory = JspFactory.getDefaultFactory();
            // Set before the page context and writer are obtained, so the charset applies to
            // everything written.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, a session is required, an 8192-byte buffer, and autoflush on.
            pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

                out.write("<HTML>\n<TITLE>Set Error Log Preferences</TITLE>\n");
                // Flush true writes the buffered output before including. If the request then
                // carries "javax.servlet.forward.seen" as "true", the page returns and writes
                // nothing more.
                JspRuntimeLibrary.include(request, response,"insert_css.jsp" + "", out, true);
                if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                    return;
                }
                // The client script trims spaces at both ends of the file field, writes the
                // trimmed value back, and blocks submit when it is empty; for example "  err.log "
                // becomes "err.log" and "   " is rejected.
                out.write("\n</HEAD>\n<SCRIPT language = \"Javascript\">\nfunction validate(){\n   \n     stripSpaces(document.errorLog.file);\n     if (isEmpty(document.errorLog.file.value)) {\n       alert (\"Invalid file name\");\n       return false;\n    }\n    return true;\n}\n\nfunction stripSpaces(textElement) {\n   var x = textElement.value;\n   while (x.substring(0,1) == ' ') x = x.substring(1);\n   while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n       textElement.value = x;\n}\nfunction isEmpty(s)\n{\n     if (s == null || s.length == 0) return true;\n        return false;\n}\n\n</SCRIPT>\n");
                out.write("\n\n");
                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n");
                Object errorLog__ = null;
                boolean wasNewObject=false;
                // Locking on the session makes lookup and store one step, so two concurrent
                // requests from one session cannot each create a bean.
                synchronized (session) {
                    errorLog__ = (LgErrorBean) pageContext.getAttribute("errorLog", PageContext.SESSION_SCOPE);
                    if (errorLog__ == null){
                        wasNewObject=true;
                        try {
                            errorLog__ = Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.LgErrorBean");
                        }
                        catch (ClassNotFoundException exc) {
                            // Both rethrown exceptions leave the catch block and reach the outer
                            // catch of Throwable.
                            throw new InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc) {
                            throw new ServletException (" Cannot create bean of class "+"com.sun.web.admin.beans.LgErrorBean", exc);
                        }
                        // Stored in session scope so later requests in this session reuse the same
                        // bean.
                        pageContext.setAttribute("errorLog", errorLog__, PageContext.SESSION_SCOPE);
                    }
                }
                LgErrorBean errorLog = (LgErrorBean) errorLog__;
                out.write("\n\n");
                // Null when the parameter is absent; it is passed to init as is.
                String sinstance = request.getParameter("INSTANCE_NAME");
                
                // Runs on every request before the getters, also for a bean reused from the
                // session, so each request re-initialises it with its own instance name.
                errorLog.init(sRoot,sinstance);
                String logFile=errorLog.getLogFile();
                String logLevel=errorLog.getLogLevel();
                String logStdOut=errorLog.getLogStdOut();
                String logStdErr=errorLog.getLogStdErr();
                String logToConsoleFlag=errorLog.getLogToConsoleFlag();
                String createConsoleFlag=errorLog.getCreateConsoleFlag();
                String useSysLogFlag=errorLog.getUseSysLogFlag();
                            
                out.write("\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Set Error Log Preferences</h1>\n</div>\n\n<form name=\"errorLog\" method=POST action=errorlog onSubmit=\"return validate()\">\n<P>\n\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nError Log File Name: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<INPUT name=\"file\" value=\"");
                // Escaped so quotes or angle brackets in the name cannot end the value attribute;
                // a null name prints as "null".
                out.print( escapeHtml(logFile) );
                out.write("\" TITLE=\"Enter the error log file name\" alt=\"Error Log File Name\" size=50 maxlength=256> </div></TD>\n</TR>\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nLog Level: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<SELECT name=\"loglevel\" alt=\"Log Level\" TITLE=\"Select Log Level\">\n");
                for( int k = 0; k < loglevellist.length; k++ ) {
                out.write("\n<OPTION value=");
                out.print( loglevellist[k] );
                out.write(" ");
                // Exact, case-sensitive match against the bean's level string.
                out.print( (loglevellist[k].equals(logLevel)) ? "SELECTED" : "");
                out.write(">");
                out.print( loglevellist[k] );
                out.write("\n");
                }
                out.write("\n</SELECT>\n</div></TD>\n</TR>\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nLog Stdout: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n");
                 // Checked only for exactly "true"; null or "TRUE" leave the box unchecked.
                 // Browsers send an unchecked box not at all, so logstdout=true is posted only
                 // when it is ticked.
                 if (logStdOut !=null && logStdOut.equals("true")){ 
                out.write("\n<INPUT type=\"checkbox\" name=\"logstdout\" value=\"true\" checked TITLE=\"Redirect stdout to Error Log\"> </div></TD>\n");
                 } else { 
                out.write("\n<INPUT type=\"checkbox\" name=\"logstdout\" value=\"true\" TITLE=\"Redirect stdout to Error Log\"> </div></TD>\n");
                 } 
                out.write("\n</tr>\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nLog Stderr: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n");
                 if (logStdErr !=null && logStdErr.equals("true")){ 
                out.write("\n<INPUT type=\"checkbox\" name=\"logstderr\" value=\"true\"   checked TITLE=\"Redirect stderr to Error Log\"> </div></TD>\n");
                 } else { 
                out.write("\n<INPUT type=\"checkbox\" name=\"logstderr\" value=\"true\" TITLE=\"Redirect stderr to Error Log\"> </div></TD>\n");
                 }
                out.write("\n</tr>\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nLog To Console: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n");
                 if (logToConsoleFlag !=null && logToConsoleFlag.equals("true")){
                out.write("\n<INPUT type=\"checkbox\" name=\"logtoconsole\" value=\"true\" checked TITLE=\"Enable logging to Unix console\"> </div></TD>\n");
                 } else { 
                out.write("\n<INPUT type=\"checkbox\" name=\"logtoconsole\" value=\"true\" TITLE=\"Enable logging to Unix console\"> </div></TD>\n");
                 } 
                out.write("\n");
            
                 // For example "Windows 2000" lower-cases to "windows 2000", which starts with
                 // "win". On other systems the Create Console row is left out, so createconsole is
                 // never posted.
                 if ((System.getProperty("os.name")).toLowerCase().startsWith("win")) {
                out.write(" \n<tr><td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nCreate Console: \n</span></div></td>\n\n<td>\n<div class=\"ConTblCl2Div\">\n");
                 if (createConsoleFlag !=null && createConsoleFlag.equals("true")){
                out.write("\n<INPUT type=\"checkbox\" name=\"createconsole\" value=\"true\" checked TITLE=\"Enable logging to Windows console\"> </div></TD>\n");
                 } else { 
                out.write("\n<INPUT type=\"checkbox\" name=\"createconsole\" value=\"true\" TITLE=\"Enable logging to Windows console\"> </div></TD>\n");
                 } 
                out.write("\n");
                 } 
                out.write("\n</tr>\n\n<tr>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nUse System Logging: \n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n");
                 if (useSysLogFlag !=null && useSysLogFlag.equals("true")){
                out.write("\n<INPUT type=\"checkbox\" name=\"usesyslog\" value=\"true\" checked TITLE=\"Enable system logging\"> </div></TD>\n");
                 } else { 
                out.write("\n<INPUT type=\"checkbox\" name=\"usesyslog\" value=\"true\" TITLE=\"Enable System logging\"> </div></TD>\n");
                 } 
            
                out.write("\n</TABLE>\n<P> <BR><BR>\n");
                    // Same include-then-check pattern as the stylesheet include, here for the help
                    // footer with its tokens.
                    JspRuntimeLibrary.include(request, response,"footer_help.jsp?token=errorlog_SM&token-admin=errorlog" + "", out, true);
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
            
                // Cookie path is "/" plus the instance name plus "/"; escapeJs keeps the name
                // inside the single-quoted string. With no INSTANCE_NAME, escapeJs returns null
                // and the writer prints "null".
                out.write("\n\n</form>\n\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
                out.print(escapeJs(sinstance));
                out.write("/';\n</SCRIPT>\n</HTML>\n");
        } catch (Throwable t) {
            // Discards partly written output so the error handling starts clean; an unbuffered
            // writer reports size 0 and is skipped.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Without a page context there is no handler, so the Throwable is wrapped in a
            // ServletException.
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // Both tags are still null here, so the release loop does nothing; the page context is
            // released only if a factory was obtained.
            _jspx_releaseTags(activeTag, topTag);
            if (factory != null) factory.releasePageContext(pageContext);
        }
    }

    // Escapes a value for use inside a quoted HTML attribute value
    private static String escapeHtml(String value) {
        // Null stays null, and the caller's print then shows "null".
        if (value == null) {
            return null;
        }
        // Each special character becomes its entity; for example a"b<c becomes a&quot;b&lt;c.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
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

    // Escapes a value for use inside a single-quoted JavaScript string in an HTML page
    private static String escapeJs(String value) {
        // Null stays null.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes, backslash, angle brackets, ampersand and control characters below 0x20 are
            // replaced; all are ASCII, so two hex digits are enough.
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                // Pads codes below 0x10 to two digits: newline (0x0a) becomes \x0a and a single
                // quote (0x27) becomes \x27.
                buf.append(c < 0x10 ? "\\x0" : "\\x").append(Integer.toHexString(c));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Walks up the parent chain from activeTag, releasing each tag until it reaches topTag or
     * null. An exception from one release is ignored, so the remaining tags are still released.
     */
    private static void _jspx_releaseTags(Tag activeTag, Tag topTag) {
        while (activeTag != topTag && activeTag != null) {
            Tag tmp = activeTag;
            activeTag = activeTag.getParent();
            try {
                tmp.release();
            } catch (Exception releaseException) { 
                // ignore
            }
        }
    }
}
