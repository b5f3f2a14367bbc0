/*
 * Renders an HTML control page for a cluster of server instances, with checkboxes to pick servers
 * and controls to start, stop or restart them, view log tails, or transfer a configuration file,
 * all posted to /proxy-admserv/bin/clctrl. jspInit stores the install root in sRoot, and
 * _jspService uses it to build every path. Each request includes the stylesheet page, then gets or
 * creates a request-scoped ClusterInfoBean and initialises it. It then mirrors each local
 * instance's config directory into per-host, per-instance cluster folders while writing one table
 * row per remote instance, and lists config files and local instances for the transfer controls.
 * Any failure goes to the page context's exception handling, and the finally block always returns
 * the page context to the factory.
 */
package _jsps;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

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

/*
 * Class _clctrl_jsp
 */

public class _clctrl_jsp extends HttpJspBase {
    /**
     * Install root read once in jspInit; every filesystem path in _jspService is built by
     * prefixing it.
     */
    String sRoot;
    /**
     * Overwritten with the INSTANCE_NAME request parameter on each request.
     */
    String sInst;

    public void jspInit() {
        ServletConfig config = getServletConfig();
        ServletContext context = config.getServletContext();
        // Reads the install root from a JVM system property at servlet initialisation, before any
        // request is served.
        sRoot = System.getProperty("com.sun.web.installRoot");
    }


  /**
   * Static flag set once the one-time _jspx_init hook has run.
   */
  private static boolean _jspx_inited = false;

