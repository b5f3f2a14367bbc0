/*
 * Renders the admin form for editing one listen socket of a server instance, as a servlet page on
 * the Jasper runtime. Each request goes through _jspService. It writes the page head and the
 * validation script, then fetches or creates a request-scoped ListenSocket bean. It checks that
 * INSTANCE_NAME stays inside the install root held in sRoot and loads the socket named by id. It
 * then forwards to listls.jsp, sends the browser to the security page to collect certificate
 * names, or draws the full form. The two cipher helpers build table rows from the bean's cipher
 * state, and escapeHtml and escapeJs encode request text before it is printed.
 */
package _jsps;

import com.sun.web.admin.beans.AdminConfig;
import com.sun.web.admin.beans.ListenSocket;
import com.sun.web.admin.util.MiscUtil;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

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

/**
 * Holds no per-request state in fields. Every request shares only sRoot, which is written in
 * jspInit and afterwards only read, and the static _jspx_inited flag.
 */
public class _editls_jsp extends HttpJspBase {
    /**
     * Install root from the com.sun.web.installRoot system property, or null when the property is
     * unset. It anchors isInstanceInRoot and is passed as the root argument to ls.init and
     * AdminConfig.getXmlLastModified.
     */
    String sRoot;

    /**
     * Runs once before the first request is served. The servlet context lookup result is thrown
     * away, so the only lasting effect is loading sRoot.
     */
    public void jspInit() {
        getServletConfig().getServletContext();
        sRoot = System.getProperty("com.sun.web.installRoot");
    }

    /**
     * Builds one SSL 2 cipher row fragment. It has a checkbox named enabledssl2ciphers, ticked
     * when the bean reports the cipher enabled, a label cell, and a hidden knownssl2ciphers field
     * that always carries the cipher name. Browsers leave unchecked boxes out of a POST, so the
     * hidden field is what tells the form handler which ciphers were offered. The fragment closes
     * the current row and opens a new one with two empty cells, so successive calls chain into
     * aligned rows. The caller must open that first row and close the table afterwards. Arguments
     * go into the markup unescaped, and every call here passes a string literal.
     */
    private String formatSsl2CipherCheckbox(ListenSocket ls,
                                            String cipher,
                                            String cipherDesc) {

        return "<td align=right><div class=\"ConTblCl2Div\"><INPUT TYPE=\"checkbox\" " +
            "NAME=\"enabledssl2ciphers\" " + "VALUE=\"" + cipher + "\" " + "ALT=\"" +
            cipherDesc + "\" " + " TITLE=\"Select to" + cipherDesc + "\" " +
            (ls.isSsl2CipherEnabled(cipher) ? "CHECKED" : "") + "> </div></td>" +
            "<td valign=top>" +
            "<div class=ConTblCl1Div><span class=LblLev2Txt>" + cipherDesc +
            "</span></div></td>" + "<INPUT TYPE=\"hidden\" NAME=\"knownssl2ciphers\" " +
            "VALUE=\"" + cipher + "\">" + "</tr>" + "<tr>" + "<td></td>" + "<td></td>";
    }

    /**
     * Same row layout as formatSsl2CipherCheckbox, but for the SSL 3 and TLS list. It uses
     * enabledssl3tlsciphers and knownssl3tlsciphers and asks the bean through
     * isSsl3TlsCipherEnabled. Both helpers must keep the same closing row structure, because the
     * caller writes the table framing around a run of calls to one of them.
     */
    private String formatSsl3TlsCipherCheckbox(ListenSocket ls,
                                               String cipher,
                                               String cipherDesc) {

        return "<td align=right><div class=\"ConTblCl2Div\"><INPUT TYPE=\"checkbox\" " +
            "NAME=\"enabledssl3tlsciphers\" " + "VALUE=\"" + cipher + "\" " + "ALT=\"" +
            cipherDesc + "\" " + " TITLE=\"Select to" + cipherDesc + "\" " +
            (ls.isSsl3TlsCipherEnabled(cipher) ? "CHECKED" : "") +
            "> </div></td>" + "<td valign=top>" +
            "<div class=ConTblCl1Div><span class=LblLev2Txt>" + cipherDesc +
            "</span></div></td>" +
            "<INPUT TYPE=\"hidden\" NAME=\"knownssl3tlsciphers\" " + "VALUE=\"" +
            cipher + "\">" + "</tr>" + "<tr>" + "<td></td>" + "<td></td>";
    }

