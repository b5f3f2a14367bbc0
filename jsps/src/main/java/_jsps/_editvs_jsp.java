/*
 * Renders an HTML form that lists the virtual servers of one class in one server instance and
 * posts to "editvs". Each row offers an edit/delete option, a state, a connection group and a
 * urlhost field. The INSTANCE_NAME and CLASS_NAME request parameters and the install root read in
 * jspInit feed the init calls of three request-scoped beans. VSClass supplies the server IDs and
 * states, ListenSockets supplies the selectable connection groups, and one VirtualServer bean is
 * re-initialised for each row. Embedded JavaScript checks the rows before submit, and a footer
 * page is included before the form is closed.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;
import java.io.IOException;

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

public class _editvs_jsp
        extends HttpJspBase {

    /**
     * Install root from the com.sun.web.installRoot system property, read in jspInit and passed to
     * the init calls of all three beans and to AdminConfig.getXmlLastModified; it is null when the
     * property is unset.
     */
    String sRoot;

    public void jspInit() {
        // The returned context is discarded.
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag checked in _jspService so that _jspx_init runs on the first request instead of
     * on each one.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty hook: the page has no tags or other one-time setup to run.
     */
    public final void _jspx_init()
            throws JspException {
    }

    /**
     * Writes the script and table header, emits one table row per virtual server, then includes
     * the footer. Any Throwable discards buffered output and is handed to the page context's error
     * handling, and the finally block releases the page context.
     */
    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
            throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;

        javax.servlet.jsp.tagext.Tag _jspx_parent = null;

        try {
            // Double-checked test: the unsynchronized read skips locking once the flag is set, and
            // the second read stops two first requests from both running the init.
            if (!_jspx_inited) {
                synchronized (this) {
                    if (!_jspx_inited) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the writer is obtained and anything is written, so the ISO-8859-1 charset
            // applies to all output.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments mean no error page URL, a session is needed, an 8192-byte buffer, and
            // auto-flush when that buffer fills.
            pageContext =
                    _jspxFactory.getPageContext(this, request, response,
                            "", true, 8192, true);
            // The results of these three calls are discarded.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();
                // validate receives the row count; with exactly one row the form fields are single
                // elements rather than arrays, hence the separate branch. A urlhost must start
                // with letters or spaces. A delete choice in row i asks for confirmation and
                // returns at once, so later rows are not checked.
                out.write( "<html>\n<head><title>Virtual Servers Table</title></head>\n\n<SCRIPT language = \"Javascript\">\n\nfunction isEmpty(s)\n{\n    var nonSpaceRegExp = /\\S+/;\n    if (s.match(nonSpaceRegExp)) return false;\n    else return true;\n}\n\nfunction validate(vslistLength)\n{\n   var regExp1 = /^\\s*[\\sA-Za-z]+[A-Za-z0-9_\\.\\s\\-]*\\s*$/;\n   var theOpt = document.editvs.Option;\n   var theUrl = document.editvs.urlhosts;\n   var theSname = document.editvs.servername;\n   if (vslistLength < 1 ) {\n      return false;\n   } else if (vslistLength == 1 ) {\n    if ( isEmpty(theUrl.value) )\n       {\n               alert(\"Missing Urlhost\");\n               return false;\n       }\n           if( !((theUrl.value).match(regExp1)))\n           {\n                   alert(\"Invalid urlhost name\");\n                   return false;\n           }\n      var k = document.editvs.connections.selectedIndex;\n      if (k == -1) \n           {\n           alert(\" Please select one of the Connections OR NONE \"); \n                   return false;\n           }\n}\nelse\n{\n   for(var i = 0;i <vslistLength; i++)\n   {\n    if ( isEmpty(theUrl[i].value) )\n       {\n               alert(\"Missing Urlhost\");\n               return false;\n       }\n           if( !((theUrl[i].value).match(regExp1)))\n           {\n                   alert(\"Invalid urlhost name\");\n                   return false;\n           }\n           if(theOpt[i][theOpt[i].selectedIndex].value ==\"delete\")\n           {\n                   if (confirm(\"Are you sure you want to delete?\"))\n                           return true;\n                   else return false;\n           }\n      var k = document.editvs.connections[i].selectedIndex;\n      if (k == -1) \n           {\n           alert(\" Please select one of the Connections OR NONE \"); \n                   return false;\n           }\n   }\n}\n   return true;\n}\n\n</SCRIPT>\n<P>\n\n");
                out.write( "\n\n");
                out.write( "\n\n");
            //  jsp:useBean
            com.sun.web.admin.beans.VSClass vsClass = null;
            // Reuses a bean already stored in request scope, for example by a forwarding servlet,
            // and creates and stores one only when none is there; locking on the request makes
            // this check-then-set atomic.
            synchronized (request) {
                vsClass = (com.sun.web.admin.beans.VSClass) pageContext.getAttribute("vsClass",
                        PageContext.REQUEST_SCOPE);
                if (vsClass == null) {
                    try {
                        vsClass = (com.sun.web.admin.beans.VSClass) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.VSClass");
                    } catch (ClassNotFoundException exc) {
                        // This exception, like the ServletException below, is caught by the outer
                        // catch and passed to handlePageException.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClass", exc);
                    }
                    pageContext.setAttribute( "vsClass", vsClass, PageContext.REQUEST_SCOPE);

                }
            }
                out.write( "\n");
            //  jsp:useBean
            com.sun.web.admin.beans.VirtualServer vs = null;
            // Same request-scope lookup-or-create pattern as vsClass, for the per-row
            // VirtualServer bean.
            synchronized (request) {
                vs = (com.sun.web.admin.beans.VirtualServer) pageContext.getAttribute("vs",
                        PageContext.REQUEST_SCOPE);
                if (vs == null) {
                    try {
                        vs = (com.sun.web.admin.beans.VirtualServer) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.VirtualServer");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", exc);
                    }
                    pageContext.setAttribute( "vs", vs, PageContext.REQUEST_SCOPE);

                }
            }
                out.write( "\n");
            //  jsp:useBean
            com.sun.web.admin.beans.ListenSockets lsockets = null;
            // Same lookup-or-create pattern for the bean that lists the listen sockets.
            synchronized (request) {
                lsockets = (com.sun.web.admin.beans.ListenSockets) pageContext.getAttribute("lsockets",
                        PageContext.REQUEST_SCOPE);
                if (lsockets == null) {
                    try {
                        lsockets = (com.sun.web.admin.beans.ListenSockets) Beans.instantiate(this.getClass().getClassLoader(),
                                "com.sun.web.admin.beans.ListenSockets");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ListenSockets", exc);
                    }
                    pageContext.setAttribute( "lsockets", lsockets, PageContext.REQUEST_SCOPE);

                }
            }
                out.write( "\n\n");
                // Both parameters are null when absent and are passed to the beans unchanged.
                String sinstance = request.getParameter("INSTANCE_NAME");
                out.write( "\n");
                String className = request.getParameter("CLASS_NAME");
                out.write( "\n");
                // Both beans must be initialised here, before getListenSockets, getAllVS and
                // getVSStates are read below.
                vsClass.init(sRoot, sinstance, className);
                out.write( "\n");
                lsockets.init(sRoot, sinstance);
                out.write( "\n");
                String[] listenSockets = lsockets.getListenSockets();
                out.write( "\n");
                String [] allVS = vsClass.getAllVS();
                out.write( "\n");
                String [] vsStates = vsClass.getVSStates();
                out.write( "\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Virtual Servers</B></FONT></TD>\n</TR>\n</TABLE>\n\n<P>\n\n<form method=POST ACTION=\"editvs\" name=\"editvs\" onSubmit=\"return validate(");
                // Row count handed to validate; a null server list gives validate(0), which
                // returns false and so blocks submission.
                out.print(allVS!=null?allVS.length:0);
                out.write( ")\">\n\n<input type=hidden name=covs value=\"");
                // Escaped because it comes straight from the request; a null className escapes to
                // null, which print writes as "null".
                out.print(escapeHtml(className));
                out.write( "\">\n\n<table width=50% border=1>\n\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Option </B></CENTER></font></tH>\n\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> ID </B></CENTER></font></tH>\n\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> State </B></CENTER></font></tH>\n\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Connections </B></CENTER></font></tH>\n\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER> Urlhosts </B></CENTER></font></tH>\n\n</tr>\n\n");
                      if(allVS!=null){
                for (int entry$count=0; entry$count< allVS.length ; entry$count++){
                // The single VirtualServer bean is re-initialised for each ID, so getLsIds and
                // getUrlhostsString describe the current row only.
                vs.init(sRoot, sinstance, className, allVS[entry$count]);
                String [] lsIds = vs.getLsIds();
                String urlString = vs.getUrlhostsString();
                out.write( "\n\n<tr scope=\"row\">\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select to edit or delete this virtual server\">\n<option value=\"edit\"> Edit\n");
                                            // The default virtual server gets no Delete option, so
                                            // validate can never ask to delete it.
                                            if(!vs.isDefaultVS(allVS[entry$count])){
                out.write( "\n<option value=\"delete\"> Delete\n");
                                   }
                out.write( "\n</select>\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
                out.print(allVS[entry$count]);
                out.write( "\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"17\" VALUE=\"");
                out.print(allVS[entry$count]);
                out.write( "\">\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"state\" TITLE=\"Select server state\">\n<option value =\"on\"  ");
                // vsStates is indexed in parallel with allVS; a state other than on, off or
                // disabled marks no option, and the browser shows the first one.
                out.print(vsStates[entry$count].equals("on")?"selected":"");
                out.write( "> On\n<option value =\"off\" ");
                out.print(vsStates[entry$count].equals("off")?"selected":"");
                out.write( "> Off\n<option value =\"disabled\" ");
                out.print(vsStates[entry$count].equals("disabled")?"selected":"");
                out.write( "> Disabled\n</select>\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT NAME=\"connections\" MULTIPLE SIZE=4 TITLE=\"Select the connection group\">\n");
                // For each listen socket, a linear search over the row's lsIds decides whether its
                // option is pre-selected.
                for (int entry$count2=0; entry$count2< listenSockets.length ; entry$count2++){
                boolean matchFound=false;
                for( int entry$count3 = 0; entry$count3 < lsIds.length; entry$count3++){
                    if(listenSockets[entry$count2].equals(lsIds[entry$count3])){
                        matchFound=true;
                    }
                }
            
                // The option value joins the socket and the server ID with '+', so the socket ls1
                // on server vs1 submits "ls1+vs1".
                out.write( "\n<option value =\"");
                out.print(listenSockets[entry$count2]);
                out.write( "+");
                out.print(allVS[entry$count]);
                out.write( "\"  ");
                        out.print(matchFound?"selected":"");
                out.write( "> ");
            out.print(listenSockets[entry$count2]); 
                out.write( "\n");
            } 
                out.write( "\n</SELECT>\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"urlhosts\" SIZE=\"9\" VALUE=\"");
            // A null urlhost string leaves the text field empty.
            out.print(urlString!=null?escapeHtml(urlString):""); 
                out.write( "\" TITLE=\"Edit the url hosts\">\n</FONT></td>\n\n</tr>\n\n");
            }
            }
                out.write( "\n\n</table>\n<P>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
                // The modification time of server.xml goes into a hidden field that is submitted
                // with the form.
                out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
                out.write( ">\n");
                String footerPage = "footer_help.jsp?token=editvs";
                out.write( "\n");
            //  jsp:include
            JspRuntimeLibrary.include(request, response, footerPage + "", out, true);
            // When this request attribute equals "true", rendering stops here and the closing form
            // and body markup is not written.
            if("true".equals((String)request.getAttribute( "javax.servlet.forward.seen" ) ) ) {
                return;
            }
                out.write( "\n</form>\n\n</body>\n</html>\n");
        } catch (Throwable ex) {
            // Drops partial page output before error handling; a buffer size of 0 means the writer
            // is unbuffered and has nothing to clear.
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            // Without a page context there is no error handling to delegate to, so the Throwable
            // is wrapped in a ServletException.
            if (pageContext != null) pageContext.handlePageException(ex);
            else throw new ServletException(ex);
        } finally {
            // _jspx_parent is never assigned, so with a null start the release loop does not run.
            _jspx_releaseTags(_jspx_parent, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes text for use inside a quoted HTML attribute value
    private static String escapeHtml(String text) {
        // Null passes through unchanged rather than becoming an empty string.
        if (text == null) {
            return null;
        }
        // Initial capacity equals the input length; escapes only grow it, so "a<b" becomes
        // "a&lt;b", six characters.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag start,
                                          javax.servlet.jsp.tagext.Tag end) {
        // Walks up the parent chain from start, releasing each tag until it reaches end or a null
        // parent. The parent is read before release, and each release failure is swallowed so the
        // remaining tags are still released.
        while (start != end && start != null) {
            Tag next = start.getParent();
            try {
                start.release();
            } catch (Exception ex) {
                // Ignore exceptions from Tag.release()
            }
            start = next;
        }
    }
}
