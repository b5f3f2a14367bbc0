/*
 * Renders the Quality of Service admin page for one server instance as an HTML form with
 * client-side validation. jspInit stores the install root, and each request checks that
 * INSTANCE_NAME resolves inside that root. The request then fetches or creates the session-scoped
 * ServerConfig and VSClasses beans and calls init on both with root and instance. Only after init
 * does it read the global and per-class QOS values into the form. It ends with the footer include
 * and a cookie script, while any Throwable is routed through the page context and the finally
 * block always releases it.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ServerConfig;
import com.sun.web.admin.beans.VSClasses;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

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

public class _qos_jsp extends HttpJspBase {
    /**
     * Install root read once in jspInit and shared by every request; it stays null when the system
     * property is unset, and isUnderRoot then treats it as an empty path.
     */
    String sRoot;

    /**
     * Runs once before the first request is served, so sRoot is set before _jspService reads it.
     */
    public void jspInit() {
        this.getServletConfig().
                getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Static, so the flag is shared by every instance of this class and _jspx_init runs at most
     * once per class load.
     */
    private static boolean _jspx_inited = false;

    public final void _jspx_init() throws JspException {
    }
 

  /**
   * Writes the page top to bottom. The instance check comes first, then bean setup, bean init and
   * getters, then the form and footer. Any failure goes to the catch block, and cleanup always
   * runs in finally.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
 
        JspFactory factory = null;
        PageContext pageContext = null;
        HttpSession session = null;
        JspWriter out = null;
        javax.servlet.jsp.tagext.Tag _jspx_parent = null;


        try {
            // The unsynchronized test skips locking on later requests, and the inner re-test stops
            // two first requests from both running _jspx_init.
            if (!_jspx_inited) {
              synchronized (this) {
                if (!_jspx_inited) {
                  _jspx_init();
                  _jspx_inited = true;
                }
              }
            }
            factory = JspFactory.getDefaultFactory();
            // Set before the page context and writer are created, so the ISO-8859-1 charset
            // governs what out encodes.
            response.setContentType("text/html;charset=ISO-8859-1");
            // The arguments give no error page URL, join the session, use an 8192-character buffer
            // and autoflush when it fills.
            pageContext = factory.getPageContext(this, request, response,
            			"", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

 out.write("<HTML>\n");
 out.write("<HEAD>\n");
 out.write("<TITLE>Quality of Service Administration</TITLE>\n");
 out.write("</HEAD>\n\n\n");
 out.write("<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n");
 out.write("<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n");
 out.write("<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n");
 out.write("  <TR>\n");
 out.write("   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>Quality of Service (QOS)</B></FONT></TD>\n");
 out.write("  </TR>\n");
 out.write("</TABLE>\n");
 out.write("\n");
 // Script functions that the form below calls: validate_qos on submit, setDefault from the Set
 // Default checkbox and read_only when an interval field gains focus.
 out.write("<SCRIPT language = \"Javascript\">\n");
 out.write("\n");
 // While Set Default is checked, any interval field that receives focus loses it again at once, so
 // the default values cannot be edited.
 out.write("function read_only(s) {\n");
 out.write("  if (document.qos.checkdefault.checked == true)\n");
 out.write("    s.blur();\n");
 out.write("}\n");
 out.write("\n");
 // Checking the box fills recompute 100 and metric 30, and unchecking it clears both fields, so
 // the user must type values again.
 out.write("function setDefault()\n");
 out.write("{\n");
 out.write("  if (document.qos.checkdefault.checked == true)\n");
 out.write("  {\n");
 out.write("    document.qos.rinterval.value = 100 ;\n");
 out.write("    document.qos.interval.value = 30;\n");
 out.write("  }\n");
 out.write("  else\n");
 out.write("  {\n");
 out.write("    document.qos.rinterval.value = '' ;\n");
 out.write("    document.qos.interval.value = '';\n");
 out.write("  }\n");
 out.write("}\n");
 out.write("\n");
 // Strips only leading and trailing space characters, not tabs. It writes the result back into the
 // element and returns the element, which is why callers reassign their variable from it.
 out.write("function trim(textElement) {\n");
 out.write("    var x = textElement.value;\n");
 out.write("    while (x.substring(0,1) == ' ') x = x.substring(1);\n");
 out.write("    while (x.substring(x.length-1,x.length) == ' ') x = x.substring(0,x.length-1);\n");
 out.write("    textElement.value = x;\n");
 out.write("\n");
 out.write("     return textElement;\n");
 out.write("}\n");
 out.write("\n");
 // With QOS disabled the form submits with no checks at all; only a checked enable box runs
 // validate().
 out.write("function validate_qos () {\n");
 out.write("   if (document.qos.enable.checked == true)\n");
 out.write("      return validate();\n");
 out.write("    \n");
 out.write("   return true;\n");
 out.write("}\n");
 out.write("\n");
 // Checks fields in page order and stops at the first failure with an alert and false. An empty
 // numeric field is allowed unless its matching enforce select is On.
 out.write("function validate()\n");
 out.write("{\n");
 out.write("    var rinterval = document.qos.rinterval;\n");
 out.write("    var interval = document.qos.interval;\n");
 out.write("    var sbytes = document.qos.s_bps;\n");
 out.write("    var scnx = document.qos.s_maxconn;\n");
 out.write("    var bytesper = document.qos.bps;\n");
 out.write("    var cnx = document.qos.maxconn;\n");
 out.write("    var theOpt = document.qos.id;\n");
 out.write("\n");
 out.write("    if (!isEmpty(rinterval.value)) {\n");
 out.write("      rinterval = trim(document.qos.rinterval);\n");
 out.write("      if ( !isValidInteger(rinterval.value) )\n");
 out.write("      {\n");
 out.write("        alert(rinterval.value + \" is not a valid recompute interval\");\n");
 out.write("        return false;\n");
 out.write("      }\n");
 // This comparison coerces the digit string to a number, so "5" passes isValidInteger yet fails
 // here, while "10" passes both.
 out.write("      if (rinterval.value < 10 )\n");
 out.write("      {\n");
 out.write("        alert(rinterval.value + \" is an invalid QOS Recompute Interval. Valid entry is greater than or equal to 10\");\n");
 out.write("        return false;\n");
 out.write("      }\n");
 out.write("    }\n");
 out.write("    if (!isEmpty(interval.value)) {\n");
 out.write("      interval = trim(document.qos.interval);\n");
 out.write("      if ( !isValidInteger(interval.value) )\n");
 out.write("      {\n");
 out.write("        alert(interval.value + \" is an invalid Metric interval\");\n");
 out.write("        return false;\n");
 out.write("      }\n");
 out.write("    }\n");
 out.write("\n");
 // Global bytes per second: a non-empty entry must be a positive integer. An empty entry is
 // refused only when the s_bw select is On.
 out.write("    if (!isEmpty(sbytes.value) ) {\n");
 out.write("      sbytes = trim(document.qos.s_bps);\n");
 out.write("      if ( (!isValidInteger(sbytes.value)) )\n");
 out.write("      {\n");
 out.write("        alert(sbytes.value + \" is an invalid entry\");\n");
 out.write("        return false;\n");
 out.write("      }\n");
 out.write("    } else {\n");
 out.write("        if (document.qos.s_bw.value== \"on\") {\n");
 out.write("           alert(\"Cannot enforce B\\\\W with invalid Bytes Per Sec entry\"); \n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 out.write("    if (!isEmpty(scnx.value)) {\n");
 out.write("      scnx = trim(document.qos.s_maxconn);\n");
 out.write("      if ( (!isValidInteger(scnx.value) ))\n");
 out.write("      {\n");
 out.write("        alert(scnx.value + \" is an invalid entry\");\n");
 out.write("        return false;\n");
 out.write("      }\n");
 out.write("    } else {\n");
 out.write("        if (document.qos.s_cnx.value == \"on\") {\n");
 out.write("           alert(\"Cannot enforce Cnx with invalid Max Connection entry\"); \n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 // With exactly one class row, document.qos.id is a single input that has no length property, so
 // this branch checks bps and maxconn directly. With several rows it is a collection, and the loop
 // below runs instead.
 out.write("    if (!theOpt.length) {\n");
 out.write("       if (!isEmpty(bytesper.value) ) {\n");
 out.write("          bytesper = trim(bytesper);\n");
 out.write("          if ( (!isValidInteger(bytesper.value)) )\n");
 out.write("             {\n");
 out.write("                alert(bytesper.value + \" is an invalid entry\");\n");
 out.write("                return false;\n");
 out.write("             }\n");
 out.write("       } else {\n");
 out.write("        if (document.qos.bw.value== \"on\") {\n");
 out.write("           alert(\"Cannot enforce B\\\\W with invalid Bytes Per Sec entry for \"+theOpt.value); \n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("       }\n");
 out.write("       if (!isEmpty(cnx.value)) {\n");
 out.write("          cnx = trim(cnx);\n");
 out.write("          if ( (!isValidInteger(cnx.value) ))\n");
 out.write("             {\n");
 out.write("                alert(cnx.value + \" is an invalid entry\");\n");
 out.write("                return false;\n");
 out.write("             }\n");
 out.write("        } else {\n");
 out.write("          if (document.qos.cnx.value== \"on\") {\n");
 out.write("             alert(\"Cannot enforce Cnx with invalid Max Connection entry for \"+theOpt.value); \n");
 out.write("             return false;\n");
 out.write("          }\n");
 out.write("        }\n");
 out.write("    }\n");
 out.write("\n");
 // With several class rows, the repeated bps, bw, maxconn, cnx and id fields are indexed in
 // parallel by j, in the same order the rows were written. For a single row, theOpt.length is
 // undefined, so the loop body never runs.
 out.write("    for ( var j = 0; j < theOpt.length; j++ )\n");
 out.write("    {\n");
 out.write("      if(!isEmpty(bytesper[j].value))\n");
 out.write("      {\n");
 out.write("        bytesper[j] = trim(bytesper[j]);\n");
 out.write("        if ( (!isValidInteger(bytesper[j].value) ))\n");
 out.write("        {\n");
 out.write("           alert(bytesper[j].value + \" is an invalid entry\");\n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("      } else {\n");
 out.write("        if (document.qos.bw[j].value== \"on\") {\n");
 out.write("           alert(\"Cannot enforce B\\\\W with invalid Bytes Per Sec entry for \" + document.qos.id[j].value); \n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("      }\n");
 out.write("      if(!isEmpty(cnx[j].value))\n");
 out.write("      {\n");
 out.write("        cnx[j] = trim(cnx[j]);\n");
 out.write("        if ( (!isValidInteger(cnx[j].value) ))\n");
 out.write("        {\n");
 out.write("           alert(cnx[j].value + \" is an invalid entry\");\n");
 out.write("           return false;\n");
 out.write("        }\n");
 out.write("      } else {\n");
 out.write("          if (document.qos.cnx[j].value== \"on\") {\n");
 out.write("             alert(\"Cannot enforce Cnx  with invalid Max Connection entry for \" + document.qos.id[j].value); \n");
 out.write("             return false;\n");
 out.write("          }\n");
 out.write("      }\n");
 out.write("    }\n");
 out.write("    return true;\n");
 out.write("}\n");
 out.write("\n");
 // A value passes only if it is non-blank, made of digits with an optional leading sign, and at
 // least 1. So "0", "-5" and "+" fail, while "+3" passes.
 out.write("function isValidInteger(s)\n");
 out.write("{\n");
 out.write("    if ( isEmpty(s) )\n");
 out.write("    {\n");
 out.write("        return false;\n");
 out.write("    }\n");
 out.write("    else if (!isNumber(s))\n");
 out.write("    {\n");
 out.write("        return false;\n");
 out.write("    }\n");
 // The string is coerced to a number for this test, which is what rejects zero and negatives that
 // isNumber accepted.
 out.write("    else if (s < 1)\n");
 out.write("    {\n");
 out.write("        return false;\n");
 out.write("    }\n");
 out.write("    return true;\n");
 out.write("}\n");
 out.write("\n");
 // Sets flag false on any character outside 0-9, except a sign at index 0. An empty string returns
 // true because the loop never runs, which is why isValidInteger checks isEmpty first.
 out.write("function isNumber(s)\n");
 out.write("{\n");
 out.write("    var number=\"0123456789\";\n");
 out.write("    var flag = true ;\n");
 out.write("    for (i = 0; i < s.length; i++)\n");
 out.write("    {\n");
 out.write("        c = s.charAt(i);\n");
 // A lone "+" or "-" is rejected by the length test. A sign later in the string, as in "1-2",
 // falls to the digit check and fails.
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
 // True when the string has no non-whitespace character, so "   " counts as empty and " 7 " does
 // not.
 out.write("function isEmpty(s)\n");
 out.write("{\n");
 out.write("    var nonSpaceRegExp = /\\S+/;\n");
 out.write("    if (s.match(nonSpaceRegExp)) return false;\n");
 out.write("    else return true;\n");
 out.write("}\n");
 out.write("\n");
 out.write("\n");
 out.write("</SCRIPT>\n");
 out.write("<FONT>\n");
 out.write("<P>\n");
 out.write("\n");
 out.write("\n");
 out.write("");
 out.write("\n\n");
 out.write("\n\n");

    // May be null, and isUnderRoot lets a null name through, so init below can receive null.
    String instName = request.getParameter("INSTANCE_NAME");
    // Rejecting here, before any bean is touched, means a name such as "../other" never reaches
    // ServerConfig.init. The thrown exception goes through the catch block below.
    if (!isUnderRoot(sRoot, instName)) {
        throw new ServletException("Invalid instance name");
    }

 out.write("\n");

       request.getParameter("CLASS_NAME");

 out.write("\n");
// The bean is looked up and, if absent, created while holding the session lock, so concurrent
// requests in one session end up sharing a single ServerConfig stored in session scope.
ServerConfig serverConfig = null;
boolean serverConfigIsNew = false;
synchronized (session) {
  serverConfig = (com.sun.web.admin.beans.ServerConfig) pageContext.getAttribute("serverConfig", PageContext.SESSION_SCOPE);
  if (serverConfig == null){
    serverConfigIsNew = true;
    try {
      serverConfig = (com.sun.web.admin.beans.ServerConfig) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.ServerConfig");
    } catch (ClassNotFoundException exc) {
      // This throw leaves the inner try and is caught by the outer catch Throwable, which hands it
      // to the page context.
      throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ServerConfig", exc);
    }
    // Stored only when newly created. Later requests in the same session find this instance and
    // skip instantiation.
    pageContext.setAttribute("serverConfig", serverConfig, PageContext.SESSION_SCOPE);
  }
}

 out.write("\n");
// Same fetch-or-create pattern as serverConfig, under the same session lock, for the per-class QOS
// bean.
VSClasses vsClasses = null;
boolean vsClassesIsNew = false;
synchronized (session) {
  vsClasses = (com.sun.web.admin.beans.VSClasses) pageContext.getAttribute("vsClasses", PageContext.SESSION_SCOPE);
  if (vsClasses == null){
    vsClassesIsNew = true;
    try {
      vsClasses = (com.sun.web.admin.beans.VSClasses) Beans.instantiate(getClass().getClassLoader(), "com.sun.web.admin.beans.VSClasses");
    } catch (ClassNotFoundException exc) {
      throw new InstantiationException(exc.getMessage());
    } catch (Exception exc) {
      throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.VSClasses", exc);
    }
    pageContext.setAttribute("vsClasses", vsClasses, PageContext.SESSION_SCOPE);
  }
}

 out.write("\n");
 // Called on every request, including for reused beans, so each bean is reloaded for the current
 // root and instance; the getters below depend on this call coming first.
 serverConfig.init(sRoot, instName ); 
 out.write("\n");
 vsClasses.init(sRoot, instName );

 out.write("\n");
 out.write("");
 out.write("\n");


        // Exactly "on" checks the enable box below; any other value leaves it unchecked.
        String state=serverConfig.getQOSstate();

 out.write("\n");

                String metric=serverConfig.getQOSmetric();


 out.write("\n");

                 String recompute=serverConfig.getQOSrecompute();


 out.write("\n");

                 String qosBK=serverConfig.getQOSBps();


 out.write("\n");

                 String qosBW=serverConfig.getQOSBw();


 out.write("\n");

                 String qosMCS=serverConfig.getQOSMaxconn();


 out.write("\n");

                 String qosCS=serverConfig.getQOSCnx();


 out.write("\n");
 out.write("");
 out.write("\n");

                  // The class list sets the number of per-class rows. The four arrays read after
                  // it are indexed by the same i, so each must be at least classes.length long.
                  String classes[]=vsClasses.getClasses();



 out.write("\n");

                  String qosBK1[]=vsClasses.getQOSBps();


 out.write("\n");

                  String qosBW1[]=vsClasses.getQOSBw();


 out.write("\n");

                  String qosMCS1[]=vsClasses.getQOSMaxconn();


 out.write("\n");

                  String qosCS1[]=vsClasses.getQOSCnx();


 out.write("\n\n");
 // Posts to qosadmin. A false return from validate_qos cancels the submit.
 out.write("<form method=POST action=qosadmin name=qos onSubmit=\"return validate_qos()\" >\n\n");
 out.write("<TABLE>\n");
 out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<B>Enable Qos: </B></FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 
 if (state.equals("on")) {
 
 out.write("\n");
 out.write("<INPUT type=\"checkbox\" name=\"enable\" value=\"on\" checked TITLE=\"Enable QOS\"> </FONT></TD>\n");
 
 } else {

 out.write("\n");
 out.write("<INPUT type=\"checkbox\" name=\"enable\" value=\"on\"  TITLE=\"Enable QOS\"> </FONT></TD>\n");
 
 }

 out.write("\n");
 out.write("</TR>\n\n");
 out.write("<TR>\n");
 out.write("<TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<B> Set Default: </B></FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 // The box is never checked when the page loads; only the client script reacts to it, and it
 // changes the two interval fields rather than any stored setting.
 out.write("<INPUT type=\"checkbox\" name=\"checkdefault\" value=\"off\" onclick=\"setDefault()\" onKeyPress=\"setDefault()\" TITLE=\"Select this option to set default value for 'QOS Recompute Interval' and 'QOS Metric Interval'\"> </FONT></TD>\n");
 out.write("\n");
 out.write("</TR>\n");
 out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<B>QOS Recompute Interval:  </B></FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 // The stored recompute interval is printed straight into the value attribute, so the field opens
 // with the current setting.
 out.write("<INPUT name=\"rinterval\" size=30 TITLE=\"Enter QOS recompute interval.(Default value is set if 'Set Default' field is selected)\" onFocus=\"read_only(this)\" value=");
 out.print(recompute );
 out.write("> </FONT></TD>\n");
 out.write("</TR>\n");
 out.write("<TR><TD align=\"left\" NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<B>QOS Metric Interval: </B></FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<INPUT name=\"interval\" size=30 TITLE=\"Enter QOS metric interval. (Default value is set if 'Set Default' field is selected)\" onFocus=\"read_only(this);\" value=");
 out.print(metric );
 out.write("> </FONT></TD>\n");
 out.write("</TR>\n");
 out.write("</TABLE>\n");
 out.write("<HR>\n");
 out.write("<table width=50% border=1>\n");
 out.write("<TR>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Action\n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Apply to \n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Bytes per Sec\n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Enforce B/W\n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Max Connection\n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n");
 out.write("<B><CENTER>\n");
 out.write("Enforce Cnxs \n");
 out.write("</B></CENTER></font></tH>\n");
 out.write("</tr>\n");
 out.write("<TR>\n");
 out.write("<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"s_Option\" TITLE=\"Choose to Edit or Delete QOS features for Server (Global)\" >\n");
 out.write("<option value=\"edit\"> Edit\n");
 out.write("<option value=\"delete\"> Delete\n");
 out.write("</select>\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("Server (Global)\n");
 // The global row uses a fixed sid of server and s_-prefixed field names, which keeps its values
 // apart from the repeated per-class names.
 out.write("<input TYPE=\"hidden\" NAME=\"sid\" SIZE=\"9\" VALUE=server>\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<INPUT name=\"s_bps\" size=\"20\" TITLE=\"Enter maximum bandwidth limit for the server in bytes per second\" value=");
 out.print(qosBK );
 out.write("> </FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"s_bw\" TITLE=\"Choose On or Off to enforce or not to enforce the bandwidth limit\">\n");
 
 // Exactly "on" preselects On; any other value preselects Off, so the posted s_bw is always on or
 // off.
 if (qosBW.equals("on")) {

 out.write("\n");
 out.write("<option value=\"on\" SELECTED> On\n");
 out.write("<option value=\"off\"> Off\n");
 
 }else {

 out.write("\n");
 out.write("<option value=\"on\" > On\n");
 out.write("<option value=\"off\" SELECTED> Off\n");
 
 }

 out.write("\n");
 out.write("</select></FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<INPUT name=\"s_maxconn\" size=20 TITLE=\"Enter the maximum number of concurrent connections for the server\" value=");
 out.print(qosMCS );
 out.write("> </FONT></TD>\n");
 out.write("<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"s_cnx\" TITLE=\"Choose On or Off to enforce or not to enforce the connection limit\">\n");
 
 if (qosCS.equals("on")) { 

 out.write("\n");
 out.write("<option value=\"on\" SELECTED> On\n");
 out.write("<option value=\"off\"> Off\n");
 
 }else { 

 out.write("\n");
 out.write("<option value=\"on\" > On\n");
 out.write("<option value=\"off\" SELECTED> Off\n");
 
  }

 out.write("\n");
 out.write("</select></FONT></TD>\n");
 out.write("</TR>\n");
 
 // Writes one row per class, reusing the same field names in every row. On submit, each name
 // therefore carries one value per class, in row order.
 for (int i=0 ; i < classes.length ; i++ ) {

 out.write("\n");
 out.write("<TR>\n");
 out.write("<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"Option\" TITLE=\"Choose to Edit or Delete QOS features for ");
 out.print(classes[i] );
 out.write("\" >\n");
 out.write("<option value=\"edit\"> Edit\n");
 out.write("<option value=\"delete\"> Delete\n");
 out.write("</select>\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.print(classes[i] );
 out.write("\n");
 // The hidden id carries the class name so each row's repeated values can be matched to a class;
 // validate() also shows it in its alerts.
 out.write("<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
 out.print(classes[i] );
 out.write(">\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<input TYPE=\"text\" NAME=\"bps\" SIZE=\"20\" TITLE=\"Enter the maximum bandwidth limit in bytes per second for ");
 out.print(classes[i] );
 out.write("\" VALUE=");
 // A null entry prints as an empty field instead of the text null, which validate() then treats as
 // empty.
 out.print( qosBK1[i] != null ? qosBK1[i]: "");
 out.write(">\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"bw\" TITLE=\"Choose On or Off to enforce or not to enforce bandwidth limit for ");
 out.print(classes[i] );
 out.write("\">\n");
 
       // Same on/off preselection as the global row, using this class's bandwidth flag.
       if (qosBW1[i].equals("on")) {

 out.write("\n");
 out.write("<option value=\"on\" SELECTED> On\n");
 out.write("<option value=\"off\"> Off\n");
       }else {

 out.write("\n");
 out.write("<option value=\"on\" > On\n");
 out.write("<option value=\"off\" SELECTED> Off\n");
        } 

 out.write("\n");
 out.write("</select>\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<input TYPE=\"text\" NAME=\"maxconn\" SIZE=\"20\" TITLE=\"Enter the maximum number of concurrent connections for ");
 out.print(classes[i] );
 out.write("\" VALUE=");
 // Same null-to-empty rule as bps, for this class's connection limit.
 out.print( qosMCS1[i] != null ? qosMCS1[i]: "");
 out.write(">\n");
 out.write("</FONT></td>\n");
 out.write("<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
 out.write("<select NAME=\"cnx\" TITLE=\"Choose On or Off to enforce or not to enforce connection limit for ");
 out.print(classes[i] );
 out.write("\">\n");
 
      // Preselects On only for exactly "on"; every other value of this class's connection flag
      // shows Off.
      if (qosCS1[i].equals("on")) {

 out.write("\n");
 out.write("<option value=\"on\" SELECTED> On\n");
 out.write("<option value=\"off\"> Off\n");
      }else {

 out.write("\n");
 out.write("<option value=\"on\" > On\n");
 out.write("<option value=\"off\" SELECTED> Off\n");
       } 

 out.write("\n");
 out.write("</select>\n");
 out.write("</FONT></td>\n");
 out.write("</TR>\n");
 
	}

 out.write("\n\n");
 out.write("</TABLE>\n");
 out.write("<P>\n");
 // Embeds the server.xml last-modified value for this instance in a hidden field, so it is posted
 // back with the form.
 out.write("<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
 out.print(  AdminConfig.getXmlLastModified(sRoot, "server.xml", instName)); 
 out.write(">\n\n");

        // The token query parameter is passed to the footer page with the include below.
        String pgurl = "footer_help.jsp?token=qos";

 out.write("\n");
 out.write("");
 // The trailing true flushes out before the footer writes, so the footer appears after everything
 // already written.
 JspRuntimeLibrary.include(request, response, pgurl + "", out, true);
 // Stops rendering when this request attribute is the string "true". The finally block still
 // releases the page context.
 if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) return;
 out.write("\n");
 out.write("<script language=JavaScript>\n");
 // Saves the current page address in an adminReferer cookie whose path is limited to the
 // instance's directory.
 out.write("document.cookie='adminReferer=' + window.location.href + '; path=/");
 // instName sits inside a single-quoted script string, so it goes through jsEscape. If it is null,
 // jsEscape returns null and out prints the text null.
 out.print( jsEscape(instName) );
 out.write("/';\n");
 out.write("</SCRIPT>\n");
 out.write("</form>\n");
        } catch (Throwable t) {
              // Clears any buffered page text so the error output does not follow a half-written
              // page; an unbuffered writer has nothing to clear.
              if ( out != null && out.getBufferSize() != 0 )
                 out.clearBuffer();
              // When the page context exists it handles the exception; if the failure came before
              // the context was created, the Throwable is wrapped in a ServletException instead.
              if (pageContext != null) pageContext.handlePageException(t);
              else throw new ServletException(t);
        } finally {
              // _jspx_parent stays null throughout this method, so this call releases no tags.
              _jspx_releaseTags(_jspx_parent, null);
              // Guarded because a failure before getDefaultFactory leaves factory null; otherwise
              // the page context is returned to the factory on every path.
              if (factory != null) factory.releasePageContext(pageContext);
        }
 }

    // Tells whether the named instance resolves to a location inside the install root.
    private static boolean isUnderRoot(String root, String name) throws IOException {
        // A missing name counts as inside the root, so a request without INSTANCE_NAME passes this
        // check.
        if (name == null) {
            return true;
        }
        // A null root becomes the empty path, which makes the canonical base the process's current
        // directory.
        File base = new File(root == null ? "" : root).getCanonicalFile();
        // Canonicalizing resolves "." and ".." segments, so with root /opt/ws a name of "../etc"
        // becomes /opt/etc and fails the prefix test. An IOException from canonicalizing
        // propagates to the caller's catch block.
        File dir = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        String dirPath = dir.getPath();
        // The name resolving to the root itself, as "." does, is accepted.
        if (dirPath.equals(basePath)) {
            return true;
        }
        // Adding the separator means /opt/ws2 does not pass as inside /opt/ws. A root that already
        // ends in a separator, such as "/", is left unchanged.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return dirPath.startsWith(prefix);
    }

    // Escapes a request value for use inside a single-quoted script string.
    private static String jsEscape(String s) {
        // Null comes back unchanged rather than as an empty string.
        if (s == null) {
            return null;
        }
        // Builds the result one character at a time, copying every character that has no case
        // below unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Backslash and both quote kinds get a backslash, so "a'b" becomes a\'b and the value
            // cannot end the quoted string early.
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Angle brackets become hex escapes, so a value containing a closing script tag
                // cannot end the surrounding script element. Line breaks become \n and \r, keeping
                // the string on one line.
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Releases tags from curr up through its parents, stopping before end or at null.
     */
    private static void _jspx_releaseTags(javax.servlet.jsp.tagext.Tag curr, 
    								javax.servlet.jsp.tagext.Tag end) {
        while ((curr != end) && (curr != null)) {
            javax.servlet.jsp.tagext.Tag tmp = curr;
            // The parent is read before release is called, so the walk does not depend on the
            // tag's state after release.
            curr = curr.getParent();
            try {
                // Exceptions from one tag's release are ignored so the remaining ancestors are
                // still released.
                tmp.release();
            } catch (Exception ex) {}
        }
    }
}