  /**
   * Empty hook, called at most once through the double-checked flag in _jspService.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    Tag _jspx_parent = null;

    try {
      // Double-checked test: the unsynchronised read skips locking once initialised, and the
      // second read inside the lock stops two first requests from both running _jspx_init.
      if (_jspx_inited == false) {
          synchronized (this) {
              if (_jspx_inited == false) {
                  _jspx_init();
                  _jspx_inited = true;
              }
          }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created, so the writer it hands out already encodes
      // ISO-8859-1.
      response.setContentType("text/html;charset=ISO-8859-1");
      // Arguments are: no error page URL, join a session, an 8192-character buffer, and auto-flush
      // when that buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();


      out.write("<HTML>\n<HEAD>\n<TITLE>Control Cluster</TITLE>\n");
      // Writes the shared stylesheet page into this page's output, flushing what has been buffered
      // so far first.
      JspRuntimeLibrary.include(request, response, new StringBuffer().append("insert_css.jsp").append("").toString(), out, true);
      // If the included page forwarded the request, the response now belongs to the forward
      // target, so nothing more is written here.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {

		    return;
	}
      // Client scripts locate the RSTALL button and treat the elements after it as pairs, a
      // checkbox followed by a hidden url input, so server j's checkbox sits at offset 2*j.
      // checkSelection counts ticked boxes into CL_NSELECT and blocks submission when none is
      // ticked.
      out.write("\n</HEAD>\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Control Cluster</h1>\n</div>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\n\n\n\n\nfunction setSelection(mode) {\n   for (i=0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (var j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      document.CL_FORM.elements[(2*j)+i].checked = mode;\n   }\n}\n\nfunction checkSelection () {\n   document.CL_FORM.CL_NSELECT.value = 0;\n   for (i = 0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      if (document.CL_FORM.elements[(2*j)+i].checked) {\n         document.CL_FORM.CL_NSELECT.value++;\n      }\n   }\n   if (document.CL_FORM.CL_NSELECT.value > 0) {\n      return true;\n   }\n\n   alert(\"You need to select a target server for operation!\");\n   return false;\n}\n\nfunction checkStatus()\n{\n   for (i = 0; i < document.CL_FORM.elements.length; i++) {\n      if (document.CL_FORM.elements[i].name == \"RSTALL\") break;\n   }\n   i++;\n   for (j=0; j < document.CL_FORM.CL_NSERVER.value; j++) {\n      server_stat = (2*j)+i+1;\n      if (document.CL_FORM.elements[server_stat].value == \"\") {\n         document.CL_FORM.elements[server_stat].value = \"Checking\";\n      } else if (document.CL_FORM.elements[server_stat].value == \"Checking\") {\n         document.CL_FORM.elements[server_stat].value = \"\";\n      }\n   }\n\n   setTimeout('checkStatus()', 1000);\n}\n\nfunction submitRequest(method, action, expect)\n{\n   if (!checkSelection()) return false;\n\n   document.CL_FORM.CL_REQ_METHOD.value = method;\n   document.CL_FORM.CL_REQ_ACTION.value = action;\n   document.CL_FORM.CL_REQ_EXPECT.value = expect;\n\n   document.CL_FORM.submit();\n   return true;\n}\n\n</SCRIPT>\n</HEAD>\n");
      out.write("\n");
      out.write("\n");
      out.write("\n\n");
      out.write("\n");
      out.write("\n");
      out.write('\n');
  com.sun.web.admin.beans.ClusterInfoBean clusterBean = null;
// Lookup and creation happen under the request lock, so everything on this request shares one bean
// stored in request scope.
synchronized (request) {
  clusterBean = (com.sun.web.admin.beans.ClusterInfoBean) pageContext.getAttribute("clusterBean", PageContext.REQUEST_SCOPE);
  if (clusterBean == null){
    try {
      clusterBean = (com.sun.web.admin.beans.ClusterInfoBean) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.ClusterInfoBean");
    } catch (ClassNotFoundException exc) {
	// A missing bean class becomes an InstantiationException; the outer catch passes it to
	// handlePageException.
	throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
	throw new ServletException(" Cannot create bean of class " + "com.sun.web.admin.beans.ClusterInfoBean", exc);
    }
    // Stored so a later lookup on the same request finds this instance instead of creating
    // another.
    pageContext.setAttribute("clusterBean", clusterBean, PageContext.REQUEST_SCOPE);
  }
}
    // Opens the form whose hidden CL_REQ_METHOD, CL_REQ_ACTION and CL_REQ_EXPECT fields stay empty
    // until submitRequest fills them just before submitting.
    out.write("\n\n<FORM NAME=CL_FORM METHOD=POST ACTION=/proxy-admserv/bin/clctrl></P>\n\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_METHOD\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_ACTION\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_REQ_EXPECT\" VALUE=\"\">\n<INPUT TYPE=HIDDEN NAME=\"CL_NSELECT\"    VALUE=\"0\">\n<INPUT TYPE=HIDDEN NAME=\"CL_PRODUCT\"    VALUE=\"proxy\">\n\n<div class=\"TblMgn\">\n<table width=\"50%\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\" title=\"\" summary=\"\">\n<caption class=\"TblTtlTxt\">\nSelect servers to perform actions below:\n</caption>\n<tr>\n<TD class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n<INPUT TYPE=BUTTON NAME=\"CHKALL\" CLASS=\"Btn1\"\n       VALUE=\"Select All\"\n       onClick='setSelection(true)' onKeyPress='setSelection(true)' TITLE=\"Select All Servers\"> \n<INPUT TYPE=BUTTON NAME=\"RSTALL\" CLASS=\"Btn1\"\n       VALUE=\"Reset Selection\"\n       onClick='setSelection(false)' onKeyPress='setSelection(false)' TITLE=\"Reset Selection\">\n</TD>\n</TR>\n<TR>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"\"></a></th>\n\n<th class=\"TblColHdr\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Cluster Name\">Cluster Name</a></th>\n</TR>\n\n");

// Kept for the bean's init call and, escaped, for the cookie path written at the end of the page.
String InstanceName=request.getParameter("INSTANCE_NAME"); 
String hostName="";
try {
    int retval = 0;
    String ServerName=null;
    // Uses the local machine's host name, and falls back to the bean's lookup from the request's
    // server name when the local name cannot be resolved.
    try {
   	ServerName=InetAddress.getLocalHost().getHostName();
     } catch(UnknownHostException e) {
	ServerName=clusterBean.getHostName(request.getServerName());
     }
    // A negative result from init means no cluster data: an error page linking to the add-cluster
    // screen is written and the method returns. The finally block still releases the page context.
    if ((retval = clusterBean.init(sRoot,ServerName,request.getServerPort(),InstanceName,new PrintWriter(out))) < 0) {
	clusterBean.returnError("Cluster Database Empty","../bin/index?options+clst+cladd60",new PrintWriter(out));
	return;
    }

} catch(Exception e) {
   clusterBean.returnError("Cluster Database Empty","../bin/index?options+clst+cladd60",new PrintWriter(out));   
   return;	
}

sInst=request.getParameter("INSTANCE_NAME");
String[] hostname=clusterBean.getServers();
int serverCount=0;
// For every remote host and each of its instances, every local instance gets a config mirror and
// one table row is written. For example, 2 hosts with 2 instances each and 3 local instances give
// 12 directory-and-copy steps and 4 rows.
for(int i=0;i<hostname.length;i++){
	String[] inst_name=clusterBean.getInstance(hostname[i]);
        String[] hostinstance=clusterBean.getHostInstance();
         for(int j=0;j<inst_name.length;j++) {
	      for(int k=0;k<hostinstance.length;k++) {	
		(new File(sRoot+"//"+hostinstance[k]+"//config//cluster//"+hostname[i]+"//"+inst_name[j])).mkdirs();
		// Copies from the local instance's config directory into the folder just created, passing
		// the content list for that instance and the remote host name.
		clusterBean.copy(sRoot+"//"+hostinstance[k]+"//config",sRoot+"//"+hostinstance[k]+"//config//cluster//"+hostname[i]+"//"+inst_name[j],clusterBean.getContent(sRoot,hostinstance[k]),hostname[i]);
              }

	 // Each row must emit exactly one checkbox followed by one hidden url input, because the
	 // client scripts step through form elements two at a time.
	 out.write("\n<TR>\n<TD scope=\"row\" width=2%>\n<INPUT TYPE=CHECKBOX NAME=server");
        out.print(serverCount);
        out.write(" VALUE=");
        out.print(inst_name[j]);
        out.write(" TITLE=\"Select ");
        out.print(inst_name[j]);
        out.write("\">\n</TD>\n<TD>\n   <A HREF=\"");
        out.print(clusterBean.getProtocol(hostname[i]));
        out.write("://");
        out.print(hostname[i]);
        out.write(":");
        out.print(clusterBean.getPort(hostname[i]));
        out.write("/");
        out.print(inst_name[j]);
        out.write("/bin/index\" TARGET=\"_blank\" >");
        out.print(inst_name[j]);
        out.write("</A>\n<INPUT TYPE=HIDDEN NAME=url");
        // Post-increment, so the checkbox and url input of a row share an index (server0 and
        // url0). The count then moves to the next row and ends as the total number of rows.
        out.print(serverCount++);
        out.write(" VALUE=");
        out.print(clusterBean.getProtocol(hostname[i]));
        out.write("://");
        out.print(hostname[i]);
        out.write(":");
        out.print(clusterBean.getPort(hostname[i]));
        out.write(">\n \n</FONT> </TD></TR>\n");
 
}
}
 // CL_NSERVER bounds the client loops over checkbox pairs, so it must equal the number of rows
 // written.
 out.write(" \n<INPUT TYPE=HIDDEN NAME=\"CL_NSERVER\" VALUE=\"");
        out.print(serverCount);
        // Each log-view action first checks that the num field holds only digits, with one
        // optional leading sign that may not stand alone. It then sets CL_NVARS to 1 and CL_VAR0
        // to "num" to name the extra field sent with the request; the config transfer names two
        // fields, CL_XFER_FROM and CL_XFER_FILE.
        out.write("\">\n</TABLE>\n\n<INPUT TYPE=HIDDEN NAME=\"CL_NVARS\"      VALUE=\"0\">\n<INPUT TYPE=HIDDEN NAME=\"CL_VAR0\"       VALUE=\"To-be-set-in-functions\">\n<INPUT TYPE=HIDDEN NAME=\"CL_VAR1\"       VALUE=\"To-be-set-in-functions\">\n\n<SCRIPT>\nfunction isNumber(s)\n{\n    var number=\"0123456789\";\n    var flag = true ;\n    for (i = 0; i < s.length; i++)\n    {\n        var c = s.charAt(i);\n        if (i==0 && ( (c == '-')  ||  (c == '+' )) )\n        {\n            if (s.length == 1)\n            flag = false;\n        }\n        else\n        {\n            if (number.indexOf(c) == -1)\n            flag = false;\n        }\n    }\n    return flag;\n}\nfunction ProcessStart()\n{\n   if (confirm(\"Are you sure to start selected remote servers?\")) {\n      submitRequest(\"GET\", \"bin/start\", \"*Success*\");\n   }\n}\n\nfunction ProcessStop()\n{\n   if (confirm(\"Are you sure to stop selected remote servers?\")) {\n      submitRequest(\"GET\", \"bin/shutdown\", \"*Success*\");\n   }\n}\n\nfunction ProcessRestart()\n{\n   if (confirm(\"Are you sure to restart selected remote servers?\")) {\n      submitRequest(\"GET\", \"bin/restart\", \"*success*\");\n   }\n}\n\nfunction ProcessViewAccessLog()\n{\n    if((!isNumber(document.CL_FORM.num.value)))\n        {\n            alert(\"Enter only Numbers\");\n            document.CL_FORM.num.setfocus();\n            return false;\n    }    \n   document.CL_FORM.CL_NVARS.value = \"1\";\n   document.CL_FORM.CL_VAR0.value  = \"num\";\n   submitRequest(\"GET\", \"bin/viewacc?cluster=1\", \"END OF LOG*\");\n}\n\nfunction ProcessViewErrorLog()\n{\n    if((!isNumber(document.CL_FORM.num.value)))\n        {\n            alert(\"Enter only Numbers\");\n            document.CL_FORM.num.setfocus();\n            return false;\n        }    \n   document.CL_FORM.CL_NVARS.value = \"1\";\n   document.CL_FORM.CL_VAR0.value  = \"num\";\n   submitRequest(\"GET\", \"bin/viewerr?cluster=1\", \"END OF LOG*\");\n}\n\nfunction ProcessConfigTransfer()\n{\n   if (confirm(\"All servers MUST have the EXACT configuration\\nin order for cluster file transfer to function\\nproperly, and you need to restart all receiving\\nservers after file transfer in order to pickup\\nthe new configured parameters' values!\\n\\nDo you still want to transfer configuration file\\nto the receiving servers?\")) {\n      document.CL_FORM.CL_NVARS.value = \"2\";\n      document.CL_FORM.CL_VAR0.value  = \"CL_XFER_FROM\";\n      document.CL_FORM.CL_VAR1.value  = \"CL_XFER_FILE\";\n      submitRequest(\"POST\", \"admin/clxfer\", \"*transferred*\");\n   }\n}\n\nfunction changeProcess(select)\n{\n  var option=   select.options[select.selectedIndex].value;\n  if (option == \"Start\")\n    ProcessStart();\n  if (option == \"Stop\")\n    ProcessStop();\n  if (option == \"Restart\")\n    ProcessRestart();\n}\n\nfunction processView(select)\n{ \n   var option = select.options[select.selectedIndex].value;\n  if (option == \"viewAccess\")\n    ProcessViewAccessLog();\n  else if (option == \"viewError\")\n    ProcessViewErrorLog();\n}\n\n\n</SCRIPT>\n\n<div class=\"TtlTxtDiv\">\n<h2 class=\"TtlTxt\">Perform the following actions on the server selected above:</h2>\n</div>\n\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<TR>\n<td>\n<div class=\"ConTblCl2Div\">&nbsp;&nbsp;&nbsp;\n<SELECT NAME=\"ProcessChange\" TITLE=\"Select remote server status\">\n<OPTION VALUE=\"Start\" selected> Start\n<OPTION VALUE=\"Stop\" > Stop\n<OPTION VALUE=\"Restart\"> Restart\n</SELECT>\n</div></TD>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nServer: \n</span></div></td>\n<td>\n<INPUT TYPE=BUTTON NAME=\"OK\" VALUE=\"Go\" CLASS=\"Btn1\"\n       onClick='changeProcess(CL_FORM.ProcessChange)'  onKeyPress='changeProcess(CL_FORM.ProcessChange)' TITLE=\"OK\">\n</TD>\n</TR>\n</table>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n<tr>\n<TR>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nView Last\n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<INPUT TYPE=TEXT NAME=\"num\" VALUE=\"20\" SIZE=3 TITLE=\"Enter how many number of last log record lines need to be viewed\"> \n</div></td>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nrows of the\n</span></div></td>\n<td>\n<div class=\"ConTblCl2Div\">\n<SELECT NAME = \"viewChange\" TITLE=\"Select Log\">\n<OPTION VALUE=\"viewAccess\" SELECTED> View Access\n<OPTION VALUE=\"viewError\" > View Error\n</SELECT>\n</div></td>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nlog file.\n</span></div></td>\n<td>\n<INPUT TYPE=BUTTON NAME=\"OK\" VALUE=\"Go\" CLASS=\"Btn1\"\n       onClick='processView(CL_FORM.viewChange)'  onKeyPress='processView(CL_FORM.viewChange)' TITLE=\"OK\">\n</TD>\n\n</TR>\n</table>\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" title=\"\">\n\n<TR>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\nTransfer\n</span></div></td>\n<TD>\n<div class=\"ConTblCl2Div\">\n<SELECT NAME=\"CL_XFER_FILE\" TITLE=\"Select a configuration file that needs to be transferred from a server\">\n");

        String[] hostinstance=clusterBean.getHostInstance();
	     // The instanceName parameter picks whose config files are listed; when it is absent or
	     // not a known local instance, the first local instance is used.
	     String InstanceDirectory=request.getParameter("instanceName");
          if(InstanceDirectory==null || !isHostInstance(InstanceDirectory, hostinstance)) {
           InstanceDirectory=hostinstance[0];
            }
        // Lists entries directly under that instance's config directory.
        String[] files=(new File(sRoot+"/"+InstanceDirectory+"/config")).list();
        for (int i=0;i < files.length;i++)	{
		File x=new File(sRoot+"/"+InstanceDirectory+"/config/"+files[i]);
		// Subdirectories, such as the cluster mirror tree, are never offered for transfer.
		if(x.isDirectory())
          		continue;
		else 
		{
			// Names containing "clfilter" or ".dtd" are left out of the transfer list.
			if((files[i].indexOf("clfilter")==-1) && (files[i].indexOf(".dtd")==-1)){
	

      out.write("\n<OPTION VALUE=\"");
      out.print(files[i]);
      out.write("\"> ");
      out.print(files[i]);
      out.write(" \n");

	}
		}
	}

      out.write(" \n</SELECT>\n</div></td>\n<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n configuration file from</span></div></td>\n<td><div class=\"ConTblCl2Div\">\n<SELECT NAME=\"CL_XFER_FROM\" TITLE=\"Select a server instance from which the configuration file will be transferred\">\n");

for(int i=0;i<hostinstance.length;i++) {
	 if(InstanceDirectory.equals(hostinstance[i])) {
      out.write(" \n<OPTION VALUE=\"");
      out.print(request.getScheme());
      out.write("://");
      out.print(request.getServerName()+":"+request.getServerPort()+"/"+hostinstance[i]);
      out.write("\" SELECTED> ");
      out.print(hostinstance[i]);
      out.write("\n");
  }else {
      out.write("\n<OPTION VALUE=\"");
      out.print(request.getScheme());
      out.write("://");
      out.print(request.getServerName()+":"+request.getServerPort()+"/"+hostinstance[i]);
      out.write("\" > ");
      out.print(hostinstance[i]);
      out.write("\n\n");
  }
      }

      out.write("\n</SELECT>\n</div>\n</TD>\n<TD>\n<INPUT TYPE=BUTTON NAME=\"TRANSFER\" CLASS=\"Btn1\"\n       onClick='ProcessConfigTransfer()' onKeyPress='ProcessConfigTransfer()'\n       VALUE=\"Go\" TITLE=\"Transfer\">\n</TD>\n</TR>\n\n</TABLE>\n<br><br>\n\n<tr>\n<td width=34%% align=center><input type=reset value=\" Reset \" TITLE=\"Reset\" CLASS=\"Btn1\"></td>\n</tr>\n</table>\n<script language=\"Javascript\">\nparent.tabs.helplocation='CLCTRL';\n</SCRIPT>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      // The instance name is escaped because it lands inside a single-quoted script string. A
      // missing parameter gives null here, which JspWriter.print writes as the text "null".
      out.print(escapeScriptString(InstanceName));
      out.write("/';\n</SCRIPT>\n</FORM>\n</HTML>\n\n");
    } catch (Throwable t) {
      // Discards partial page output so the exception handler starts with an empty buffer.
      if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
      else throw new ServletException(t);
    } finally {
      // _jspx_parent is still null here, so the release walk stops at once. The page context is
      // then handed back to the factory that supplied it.
      _jspx_releaseTags(_jspx_parent, null);
      if( _jspxFactory != null ) _jspxFactory.releasePageContext(pageContext);
    }
  }

  // Tells whether the given name is one of the configured server instances
  private static boolean isHostInstance(String name, String[] instances) {
    // Linear exact-match search; the caller passes a non-null name, since its null test
    // short-circuits first.
    for (int i = 0; i < instances.length; i++) {
      if (name.equals(instances[i])) return true;
    }
    return false;
  }

  // Escapes a value written inside a single-quoted JavaScript string in a script block
  private static String escapeScriptString(String s) {
    // Null passes through unchanged.
    if (s == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int p = hex.length(); p < 4; p++) sb.append('0');
        sb.append(hex);
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // Releases the tag chain from the given tag up to (but excluding) the stop tag
  private static void _jspx_releaseTags(Tag tag, Tag stop) {
    // Walks upward through parents, releasing each tag, until it reaches stop or runs out of
    // parents; stop itself is not released.
    while (tag != stop && tag != null) {
      Tag current = tag;
      tag = tag.getParent();
      try {
        // Failures are swallowed so that one tag's release error does not stop the rest of the
        // chain from being released.
        current.release();
      } catch (Exception e) {
      }
    }
  }
}
