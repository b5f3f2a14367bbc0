package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.GCBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the forms of gc.jsp (the garbage collection mode) and gcTuning.jsp
 * (the four margins), saves the configuration and sends the browser back to
 * the form's referer.
 */
public class GCServlet extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String serverRoot = System.getProperty("com.sun.web.installRoot");
        String instance = request.getParameter("INSTANCE_NAME");
        try {
            GCBean gcBean = new GCBean();
            gcBean.init(serverRoot, instance);
            String mode = request.getParameter("mode");
            // A "mode" parameter marks the gc.jsp form. Without it the post carries the four
            // tuning margins.
            if (mode != null) {
                if (gcBean.getGCMode() == null) {
                    // a new GC element starts from the server's default margins
                    gcBean.createNewGCNode("true", "80", "70", "30", "60");
                }
                // explicit: collection runs only as scheduled elsewhere
                gcBean.setGCMode(mode.equals("enabled") ? "true" : "false");
                // Any mode other than "enabled" turns collection off, but only "disabled" also
                // clears the schedule.
                if (mode.equals("disabled")) {
                    gcBean.resetSchedule();
                }
            } else {
                // The margins are passed as posted strings. A missing field arrives as null.
                gcBean.setGCTuningParams(request.getParameter("gchimargin"), request.getParameter("gclomargin"),
                        request.getParameter("gcextramargin"), request.getParameter("gcleavefsfull"));
            }
            gcBean.saveXMLConfiguration();
        } catch (Exception e) {
            // Nothing is saved when the bean throws before the save, and no redirect is sent.
            throw new ServletException(e);
        }
        response.sendRedirect(request.getParameter("referer"));
    }
}
