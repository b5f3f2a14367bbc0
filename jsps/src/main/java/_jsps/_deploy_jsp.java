/*
 * Renders an HTML form that posts a WAR file location, an application URI and an installation
 * directory to "webappdeploy" for the virtual server named by VS_ID. The "type" request parameter
 * chooses between a file-upload field with multipart encoding ("local", the default) and a plain
 * text path field (any other value). The embedded redirectToOtherJSP script reloads this page with
 * the chosen type and carries uri, path and warfile along, so the fields come back filled in.
 * jspInit reads the install root once into sRoot, and _jspService combines it with INSTANCE_NAME
 * and VS_ID to prefill the directory field.
 */
package _jsps;

import com.sun.web.admin.util.SlashUtil;

import java.io.IOException;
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
import org.apache.jasper.runtime.JspException;
import org.apache.jasper.runtime.JspRuntimeLibrary;

/**
 * Page for deploying a web application to a virtual server.
*/
public class _deploy_jsp extends HttpJspBase {
    
    /**
     * Install root read from the "com.sun.web.installRoot" system property in jspInit and shared
     * by every request; it stays null when the property is unset.
     */
    String sRoot;
    Vector retVec = null;
    String _docRoot;
    String uriArr[] = null;
    String dirArr[] = null;
    int v_size = 0;

    public _deploy_jsp( ) {
    }

    /**
     * Static, so one flag covers every instance of this class; _jspService tests it twice so that
     * _jspx_init runs only once.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }


    /**
     * Runs once before any request is served, so the system property is read a single time rather
     * than on each request.
     */
    public void jspInit() {
	ServletContext application = getServletConfig().getServletContext();

	sRoot = 
	System.getProperty("com.sun.web.installRoot");
    }

