/*
 * Lists every cache partition of the instance named by INSTANCE_NAME with sizes, section count and
 * status, followed by a totals row. A request-scoped CacheBean supplies all values by partition
 * index, from 0 to getNumOfPartitions() minus one. The bean is initialised with the install root
 * from jspInit. If the bean reports no cache node, the page shows an error and stops. Each name
 * links to cachePartitionConfig.jsp for editing. The form's Add button posts there with no
 * partitionname, which opens that page in add mode.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.CacheBean;

import java.beans.Beans;
import java.io.IOException;
import java.io.PrintWriter;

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

public class _cachePartitionTable_jsp extends HttpJspBase {

    /**
     * Install root read in jspInit from a system property; used for cacheBean.init and the
     * server.xml modification time.
     */
    String sRoot;
    int numOfPartitions;

    public void jspInit() {
	getServletConfig().getServletContext();
	
	sRoot = System.getProperty("com.sun.web.installRoot");
	
    }

    /**
     * One static flag for all instances, set after the first _jspx_init call.
     */
    static private boolean _jspx_inited = false;

    final public void _jspx_init() throws JspException {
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
            // The outer check avoids locking once initialised; the inner check keeps two racing
            // threads from both running _jspx_init.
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
            // A session is required and output is buffered at 8192 characters with autoflush, so
            // the catch block can discard a partial page.
            pageContext = _jspxFactory.getPageContext(this, request, response,
			"", true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;


      out.write("<html>\n<head><title>Add / Edit Cache Partitions</title>\n");

      JspRuntimeLibrary.include(request, response, "insert_css.jsp" + "", out, false);
      // A "true" value means the stylesheet include forwarded, so nothing more is written.
      if ("true".equals(request.getAttribute("javax.servlet.forward.seen")))
        return;
      out.write("\n</head>\n\n<body class=\"DefBdy\" >\n<div class=\"TtlTxtDiv\">\n<h1 class=\"TtlTxt\">Add / Edit Cache Partitions</h1>\n</div>\n\n");
  out.write("\n\n");

      out.write("\n\n");

      out.write("\n\n");

      out.write("\n");


      out.write("\n");
      out.write("\n");
      out.write("\n\n");


CacheBean cacheBean = null;
// A CacheBean already stored in request scope under "cacheBean" is reused; otherwise one is
// created and stored for later lookups in this request.
synchronized (request) {
  cacheBean = (CacheBean) pageContext.getAttribute(
    "cacheBean", PageContext.REQUEST_SCOPE);
  if (cacheBean == null){
                    try {
                        cacheBean = (CacheBean)Beans.instantiate(
                                    this.getClass().getClassLoader(),
                                    "com.sun.web.admin.beans.CacheBean");
                    }
                    catch (ClassNotFoundException exc) {
                        throw new InstantiationException(exc.getMessage());
                    }
                    catch (Exception exc) {
                        throw new ServletException (" Cannot create bean of class " +
                                                    "com.sun.web.admin.beans.CacheBean", exc);
                    }
                    pageContext.setAttribute("cacheBean", cacheBean,
                                             PageContext.REQUEST_SCOPE);

  }
}

      out.write("\n\n");

	 	String sinstance=request.getParameter("INSTANCE_NAME");
 		// Must come before isCacheNodeAvailable and every per-partition getter below.
 		cacheBean.init(sRoot,sinstance);
 		
 		//check to see if cachenode is available and created.
 		
 		boolean isCacheNodeAvailable = cacheBean.isCacheNodeAvailable();
 		// Without a cache node there are no partitions to list, so the bean writes the message
 		// with the ../bin/cache link and the page returns; the finally block still releases the
 		// page context.
 		if (!isCacheNodeAvailable) {
 			cacheBean.returnError("Please configure Caching before setting up Partitions ","../bin/cache",
 				new PrintWriter(out));
 			return;
 		}
 		 int numPartitions = cacheBean.getNumOfPartitions();
 		
      // Posting this form without a partitionname field opens cachePartitionConfig.jsp with
      // partitionname null, which is its add mode.
      out.write("\n\n<form method=\"POST\" action=cachePartitionConfig.jsp>\n\n<BR>\n<BR>\n<div class=\"TblMgn\">\n<table width=\"98\" border=\"1\" cellpadding=\"0\" cellspacing=\"0\" class=\"Tbl\" title=\"\" summary=\"\">\n<caption class=\"TblTtlTxt\">\nPartition Details:</caption>\n<tr>\n<td class=\"TblActTd\" colspan=\"6\" nowrap=\"nowrap\" align=\"left\">\n<input TYPE=submit NAME=submit Class=\"Btn1\" VALUE=\"Add Cache Partition\" title=\"Add Cache Partition\">\n</td>\n</tr>\n<tr>\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Partition\">Partition</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Max Size\">Max Size(Actual Max)</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Size\">Size(Size Available)</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Sections\">Sections</a></th>\n\n<th class=\"TblColHdrSrt\" scope=\"col\" align=\"left\">\n<a href=\"#\" class=\"TblHdrLnk\" title=\"Status\">Status</a></th>\n\n</tr>\n\n");
   // Running sums for the totals row; the status column has no total.
   int totalMaxSize = 0;
   int totalActualMaxSize = 0;
   int totalPartitionSize = 0;
   int totalSpaceAvailable = 0;
   int totalNumOfSections = 0;
   String editRef = null;
   for (int i=0; i < numPartitions; i++) {
   	// The edit link passes the partition name as the partitionname query parameter, which switches
   	// the config page into edit mode.
   	editRef = "cachePartitionConfig.jsp?partitionname=" +  cacheBean.getPartitionName(i);
      out.write("\n \n<tr>\n<td scope=\"row\" NOWRAP><a HREF=");
      out.print(editRef);
      out.write(" title=\"Edit Cache Partition\">");
      out.print(cacheBean.getPartitionName(i));
      out.write("</td>\n<td NOWRAP>");
      out.print(cacheBean.getPartitionMaxSize(i));
      out.write("<br>(");
      out.print(cacheBean.getPartitionActualMaxSize(i));
      out.write(")</td>\n<td NOWRAP>");
      out.print(cacheBean.getPartitionSize(i));
      out.write("<br>(");
      out.print(cacheBean.getSpaceAvailable(i));
      out.write(")</td>\n<td NOWRAP>");
      out.print(cacheBean.getNumOfSections(i));
      out.write("</td>\n<td NOWRAP>");
      out.print(cacheBean.getPartitionStatus(i));
      out.write("</td>\n</tr>\n\n");
     // Each size is cast to int before being added, so a total is the sum of the cast row values;
     // for example, max sizes of 100 and 250 give 350.
     totalMaxSize = totalMaxSize + (int) cacheBean.getPartitionMaxSize(i);
     totalActualMaxSize = totalActualMaxSize + (int) cacheBean.getPartitionActualMaxSize(i);
     totalPartitionSize = totalPartitionSize + (int) cacheBean.getPartitionSize(i);
     totalSpaceAvailable = totalSpaceAvailable + (int) cacheBean.getSpaceAvailable(i);
     totalNumOfSections = totalNumOfSections + cacheBean.getNumOfSections(i);
}


      // The totals row appends MB units, which the per-row cells do not.
      out.write("\n\n<tr>\n<td ><b>Total:</b></td>\n<td NOWRAP>");
      out.print(totalMaxSize);
      out.write(" MB(");
      out.print(totalActualMaxSize);
      out.write(" MB)</td>\n<td NOWRAP>");
      out.print(totalPartitionSize);
      out.write(" MB(");
      out.print(totalSpaceAvailable);
      out.write(" MB)</td>\n<td NOWRAP>");
      out.print(totalNumOfSections);
      out.write("</td>\n<td>    </td>\n</tr>\n\n</table>\n<BR>\n<BR>\n\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
      // Sent with the form as LAST_MODIFIED_TIME, so the handler receiving the post gets the
      // server.xml time seen at render.
      out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",sinstance));
      // Sets helplocation on the parent frame's tabs object so help opens on this page's topic.
      out.write(">\n<input TYPE=\"hidden\" NAME=\"referer\" VALUE=\"cachePartitionTable.jsp\">\n</form>\n<script LANGUAGE=\"JavaScript\">\nparent.tabs.helplocation='cparttbl';\n </SCRIPT>\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
      // The instance name sits inside a single-quoted script string, so it goes through escapeJs
      // rather than HTML escaping.
      out.print(escapeJs(sinstance));
      out.write("/';\n</SCRIPT>\n</body>\n</html>\n");
        } catch (Throwable t) {
            // Discards buffered output before reporting the error; if the page context was never
            // created, the failure is rethrown as a ServletException.
            out = _jspx_out;
            if (out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if (pageContext != null) pageContext.handlePageException(t);
            else throw new ServletException(t);
        } finally {
            // With null arguments the tag loop is skipped; the page context is released only if
            // the factory was obtained.
            _jspx_releaseTags(null, null);
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string in an HTML page
    private static String escapeJs(String value) {
        // Null in, null out; out.print then writes the text null.
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Quotes, backslash, angle brackets, ampersand and control characters become \x hex
            // escapes; the extra 0 keeps codes below 0x10 at two digits, so a tab becomes \x09, a
            // quote \x27 and a newline \x0a.
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                buf.append(c < 0x10 ? "\\x0" : "\\x").append(Integer.toHexString(c));
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Releases tag and each parent up to, but not including, stoptag; exceptions from release are
     * swallowed so the walk continues.
     */
    private static void _jspx_releaseTags(Tag tag, Tag stoptag) {
        while (tag != stoptag && tag != null) {
            Tag releaseTag = tag;
            tag = tag.getParent();
            try {
                releaseTag.release();
            } catch (Exception e) {}
        }
    }

}