    /** Returns true if the named instance resolves to a location inside the install root. */
    private boolean isInstanceInRoot(String instance) throws IOException {
        // A missing INSTANCE_NAME passes the check. The null value then flows on to ls.init,
        // getXmlLastModified and the later equals call.
        if (instance == null)
            return true;
        // Both sides are made canonical so that "..", "." and symbolic links are resolved before
        // comparing. A plain string prefix test would miss such paths. getCanonicalFile can throw
        // IOException, which reaches the page's Throwable handler.
        File base = new File(sRoot == null ? "" : sRoot).getCanonicalFile();
        File target = new File(base, instance).getCanonicalFile();
        // Walks up the parent chain of the resolved target. With root /opt/ws, instance "https-a"
        // gives /opt/ws/https-a, whose parent equals the base, so the result is true. Instance
        // "../etc" gives /opt/etc, then /opt, then /, none equal to the base, so the result is
        // false. An instance of "." resolves to the base itself and is accepted.
        for (File f = target; f != null; f = f.getParentFile()) {
            if (f.equals(base))
                return true;
        }
        return false;
    }

    /** Escapes text for use in HTML content or attribute values. */
    private static String escapeHtml(String s) {
        // Null passes through as null, and out.print then writes the text "null".
        if (s == null)
            return null;
        // Maps the five characters that matter in HTML text and quoted attributes. For example,
        // a<b "c" becomes a&lt;b &quot;c&quot;. The & case must stay so that existing entities in
        // the input are shown literally rather than decoded by the browser.
        StringBuffer sb = new StringBuffer();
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

    /** Escapes text for use inside a quoted JavaScript string literal. */
    private static String escapeJs(String s) {
        // Null passes through unchanged, as in escapeHtml.
        if (s == null)
            return null;
        // Backslash is escaped first within each character's case, so an input backslash can never
        // combine with a following quote to end the literal. For example, it's becomes it\'s, and
        // a"b becomes a\"b.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            // Angle brackets become \x3c and \x3e, so text like </script> inside the literal
            // cannot close the surrounding script element. The JavaScript string value is
            // unchanged.
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            // Raw line breaks would end a JavaScript string literal with a syntax error, so they
            // are written as \n and \r escapes.
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Static, so it is shared by all instances of this page class. It records that _jspx_init has
     * run once.
     */
    private static boolean _jspx_inited = false;

    /**
     * Has an empty body, so the one-time init step guarded by _jspx_inited does nothing beyond
     * setting the flag.
     */
    public final void _jspx_init() throws JspException {
    }

    public void _jspService(HttpServletRequest request,
                            HttpServletResponse response)
    throws IOException,
        ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        JspWriter out = null;
        Object page = this;
        Tag parentTag = null;

        String _value = null;
        try {
            // Double-checked test. The outer read skips locking once the flag is set, and the
            // inner read under the lock stops two first requests from both running _jspx_init.
            if (_jspx_inited == false) {
                synchronized (this) {
                    if (_jspx_inited == false) {
                        _jspx_init();
                        _jspx_inited = true;
                    }
                }
            }
            _jspxFactory = JspFactory.getDefaultFactory();
            // The content type is set before the page context and its writer are created, so the
            // ISO-8859-1 charset applies to every byte written.
            response.setContentType("text/html;charset=ISO-8859-1");
            // Arguments are servlet, request, response, no error page, session required, an
            // 8192-byte buffer and autoflush. The buffer is what later lets out.clear() and
            // forward discard markup already written.
            pageContext = _jspxFactory.getPageContext(this, request,
                                                      response, "",
                                                      true, 8192, true);
            // These calls' results are not kept. With the session flag set above, getSession makes
            // sure the request has a session.
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            out = pageContext.getOut();

            out.write("<html>\n" + "<head>\n" + "<title>Edit Listen Sockets</title>\n");
            // Pulls in the stylesheet markup from insert_css.jsp without flushing, so the buffer
            // can still be cleared if this page forwards later.
            JspRuntimeLibrary.include(request, response, new StringBuffer().append(
                    "insert_css.jsp").append("").toString(), out, false);


            // When the request attribute javax.servlet.forward.seen equals "true", the whole body
            // is skipped. The response then holds only the head-opening markup written so far. The
            // same attribute is checked again after each footer include.
            if (!"true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                out.write("\n" + "</head>\n" + "\n");
                // Client-side checks run from the form's onSubmit. Acceptor threads must be
                // between 1 and 1024. validateIpAddress and the other helpers come from
                // validate.js and alert_en.js, which this page only references.
                out.write("<SCRIPT language=\"JavaScript\" src=\"alert_en.js\"></SCRIPT>\n" +
                          "<SCRIPT language=\"JavaScript\" src=\"validate.js\"></SCRIPT>\n" +
                          "\n" + "<SCRIPT language=\"JavaScript\">\n" + "\n" +
                          "function validate()\n" + "{\n" +
                          "    if (!validateIpAddress(document.editls.ip))\n" +
                          "        return false;\n" + "\n" +
                          "    if (!validatePort(document.editls.port))\n" +
                          "        return false;\n" + "\n" +
                          "    if (!validateServerName(document.editls.servername))\n" +
                          "        return false;\n" + "\n" +
                          "    if (!validateNumber(document.editls.acceptorthreads, 1, 1024))\n" +
                          "        return false;\n" + "\n" +
                          "    if (!validateFamily(document.editls.family.value))\n" +
                          "        return false;\n" + "\n" +
                          "    return true;\n" + "}\n" + "\n" +
                          "</SCRIPT>\n" + "\n");



                out.write("\n\n");
                out.write("\n");
                out.write("\n");
                out.write("\n\n");


                /* request-scoped ListenSocket bean */
                com.sun.web.admin.beans.ListenSocket ls = null;
                // Locks on the request so that, within one request, the lookup and store cannot
                // interleave with another user of the same attribute. Storing the bean in request
                // scope lets any page this one includes or forwards to see the same ListenSocket
                // under the name ls.
                synchronized (request) {
                    ls = (com.sun.web.admin.beans.ListenSocket)pageContext.getAttribute("ls",
                                                                                        PageContext.REQUEST_SCOPE);
                    if (ls == null) {
                        try {
                            ls = (com.sun.web.admin.beans.ListenSocket)Beans.instantiate(getClass().getClassLoader(),
                                                                                         "com.sun.web.admin.beans.ListenSocket");
                        } catch (ClassNotFoundException exc) {
                            // A missing bean class becomes java.lang.InstantiationException, and
                            // any other failure becomes a ServletException. Both propagate to the
                            // Throwable handler at the end of the method.
                            throw new InstantiationException(exc.getMessage());
                        } catch (Exception exc) {
                            throw new ServletException(" Cannot create bean of class com.sun.web.admin.beans.ListenSocket",
                                                       exc);
                        }
                        // Stored only when newly created. A bean already placed in request scope
                        // under ls, for example by a page that forwarded here, is reused with
                        // whatever state it carries.
                        pageContext.setAttribute("ls", ls,
                                                 PageContext.REQUEST_SCOPE);
                    }
                }


                out.write("\n\n");

                String id;
                // The instance name is checked before it is used to build any file path through
                // ls.init or getXmlLastModified. A name resolving outside the install root gets
                // the listing page instead of this form.
                String sinstance = request.getParameter("INSTANCE_NAME");
                if (!isInstanceInRoot(sinstance)) {
                    // Discards the buffered head markup so the forwarded page starts with an empty
                    // body. This only works while the response is uncommitted, which the 8192-byte
                    // buffer allows at this point.
                    out.clear();
                    _value = "listls.jsp";
                    pageContext.forward(_value + "");
                    return;
                }
                // ls.init runs only when an id is given. Without an id, the bean keeps whatever
                // state it had, and exists() alone decides whether the form is drawn.
                id = request.getParameter("id");
                if (id != null)
                    ls.init(sRoot, sinstance, id);

                // An unknown socket also falls back to listls.jsp, with the buffer cleared the
                // same way before the forward.
                if (!ls.exists()) {
                    out.write("\n        ");
                    out.clear();
                    _value = "listls.jsp";
                    pageContext.forward(_value + "");
                    return;
                }
                /***
                               * Make sure the browser accepted a cert for this socket
                               * first. If not, redirect to the security page
                               */
                String certList = request.getParameter("certs");
                String certs[] = null;
                // A missing certs parameter means the certificate names have not been gathered
                // yet. The page emits a script that loads ../bin/security?cmd=sec-list with this
                // page's URI and query as the target, so the browser can come back with certs
                // filled in. It returns before any body markup is written.
                if (certList == null) {
                    String target =
                        new StringBuffer().append(request.getRequestURI()).append('?').
                        append(request.getQueryString()).toString();
                    out.write("\n" +
                              "       <SCRIPT language=\"JavaScript\">\n" +
                              "        window.location = '../bin/security?cmd=sec-list&target=");
                    // The target URL comes from the request, so it is encoded for the
                    // single-quoted JavaScript literal it sits in.
                    out.print(escapeJs(target));
                    out.write("'\n" + "       </SCRIPT>\n" + "");
                    return;
                }
                // Splits the parameter with MiscUtil.tokenizeArr and URL-decodes each token in
                // place. For example, my%20cert becomes my cert, and URLDecoder also turns + into
                // a space.
                certs = MiscUtil.tokenizeArr(certList);
                for (int i = 0; i < certs.length; i++) {
                    certs[i] = URLDecoder.decode(certs[i]);
                }
                out.write("\n\n");
                out.write("\n\n");
                out.write("\n\n" +
                          "\n" + "<body class=\"DefBdy\" >\n" +
                          "<div class=\"TtlTxtDiv\">\n" +
                          "<h1 class=\"TtlTxt\">Edit Listen Sockets</h1>\n" +
                          "</div>\n" + "\n" +
                          "<form method=POST ACTION=\"editls\" " +
                          "name=\"editls\" " + "onSubmit=\"return validate();\">\n" +
                          "\n" +
                          "<table border=\"0\" cellpadding=\"0\" " +
                          "cellspacing=\"0\" " + "title=\"\">\n" + "<tr>\n" +
                          "<td valign=\"top\">" +
                          "<div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "<b>General</b>\n" + "</span></div>" + "</td>" +
                          "</tr>\n" + "\n" + "<tr>\n" + "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Listen Socket ID:\n" + "</span></div>" +
                          "</td>\n" + "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "");
                // The id comes straight from the request, so it is HTML-escaped both where it is
                // shown and inside the hidden id field that carries it back on submit.
                out.print(escapeHtml(id));
                out.write("<INPUT TYPE=\"hidden\" NAME=\"id\" VALUE=\"");
                out.print(escapeHtml(id));
                out.write("\">\n" +
                          "</span></div></td>\n" + "</TR>\n" +
                          "\n" + "<tr>\n" + "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "IP Address:\n" + "</span></div>" +
                          "</td>\n" + "<TD> <div class=\"ConTblCl2Div\">\n" +
                          "<INPUT TYPE=\"text\" SIZE=\"15\" MAXLENGTH=\"256\" NAME=\"ip\" " +
                          "VALUE=\"");
                out.print(ls.getIp());
                out.write("\" ALT=\"IP Address\" " +
                          "TITLE=\"Edit IP Address\"> \n" + "</TD>\n" +
                          "</TR>\n" + "\n" + "<tr>\n" + "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Port:\n" + "</span></div>" + "</td>\n" +
                          "<TD> <div class=\"ConTblCl2Div\">\n" +
                          "<INPUT TYPE=\"text\" SIZE=\"5\" MAXLENGTH=\"5\" NAME=\"port\" " +
                          "VALUE=\"");
                // The current port is written twice: once into the editable port field and once
                // into the hidden oldPort field. The posted form then carries both the edited port
                // and the port as it was when the page was drawn.
                out.print(ls.getPort());
                out.write("\" ALT=\"Port\" " +
                          "TITLE=\"Edit port number\">\n" + "</TD>\n" +
                          "</TR>\n" + "<input type=\"hidden\" name=\"oldPort\" value=\"");
                out.print(ls.getPort());
                out.write("\" >\n" + "<tr>\n" +
                          "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Server Name:\n" + "</span></div>" + "</td>\n" +
                          "<TD> <div class=\"ConTblCl2Div\">\n" + "<INPUT TYPE=\"text\" SIZE=\"40\" " +
                          "MAXLENGTH=\"256\" NAME=\"servername\" " + "VALUE=\"");
                // The server name is escaped because it is placed inside a double-quoted VALUE
                // attribute.
                out.print(escapeHtml(ls.getServerName()));
                out.write("\" ALT=\"Server Name\" " + "TITLE=\"Edit Server Name\">\n" +
                          "</TD>\n" + "</TR>\n" + "\n" + "\n" + "<tr>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "<b>Security</b>\n" + "</span></div>" + "</td>" +
                          "</tr>\n" + "<tr>\n" + "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Security:\n" + "</span></div>" + "</td>\n" +
                          "<TD> <div class=\"ConTblCl2Div\">\n" + "<SELECT NAME=\"security\" " +
                          "TITLE=\"Security\">\n" + "");
                // With no certificates and security currently off, only Disabled is offered, so
                // security cannot be switched on without a certificate. If security is already on,
                // both options appear even with an empty certs list, and the current state picks
                // the selected one.
                if ((certs.length < 1) && !ls.isSecurityEnabled()) {
                    out.write("\n" +
                              "<OPTION VALUE=\"off\" SELECTED>Disabled</OPTION>\n" +
                              "");
                } else {
                    out.write("\n" + "<OPTION VALUE=\"on\" ");
                    out.print(ls.isSecurityEnabled() ?
                              "SELECTED" : "");
                    out.write(">Enabled</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isSecurityEnabled() ?
                              "" : "SELECTED");
                    out.write(">Disabled</OPTION>\n" +
                              "");
                }
                out.write("\n" + "</SELECT>\n" + "</TD>\n" + "</TR>\n" +
                          "\n" + "");
                // The whole certificate and cipher section is drawn only when security is already
                // enabled. Turning security on therefore needs a save and a reload before these
                // settings appear.
                if (ls.isSecurityEnabled()) {
                    out.write("\n" + "\n" + "<tr>\n" + "<td></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "Server Certificate Name:\n" + "</span></div>" +
                              "</td>\n" + "<TD> <div class=\"ConTblCl2Div\">\n" + "");
                    // An empty certificate list shows a warning in place of the nickname select,
                    // so no servercertnickname field is posted in that case.
                    if (certs.length < 1) {
                        out.write("\n" +
                                  "<FONT FACE=\"PrimaSans BT, Verdana, sans-serif\"><FONT color=\"red\"><B>WARNING:</B></FONT> No server certificates installed.</FONT>\n" +
                                  "");
                    } else {
                        out.write("\n" +
                                  "<SELECT NAME=\"servercertnickname\" " +
                                  "TITLE=\"Choose the server certificate\">\n" +
                                  "");
                        // The option whose decoded name equals the bean's current nickname is
                        // marked SELECTED. If none match, the browser shows the first option.
                        // Names are HTML-escaped both as value and as label.
                        String scn = ls.getServerCertNickname();
                        for (int i = 0; i < certs.length; i++) {
                            out.write("\n" +
                                      "<OPTION VALUE=\"");
                            out.print(escapeHtml(certs[i]));
                            out.write("\" ");
                            out.print(certs[i].equals(scn) ?
                                      "SELECTED" : "");
                            out.write(">");
                            out.print(escapeHtml(certs[i]));
                            out.write("</OPTION>\n" +
                                      "");
                        }
                        out.write("\n" + "</SELECT>\n" + "");
                    }
                    out.write("\n" + "</TD>\n" + "</TR>\n" + "\n" + "<tr>\n" +
                              "<td></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "Client Authentication:\n" + "</span></div>" + "</td>\n" +
                              "<TD> <div class=\"ConTblCl2Div\">\n" + "<SELECT NAME=\"clientauth\" " +
                              "ALT=\"Client Authentication\" " + "TITLE=\"Enable or Disable Client Authentication\">\n" +
                              "<OPTION VALUE=\"on\" ");
                    // Maps client authentication to two options, on for Required and off for
                    // Optional, with the bean's flag choosing the selected one.
                    out.print(ls.isClientAuthEnabled() ?
                              "SELECTED" : "");
                    out.write(">Required</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isClientAuthEnabled() ?
                              "" : "SELECTED");
                    out.write(">Optional</OPTION>\n" + "</SELECT>\n" +
                              "</TD>\n" + "</TR>\n" + "\n" + "\n" +
                              "<tr>\n" + "<td></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "SSL Version 2:\n" + "</span></div>" + "</td>\n" +
                              "<TD> <div class=\"ConTblCl2Div\">\n" + "<SELECT NAME=\"ssl2\" " +
                              "ALT=\"SSL Version 2\" " + "TITLE=\"Enable or Disable SSL Version2\">\n" +
                              "<OPTION VALUE=\"on\" ");
                    out.print(ls.isSsl2Enabled() ?
                              "SELECTED" : "");
                    out.write(">Enabled</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isSsl2Enabled() ?
                              "" : "SELECTED");
                    // Closes the general table and starts a new table for the SSL 2 cipher list.
                    // The 68-pixel spacer cell lines up the label column. The row for the
                    // default-set checkbox ends by opening a row with two empty cells, which the
                    // first formatSsl2CipherCheckbox call continues.
                    out.write(">Disabled</OPTION>\n" + "</SELECT>\n" +
                              "</TD>\n" + "</TR>\n" + "</table>\n" + "\n" +
                              "<table>\n" + "<tr>\n" +
                              "<td width=68></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "SSL Version 2 Ciphers:\n" +
                              "&nbsp;</span></div>" + "</td>\n" +
                              "\n" + "<TD align=right><div class=\"ConTblCl2Div\">\n" + "<INPUT TYPE=\"checkbox\" " +
                              "NAME=\"defaultssl2ciphers\" " + "VALUE=\"true\" " +
                              "ALT=\"Use the default set of SSL version 2 ciphers\" " +
                              "TITLE=\"Select default set of SSL Version 2 Ciphers\">" +
                              "</div>" + "</td>\n" + "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "Use The Default Set Of SSL Version 2 Ciphers\n" +
                              "</span></div></td>" + "</tr>" + "<tr>" +
                              "<td></td>" + "<td></td>" + "\n" + "\n");
                    // Six SSL 2 cipher rows follow, each keyed by the short cipher name the bean's
                    // isSsl2CipherEnabled accepts. Adding a cipher means adding one call here. The
                    // hidden knownssl2ciphers list grows with it automatically.
                    out.print(formatSsl2CipherCheckbox(ls, "rc4",
                                                       "Enable RC4 With 128 Bit Encryption And MD5 Authentication"));
                    out.write("\n\n" + "");
                    out.print(formatSsl2CipherCheckbox(ls,
                                                       "rc4export",
                                                       "Enable RC4 With 40 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl2CipherCheckbox(ls,
                                                       "rc2",
                                                       "Enable RC2 With 128 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl2CipherCheckbox(ls,
                                                       "rc2export",
                                                       "Enable RC2 With 40 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl2CipherCheckbox(ls,
                                                       "desede3",
                                                       "Enable Triple DES With 168 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl2CipherCheckbox(ls,
                                                       "des",
                                                       "Enable DES With 56 Bit Encryption And MD5 Authentication"));
                    // Ends the SSL 2 table and opens one for the SSL 3 and TLS protocol switches.
                    // The run of non-breaking spaces widens the label so that column lines up with
                    // the tables above.
                    out.write("\n" + "</table>\n" + "<table>\n" + "<tr>\n" +
                              "<td width=68></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "SSL Version 3:\n" +
                              "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                              "</span></div>" + "</td>\n" + "\n" + "<TD> <div class=\"ConTblCl2Div\">\n" +
                              "<SELECT NAME=\"ssl3\" " + "TITLE=\"Enable or Disable SSL Version3\">\n" +
                              "<OPTION VALUE=\"on\" ");
                    out.print(ls.isSsl3Enabled() ? "SELECTED" : "");
                    out.write(">Enabled</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isSsl3Enabled() ? "" : "SELECTED");
                    out.write(">Disabled</OPTION>\n" + "</SELECT>\n" +
                              "</TD>\n" + "</TR>\n" + "\n" + "<tr>\n" +
                              "<td></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "TLS:\n" + "</span></div>" + "</td>\n" + "\n" +
                              "<TD> <div class=\"ConTblCl2Div\">\n" + "<SELECT NAME=\"tls\" " +
                              "TITLE=\"Enable or Disable TLS\">\n" + "<OPTION VALUE=\"on\" ");
                    out.print(ls.isTlsEnabled() ? "SELECTED" : "");
                    out.write(">Enabled</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isTlsEnabled() ? "" : "SELECTED");
                    out.write(">Disabled</OPTION>\n" + "</SELECT>\n" +
                              "</TD>\n" + "</TR>\n" + "\n" + "<tr>\n" +
                              "<td></td>\n" +
                              "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "TLS Rollback:\n" + "</span></div>" + "</td>\n" +
                              "<TD> <div class=\"ConTblCl2Div\">\n" + "<SELECT NAME=\"tlsrollback\" " +
                              "ALT=\"TLS Rollback\" " + "TITLE=\"Enable or Disable TLS Rollback\">\n" +
                              "<OPTION VALUE=\"on\" ");
                    out.print(ls.isTlsRollbackEnabled() ?
                              "SELECTED" : "");
                    out.write(">Enabled</OPTION>\n" +
                              "<OPTION VALUE=\"off\" ");
                    out.print(ls.isTlsRollbackEnabled() ?
                              "" : "SELECTED");
                    // After the TLS Rollback switch, a third table holds the SSL 3 and TLS cipher
                    // list. It uses the same default-set checkbox pattern as the SSL 2 table,
                    // ending in an open row for the first cipher call.
                    out.write(">Disabled</OPTION>\n" + "</SELECT>\n" +
                              "</TD>\n" + "</TR>\n" + "</TABLE>\n" + "\n" +
                              "<table>\n" + "<tr>\n" +
                              "<td width=68></td>\n" +
                              "<td valign=\"top\" width=170><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "SSL Version 3 and TLS Ciphers:\n" +
                              "</span></div>" + "</td>\n" + "\n" +
                              "<TD align=right><div class=\"ConTblCl2Div\">\n" + "<INPUT TYPE=\"checkbox\" " +
                              "NAME=\"defaultssl3tlsciphers\" " + "VALUE=\"true\" " +
                              "ALT=\"Use the default set of SSL version 3 and TLS ciphers\" " +
                              "TITLE=\"Select default set of SSL Version3 and TLS ciphers\"> \n" +
                              "</div>" + "</td>\n" + "<td><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                              "Use The Default Set Of SSL Version 3 And TLS Ciphers\n" +
                              "</span></div></td>" + "</tr>" + "<tr>" +
                              "<td></td>" + "<td></td>" + "\n" + "");
                    // Fourteen SSL 3 and TLS cipher rows follow, in display order. Each name must
                    // match what the bean's isSsl3TlsCipherEnabled expects, or its box will never
                    // show as ticked.
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_rc4_128_sha",
                                                          "Enable RC4 With 128 Bit Encryption And SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_rc4_128_md5",
                                                          "Enable RC4 With 128 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_rc4_56_sha",
                                                          "Enable RC4 With 56 Bit Encryption With SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_rc4_40_md5",
                                                          "Enable RC4 With 40 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_3des_sha",
                                                          "Enable Triple DES With 168 Bit Encryption And SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_des_sha",
                                                          "Enable DES With 56 Bit Encryption And SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_des_56_sha",
                                                          "Enable DES With 56 Bit Encryption And SHA Authentication (RSA 1024 bit export)"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_rc2_40_md5",
                                                          "Enable RC2 With 40 Bit Encryption And MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "rsa_null_md5",
                                                          "Enable No Encryption, Only MD5 Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "fortezza",
                                                          "Enable Fortezza With 80 Bit Encryption And SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "fortezza_rc4_128_sha",
                                                          "Enable RC4 With 128 Bit Encryption And Fortezza/SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "fortezza_null",
                                                          "Enable No Encryption, Only Fortezza/SHA Authentication"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "fips_3des_sha",
                                                          "Enable Triple DES With 168 Bit Encryption And SHA Authentication (FIPS)"));
                    out.write("\n" + "");
                    out.print(formatSsl3TlsCipherCheckbox(ls,
                                                          "fips_des_sha",
                                                          "Enable DES With 56 Bit Encryption And SHA Authentication (FIPS)"));
                    out.write("\n" + "</TD>\n" + "</TR>\n" + "\n" +
                              "");
                }
                // This closing tag ends whichever table is still open. That is the general table
                // when security is off, or the SSL 3 and TLS cipher table when it is on. The
                // Advanced section then always starts a fresh table.
                out.write("\n" + "\n" + "</table>\n" + "\n" +
                          "<table>\n" + "<tr>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "<b>Advanced</b>\n" + "</span></div>" + "</td>" +
                          "</tr>\n" + "\n" + "<tr>\n" + "<td></td>\n" +
                          "<td valign=\"top\" width=160><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Number of Acceptor Threads:\n" + "</span></div>" +
                          "</td>\n" + "<TD> <div class=\"ConTblCl2Div\">\n" +
                          "<INPUT TYPE=\"text\" SIZE=\"5\" MAXLENGTH=\"5\" NAME=\"acceptorthreads\" " +
                          "TITLE=\"Edit the number of acceptor threads\" VALUE=\"");
                // The acceptor thread count is prefilled from the bean. validate() in the browser
                // limits edits to 1 through 1024.
                out.print(ls.getNumAcceptorThreads());
                out.write("\" ALT=\"Number of Acceptor Threads\">\n" +
                          "</TD>\n" + "</TR>\n" + "\n" + "<tr>\n" +
                          "<td></td>\n" +
                          "<td valign=\"top\"><div class=\"ConTblCl1Div\"><span class=\"LblLev2Txt\">\n" +
                          "Protocol Family:\n" + "</span></div>" + "</td>\n" +
                          "<TD> <div class=\"ConTblCl2Div\">\n" + "<INPUT TYPE=\"text\" SIZE=\"5\" " +
                          "MAXLENGTH=\"5\" NAME=\"family\" " + "TITLE=\"Edit the protocol family name\" VALUE=\"");
                out.print(ls.getFamily());
                out.write("\" ALT=\"Protocol Family\">\n" +
                          "</TD>\n" + "</TR>\n" + "\n" + "</TABLE>\n" +
                          "\n" +
                          "<input TYPE=\"hidden\" " +
                          "NAME=\"LAST_MODIFIED_TIME\" VALUE=\"");
                // Stamps the modification time of the instance's server.xml, as reported by
                // AdminConfig, into a hidden field. The posted form then carries the timestamp of
                // the configuration the user saw.
                out.print(AdminConfig.getXmlLastModified(sRoot,
                                                         "server.xml",
                                                         sinstance));
                out.write("\">\n" + "");

                // The proxy-admserv instance gets the EDITLS help token and every other instance
                // gets LISTLS_SM. Both includes ask for a back button.
                if (sinstance.equals("proxy-admserv")) {
                    out.write("\n");
                    JspRuntimeLibrary.include(request,
                                              response,
                                              new StringBuffer().append("footer_help.jsp?token=EDITLS&back_button=true").append("").toString(),
                                              out,
                                              false);

                    // If the included footer set javax.servlet.forward.seen, this page stops here.
                    // The closing script, form and body tags are then not written.
                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }

                    out.write("\n");
                } else {
                    out.write("\n");
                    JspRuntimeLibrary.include(request,
                                              response,
                                              new StringBuffer().append("footer_help.jsp?token=LISTLS_SM&back_button=true").append("").toString(),
                                              out,
                                              false);

                    if ("true".equals(request.getAttribute("javax.servlet.forward.seen"))) {
                        return;
                    }

                    out.write("\n");
                }

                // Sets an adminReferer cookie holding the current page URL, scoped to the path
                // /<instance>/. The instance name is JavaScript-escaped because it sits inside a
                // single-quoted literal.
                out.write("\n" + "\n" + "<script language=JavaScript>\n" +
                          "document.cookie='adminReferer=' + " +
                          "window.location.href + '; path=/");
                out.print(escapeJs(sinstance));
                out.write("/';\n" + "</SCRIPT>\n" + "</form>\n" +
                          "\n" + "</BODY>\n" + "</HTML>\n" + "\n");
            }
        } catch (Throwable t) {
            // Drops any buffered partial page before error handling so the error output is not
            // mixed into a half-written form. Unbuffered output, with a buffer size of 0, has
            // nothing to clear.
            if (out != null && out.getBufferSize() != 0 /* insure we are not at BODY_TAG*/ )
                out.clearBuffer();
            // With a page context, the Jasper runtime handles the exception. If the failure came
            // before the context existed, it is wrapped in a ServletException for the container.
            if (pageContext != null)
                pageContext.handlePageException(t);
            else
                throw new ServletException(t);
        } finally {
            // Always runs, so tags are released and the page context goes back to the factory even
            // after a forward, a return or an exception. The factory check covers a failure before
            // getDefaultFactory returned.
            _jspx_releaseTags(parentTag, null);
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }


    /**
     * Walks from parentTag up through getParent(), releasing each tag until it reaches childTag or
     * runs out of parents. Passing null as childTag releases the whole chain.
     */
    private static void _jspx_releaseTags(Tag parentTag, Tag childTag) {
        while (parentTag != childTag && parentTag != null) {
            // The parent is read before release(), since a released tag may no longer report its
            // parent.
            Tag tagToBeReleased = parentTag;
            parentTag = parentTag.getParent();
            try {
                // A failure in one tag's release is swallowed so the remaining tags in the chain
                // are still released.
                tagToBeReleased.release();
            } catch (Exception e) {
            }
        }
    }

}
