/*
 * Renders the listen-socket admin page: a "New" button that GETs createLS.jsp, and a table of the
 * configured sockets with delete checkboxes that POSTs to "listls". Each request reuses or creates
 * a session-held ListenSockets bean under "lsockets", initialises it with the install root and the
 * INSTANCE_NAME parameter, and reads four parallel arrays from it. A client script refuses to
 * delete every socket and asks for confirmation before deleting any. The form also carries a
 * hidden LAST_MODIFIED_TIME taken from AdminConfig for server.xml. Errors clear the buffer and go
 * to the page context's handler, and the page context is released in finally.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSockets;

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
 * Listen Sockets page
 */
public class _listls_jsp extends org.apache.jasper.runtime.HttpJspBase {
    /**
     * Install root set once in jspInit; shared by all requests and passed to the bean and to
     * AdminConfig.
     */
    String sRoot;

    public void jspInit()
    {
        javax.servlet.ServletContext context = getServletConfig().getServletContext();
        // Null when the system property is not set.
        sRoot =   System.getProperty("com.sun.web.installRoot");

    }

    /**
     * Static flag shared by all instances; set after the first _jspx_init call.
     */
    static private boolean _jspx_inited = false;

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

            // Check, lock, check again, so _jspx_init runs at most once even when requests arrive
            // together.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }

            factory = JspFactory.getDefaultFactory();
            // Set before the writer is obtained, so the charset applies to the whole page.
            response.setContentType("text/html;charset=ISO-8859-1");
            // No error page URL, session required, 8192-byte buffer, autoflush on.
            pageContext = factory.getPageContext(this, request, response, "", true, 8192, true);

            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

                out.write("<html>\n<head><title>Edit Listen Sockets</title>\n");
                    // Flush true writes buffered output first; when "javax.servlet.forward.seen"
                    // is "true" afterwards, the page stops writing.
                    JspRuntimeLibrary.include(request, response,"insert_css.jsp" + "", out, true);
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
            
                // Several checkboxes form a collection with a length, and a single one does not,
                // so the script has two branches. With 3 sockets all ticked it alerts and refuses;
                // with 2 of 3 ticked it asks one plural confirmation; with a single socket,
                // ticking it is always refused.
                out.write("\n</head>\n\n<SCRIPT language=\"JavaScript\">\n\nfunction validate()\n{\n    var idDeleted = null;\n    var numDeleted = 0;\n\n    if (document.listls.deleted.length) {\n        for (var i = 0; i < document.listls.deleted.length; i++) {\n            if (document.listls.deleted[i].checked) {\n                idDeleted = document.listls.deleted[i].value;\n                numDeleted++;\n            }\n        }\n        if ( numDeleted >= document.listls.deleted.length ) {\n           alert(\"Cannot delete all listen sockets. Atleast one listen socket should be present.\");\n           return false;\n        }\n    } else {\n        idDeleted = document.listls.deleted.value;\n        numDeleted = document.listls.deleted.checked;\n\n        if ( numDeleted) {\n           alert(\"Atleast one listen socket should be present.\");\n           return false;\n        }\n    }\n    \n    if (numDeleted > 1) {\n        if (!confirm(\"Are you sure you want to delete the specified listen sockets?\"))\n            return false;\n    } else if (numDeleted == 1) {\n        if (!confirm(\"Are you sure you want to delete listen socket \" + idDeleted + \"?\"))\n            return false;\n    }\n\n    return true;\n}\n\n</SCRIPT>\n\n");
                out.write("\n\n");
                out.write("\n\n");
                Object lsockets__ = null;
                boolean wasNewObject=false;
                // Lookup and store happen under the session lock, so one session never gets two
                // beans.
                synchronized (session) {
                    lsockets__ = (ListenSockets) pageContext.getAttribute("lsockets", PageContext.SESSION_SCOPE);
                    if (lsockets__ == null){
                        wasNewObject=true;
                        try {
                            lsockets__ = Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ListenSockets");
                        }
                        catch (ClassNotFoundException exc) {
                            // Both rethrown exceptions leave the catch block and are handled by
                            // the outer catch of Throwable.
                            throw new InstantiationException(exc.getMessage());
                        }
                        catch (Exception exc) {
                            throw new ServletException (" Cannot create bean of class "+"com.sun.web.admin.beans.ListenSockets", exc);
                        }
                        // Kept in session scope so later requests in this session reuse this bean.
                        pageContext.setAttribute("lsockets", lsockets__, PageContext.SESSION_SCOPE);
                    }
                }
                ListenSockets lsockets = (ListenSockets) lsockets__;
                out.write("\n\n");
                String sinstance = request.getParameter("INSTANCE_NAME");
                
                out.write("\n");
                // Runs on every request before the getters, with this request's instance name,
                // also for a reused bean.
                lsockets.init(sRoot,sinstance);
                
