/*
 * Renders an HTML admin page for one virtual server, either a read-only status view or an editable
 * settings form, chosen by the "type" request parameter. _jspService gets a PageContext from the
 * default JspFactory, looks up or creates six request-scoped beans, and initializes each with the
 * install root read in jspInit plus the instance, class and virtual server identifiers taken from
 * the request. It then writes markup from the beans' getters. Both views sit inside a form that
 * posts to "vsadmin", with a client-side validate() check. Any Throwable clears unsent buffered
 * output and goes to the page context's handler, and the finally block releases the page context
 * whenever a factory was obtained.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.HttpJspBase;
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * JSP page servlet on HttpJspBase. The container calls jspInit once, and calls _jspService for
 * each request, so per-request data stays in locals and only sRoot is shared across requests.
 */
public class _vsadmin_jsp extends HttpJspBase {

	public _vsadmin_jsp() {
	}
    /**
     * Install root, or null when the system property is unset. It is set once in jspInit and
     * passed as the first argument to every bean init call and to AdminConfig.getXmlLastModified.
     */
    String sRoot;

    /**
     * The servlet context fetched here is discarded, so the only lasting effect is assigning
     * sRoot.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

	/**
	 * Builds the whole response in one pass: script header, hidden fields, then the status view
	 * when type is "status" or the settings view when type is "set". Any other type, or none,
	 * yields only the header, the hidden fields and the closing markup.
	 */
	public  void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		JspWriter out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;


