/*
 * Renders the HTML form for creating a virtual server inside the server instance and class named
 * by the INSTANCE_NAME and CLASS_NAME request parameters. It first rejects parameters that are not
 * single path segments. It then fetches or creates six request-scoped beans and initialises them
 * with the install root and those names. From them it builds the form: every listen socket as a
 * preselected connection, a document root field when neither server nor class defines one, and a
 * list of existing ACL files. Browser-side JavaScript checks the form before it posts to createvs.
 * A footer page is included, and a cookie holding the page URL is written afterwards unless the
 * request attribute javax.servlet.forward.seen is "true".
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;

import java.beans.Beans;
import java.util.Vector;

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

/**
 * HttpJspBase calls jspInit once per servlet instance and passes each request to _jspService, so
 * sRoot is set before any request is served.
 */
public class _createVS_jsp extends HttpJspBase {

    /**
     * Install root read once in jspInit from the com.sun.web.installRoot system property and
     * shared by all requests; it is passed to every bean init and AdminConfig call, and is null if
     * the property is unset.
     */
    String  sRoot;
    /**
     * Only sRoot is kept from this method; the config and context lookups leave no state behind.
     */
    public void jspInit()
    {
        ServletConfig config = getServletConfig();
        ServletContext servletcontext = config.getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static flag that lets _jspx_init run only once; _jspService tests it before and again inside
     * a synchronized block so concurrent first requests do not both run it.
     */
    private static boolean _jspx_inited = false;

    /**
     * Empty one-time init hook, run through the _jspx_inited guard on the first request.
     */
    public final void _jspx_init()
        throws org.apache.jasper.runtime.JspException
    {
    }

    /**
     * Validates the two name parameters, sets up the page context, gathers bean data, writes the
     * page, then includes the footer; any Throwable is routed to the page context, and the finally
     * block always releases the context.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException
    {
        JspFactory jspxFactory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Tag activeTag = null;
        try {
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments: no error page URL, a session is required, an 8192-byte output buffer, and
            // auto-flush on, so output beyond the buffer is sent rather than failing.
            pageContext = jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            // Runs before any page output so a 400 can still be sent; a missing parameter passes
            // because isSingleName accepts null, while a value such as "../x" is rejected, and the
            // return still goes through the finally block.
            if (!isSingleName(request.getParameter("INSTANCE_NAME"))
                    || !isSingleName(request.getParameter("CLASS_NAME"))) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }

            // validate() requires an ACL file name only when the first aclop radio (addacl) is
            // checked. The name must be non-blank, comma-free ASCII, start with a letter and
            // continue with letters, digits, '_', '.' or '-'. Urlhosts must be non-blank,
            // comma-free and match urlhostsRegexp. The docroot check runs only when that field was
            // rendered.
            out.write("<HTML>\n<HEAD>\n<TITLE>Create a Virtual Server </TITLE>\n</HEAD>\n\n<SCRIPT language = \"Javascript\" >\n// whitespace characters\nvar whitespace = \" \\t\\n\\r\";\nvar commachar = \",\";\nvar invalidchar=\"$#%\";\nvar regExp1 = /^\\s*[A-Za-z]+[A-Za-z0-9_\\.\\-]*\\s*$/;\nvar urlhostsRegexp = /^\\s*[\\sA-Za-z]+[A-Za-z0-9_\\.\\s\\-]*\\s*$/;\n//var regExp1 = /^\\s*[A-Za-z]+\\w*\\s*$/;\n//var regExp = /^\\s*[\\\\:_\\s\\/A-Za-z]+[A-Za-z0-9_\\.\\/]*\\s*$/;\nvar regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\nfunction validate()\n{\n        if( (document.theForm.aclop[0].checked == true) )\n        {\n            if (isWhitespace(document.theForm.aclfile.value))\n            {\n                alert(\"Please enter a valid ACL filename or select an existing ACL file.\");\n                return false;\n            }\n            if( isComma(document.theForm.aclfile.value) || !(document.theForm.aclfile.value).match(regExp) )\n            {\n                alert(\"Please enter a valid ACL filename.\");\n                return false;\n            }\n        }\n\tif( isWhitespace(document.theForm.id.value) || isComma(document.theForm.id.value) )\n\t{\n\t\talert(\"Please enter a valid Virtual Server ID.\");\n\t\treturn false;\n\t}\n\telse if(!isAscii(document.theForm.id.value))\n\t{\n\t\talert(\"Non-Ascii characters are not accepted for Virtual Server ID name\");\n       \t\t return false;   \n \t}\n\telse if(!((document.theForm.id.value).match(regExp1)))\n\t{\n\t\talert(\"Virtual Server ID name should be an identifier\");\n       \t\t return false;   \n \t}\n\tif( isWhitespace(document.theForm.urlhosts.value) || isComma(document.theForm.urlhosts.value) )\n\t{\n\t\talert(\"Please enter a valid Urlhost.\");\n\t\treturn false;\n\t}\n        if (document.theForm.docroot)\n        {\n        if (!(isWhitespace(document.theForm.docroot.value)) && !(isComma(document.theForm.docroot.value)))\n        {\n            if( !((document.theForm.docroot.value).match(regExp)))\n            {\n                    alert(\"Invalid document root\");\n                    return false;\n            }\n        }\n        }\n        if (!((document.theForm.urlhosts.value).match(urlhostsRegexp) ))\n        {\n\t\talert(\"Invalid Urlhost.\");\n       \t\treturn false;   \n        }\n\telse return true;\n\treturn false;\n}\n\n\nfunction isAscii(s)\n{\n    var i, c;\n\n    for(i = 0; i < s.length; i++)\n    {\n       c = s.charCodeAt(i);\n       if(c > 0x7f || c < 0)\n       {\n          return false;\n       } \n    }\n    return true;\n}\n\nfunction isWhitespace(s)\n{   var i,c;\n\n    // Is s empty?\n    if (isEmpty(s)) return true;\n\n    // Search through string's characters one by one\n    // until we find a non-whitespace character.\n    // When we do, return false; if we don't, return true.\n\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't whitespace.\n       c = s.charAt(i);\n\n       if (!(whitespace.indexOf(c) != -1 )) return false;\n    }\n\n    // All characters are whitespace.\n    return true;\n}\n\nfunction isComma(s)\n{\n\tvar i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (commachar.indexOf(c) != -1 ) return true;\n    }\n\treturn false;\n}\n\nfunction isInvalidchar(s)\n{\n\tvar i,c;\n    for (i = 0; i < s.length; i++)\n    {\n       // Check that current character isn't comma.\n       c = s.charAt(i);\n\n       if (invalidchar.indexOf(c) != -1 ) return true;\n    }\n        return false;\n}\n\n\n\t\n\nfunction isEmpty(s)\n{\n    if (s == null || s.length == 0) return true;\n    return false;\n}\n\n</SCRIPT>\n\n \n");
            out.write("\n\n");
            out.write("\n");
            out.write("\n");
            out.write("\n");
 String sinstance= request.getParameter("INSTANCE_NAME"); 
            out.write("\n");
 String classname = request.getParameter("CLASS_NAME"); 
            out.write("\n");
 int _jspx_specialSync0 = 0; 
            com.sun.web.admin.beans.ListenSockets listenSocketsBean=null;
            // Usual bean lookup: reuse the request attribute if present, otherwise create the bean
            // and store it, all while holding the request lock so concurrent code in the same
            // request ends up with one instance.
            synchronized (request) {
                listenSocketsBean = (com.sun.web.admin.beans.ListenSockets) pageContext.getAttribute("listenSockets", PageContext.REQUEST_SCOPE);
                if (listenSocketsBean == null){
                    _jspx_specialSync0 = 1;
                    try {
                        // Created through java.beans.Beans with this page's class loader, so the
                        // bean class must be visible to that loader and have a public no-argument
                        // constructor.
                        listenSocketsBean = (com.sun.web.admin.beans.ListenSockets) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ListenSockets");
                    } catch (ClassNotFoundException exc) {
                        // Both this and the ServletException below leave the try and are handed to
                        // the outer Throwable handler.
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ListenSockets", exc);
                    }
                    pageContext.setAttribute("listenSockets", listenSocketsBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n");
 int _jspx_specialSync1 = 0; 
            // One LSInfoBean serves every listen socket; the loop below re-initialises it per
            // socket before reading its IP and port.
            com.sun.web.admin.beans.LSInfoBean lsBeanBean=null;
            synchronized (request) {
                lsBeanBean = (com.sun.web.admin.beans.LSInfoBean) pageContext.getAttribute("lsBean", PageContext.REQUEST_SCOPE);
                if (lsBeanBean == null){
                    _jspx_specialSync1 = 1;
                    try {
                        lsBeanBean = (com.sun.web.admin.beans.LSInfoBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.LSInfoBean");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.LSInfoBean", exc);
                    }
                    pageContext.setAttribute("lsBean", lsBeanBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n");
 int _jspx_specialSync2 = 0; 
            com.sun.web.admin.beans.DocRootBean docRootBeanBean=null;
            synchronized (request) {
                // Kept under the attribute name "docRootPopulate", so other code in the same
                // request that reads that name gets this same instance.
                docRootBeanBean = (com.sun.web.admin.beans.DocRootBean) pageContext.getAttribute("docRootPopulate", PageContext.REQUEST_SCOPE);
                if (docRootBeanBean == null){
                    _jspx_specialSync2 = 1;
                    try {
                        docRootBeanBean = (com.sun.web.admin.beans.DocRootBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.DocRootBean");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.DocRootBean", exc);
                    }
                    pageContext.setAttribute("docRootPopulate", docRootBeanBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n");
 int _jspx_specialSync3 = 0; 
            com.sun.web.admin.beans.ServerConfig serverConfigBean=null;
            synchronized (request) {
                serverConfigBean = (com.sun.web.admin.beans.ServerConfig) pageContext.getAttribute("serverConfig", PageContext.REQUEST_SCOPE);
                if (serverConfigBean == null){
                    _jspx_specialSync3 = 1;
                    try {
                        serverConfigBean = (com.sun.web.admin.beans.ServerConfig) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.ServerConfig");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ServerConfig", exc);
                    }
                    pageContext.setAttribute("serverConfig", serverConfigBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n");
 int _jspx_specialSync4 = 0; 
            com.sun.web.admin.beans.VSClass vsClassBean=null;
            synchronized (request) {
                vsClassBean = (com.sun.web.admin.beans.VSClass) pageContext.getAttribute("vsClass", PageContext.REQUEST_SCOPE);
                if (vsClassBean == null){
                    _jspx_specialSync4 = 1;
                    try {
                        vsClassBean = (com.sun.web.admin.beans.VSClass) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.VSClass");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.VSClass", exc);
                    }
                    pageContext.setAttribute("vsClass", vsClassBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n");
 int _jspx_specialSync5 = 0; 
            com.sun.web.admin.beans.AclBean aclBean=null;
            synchronized (request) {
                // Kept under the attribute name "acl_select".
                aclBean = (com.sun.web.admin.beans.AclBean) pageContext.getAttribute("acl_select", PageContext.REQUEST_SCOPE);
                if (aclBean == null){
                    _jspx_specialSync5 = 1;
                    try {
                        aclBean = (com.sun.web.admin.beans.AclBean) Beans.instantiate(this.getClass().getClassLoader(), "com.sun.web.admin.beans.AclBean");
                    } catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    } catch (Exception exc) {
                        throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.AclBean", exc);
                    }
                    pageContext.setAttribute("acl_select", aclBean, PageContext.REQUEST_SCOPE);
                }
            }
            out.write("\n\n");
// Each bean must be initialised with the install root and instance (and class where passed) before
// its getters are read below.
listenSocketsBean.init(sRoot, sinstance); 
            out.write("\n");
serverConfigBean.init(sRoot, sinstance);vsClassBean.init(sRoot, sinstance, classname);aclBean.init(sRoot, sinstance, classname);
                        
		String docRoot = serverConfigBean.getDocroot() ;	
		String classRoot = vsClassBean.getDocroot() ;
		// a document root field is offered only when neither the server nor the class defines one
		boolean docrootVar = true;
                // Example: server docroot "" and class docroot null give docrootVar false, so the
                // Document Root row is written; if either one is non-empty, the row is left out.
                if ( ((docRoot == null) || (docRoot.equals(""))) && ((classRoot == null) || (classRoot.equals("")))){
                    docrootVar = false;
                }

            out.write("\n"); 
 // The option loop indexes allAclIds and allAclFiles up to aclCount, so both arrays must hold at
 // least that many entries and share one order.
 int aclCount = aclBean.getCount(); 
            out.write("\n"); 
 String allAclFiles[] = aclBean.getAllAclFiles(); 
            out.write("\n"); 
 String allAclIdsWithInstantiatedClasses[] = aclBean.getAllAclIds(); 
            out.write("\n"); 
 String listenSocketNames[] = listenSocketsBean.getListenSockets(); 
            out.write("\n"); 
 Vector tempListenSocketName = new Vector(); 
            out.write("\n"); 
 Vector tempListenSocketNameSocketType = new Vector(); 
            out.write("\n");
for(int i=0; i < listenSocketNames.length; i++) {
        // Re-initialising per socket makes getIp and getPortNumber describe the current socket;
        // after the loop the bean is used only to convert vectors.
        lsBeanBean.init(sRoot, sinstance, classname, listenSocketNames[i]);
        String ip = lsBeanBean.getIp();
        String ls1 = null;
        if(ip.indexOf(':') >= 0) {
                 ls1 = listenSocketNames[i] + " ([" + lsBeanBean.getIp() + "]:" + lsBeanBean.getPortNumber() + ")";
        } else {
                ls1 = listenSocketNames[i] + " (" + lsBeanBean.getIp() + ":" + lsBeanBean.getPortNumber() + ")";
        }
        tempListenSocketName.add(ls1);
        // Both vectors grow in step, so index i of each refers to the same socket.
        tempListenSocketNameSocketType.add(listenSocketNames[i]);
}

            out.write("\n\n"); 
 // selectedCnns holds the plain socket names and supplies option values; selectedCnnsTypes holds
 // the IP:port labels shown as option text, in the same order.
 String selectedCnns[] = lsBeanBean.getNodeArrayFromVector(tempListenSocketNameSocketType) ; 
            out.write("\n"); 
 String selectedCnnsTypes[] = lsBeanBean.getNodeArrayFromVector(tempListenSocketName) ; 
            out.write("\n"); 
 // Same parameter as sinstance, read again.
 String instanceName = request.getParameter("INSTANCE_NAME"); 
            out.write("\n         \n");
docRootBeanBean.init(sRoot,instanceName, classname);
            out.write("\n");
	String options_classname = request.getParameter("CLASS_NAME");
            out.write("\n");
	// The base docroot is worked out from install root, class and instance, then handed to the
	// bean along with an empty first argument.
	String base = 
				 AdminConfig.getDocroot(sRoot, options_classname,instanceName);
            out.write("\n");
	docRootBeanBean.evaluateDocroot("",options_classname, base);

            out.write("\n\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Create a Virtual Server</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n\n\n<form method=POST action=createvs name=\"theForm\" onSubmit=\"return validate()\">\n\n<TABLE>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Name: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT NAME=\"id\" SIZE=45 value=\"\" size=40 TITLE=\"Enter the new virtual server name\"> </FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" VALIGN=\"top\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Connections: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<SELECT name=\"connections\" SIZE=4 MULTIPLE TITLE=\"Choose the connection group\">\n");
            // Every connection option is marked selected, so by default the new server is bound to
            // all listen sockets.
            for(int i=0; i < selectedCnns.length; i++) {
            out.write("\n<OPTION value=\"");
            out.print(selectedCnns[i]);
            out.write("\" selected>");
            out.print(selectedCnnsTypes[i]);
            out.write("\n");
            }
            out.write("\n</SELECT>\n</FONT></TD>\n</TR>\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Urlhosts: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT NAME=\"urlhosts\" SIZE=45 value=\"\"size=40 TITLE=\"Enter the URL hosts\"> </FONT></TD>\n");
 // The docroot input exists only in this case, which is what makes validate() check its value.
 if (!docrootVar) { 
            out.write("\n<TR><TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<B>Document Root: </B></FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<INPUT NAME=\"docroot\" SIZE=45 value=\"\"size=40 TITLE=\"Enter the document root\"> </FONT></TD>\n"); 
 } 
            out.write("\n</tr>\n<TR>\n    <TD ALIGN=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n    <B>ACL File Settings:</B>\n    </FONT></TD>\n    <TD></TD>\n</TR>\n<TR>\n    <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n    <INPUT type=radio name=aclop value=addacl TITLE=\"Add a new ACL File\"> <B> Add a new ACL File </B>\n    </FONT></TD>\n    <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n    <input TYPE=\"text\" NAME=\"aclfile\" SIZE=45 value=\"\" TITLE=\"Enter the absolute path of the ACL file\">\n    </FONT></TD>\n</TR>\n<TR>\n    <TD ALIGN=\"left\" VALIGN=\"top\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n    <INPUT type=radio name=aclop  value=editacl CHECKED TITLE=\"Select an Existing ACL File\"> <B> Select an existing ACL File </B>\n    </FONT></TD>\n\n    <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n        <SELECT name=\"aclid\" SIZE=4 TITLE=\"Choose the existing ACL file\">\n        ");
        
            // The first ACL entry is preselected; with aclCount 0 the list is empty while the
            // editacl radio stays checked by default.
            for (int i = 0; i < aclCount ; i++)
                    {
        
            out.write("\n        <OPTION value=\"");
            out.print(allAclIdsWithInstantiatedClasses[i]);
            out.write("\" ");
            out.print( i == 0 ? "selected" : "" );
            out.write(" >");
            out.print(allAclFiles[i]);
            out.write("\n        ");
                            } 
            out.write("\n        </SELECT>\n    </FONT></TD>\n</TR>\n</table>\n</pre>\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // Carries the instance's server.xml modification value back with the POST in the
            // hidden LAST_MODIFIED_TIME field.
            out.print(AdminConfig.getXmlLastModified(sRoot, "server.xml", sinstance));
            out.write(">\n<br>\n");
  
    	String nextPage = "footer_help.jsp?token=createVS";

            out.write("\n");
// The footer is included with token createVS; the true argument flushes buffered output first, so
// what is already written cannot be cleared afterwards.
org.apache.jasper.runtime.JspRuntimeLibrary.include(request, response,
                                                    nextPage +"", out, true);
  

    	// "true".equals also handles a missing attribute; when it matches, the cookie script and
    	// closing form and html tags are not written.
    	if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) { return; }

            // Cookie path is "/" + instance + "/"; escaping backslash, quote and '<' keeps the
            // value inside the quoted string and the script block, e.g. a'b becomes a\'b, and a
            // null instance prints "null", giving "/null/".
            out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            // the instance name comes from the request and ends up inside a script string literal
            out.print(sinstance == null ? null : sinstance.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c"));
            out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
         } catch (Throwable t) {
             // Drops any unflushed partial page before handing the error on; if the page context
             // was never obtained, the error is wrapped in a ServletException instead.
             if (out != null && out.getBufferSize() != 0) 
                 out.clearBuffer();
             if (pageContext != null) pageContext.handlePageException(t);
             else throw new ServletException(t);
         }
         finally {
            // activeTag is never set on this page, so the release loop stops at once; the page
            // context is released on every exit, including the early 400 return.
            _jspx_releaseTags(activeTag, null);
            if (jspxFactory != null) {
                jspxFactory.releasePageContext(pageContext);
            }
        }
    }

    /**
     * Accepts null so missing parameters pass; rejects any '/', '\\' or NUL character and the
     * exact values "." and "..". For example, "https-a" and "..." pass, while "a/b" and ".." fail.
     */
    private static boolean isSingleName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * Walks from t up the parent chain until limit or null, releasing each tag; the parent is read
     * before release, and exceptions are swallowed so one failing tag does not stop the rest.
     */
    private static void _jspx_releaseTags(Tag t, Tag limit) {
        while (t != limit && t != null) {
            Tag next = t.getParent();
            try {
		t.release();
	    } catch (Exception e) {
	    }
            t = next;
        }
    }
}
