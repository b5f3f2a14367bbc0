/*
 * Stand-in for the admin server's context. Inside the product the admin
 * server hands every page the instance and the class of virtual servers the
 * administrator is working on. This filter remembers INSTANCE_NAME and
 * CLASS_NAME in the HTTP session when a request carries them, and supplies
 * them to later requests of that session that do not.
 */
package stubs.adminserv;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class AdminContextFilter implements Filter {

    private static final String[] CONTEXT_NAMES = { "INSTANCE_NAME", "CLASS_NAME" };

    public void init(FilterConfig filterConfig) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        final HttpSession session = httpRequest.getSession(true);
        for (int i = 0; i < CONTEXT_NAMES.length; i++) {
            String value = httpRequest.getParameter(CONTEXT_NAMES[i]);
            if (value != null) {
                session.setAttribute(CONTEXT_NAMES[i], value);
            }
        }
        chain.doFilter(new HttpServletRequestWrapper(httpRequest) {
            public String getParameter(String name) {
                String value = super.getParameter(name);
                if (value == null && (CONTEXT_NAMES[0].equals(name) || CONTEXT_NAMES[1].equals(name))) {
                    value = (String) session.getAttribute(name);
                }
                return value;
            }
        }, response);
    }

    public void destroy() {
    }
}