		try {
			// Double-checked test of the static flag, so _jspx_init runs at most once across all
			// requests. Because _jspx_init is empty, the only lasting effect is the flag being
			// set.
			if (_jspx_inited == false) {
				synchronized (this) {
					if (_jspx_inited == false) {
						_jspx_init();
						_jspx_inited = true;
					}
				}
			}
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html;charset=ISO-8859-1");
			// The arguments ask for no error page URL, a session, an 8192-byte buffer and
			// autoflush. The buffer is what lets the catch block below discard output that has not
			// yet been sent.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
			_jspx_page_context = pageContext;
			// These three results are discarded; only the writer from getOut is used afterwards.
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			// validate() blocks the submit when docroot, access log or error log fails isValidPath
			// from validate.js. The nice field may be empty, whitespace-only or an integer, so
			// "10" and "" pass and "1.5" is rejected.
			out.write("<html>\n<head><title>Virtual Server Settings</title></head>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n<SCRIPT LANGUAGE=\"JavaScript\" src=\"validate.js\"></SCRIPT> \n<SCRIPT LANGUAGE=\"JavaScript\"> \n\nfunction pop_up(url) {\npopup = window.open(url, 'ssl2edit', 'scrollbars=1,resizable=1,width=500,height=425')\n}\n\nfunction validate() {\n\n   if (!(isValidPath(document.form1.docroot))) {\n      alert (\"Invalid docroot.\");\n      return false;\n   }\n\n   if (!(isValidPath(document.form1.accesslog))) {\n      alert (\"Invalid access log.\");\n      return false;\n   }\n\n   if (!(isValidPath(document.form1.errorlog))) {\n      alert (\"Invalid error log.\");\n      return false;\n   }\n   \n   if ((!(isEmpty(document.form1.nice.value))) &&\n       (!(isWhitespace(document.form1.nice.value))) &&\n       (!(isInteger(document.form1.nice.value)))) \n   {\n         alert (\"Invalid nice value.\");\n         return false;\n   }\n\n   return true;\n}\n</SCRIPT>\n\n");
			out.write("\n\n");
			out.write("\n");
			// All four request parameters are null when absent, and they reach the bean init calls
			// below unchecked.
			String id = null;
			id = request.getParameter("vsid");
			out.write("\n");
			String type=null;
			type = request.getParameter("type");
			out.write("\n\n");
			out.write("\n");
			String serverName = null;
			serverName = request.getParameter("INSTANCE_NAME");
			out.write("\n");
			String cn = null;
			cn = request.getParameter("CLASS_NAME");
			out.write("\n");
			com.sun.web.admin.beans.VirtualServer vs = null;
			// Each bean follows the same pattern: under a lock on the request, reuse the
			// request-scoped attribute or instantiate the class through Beans.instantiate and
			// store it. Storing it lets anything else handling this request, such as the included
			// footer page, find the same instance under that attribute name. A
			// ClassNotFoundException becomes an InstantiationException, and any other failure
			// becomes a ServletException; both end in the outer Throwable handler.
			synchronized (request) {
                vs = (com.sun.web.admin.beans.VirtualServer) _jspx_page_context.getAttribute("virtualServer", PageContext.REQUEST_SCOPE);
				if (vs == null){
					try {
						vs = (com.sun.web.admin.beans.VirtualServer) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VirtualServer");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VirtualServer", exc);
					}
					_jspx_page_context.setAttribute("virtualServer", vs, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n");
			// The server-wide configuration bean, stored under "serverConfig". Only its error and
			// access log paths are read, for comparison with the virtual server's own logs.
			com.sun.web.admin.beans.ServerConfig serverConf = null;
			synchronized (request) {
				serverConf = (com.sun.web.admin.beans.ServerConfig) _jspx_page_context.getAttribute("serverConfig", PageContext.REQUEST_SCOPE);
				if (serverConf == null){
					try {
						serverConf = (com.sun.web.admin.beans.ServerConfig) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ServerConfig");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ServerConfig", exc);
					}
					_jspx_page_context.setAttribute("serverConfig", serverConf, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n");
			// MIME bean stored under the lowercase name "mimebean". It supplies the id and type
			// lists for the settings dropdown and the file name in the status view.
			com.sun.web.admin.beans.MimeBean mimeBean = null;
			synchronized (request) {
				mimeBean = (com.sun.web.admin.beans.MimeBean) _jspx_page_context.getAttribute("mimebean", PageContext.REQUEST_SCOPE);
				if (mimeBean == null){
					try {
						mimeBean = (com.sun.web.admin.beans.MimeBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.MimeBean");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.MimeBean", exc);
					}
					_jspx_page_context.setAttribute("mimebean", mimeBean, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n");
			// ACL bean stored under "aclbean". It maps each ACL id of the virtual server to a file
			// name.
			com.sun.web.admin.beans.AclBean aclBean = null;
			synchronized (request) {
				aclBean = (com.sun.web.admin.beans.AclBean) _jspx_page_context.getAttribute("aclbean", PageContext.REQUEST_SCOPE);
				if (aclBean == null){
					try {
						aclBean = (com.sun.web.admin.beans.AclBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.AclBean");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.AclBean", exc);
					}
					_jspx_page_context.setAttribute("aclbean", aclBean, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n");
			// Logs bean, stored under "log_bean". Only isVSLogged is used, to decide whether the
			// access-log link carries the server id.
			com.sun.web.admin.beans.LogsBean log_bean = null;
			synchronized (request) {
				log_bean = (com.sun.web.admin.beans.LogsBean) _jspx_page_context.getAttribute("log_bean", PageContext.REQUEST_SCOPE);
				if (log_bean == null){
					try {
						log_bean = (com.sun.web.admin.beans.LogsBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.LogsBean");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.LogsBean", exc);
					}
					_jspx_page_context.setAttribute("log_bean", log_bean, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n");
			// Virtual server class bean, stored under "vsClass". Only getAllVSEnabled is used, to
			// restrict the state choices.
			com.sun.web.admin.beans.VSClass vsClass = null;
			synchronized (request) {
				vsClass = (com.sun.web.admin.beans.VSClass) _jspx_page_context.getAttribute("vsClass", PageContext.REQUEST_SCOPE);
				if (vsClass == null){
					try {
						vsClass = (com.sun.web.admin.beans.VSClass) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClass");
					} catch (ClassNotFoundException exc) {
						throw new InstantiationException(exc.getMessage());
					} catch (Exception exc) {
						throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClass", exc);
					}
					_jspx_page_context.setAttribute("vsClass", vsClass, PageContext.REQUEST_SCOPE);
				} 
			}
			out.write("\n\n");
			// Every bean must be initialized before the getters below run. vs is the only one
			// given the virtual server id, and serverConf gets no class name.
			vs.init(sRoot, serverName, cn, id);out.write("\n");
			serverConf.init(sRoot, serverName);out.write("\n");
			mimeBean.init(sRoot, serverName, cn);out.write("\n");
			aclBean.init(sRoot, serverName, cn);out.write("\n");
			log_bean.init(sRoot, serverName, cn);out.write("\n");
			vsClass.init(sRoot, serverName, cn);out.write("\n\n");
// When true, the access-log link below starts with "?str=" plus the request's vsid.
boolean isLogged = log_bean.isVSLogged();
		out.write("\n");

		String mimeTypes[] = mimeBean.getAllMimeTypes();
		out.write("\n");

		String mimeIds[] = mimeBean.getAllMimeIds();
		out.write("\n");
 		// The loop over MIME options indexes mimeIds with the same i as mimeTypes, so mimeIds must
 		// be at least as long and in the same order.
 		int mimeSize = mimeTypes.length;
		out.write("\n");
	
		String serverErrorLog = serverConf.getErrorLog();
		out.write("\n");
	
		String serverAccessLog = serverConf.getAccessLog();
		out.write("\n\n");

		String[] aclids = vs.getAclids();
		out.write("\n");

		// Stays "" when the virtual server has no ACL ids, which is the value shown in the status
		// view.
		String aclfiles = "";
		out.write("\n");

		// Joins the file of each ACL id with ", ". For example, ids {"a","b"} mapping to files fa
		// and fb give "fa, fb".
		if (aclids !=null && aclids.length > 0) {
			aclfiles = aclBean.getFile(aclids[0]);
			for (int k=1; k<aclids.length; k++)
				aclfiles += (", " + aclBean.getFile(aclids[k]));
		} 
		out.write("\n");
		// Only the first host is kept; with a null or empty host list the status view shows an
		// empty cell.
		String urlHosts = "";	
		String hosts[] = vs.getHosts();
		if (hosts != null && hosts.length > 0) {
			urlHosts = hosts[0];
		}
	
		// The hidden vsid and type values are passed through escapeHtml. Since escapeHtml returns
		// null for a null parameter, JspWriter.print writes the text "null" there.
		out.write("\n\n<P>\n<form name=form1 method=POST ACTION=\"vsadmin\" onSubmit=\"return validate();\">\n<input type=\"hidden\" name=\"vsid\" value=\"");
		out.print(escapeHtml(id));
		out.write("\">\n<input type=\"hidden\" name=\"type\" value=\"");
		out.print(escapeHtml(type));
		out.write("\">\n<input type=\"hidden\" name=\"classname\" value=");
		out.print(vs.getClassname());
		out.write(">\n\n");

	// Status view: a read-only table with links that open the access and error logs through
	// ../bin/viewacc and ../bin/viewerr.
	if ("status".equals(type)) { 
		out.write("\n<table BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Status</FONT></b></TD>\n  </TR>\n</table>\n<P>\n<table CELLPADDING=\"0\" CELLSPACING=\"0\">\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Server Name:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print(vs.getId());
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Belongs To:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print(vs.getClassname());
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Urlhosts:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print(urlHosts);
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>State:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print(vs.getState());
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>MIME File:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print( mimeBean.getFile(vs.getMime()));
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>ACL File:</B></FONT></TD><TD>\n<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">");
		out.print(aclfiles); 
		out.write("</FONT></TD></TR>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Access Log:</B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\n");
// The access-log query string depends on two tests. Logged with a custom log gives
// "?str=ID&log=ENC", logged with the server-wide log gives "?str=ID", and not logged with a custom
// log gives "?log=ENC". Not logged with the server-wide log gives "", so the link targets viewacc
// bare. URLEncoder turns "/logs/a b" into "%2Flogs%2Fa+b". A null virLog throws
// NullPointerException at the equals call, which the outer handler receives.
String virLog = vs.getAccessLog(); 
		out.write("\n");
String param = ""; 
		out.write("\n");
boolean set = false; 
		out.write("\n");
if (isLogged) { 
					param = "?str=" + id;
					set = true; 
			}
				if (!virLog.equals(serverAccessLog)) {
					if(set)
						param = param + "&log=" + URLEncoder.encode(virLog, "ISO-8859-1");
					else  
						param = "?" + param + "log=" + URLEncoder.encode(virLog, "ISO-8859-1");
				} 
		out.write("\n\n<a href=\"../bin/viewacc");
		out.print(escapeHtml(param));
		out.write("\" >");
		out.print(virLog);
		out.write("</a>\n</FONT></TD>\n<TR><TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Error Log:</B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
String errorLog = vs.getErrorLog(); 
		out.write("\n");
String errParam; 
// The "?" is written with the link, so errParam starts directly with a name. A custom error log
// gives "log=ENC", and the server-wide one gives "str=ID&log=ENC", the reverse of the access-log
// rule.
if(!errorLog.equals(serverErrorLog)) 
				errParam = "log=" + URLEncoder.encode(errorLog, "ISO-8859-1");
			else 
				errParam = "str=" + id + "&log=" + URLEncoder.encode(errorLog, "ISO-8859-1"); 
		out.write("\n<a href=\"../bin/viewerr?");
		out.print(escapeHtml(errParam));
		out.write("\" >");
		out.print(errorLog);
		out.write("</a>\n\n</FONT></TD>\n</TR>\n</table>\n<form>\n<p>\n<div align=\"left\">\n<table width=33%% border=0>\n<tr>\n<td align=center>\n<input type=button value=\"  Help  \" onClick=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!vsadminstatus';} else {window.open('/https-admserv/admin/tutor?vsadminstatus', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\" onKeyPress=\"if ( top.helpwin ) {  top.helpwin.focus();  top.helpwin.infotopic.location='/https-admserv/admin/tutor?!vsadminstatus';} else {window.open('/https-admserv/admin/tutor?vsadminstatus', 'infowin_https', 'resizable=1,width=500,height=500');}\" TITLE=\"Get help in new window\">\n</td>\n</tr>\n</table>\n</div>\n</form>\n");
 } 
		out.write("\n");
	
	// Settings view: editable fields posted back to vsadmin, ending with a modification timestamp
	// and an included help footer.
	if ("set".equals(type)) { 		
		out.write("\n");
// disable_on becomes true when vsid is among the enabled virtual servers of the class, and then
// the state select offers only "on". A null vsid never matches, because equals(null) is false.
String[] enabledVS = vsClass.getAllVSEnabled();
		boolean disable_on = false;
		for (int i = 0; i < enabledVS.length; i++) {
			if (enabledVS[i].equals(id)) {
				disable_on = true;
				break;
			}
		}out.write("\n\n<table BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <Td  NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Settings</FONT></b></Td>\n  </TR>\n</table>\n<P>\n<table border=1>\n<tr>\n<TH scope=\"col\" BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nSetting\n</B></CENTER></font></tH>\n<TH scope=\"col\"  BGCOLOR=\"#9999cc\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nSet to\n</B></CENTER></font></tH>\n</tr>\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nState\n</FONT></td>\n\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"state\" TITLE=\"Select a state for virtual server\">\n");
if (disable_on) { 
		out.write("\n<option value=\"on\"> On\n");
 } else {
		out.write("\n");
// The current state's option is listed first and marked selected. Any state other than "off" or
// "on" is shown as "disable" selected.
if (vs.getState().equals("off")) { 
				out.write("\n<option value=\"off\" selected> Off\n<option value=\"on\"> On\n<option value=\"disable\" > Disable\n");
} else if (vs.getState().equals("on")) { 
				out.write("\n<option value=\"on\" selected> On\n<option value=\"off\" > Off\n<option value=\"disable\" > Disable\n");
} else { 
				out.write("\n<option value=\"disable\" selected> Disable\n<option value=\"off\" > Off\n<option value=\"on\" > On\n");
}
		out.write("\n");
} 
		out.write("\n</select>\n</FONT></td>\n</tr>\n<tr>\n\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nDocument Root:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"docroot\" SIZE=\"30\" VALUE=\"");
		out.print(escapeHtml(vs.getDocroot()));
		out.write("\" TITLE=\"Edit the document root\">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nAccess Log:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"accesslog\" SIZE=\"30\" VALUE=\"");
		out.print(escapeHtml(vs.getAccessLog()));
		out.write("\" TITLE=\"Edit the access log file\">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nError Log:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"errorlog\" SIZE=\"30\" VALUE=\"");
		out.print(escapeHtml(vs.getErrorLog()));
		out.write("\" TITLE=\"Edit the error log file\">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nDirectory Services:\n</FONT></td>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT TYPE=\"button\" NAME=\"editdirservices\" VALUE=\"Edit\" ONCLICK=\"pop_up('userdb.jsp?id=");
		out.print(vs.getId());
		out.write("')\" ONKEYPRESS=\"pop_up('userdb.jsp?id=");
		out.print(vs.getId());
		out.write("')\" TITLE=\"Edit User Databases in new window\">\n</FONT></TD>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nACL Files:\n</FONT></td>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT TYPE=\"button\" NAME=\"editaclfiles\" VALUE=\"Edit\" ONCLICK=\"pop_up('aclfile.jsp?id=");
		out.print(vs.getId());
		out.write("')\" ONKEYPRESS=\"pop_up('aclfile.jsp?id=");
		out.print(vs.getId());
		out.write("')\" TITLE=\"Edit ACL files in new window\">\n</FONT></TD>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nMIME File:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\n<SELECT NAME=\"mime\" TITLE=\"Choose the mime type\">\n");
// Emits one option per MIME entry and marks SELECTED the one whose id equals vs.getMime(). If none
// matches, the browser selects the first option.
for (int i = 0 ; i < mimeSize ; i++) { 
			out.write("\n<option value=\"");
			out.print(mimeIds[i]);
			out.write("\" ");
			out.print(mimeIds[i].equals(vs.getMime()) ? "SELECTED" : "");
			out.write("> ");
			out.print(mimeTypes[i]);
			out.write("\n</UL>\n");
} 
		out.write("\n</select>\n</TD>\n</tr>\n<tr>\n\n");
// Each CGI getter may return null, and the prints below substitute "" so the fields show empty
// instead of "null".
String user = vs.getUser();
		out.write("\n");
			String group = vs.getGroup();
		out.write("\n");
			String dir = vs.getDir();
		out.write("\n");
			String nice = vs.getNice();
		out.write("\n");
			String chroot = vs.getChroot();
		out.write("\n\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nCGI User:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"user\" TITLE=\"Edit CGI user\" SIZE=\"30\" VALUE=");
		out.print(null!=user?user:"");
		out.write(">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nCGI Group:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"group\" TITLE=\"Edit the CGI group\" SIZE=\"30\" VALUE=");
		out.print(null!=group?group:"");
		out.write(">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nCGI Directory:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"dir\" TITLe=\"Edit the CGI directory\" SIZE=\"30\" VALUE=\"");
		out.print(null!=dir?escapeHtml(dir):"");
		out.write("\">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nCGI Nice:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"nice\" TITLE=\"Edit the CGI nice\" SIZE=\"30\" VALUE=");
		out.print(null!=nice?nice:"");
		out.write(">\n</FONT></td>\n</tr>\n<tr>\n<TD  scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\nChroot Directory:\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"chroot\" TITLE=\"Edit the Chroot directory\"  SIZE=\"30\" VALUE=\"");
		out.print(null!=chroot?escapeHtml(chroot):"");
		out.write("\">\n</FONT></td>\n</tr>\n</table>\n<br><br>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
		// The last-modified value of server.xml for this instance, as read when the form is
		// rendered, is sent back with the form as LAST_MODIFIED_TIME.
		out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", serverName));
		out.write(">\n<br>\n");
		String uri = "footer_help.jsp?token=vsadmin";
		
		out.write("\n");
		// Includes the help footer with a flush first, so everything written so far is sent before
		// the included page runs and can no longer be cleared by the catch block.
		JspRuntimeLibrary.include(request, response, uri+"", out, true);
		// getAttribute returns an Object, so the early return happens only when the attribute is
		// the String "true". That return skips the closing form, body and cookie scripts.
		if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
		out.write("\n");
 } 
		// Sets the adminReferer cookie twice to the current URL, first with the default path and
		// then with the path "/" plus the escaped instance name plus "/".
		out.write("\n</form>\n</BODY>\n<SCRIPT language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href;\n</SCRIPT>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
		out.print(escapeHtml(serverName));
		out.write("/';\n</SCRIPT>\n</html>\n");
		} catch (Throwable t) {
			// Discards output still in the buffer so the error page does not follow a half-written
			// page. Bytes already flushed, for example by the footer include, cannot be taken
			// back.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null) {
				pageContext.handlePageException(t);
				return;
			}
			throw new ServletException(t);
		} finally {
			// Called with two nulls, the release loop exits at once. The page context goes back to
			// the factory only if getDefaultFactory was reached, since _jspxFactory stays null
			// when initialization failed.
			_jspx_releaseTags(null, null);
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}

  // Escapes request-supplied text before it is written into the page
  private static String escapeHtml(String s) {
    // A null input returns null instead of "", so callers printing the result get "null" in the
    // page.
    if (s == null) {
      return null;
    }
    // Starting capacity is the input length, and the buffer grows whenever an entity is longer
    // than its character. For example, a"<b becomes a&quot;&lt;b and grows from 4 to 13
    // characters.
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // A single quote becomes a numeric reference, so the result can be placed in single-quoted
        // attributes too.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Walks up the parent chain from t, releasing each tag until it reaches p or null, and ignores
   * any exception from release. The parent is read before release so the walk can continue even if
   * release resets the tag's fields.
   */
  private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag p) {
    while (t != p && t != null) {
      javax.servlet.jsp.tagext.Tag n = t.getParent();
      try {
	t.release();
      } catch (Exception _jspx_exc) {
      }
      t = n;
    }
  }

  /**
   * Static, so one flag is shared by every instance of this page class. It flips to true only
   * after _jspx_init returns, under the lock in _jspService.
   */
  private static boolean _jspx_inited = false;

  /**
   * Has no body, so the once-only call in _jspService can neither fail nor change any state.
   */
  public final void _jspx_init() throws JspException {
  }

}
