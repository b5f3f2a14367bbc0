/*
 * Renders a POST form to editacl that lists one row per virtual server, each with an edit/delete
 * choice, a link to aclfile.jsp, a database select and a base DN field. Two beans are fetched from
 * the session, or created, under "dbswitch_conf" and "acl_populate", and both are re-initialised
 * per request from the install root and the checked INSTANCE_NAME and CLASS_NAME parameters. The
 * DBSwitch supplies the database ids offered in every select, while the AclBean supplies the row
 * names and the per-row arrays read at the same index. When the bean's count is zero, a report
 * message replaces the table. The form also carries the class name and the server.xml modification
 * time as hidden fields, then includes the help footer and writes the referer cookie script.
 */
package _jsps;

import com.sun.web.admin.beans.AclBean;
import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.DBSwitch;

import java.beans.Beans;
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

public class _pickAclfile_jsp extends HttpJspBase
{

	/**
	 * If the install-root property is unset, sRoot is null and reaches both beans' init and
	 * AdminConfig unchanged.
	 */
	public void jspInit()
    {
		getServletConfig().getServletContext();
	    sRoot=System.getProperty("com.sun.web.installRoot");
	}

    String sRoot;
    private static boolean _jspx_inited = false;
    public final void _jspx_init() throws JspException
    {
    }

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        Object page = null;
        JspWriter out = null;
        _pickAclfile_jsp _jspx_page = this;
        DBSwitch dbSwitch;
        Tag currentTag = null;
        try
        {
            // The double test runs _jspx_init once, even when the first requests arrive together.
            if(!_jspx_inited)
            {
                synchronized(this)
                {
                    if(!_jspx_inited)
                    {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html;charset=ISO-8859-1");
            // With an 8192-char autoflushing buffer, the catch block can only discard output that
            // has not yet been flushed.
            pageContext = _jspxFactory.getPageContext(this, request, response, "", true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            out.write("<HTML>\n<HEAD>\n<TITLE> ACL Settings for Virtual Servers</TITLE>\n</HEAD>\n\n<BODY BGCOLOR=\"#ffffff\" LINK=\"#666699\" VLINK=\"#666699\" ALINK=\"#333366\" >\n<FONT SIZE=\"3\" FACE=\"PrimaSans BT, Verdana, sans-serif\">\n<TABLE BORDER=\"0\" BGCOLOR=\"#9999cc\" CELLPADDING=\"5\" CELLSPACING=\"0\" WIDTH=\"100%\">\n  <TR>\n   <TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" COLOR=\"white\"><B>ACL Settings for Virtual Servers</B></FONT></TD>\n  </TR>\n</TABLE>\n<P>\n\n<SCRIPT LANGUAGE=\"JavaScript\">\nfunction pop_up(url) {\n");
            out.write("popup = window.open(url, 'ssl2edit', 'scrollbars=1,resizable=1,width=500,height=425')\n");
            out.write("}\n");
            out.write("</SCRIPT>\n\n");
            out.write("\n\n");
            out.write("\n\n");
            out.write("\n\n");
 String INSTANCE=request.getParameter("INSTANCE_NAME");  
            out.write("\n");
 String CLASS=request.getParameter("CLASS_NAME");  
            out.write("\n\n\n");
            dbSwitch = null;
  currentTag = null;
  boolean modified;
 // Locking the session keeps concurrent requests in one session from creating and storing two
 // DBSwitch beans.
 synchronized (session)
 {
   dbSwitch = (DBSwitch) pageContext.getAttribute("dbswitch_conf", pageContext.SESSION_SCOPE);
   
   if (dbSwitch == null)
   {
      modified = true;
      try {
	    // A missing class is rethrown as InstantiationException and any other failure is wrapped
	    // in a ServletException; both reach the outer catch.
	    dbSwitch = (DBSwitch) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.DBSwitch");
	  } catch(ClassNotFoundException ex) {
		throw new InstantiationException(ex.getMessage());
	  } catch(Exception ex) {
            throw new ServletException (" Cannot create bean of class " + "com.sun.web.admin.beans.DBSwitch", ex);
      }
	// Stored so later requests in this session reuse the same DBSwitch.
	pageContext.setAttribute("dbswitch_conf", dbSwitch, PageContext.SESSION_SCOPE);
   }
 }

            out.write("\n");
AclBean aclBean= null;
 currentTag = null;
  // Reset before the second lookup so it reflects only the AclBean lookup.
  modified = false;
 // Same lock-then-check pattern, so one AclBean per session under "acl_populate".
 synchronized (session)
 {
   aclBean = (AclBean) pageContext.getAttribute("acl_populate", pageContext.SESSION_SCOPE);
   
   if (aclBean == null)
   {
      modified = true;
      try {
	    aclBean = (AclBean) Beans.instantiate(this.getClass().getClassLoader(),"com.sun.web.admin.beans.AclBean");
	  } catch(ClassNotFoundException ex) {
		throw new InstantiationException(ex.getMessage());
	  } catch(Exception ex) {
            throw new ServletException (" Cannot create bean of class " + "com.sun.web.admin.beans.AclBean", ex);
      }
	pageContext.setAttribute("acl_populate", aclBean, PageContext.SESSION_SCOPE);
   }
 }

            out.write("\n\n");
      // Both names are checked before either bean uses them as directory names; null passes, while
      // "x/y", "x\y" or ".." raise "Invalid name".
      checkPathSegment(INSTANCE);
      checkPathSegment(CLASS);
      // Both beans are re-initialised on every request, so the rows follow the current instance
      // and class, not those of an earlier request.
      aclBean.init(sRoot, INSTANCE,CLASS);
            out.write("\n");
      dbSwitch.init(sRoot, INSTANCE);
            out.write("\n\n");
	String[] dbids=dbSwitch.get_ids();
            out.write("\n");
	String[] dbs=dbSwitch.get_dbs();

            out.write("\n\n<form name=EditAclFile method=POST action=editacl>\n\n\n");

	String[] vsList=aclBean.getVSList();

            out.write("\n");
 
	int size=vsList.length;

            out.write("\n\n");
 
		// These arrays are read by the row index i, so each needs at least vsList.length entries,
		// or the row loop fails and the error reaches the outer catch.
		String[] userdb_id=aclBean.getUserdb_id();

            out.write("\n");
 
		String[] userdb_database=aclBean.getUserdb_database();

            out.write("\n");
 
		String[] userdb_basedn=aclBean.getUserdb_basedn();

            out.write("\n");
 
		String[] userdb_certmap=aclBean.getUserdb_certmap();

            out.write("\n\n");
 	
	String[] aclFiles=aclBean.getAllAclIds();

            out.write("\n");
 
        
        // The count, not vsList.length, chooses between table and report; a non-zero count with an
        // empty vsList gives a header-only table.
        int aclFilesCount=aclBean.getCount();

            // Posts the escaped class name back with the form as "covs".
            out.write("\n<input type=hidden name=covs value=\"");
            out.print(escapeHtml(CLASS));
            out.write("\">\n\n");
 if(aclFilesCount!=0)
	{ 
            out.write("\n\n<TABLE border=1 width=50%>\n<TR>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nOption\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\n<B><CENTER>\nID\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\" scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\nACL File\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\nDatabase\n</B></CENTER></font></tH>\n<TH BGCOLOR=\"#9999cc\"  scope=\"col\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" COLOR=\"white\" SIZE=\"3\">\nBase DN\n</B></CENTER></font></tH>\n</TR>\n\n");

	// Each row repeats the field names option, id, dbid, database and basedn, so the submitted
	// form carries multi-valued parameters whose values line up by row order.
	for(int i=0;i<size;i++)
	{ 
            out.write("\n<TR> \n<TD scope=\"row\" NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<select NAME=\"option\" TITLE=\"Select to edit or delete this ACL setting\">\n<option value=\"edit\" selected> Edit\n<option value=\"delete\"> Delete\n</select>\n</FONT></td>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n");
            out.print(vsList[i]);
            out.write("\n<input TYPE=\"hidden\" NAME=\"id\" SIZE=\"9\" VALUE=");
            out.print(vsList[i]);
            out.write("> \n</FONT></TD>\n<TD NOWRAP><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<a href=\"");
            // For row name "vs1" this links to "aclfile.jsp?id=vs1", opened in a new window.
            out.print(new StringBuffer().append("aclfile.jsp?id=").append(vsList[i]).toString());
            out.write("\" target=\"_blank\" title=\"Edit ACL file in new window\"> Edit</a>\n</TD>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"hidden\" NAME=\"dbid\" VALUE=\"");
            out.print(userdb_id[i]);
            out.write("\">\n<SELECT name=\"database\" TITLE=\"Select the database\">\n");
 // Every row offers the same dbids list; only the SELECTED mark differs per row.
 for(int j=0;j<dbids.length;j++)
				{ 
            out.write("\n<OPTION value=\"");
            out.print(dbids[j]);
            out.write("\" ");
            // Example: with dbids {"a","b"} and row database "b", only the second option gets
            // SELECTED; if none match, no option is marked.
            out.print(dbids[j].equals(userdb_database[i])?"SELECTED":"");
            out.write('>');
            out.print(dbids[j]);
            out.write("\n");
 }
            out.write("\n</SELECT>\n</FONT></td>\n<TD NOWRAP> <FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\">\n<input TYPE=\"text\" NAME=\"basedn\" SIZE=\"20\" VALUE=\"");
            out.print(userdb_basedn[i]);
            out.write("\" TITLE=\"Edit the BASE DN\">\n</FONT></td>\n</TR>\n");
 }
            out.write("\n\n</TABLE>\n");
 }
 else {
            // Shown in place of the whole table, though the hidden fields and footer are still
            // written.
            out.write("\n<center><b><FONT FACE=\"PrimaSans BT, Verdana, sans-serif\" SIZE=\"3\" color=#AA0000>REPORT:</FONT> You do not have any ACL files defined\n</b></center>\n");
}
            out.write("\n<input TYPE=\"hidden\" NAME=\"LAST_MODIFIED_TIME\" VALUE=");
            // Posts back the modification time that AdminConfig reports for the instance's
            // server.xml along with the edits.
            out.print(AdminConfig.getXmlLastModified(sRoot,"server.xml",INSTANCE));
            out.write(">\n<br><br>\n");
String token="pickAclfile";
            out.write("\n");
            // Yields "footer_help.jsp?token=pickAclfile"; the last append adds nothing.
            String _jspx_include_url_3 = (new StringBuffer()).append("footer_help.jsp?token=").append(token).append("").toString();
            JspRuntimeLibrary.include(request, response, _jspx_include_url_3, out, true);
            // When the include has set this marker to "true", the cookie script and closing tags
            // are not written.
            if("true".equals(request.getAttribute("javax.servlet.forward.seen")))
                return;
            out.write("\n<script language=JavaScript>\ndocument.cookie='adminReferer=' + window.location.href + '; path=/");
            // The instance name is escaped before it is placed in the cookie path string.
            out.print(escapeHtml(INSTANCE));
            out.write("/';\n</SCRIPT>\n</form>\n</html>\n");
        }
        catch(Throwable t)
        {
            // Clears unflushed partial markup so the error handling does not follow a half-written
            // table.
            if(out != null && out.getBufferSize() != 0)
                out.clearBuffer();
            if(pageContext != null)
                pageContext.handlePageException(t);
            else
                throw new ServletException(t);
        }
        finally
        {
            // currentTag stays null throughout this page, so no tag is released.
            _jspx_releaseTags(currentTag, null);
            if(_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

    // Escapes characters that could break out of the surrounding markup or script string.
    private static String escapeHtml(String value)
    {
        if(value == null)
            return null;
        StringBuffer escaped = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    // Instance and class names each stand for a single directory name below the install root.
    private static void checkPathSegment(String value) throws ServletException
    {
        // Only exact ".." is rejected by name; ".." inside a longer name is caught only if it
        // comes with a separator.
        if(value != null && (value.indexOf('/') >= 0 || value.indexOf('\\') >= 0 || value.indexOf('\0') >= 0 || value.equals("..")))
            throw new ServletException("Invalid name");
    }

    /**
     * Releases each tag from the given one up through its parents until stopTag or null, ignoring
     * release errors so the walk continues.
     */
    private static void _jspx_releaseTags(Tag tag, Tag stopTag)
    {
        while(tag != stopTag && tag != null)
        {
            Tag current = tag;
            tag = tag.getParent();
            try
            {
                current.release();
            }
            catch(Exception _ex) { }
        }
    }

    public _pickAclfile_jsp()
    {
    }
}
