/*
 * Stand-in for the JspException of the Tomcat 3 Jasper runtime, which the
 * precompiled pages' _jspx_init() declares. No registry serves that runtime.
 */
package org.apache.jasper.runtime;

public class JspException extends javax.servlet.jsp.JspException {

    public JspException() {
        super();
    }

    public JspException(String msg) {
        super(msg);
    }
}
