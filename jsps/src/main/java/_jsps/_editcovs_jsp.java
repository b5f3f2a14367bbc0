/*
 * Renders an admin table of a server instance's virtual server classes, one row per class. Each
 * row offers an edit or delete choice, a document root, an accept-language switch and a button
 * that opens advanced settings in a popup. After the request's instance name is checked against
 * the install root, session-scoped VSClasses and ServerConfig beans are initialised for it. They
 * supply parallel arrays of class names, document roots and accept-language flags. For each class,
 * request-scoped VSClass and VirtualServer beans are re-initialised in turn to decide whether
 * Delete is offered, and the form asks for confirmation before posting a delete.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ServerConfig;
import com.sun.web.admin.beans.VSClass;
import com.sun.web.admin.beans.VSClasses;
import com.sun.web.admin.beans.VirtualServer;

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

public class _editcovs_jsp extends org.apache.jasper.runtime.HttpJspBase {

    /**
     * Install root taken from a system property, set once in jspInit and read by every request;
     * null if the property is unset.
     */
    String			sRoot;

    public void jspInit() {
        ServletContext application = getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * validate scans the Option selects in row order; the first one set to delete decides the
     * submit through a confirm dialog, and with none chosen the form submits.
     */
    final private static String _jspx_html_code0 =
     ("<html>\n"
+"<head><title>Class of Virutal Servers Table</title></head>\n"
+"\n"
+"<SCRIPT language = \"Javascript\">\n"
+"\n"
+"function validate()\n"
+"{\n"
+"    var regExp = /^\\s*[A-Za-z]+[A-Za-z0-9_]*\\s*$/;\n"
+"   var regExps = /[\\s\\t\\n\\r]*$/;\n"
+"    var theOpt = document.editcovs.Option;\n"
+"    for( var j = 0;j < theOpt.length; j++)\n"
+"    {\n"
+"        if(theOpt[j][theOpt[j].selectedIndex].value ==\"delete\")\n"
+"        {\n"
+"           if (confirm(\"Are you sure you want to delete?\"))\n"
+"                   return true;\n"
+"           else return false;\n"
+"        }\n"
+"    }\n"
+"   return true;\n"
+"}\n"
+"\n"
+"</SCRIPT>\n"
+"\n"
+"<P>\n"
+"\n"
+"");

    /**
     * pop_up always opens its URL in a window with the same fixed name, so later clicks load into
     * that window instead of opening new ones.
     */
    final private static String _jspx_html_code1 =
     ("\n"
+"\n"
+"<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n"
+"<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n"
+"<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n"
+"<TR>\n"
+"<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Class of Virtual Servers</B></FONT></TD>\n"
+"</TR>\n"
+"</TABLE>\n"
+"<P>\n"
+"\n"
+"<SCRIPT LANGUAGE=\"JavaScript\">\n"
+"\n"
+"function pop_up(url) {\n"
+"popup = window.open(url, 'ssl2edit', 'scrollbars=1,resizable=1,width=500,height=425')\n"
+"}\n"
+"\n"
+"</SCRIPT>\n"
+"\n"
+"<form method=POST ACTION=\"editcovs\" name=\"editcovs\" onSubmit=\"return validate()\">\n"
+"<table width=50% border=1>\n"
+"\n"
+"<tr>\n"
+"<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Option </B></CENTER></font></tH>\n"
+"\n"
+"<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Class Name </B></CENTER></font></tH>\n"
+"\n"
+"<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Document Root </B></CENTER></font></tH>\n"
+"\n"
+"<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Accept Language </B></CENTER></font></tH>\n"
+"\n"
+"<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n"
+"<B><CENTER> Advanced </B></CENTER></font></tH>\n"
+"</tr>\n"
+"\n"
+"");

    /**
     * Starts a row whose select always has Edit; the loop may add Delete before code3 closes the
     * select.
     */
    final private static String _jspx_html_code2 =
     ("\n"
+"<tr>\n"
+"\n"
+"<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<select NAME=\"Option\" TITLE=\"Select to edit or delete the virtual server class\">\n"
+"<option value=\"edit\"> Edit\n"
+"");

    final private static String _jspx_html_code3 =
     ("\n"
+"</select>\n"
+"</FONT></td>\n"
+"\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"");

    /**
     * code4 through code10 are the fixed markup between the per-row values: the class name, the
     * document root, the two selected markers and the class name twice in the Advanced button.
     */
    final private static String _jspx_html_code4 =
     ("\n"
+"<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"17\" VALUE=\"");

    final private static String _jspx_html_code5 =
     ("\">\n"
+"</FONT></td>\n"
+"\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<input TYPE=\"text\" NAME=\"docroot\" SIZE=\"17\" VALUE=\"");

    final private static String _jspx_html_code6 =
     ("\" TITLE=\"Edit the doc root of virtual server class\">\n"
+"</FONT></td>\n"
+"\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<select name=\"acceptlanguage\" TITLE=\"'Accept language' header parsing\">\n"
+"<option value =\"on\"  ");

    /**
     * Only one of the two options receives 'selected', chosen by the class's accept-language flag.
     */
    final private static String _jspx_html_code7 =
     ("> On\n"
+"<option value =\"off\" ");

    final private static String _jspx_html_code8 =
     ("> Off\n"
+"</select>\n"
+"</FONT></td>\n"
+"\n"
+"<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n"
+"<INPUT TYPE=\"button\" NAME=\"advance\" VALUE=\"Advanced\" ONCLICK=\"pop_up('classeditcgi?id=");

    /**
     * The button opens the popup on both click and key press, each passing the class name as the
     * id query parameter.
     */
    final private static String _jspx_html_code9 =
     ("')\" ONKEYPRESS=\"pop_up('classeditcgi?id=");

    final private static String _jspx_html_code10 =
     ("')\" TITLE=\"Edit advanced settings in new window\">\n"
+"</FONT></td>\n"
+"\n"
+"</tr>\n"
+"");

    final private static String _jspx_html_code11 =
     ("\n"
+"\n"
+"</table>\n"
+"<P>\n"
+"\n"
+"<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");

    /**
     * Together with code14 around the escaped instance name, this sets an adminReferer cookie
     * holding the page URL, with path /<instance>/.
     */
    final private static String _jspx_html_code13 =
     ("\n"
+"<script language=JavaScript>\n"
+"document.cookie='adminReferer=' + window.location.href + '; path=/");

    final private static String _jspx_html_code14 =
     ("/';\n"
+"</SCRIPT>\n"
+"</form>\n"
+"\n"
+"</body>\n"
+"</html>\n"
+"");

    /**
     * Static flag shared by all instances, guarding the one-time _jspx_init call.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }

    // Checks that an instance name resolves to a location inside the install root
    private static boolean isWithinRoot(String root, String name) throws IOException {
        // A missing parameter passes, leaving the beans to work with a null instance name.
        if (name == null) {
            return true;
        }
        // An empty or unset root means the working directory; canonical paths resolve '..' and
        // symbolic links before comparing.
        File base = new File((root == null || root.length() == 0) ? "." : root).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath();
        // Without the separator, root /srv/a would accept /srv/ab. Example: name x/../../b
        // resolves to /srv/b, which lacks the prefix /srv/a/, so the result is false.
        if (!prefix.endsWith(File.separator)) {
            prefix = prefix + File.separator;
        }
        return target.getPath().startsWith(prefix);
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a script block
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes and backslash are escaped so the value stays inside its string. Angle
            // brackets become \x3c and \x3e so it cannot close the script element, and newlines
            // become escapes because a literal cannot span lines. For example, a'b becomes a\'b.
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
            // Double-checked flag, so _jspx_init runs at most once under concurrent first
            // requests.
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
            // The arguments are no error page URL, a session required, an 8192-byte buffer and
            // automatic flushing.
            pageContext = _jspxFactory.getPageContext(this, request, response,
            			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
 out.write(_jspx_html_code0); 
 out.write("\n\n"); out.write("\n\n"); 
 // Retrieve the vsClasses bean from session scope.
       VSClasses vsClasses = null;
       // Locking the session makes find-or-create one step; both beans are stored per session
       // under fixed names and reused by later requests.
       synchronized (session) {
             vsClasses = (VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
             if (vsClasses == null ){
                   // The bean does not exist, create it
                   try {
                       vsClasses = (VSClasses) java.beans.Beans.instantiate(this.getClass().getClassLoader(),
                                           "com.sun.web.admin.beans.VSClasses");
                   } catch (ClassNotFoundException exc) {
                       throw new InstantiationException(exc.getMessage());
                   } catch (Exception exc) {
                       throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClasses", exc);
                   }
                   pageContext.setAttribute("vsClasses", vsClasses, PageContext.SESSION_SCOPE);
        }
       }
 out.write("\n");
       ServerConfig serverConfig = null;
       synchronized (session) {
             serverConfig = (ServerConfig) pageContext.getAttribute("serverConfig", PageContext.SESSION_SCOPE);
             if (serverConfig == null ){
                   // The bean does not exist, create it
                   try {
                       serverConfig = (ServerConfig) java.beans.
                           Beans.instantiate(this.getClass().getClassLoader(),
                                    "com.sun.web.admin.beans.ServerConfig");
                   } catch (ClassNotFoundException exc) {
                       throw new InstantiationException(exc.getMessage());
                   } catch (Exception exc) {
                       throw new ServletException(
                   " Cannot create bean of class com.sun.web.admin.beans.ServerConfig", exc);
                   }
                   pageContext.setAttribute("serverConfig", serverConfig, PageContext.SESSION_SCOPE);
        }
       }
 out.write("\n");
VirtualServer virtualServer = null;
      // The same find-or-create pattern, locked on the request; these beans last only for this
      // request but are reused for every class in the loop below.
      synchronized (request) {
             virtualServer = (VirtualServer) pageContext.getAttribute("virtualserver", PageContext.REQUEST_SCOPE);
             if (virtualServer == null ){
                 // The bean does not exist, create it
                 try {
                    virtualServer = (VirtualServer) java.beans.Beans.instantiate(this.getClass().getClassLoader(),
		    			"com.sun.web.admin.beans.VirtualServer");
                 } catch (ClassNotFoundException exc) {
                    // A missing class becomes InstantiationException and other failures become
                    // ServletException; both end in the catch at the bottom.
                    throw new InstantiationException(exc.getMessage());
                 } catch (Exception exc) {
                    throw new javax.servlet.ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", exc);
                 }
             pageContext.setAttribute("virtualserver", virtualServer, PageContext.REQUEST_SCOPE);
        }
       }
 out.write("\n");
VSClass vsClass = null;
      synchronized (request) {
             vsClass = (VSClass) pageContext.getAttribute("vsclass", PageContext.REQUEST_SCOPE);
             if (vsClass == null ){
                 // The bean does not exist, create it
                 try {
                    vsClass = (VSClass) java.beans.Beans.instantiate(this.getClass().getClassLoader(),
		    			"com.sun.web.admin.beans.VSClass");
                 } catch (ClassNotFoundException exc) {
                    throw new InstantiationException(exc.getMessage());
                 } catch (Exception exc) {
                    throw new javax.servlet.ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClass", exc);
                 }
             pageContext.setAttribute("vsclass", vsClass, PageContext.REQUEST_SCOPE);
        }
       }
 // The instance check comes first, so neither bean is initialised with a name that leaves the
 // install root. The server's document root is kept as the fallback for classes without their own.
 // The arrays classes, docroots and allAcceptLanguages are indexed together below, so the last two
 // must be at least as long as classes.
 out.write("\n\n"); String sinstance = request.getParameter("INSTANCE_NAME"); if (!isWithinRoot(sRoot, sinstance)) { throw new ServletException("Invalid instance name"); } out.write("\n"); vsClasses.init(sRoot, sinstance); out.write("\n"); serverConfig.init(sRoot, sinstance); out.write("\n"); String docroot = serverConfig.getDocroot(); out.write("\n"); String defaultClass = vsClasses.getDefaultClass(); out.write("\n"); String classes[] = vsClasses.getClasses(); out.write("\n"); String docroots[] = vsClasses.getDocroots(); out.write("\n"); boolean[] allAcceptLanguages = vsClasses.getAllAcceptLanguages();  out.write(_jspx_html_code1);
 for(int i = 0 ;i <classes.length ; i++) 
 { out.write(_jspx_html_code2); 
       // The single request bean is re-initialised for each class, so getAllVS reflects only
       // classes[i].
       vsClass.init( sRoot,sinstance,classes[i]);
               String[] allVS = vsClass.getAllVS();
	       boolean canDelete=true;
                        
               // A class with no servers, or a null list, leaves canDelete true.
               if(allVS !=  null)
               {
                       // The scan stops at the first server of the class that is the default
                       // virtual server, because one such server is enough to forbid deletion.
                       for(int j = 0;j < allVS.length; j++)
                       {
                                virtualServer.init( sRoot,sinstance,allVS[j]);
                                if ( virtualServer.isDefaultVS(allVS[j]))
                                {
				    canDelete = false;
				    break;
                                }
                        }
                }
                        
                // Delete is offered only for a class that is not the default class and holds no
                // default server. Example: with classes a and b and default class a, a never gets
                // Delete, and b gets it unless one of its servers is the default. A null docroots
                // entry shows the server's document root instead.
                if ((classes[i].equals(defaultClass) == false) && canDelete == true ) { out.write("\n<option value=\"delete\"> Delete\n"); } out.write(_jspx_html_code3); out.print( classes[i] ); out.write(_jspx_html_code4); out.print( classes[i] ); out.write(_jspx_html_code5); out.print( (docroots[i] != null) ? docroots[i]: docroot); out.write(_jspx_html_code6); out.print( allAcceptLanguages[i]? "selected": "" ); out.write(_jspx_html_code7); out.print( allAcceptLanguages[i]? "": "selected" ); out.write(_jspx_html_code8); out.print( classes[i] ); out.write(_jspx_html_code9); out.print( classes[i] ); out.write(_jspx_html_code10); } 
 // Closing steps: the server.xml last-modified time goes in a hidden field, then the footer is
 // included, returning early if the request is marked forwarded, and finally the cookie script is
 // written with the instance name escaped for JavaScript.
 out.write(_jspx_html_code11); out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance)); out.write(">\n"); String footerPage = "footer_help.jsp?token=editcovs";  out.write("\n");   String footer0 = "";  JspRuntimeLibrary.include(request, response, footerPage + footer0,   out, true);  if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;  out.write(_jspx_html_code13); out.print(escapeJs(sinstance)); out.write(_jspx_html_code14); } catch (Throwable t ){ 
            // On failure, buffered but unsent output is discarded before the page context handles
            // the error; without a context, the error is wrapped and rethrown.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else {
                throw new ServletException(t);
            }
        } finally {
            // Runs after success, failure or the early return, giving the page context back to its
            // factory.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
    
}