                out.write("\n");
                // The loop below indexes ips, ports and securityList with the length of
                // listenSockets, so those arrays must be at least as long and in the same order.
                String [] listenSockets = lsockets.getListenSockets();
                
                out.write("\n");
                String [] ips = lsockets.getIps();    
                
                out.write("\n");
                String [] ports = lsockets.getPorts();    
                
                out.write("\n");
                boolean [] securityList = lsockets.getSecurityList();
                
                out.write("\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Edit Listen Sockets</h1>\n</div>\n\n<P>\n\n<form method=GET ACTION=\"createLS.jsp\">\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<td><div class=\"TtlHlpDiv\">\n<div class=\"HlpPgeTxt\">Create a new Listening Socket.</div>\n</div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<input type=submit value=\"New\" class=\"Btn1\"  TITLE=\"New Listening Socket\">\n</div>\n</td>\n</tr>\n</table>\n</form>\n\n<P>\n\n<form method=POST ACTION=\"listls\" name=\"listls\" onSubmit=\"return validate();\">\n\n<div class=\"TblMgn\">\n<table width=\"98%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\" title=\"\" summary=\"This table displays all the error logs.\">\n<caption class=\"TblTtlTxt\">\nConfigured Sockets.\n</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n</td>\n</tr>\n<tr>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Delete\">Delete</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Listen Socket ID\">Listen Socket ID</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"IP Address\">IP Address</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Port\">Port</a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Security\">Security</a></th>\n</tr>\n\n");
                    // With no sockets, a single message row replaces the data rows and the loop
                    // below runs zero times.
                    if (listenSockets.length ==0 ) {
                out.write("\n\n<tr><td COLSPAN=\"2\">\n<font FACE=\"PrimaSans BT, Verdana, sans-serif\"><b>No listen sockets have been created.</b></font>\n</td></tr>\n\n");
                        }
                     for (int i = 0; i < listenSockets.length ; i++) {
                // The socket ID is the checkbox value, so the POST sends one "deleted" entry per
                // ticked row.
                out.write("\n\n<TR>\n\n<TD scope=\"row\" NOWRAP>\n<INPUT TYPE=\"checkbox\" NAME=\"deleted\" VALUE=\"");
                out.print( listenSockets[i]);
                out.write("\" TITLE=\"Select ");
                out.print( listenSockets[i]);
                out.write(" to delete\" ALT=\"Delete ");
                out.print( listenSockets[i]);
                // Each ID links to editls.jsp with the ID as the "id" parameter.
                out.write("\">\n</TD>\n\n<TD NOWRAP>\n<A HREF=\"editls.jsp?id=");
                out.print( listenSockets[i]);
                out.write("\" title=\"Edit Listen Socket\">");
                out.print( listenSockets[i]);
                out.write("</A>\n</td>\n\n<TD NOWRAP>\n");
                out.print( ips[i] );
                out.write("\n</TD>\n\n<TD NOWRAP>\n");
                out.print( ports[i] );
                out.write("\n</TD>\n\n<TD NOWRAP>\n");
                // True shows "Enabled" and false shows "Disabled".
                out.print( (securityList[i])?"Enabled":"Disabled" );
                out.write("\n</TD>\n\n</TR>\n\n");
                 } 
                out.write("\n\n</TABLE>\n\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
                    // Timestamp of this instance's server.xml, posted back with the delete form.
                    out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
                out.write(">\n");
                    // Flush false here, so the buffered table is not flushed before the footer is
                    // included; the forward check still follows.
                    JspRuntimeLibrary.include(request, response,"footer_help.jsp?token-admin=LISTLS&token=LISTLS_SM" + "", out, false);
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }
            
                // Cookie path is "/" plus the escaped instance name plus "/"; a missing
                // INSTANCE_NAME prints as "null".
                out.write("\n\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
                out.print(escapeJs(sinstance));
                out.write("/';\n</SCRIPT>\n</form>\n\n</body>\n</html>\n");
        } catch (Throwable t) {
            // Discards partial output before error handling; skipped for an unbuffered writer.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Without a page context the Throwable is wrapped in a ServletException instead.
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // The tags are never assigned, so this release does nothing; the page context is freed
            // only if a factory exists.
            _jspx_releaseTags(activeTag, topTag);
            if (factory != null) factory.releasePageContext(pageContext);
        }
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
            // Only ASCII characters are replaced, so two hex digits always fit.
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                // A code below 0x10 gets a leading zero: tab (0x09) becomes \x09 and a double
                // quote (0x22) becomes \x22.
                buf.append(c < 0x10 ? "\\x0" : "\\x").append(Integer.toHexString(c));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Releases each tag from activeTag up its parent chain, stopping at topTag or null; a failing
     * release is ignored so the rest are still released.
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