    // Escapes characters that could break out of HTML text, attributes or quoted script strings.
    private static String escapeHtml(String s) {
        // A null input stays null, and JspWriter.print then writes the text "null"; for example, a
        // missing VS_ID puts value="null" into the hidden field.
        if (s == null)
            return null;
        // The buffer starts at the input length and grows as entities are added: "a<b" (3 chars)
        // becomes "a&lt;b" (6 chars).
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
        throws java.io.IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        javax.servlet.jsp.tagext.Tag _jspx_parent = null;
        PageContext _jspx_page_context = null;
        
        try {
	    // The unlocked test avoids taking the lock on every request; the second test inside the
	    // lock stops two threads that both passed the first test from both running _jspx_init.
	    if(!_jspx_inited)
	    {
                synchronized (this) {
		    if(!_jspx_inited)
		    {
                        _jspx_init();
			_jspx_inited = true;
                    }
                }
            }
            
    	    _jspxFactory = JspFactory.getDefaultFactory();
 	    response.setContentType("text/html;charset=ISO-8859-1");
	    // The arguments are: no error page URL, a session is required (it is fetched below), an
	    // 8192-byte output buffer, and auto-flush when that buffer fills.
	    pageContext = _jspxFactory.getPageContext(this, request, response,
                                           "", true, 8192, true);
	    application = pageContext.getServletContext();
	    config  = pageContext.getServletConfig();
	    session = pageContext.getSession();
	    out     = pageContext.getOut();
				       
	    
	    out.write("<HTML>\n\n");
	    
	    out.write("\n");
	    out.write("\n\n");
	    out.write("\n");
	    out.write("\n");
	    out.write("\n");
	    
            String serverInst = request.getParameter("INSTANCE_NAME"); 
	    String vsid = request.getParameter("VS_ID");
	    String type = request.getParameter("type");
	    String enctype = "";
	    String inputType;
	    // A missing type means local. Any value other than "local" gives a text field and no
	    // enctype; for example, type=remote gives inputType "text" and enctype "".
	    if (type == null) 
	        type="local";
	    if (type.equals("local"))  {
	        inputType="file";
		enctype="ENCTYPE=multipart/form-data";
	    }
	    else {
		inputType="text";
	    }
	    // On submit, validate_add refuses while GO_BUTTON_PRESS is '1', the value set when the
	    // location select changes before Go is pressed. It then trims spaces from uri and path and
	    // requires a WAR file, a URI starting with "/" that matches regExpURI, and a non-empty
	    // directory. Go resets the flag and reloads the page with the entered values.
	    out.write("\n\n\t<HEAD>\n    <title>Deploy Web Application</title>\n\t<SCRIPT LANGUAGE=\"JavaScript\">\n\n\tvar whitespace = \" \\t\\n\\r\";\n        var regExpURI = /^\\s*[\\\\\\s\\/A-Za-z0-9]+[\\\\:\\s\\/A-Za-z0-9_\\.\\-\\@]*\\s*$/;\n        var regExp = /^\\s*[\\\\$:\\s\\/A-Za-z_]+[\\\\$:\\s\\/A-Za-z0-9_\\.\\-]*\\s*$/;\n\n\tfunction validate_add() {\n         if (document.deploy.GO_BUTTON_PRESS.value == '1') {\n             alert('Please press the Go button to update the WAR file location.');\n             return false;\n         }\n\n\t\tstripSpaces(document.deploy.uri);\n\t\tstripSpaces(document.deploy.path);\n\t\n                if (isEmpty(document.deploy.warfile.value) ) \n                {\n\t\t\talert(\"Invalid WAR file\");\n\t\t\treturn false;\n                }\n                if (!isEmpty(document.deploy.uri.value) ) \n                {\n\t\t  if(isWhitespace(document.deploy.uri.value) )\n\t\t  {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\n\t\tif (! (document.deploy.uri.value.charAt(0) == \"/\"))\n \t\t{\n\t\t \talert(\"Invalid URI\");\n\t\t\treturn false;\n\t\t}\n\t\tif (!((document.deploy.uri.value).match(regExpURI)))\n                {\n                        alert(\"Invalid URI\");\n                        return false;\n                }\n                if (!isEmpty(document.deploy.path.value) ) \n                {\n\t\t  if (!(isWhitespace(document.deploy.path.value)))\n                  {\n\t\t\tif (!((document.deploy.path.value).match(regExp)))\n                \t{\n                       \t\talert(\"Invalid Directory\");\n                        \treturn false;\n\t\t\t}\n                  }\n                }\n                else\n                {\n\t\t\talert(\"Invalid Directory\");\n\t\t\treturn false;\n\t\t}\n\t\treturn true;\n\t}\n\n\tfunction isWhitespace(s)\n\t{   var i,c;\n \n    \t\t// Is s empty?\n    \t\tif (isEmpty(s)) return true;\n \n    \t\t// Search through string's characters one by one\n    \t\t// until we find a non-whitespace character.\n    \t\t// When we do, return false; if we don't, return true.\n \n    \t\tfor (i = 0; i < s.length; i++)\n    \t\t{\n       \t\t\t// Check that current character isn't whitespace.\n       \t\t\tc = s.charAt(i);\n\n       \t\t\tif (!(whitespace.indexOf(c) != -1 )) return false;\n    \t\t}\n    \n    \t\t// All characters are whitespace.\n    \t\treturn true;\n\t}\n\n\tfunction isEmpty(s)\n\t{\n    \t\tif (s == null || s.length == 0) return true;\n    \t\treturn false;\n\t}\n\n\tfunction stripSpaces(textElement) {\n    \t\tvar x = textElement.value;\n    \t\twhile (x.substring(0,1) == ' ') x = x.substring(1);\n    \t\twhile (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n    \t\ttextElement.value = x;\n\t}\n\n\n\t function  areEqual(str1,str2)\n\t{ \n\t\tif (str1.length == str2.length) \n\t\t{ \n\t\t\tvar count =0;\n\t\t\tfor( count =0 ;count <str1.length; count++) \n\t\t\t{\n\t\t\t     if (!( str1.charAt(count) == str2.charAt(count))) \n\t\t\t\treturn false; \n\t\t\t}\n\t\t\treturn true;\n\t\t}  else \n\t\t\treturn false;\n\t}\n\n \tfunction redirectToOtherJSP()\n\t{\n\t\tvar vsid = document.deploy.VS_ID.value;\n\t\tvar idx = document.deploy.filelocation.selectedIndex;\n\t\tvar loc  = document.deploy.filelocation.options[idx].value;\n        document.deploy.GO_BUTTON_PRESS.value = '0';\n                var _uri = document.deploy.uri.value;\n                var _dir = document.deploy.path.value;\n                var _warfile=document.deploy.warfile.value;\n                if( _warfile != null)\n                   document.location = \"deploy.jsp?VS_ID=\" + vsid + \"&type=\" + loc +\"&uri=\" + _uri + \"&path=\" + _dir +\"&warfile=\"+_warfile;\n                else\n                   document.location = \"deploy.jsp?VS_ID=\" + vsid + \"&type=\" + loc +\"&uri=\" + _uri + \"&path=\" + _dir;\n        }\n\t</SCRIPT>\n\t</HEAD>\n\t<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\t<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n\n\t<FORM NAME=\"deploy\" METHOD=\"POST\" ");
	     // Empty in remote mode, so the form then posts with the browser's default encoding.
	     out.print( enctype );
	    out.write(" ACTION=\"webappdeploy\" onSubmit=\"return validate_add()\">\n\t<INPUT type=\"hidden\" name=\"VS_ID\" value=\"");
	     out.print(escapeHtml(vsid));
	    out.write("\" >\n\n        <table BORDER=\"0\"  BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n    \t  <TR>\n   \t     <TD NOWRAP><b><FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\">Deploy Web Application</FONT></b></TD>\n  \t  </TR>\n\t</table>\n\n\t<TABLE NAME=\"addTable\" CELLSPACING=\"8\" BORDER=\"0\">\n\n\t<TR><TD align=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=3>\n        <B>WAR File On:</B></FONT>\n\t</TD><TD>\n        <SELECT NAME=\"filelocation\" onChange=\"document.deploy.GO_BUTTON_PRESS.value='1'\" TITLE=\"Choose where to deploy WAR file\">\n                <OPTION VALUE=\"local\" ");
	     // If type is neither "local" nor "remote", neither option is marked SELECTED and the
	     // browser shows the first option.
	     out.print( type.equals("local")?"SELECTED":"" );
	    out.write(">  Local Machine\n                <OPTION VALUE=\"remote\" ");
	     out.print( type.equals("remote")?"SELECTED":"" );
	    out.write("> Server Machine\n        </SELECT>\n        <INPUT TYPE=\"HIDDEN\" NAME=\"GO_BUTTON_PRESS\" VALUE=\"0\">\n        <INPUT TYPE=\"BUTTON\" NAME=\"GO_BUTTON\" TITLE=\"Go\" VALUE=\"Go\" ONCLICK=\"redirectToOtherJSP();\" ONKEYPRESS=\"redirectToOtherJSP();\"></td>\n        </TR>\n\n\t<TR><TD align=\"left\" NOWRAP > \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\t<B>WAR File Path:</B></FONT>\n\t</TD><TD>\n        ");
	    
            String warfile = request.getParameter("warfile");
            // The file input is written without a value, so a warfile carried in the query string
            // is shown again only in text mode.
            if (inputType.equals("file")) {
            
	    out.write("\n\t<INPUT type=\"");
	     out.print(inputType);
	    out.write("\" name=\"warfile\" size=50 TITLE=\"Browse and select the WAR file path\" >\n        ");
}
            else {
            
	    out.write("\n\t<INPUT type=\"");
	     out.print(inputType);
	    out.write("\" name=\"warfile\" value=\"");
	     out.print(escapeHtml(warfile));
	    out.write("\"size=50 TITLE=\"Enter/Edit the WAR file path\" >\n        ");
}
	    out.write("\n\t</TD></TR>\n\n\t<TR><TD align=\"left\" NOWRAP>\n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE =\"3\">\n\t<B>Application URI: </B></FONT>\n \t</TD><TD>\n        ");
	    
            String uri = request.getParameter("uri");
            // A uri is present after a Go reload; on the first visit the field starts empty.
            if( uri != null) {
            
	    out.write("\n        <INPUT type=\"text\" name=\"uri\" value=\"");
	     out.print(escapeHtml(uri));
	    out.write("\" size=50 TITLE=\"Edit the application URI\">\n        ");

} else {
        
	    out.write("\n\t<INPUT type=\"text\" name=\"uri\" size=50 TITLE=\"Enter the application URI\">\n        ");

}
	    out.write("\n\t</TD></TR>\n\n\t<TR><TD align=\"left\" NOWRAP> \n\t<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n\t<B>Installation Directory:</B></FONT>\n \t</TD><TD>\n        ");
 String path = request.getParameter("path");
         // Default directory, built by string concatenation: with INSTANCE_NAME "inst1" and VS_ID
         // "vs1" it is the converted root + "/inst1/webapps/vs1". A missing parameter appears as
         // the text "null" in that path.
         if ( path == null ) {
           path = SlashUtil.de_slashes(sRoot)+"/"+ serverInst + 
			    "/webapps/"+vsid;
	 }
         if ( path != null ) {
       
	    out.write("\n       <INPUT type=\"text\" name=\"path\" value=\"");
	     out.print(escapeHtml(path));
	    out.write("\" size=50 TITLE=\"Edit the installation directory\">\n       ");
}else {
	    out.write("\n\t<INPUT type=\"text\" name=\"path\" size=50 TITLE=\"Enter the installation directory\" >\n        ");
}
	    out.write("\n\t</TD></TR>\n\n\t</TABLE>\n\n\t<BR><BR>\n\t");
	    // Includes the help footer with the "webapp_deploy" token and flushes first. If the
	    // forward marker attribute is "true", rendering stops, and the finally block still
	    // releases the page context.
	    JspRuntimeLibrary.include(request, response, "footer_help.jsp" + "?token=" + "webapp_deploy" + "", out, true);
	    if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
	        return;
	    
	    // Stores this page's full URL in an adminReferer cookie whose path is "/<instance>/", so
	    // only pages under that instance path receive it.
	    out.write("\n\t</FORM>\n <script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
	     out.print(escapeHtml(serverInst));
	    out.write("/';\n</SCRIPT>\n</HTML>\n");
        } catch( Throwable t) {
	    // Buffered output that has not been sent is dropped before the exception is handled. If
	    // the failure came before a page context existed, the throwable is wrapped in a
	    // ServletException instead.
	    if(out != null && out.getBufferSize() != 0)
	        out.clearBuffer();
	    if(pageContext != null) pageContext.handlePageException(t);
	    else throw new ServletException(t);
        } finally {
	    // _jspx_parent is null throughout this method, so the tag release loop does nothing here.
	    // The page context is returned to the factory only if the factory was obtained.
	    _jspx_releaseTags(_jspx_parent, null);
	    if(_jspxFactory != null)
	        _jspxFactory.releasePageContext(pageContext);
        }
        
    }



    /**
     * Walks up the parent chain from t and releases each tag until it reaches parent or null. An
     * exception from one release is ignored so that the tags above it are still released.
     */
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag t, javax.servlet.jsp.tagext.Tag parent) {
        while (t != parent && t != null) {
            javax.servlet.jsp.tagext.Tag t_ = t;
            t = t.getParent();
            try {
                t_.release();
            } catch (Exception ex) {};
        }
    }

}
