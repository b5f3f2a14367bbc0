/*
 * Renders an HTML page that lists one cluster server's variables and offers a form to edit, delete
 * or add them. For each request, _jspService finds or creates two request-scoped beans. It
 * initialises the cluster bean from the install root, host, port and INSTANCE_NAME, and picks the
 * server from the slaveId parameter or else the first cluster id. It then loads that server's
 * variables into the table rows. The form posts to varsservlet, and the select plus Go button
 * reload this page with another slaveId. Request text goes through htmlEscape for markup and
 * jsEscape for the cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.ClusterInfoBean;
import com.sun.web.admin.beans.VarInfoBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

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

public class _vars_jsp extends HttpJspBase {


   /**
    * Install root read once in jspInit and passed to both beans' init calls; null if the system
    * property is not set.
    */
   String sRoot;

    public void jspInit() { 
	getServletConfig().getServletContext();
    this.sRoot = System.getProperty("com.sun.web.installRoot");
    }

    
    /**
     * Static flag shared by all instances, checked once before locking and again inside the lock,
     * so _jspx_init runs at most once per flag per class loader.
     */
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse  response)
	throws java.io.IOException, ServletException {

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.PageContext pageContext = null;
	JspWriter out = null;
	Object page = this;
	Tag tag = null;

		
	try {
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
	    // Asks for a session, an 8192-character buffer and autoflush, so output is held until the
	    // buffer fills and can still be cleared by the error handler below.
	    pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
	    pageContext.getServletContext();
	    pageContext.getServletConfig();
	    pageContext.getSession();
	    out = pageContext.getOut();
						out.write("<html>\n<head><title>Vars Table</title>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\nvar whitespace = \" \\t\\n\\r\";\nvar invalidChar = \"0123456789$%@!#^&*()+-\\~`\";\n\nfunction changeVar(select)\n{\n  var type = select.options[select.selectedIndex].value;\n  var loc=\"\";\n  loc = \"vars.jsp?slaveId=\" + type;\n  location = loc;\n}\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\nfunction isInvalidChar(s)\n{\n  if (invalidChar.indexOf(s) != -1)\n    return true;\n}\n\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\n</SCRIPT>\n\n</head>\n");
						out.write("\n\n");
						out.write("\n\n\n");
						out.write("\n");
						out.write("\n");
	    com.sun.web.admin.beans.ClusterInfoBean cluster = null;
	    boolean _jspx_th_cluster_0_activated = false;
	    // Locking on the request keeps the lookup and the store together, so two threads on one
	    // request cannot each create a bean under the same name.
	    synchronized (request) {
		// Reuses a bean already stored under "cluster" in request scope; only when none exists is
		// a new one built and stored, so later code in the same request finds this instance.
		cluster = (com.sun.web.admin.beans.ClusterInfoBean) pageContext.getAttribute("cluster", PageContext.REQUEST_SCOPE);
		if (cluster == null){
		    _jspx_th_cluster_0_activated = true;
		    try {
			cluster = (com.sun.web.admin.beans.ClusterInfoBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ClusterInfoBean");
		    } catch (ClassNotFoundException exc) {
			// A missing class becomes java.lang.InstantiationException, and any other creation
			// failure becomes a ServletException; both reach the Throwable handler at the end.
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ClusterInfoBean", exc);
		    }
		    pageContext.setAttribute("cluster", cluster, PageContext.REQUEST_SCOPE);
		}
	    }
						out.write("\n");
	    com.sun.web.admin.beans.VarInfoBean varBean = null;
	    boolean _jspx_th_varBean_1_activated = false;
	    synchronized (request) {
		// Same find-or-create rule as for the cluster bean, under the request-scope name
		// "varBean".
		varBean = (com.sun.web.admin.beans.VarInfoBean) pageContext.getAttribute("varBean", PageContext.REQUEST_SCOPE);
		if (varBean == null){
		    _jspx_th_varBean_1_activated = true;
		    try {
			varBean = (com.sun.web.admin.beans.VarInfoBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VarInfoBean");
		    } catch (ClassNotFoundException exc) {
			throw new InstantiationException(exc.getMessage());
		    } catch (Exception exc) {
			throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VarInfoBean", exc);
		    }
		    pageContext.setAttribute("varBean", varBean, PageContext.REQUEST_SCOPE);
		}
	    }
						out.write("\n");
						out.write("\n");
						out.write("\n");
						out.write("\n");
						out.write("\n");
						out.write("\n\n");
	    // Wraps the page writer so bean methods that take a PrintWriter write into the same
	    // buffered response as the markup.
	    PrintWriter pw=new PrintWriter(out);
						out.write("\n");
	    String sInst = request.getParameter("INSTANCE_NAME");
	    // a failing or empty cluster database ends the page with an error
	    try {
		// A negative return code or any exception from init both print the same error through
		// returnError and end the request; the finally block still releases the page context.
		int rc = cluster.init(sRoot,request.getServerName(),request.getServerPort(), sInst,pw);
		if (rc < 0)
		{
		    cluster.returnError("Cluster Database Empty" ,"../bin/index?options+clst+cladd60", pw );
		    return;
		}
	    } catch (Exception e) {
		cluster.returnError("Cluster Database Empty" ,"../bin/index?options+clst+cladd60", pw );
		return;
	    }
	    String[] slaves = cluster.getSlaveIds();
	    String slaveId;
	    // An explicit slaveId parameter wins; otherwise the first id from the cluster is used, and
	    // an empty id array makes that index throw into the Throwable handler.
	    if ( request.getParameter("slaveId") != null ) {
		slaveId=request.getParameter("slaveId");
	    } else {
	     slaveId = slaves[0];
	    }
	    varBean.init(sRoot, request.getServerName(), request.getServerPort(), slaveId, sInst );
	    // The table rows pair each key with its value by index, so getKeys must give at least as
	    // many entries as the table holds.
	    Hashtable varArr = varBean.getVars();
	    String[] varArrKeys = varBean.getKeys();
						out.write("\n \n<SCRIPT LANGUAGE=\"JavaScript\">\nfunction submitRequest()\n{\n  var varname =  document.varadd.varname;\n  var nameToBeChecked;\n  if (varname.length > 0 ) \n   nameToBeChecked = varname[varname.length - 1].value;\n  else\n   nameToBeChecked = varname.value;\n");
	    // When there are no variables, the add row holds the only varname field, so the script
	    // adds a check that rejects a blank name. With rows present, a blank add name passes and
	    // only the existing rows are submitted with content.
	    if (varArr.size() <= 0) {
						out.write("\n   if (isWhitespace(varname.value) || isEmpty(varname.value))\n   {\n\t    alert(\"Missing variable name.\");\n        return false;\n   }\n");
	    }
						out.write("\n  if (isWhitespace(nameToBeChecked) || isEmpty(nameToBeChecked))\n      return true;\n\n  if ( isInvalidChar(nameToBeChecked.charAt(0)))\n  {\n     alert(\"Invalid value of name.\");\n     return false;\n  }\n  return true;\n}\n</SCRIPT>\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n\n\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n<TR>\n<TD NOWRAP><BR><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Vars Table for ");
	    out.print( htmlEscape(cluster.getServerName(slaveId)));
						out.write(" </B></FONT></TD>\n</TR>\n<TD>\n\n</TD>\n\n</TABLE>\n<P>\n<FORM name=\"varform\">\n   <B>Variables for  </B>\n   <SELECT NAME=\"varSelect\" TITLE=\"Select the server you wish to change variables for\">\n    ");
	    for (int i=0; i<slaves.length; i++) {
		    // The chosen id is trimmed before comparison, so a parameter of " s2" still marks the
		    // option "s2" as SELECTED; the option values themselves are written untrimmed.
		    if (! slaveId.trim().equals(slaves[i]) ) {
						out.write("\n        <OPTION VALUE=\"");
	    out.print( htmlEscape(slaves[i]) );
						out.write("\" > ");
	    out.print( htmlEscape(cluster.getServerName(slaves[i])) );
						out.write("\n    ");
	    } else {
						out.write("\n        <OPTION VALUE=\"");
	    out.print( htmlEscape(slaves[i]) );
						out.write("\" SELECTED > ");
	    out.print( htmlEscape(cluster.getServerName(slaves[i])) );
						out.write("\n \n     ");
	    }
						}
	    
						out.write("\n      </SELECT>\n      <input type=\"Button\" name=\"go_button\" value=\"Go\" Title=\"Go\" onClick=\"changeVar(document.varform.varSelect)\" onkeypress=\"changeVar(document.varform.varSelect)\">\n       \n   </FORM>\n\n<form name=varadd method=POST ACTION=\"varsservlet\" onSubmit='return submitRequest()'>\n<input TYPE=\"HIDDEN\" NAME=\"slaveId\" VALUE=\"");
	    out.print( htmlEscape(slaveId) );
						out.write("\">\n<table width=50% border=1>\n<tr>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nOption\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nName\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\n Value \n</B></CENTER></font></tH>\n</tr>\n");
	    // Each variable yields one row: an Edit/Delete option, the name shown as text and sent in
	    // a hidden varname field, and an editable value field, all escaped.
	    for (int i=0; i<varArr.size(); i++) {
						out.write("\n<tr>\n<TD scope=\"row\"  NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select to edit or delete a variable\">\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\"> ");
	    out.print( htmlEscape(varArrKeys[i]) );
						out.write("\n<input TYPE=\"hidden\" NAME=\"varname\" SIZE=\"17\" VALUE=\"");
	    out.print( htmlEscape(varArrKeys[i]) );
						out.write("\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"value\" SIZE=\"17\" VALUE=\"");
	    out.print( htmlEscape(varArr.get( varArrKeys[i] ).toString()) );
						out.write("\" TITLE=\"Edit the variable value\">\n</FONT></td>\n</tr>\n");
	    }
						out.write("\n<tr>\n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"Option\" TITLE=\"Select 'Add' to add a variable\">\n<option value=\"add\" selected> Add\n</select>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"varname\" SIZE=\"17\" VALUE=\"\" TITLE=\"Enter the new variable name\">\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"value\" SIZE=\"17\" VALUE=\"\" TITLE=\"Enter the new variable value\">\n</FONT></td>\n</tr>\n</table>\n<br>\n");
						// Includes the help footer with flush; if the include set the forward-seen
						// attribute to "true", the rest of the page is not written.
						JspRuntimeLibrary.include(request, response, ("footer_help.jsp?token=vars" + ""), out, true);
						if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
							return;
						// Stores the page URL in an adminReferer cookie whose path is "/" plus the
						// escaped instance name plus "/"; jsEscape keeps "/" so the path stays
						// readable.
						out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
	    out.print( jsEscape(sInst) );
						out.write("/';\n</SCRIPT>\n");
						out.write("</form>\n</body>\n</html>\n\n");
	} catch (Throwable t) {
	    // Drops any unflushed partial page before handing the error to the page context, so the
	    // error output does not follow half-written markup.
	    if (out != null && out.getBufferSize() != 0)
		out.clearBuffer();
	    if (pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
	} finally {
	    releaseTags(tag, null);
	    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
    }
    /**
     * Walks from first up through getParent until it reaches last or null, releasing each tag and
     * ignoring release failures; with a null first, as in _jspService, nothing runs.
     */
    private static void releaseTags(Tag first, Tag last) {
	for (Tag tmp = first; tmp != last && tmp != null;) {
	    Tag t = tmp;
	    tmp = tmp.getParent();
	    try { t.release(); } catch (Exception e) { }
	}
    }

    // escapes request text written into an HTML attribute value
    private static String htmlEscape(String s) {
	// Null is returned unchanged. Otherwise each of & < > " ' is replaced by its entity, so a"b
	// becomes a&quot;b and the value cannot close the surrounding attribute quote.
	if (s == null) return s;
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '&') sb.append("&amp;");
	    else if (c == '<') sb.append("&lt;");
	    else if (c == '>') sb.append("&gt;");
	    else if (c == '"') sb.append("&quot;");
	    else if (c == '\'') sb.append("&#39;");
	    else sb.append(c);
	}
	return sb.toString();
    }

    // escapes request text written into a quoted JavaScript string
    private static String jsEscape(String s) {
	if (s == null) return s;
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.' || c == '/') {
		sb.append(c);
	    } else {
		String hex = Integer.toHexString(c);
		sb.append("\\u").append("0000".substring(hex.length())).append(hex);
	    }
	}
	return sb.toString();
    }
}
