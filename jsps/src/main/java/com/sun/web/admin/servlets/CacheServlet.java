/*
 * Serves each POST with a new CacheBean that is inited with the request's instance and a writer
 * into a buffer. It then either moves sections, when a dim parameter is present, or creates,
 * deletes or updates one partition, and then saves. What the bean wrote decides the reply: an
 * empty buffer means a redirect, anything else is sent as the page. The install root comes from
 * the com.sun.web.installRoot system property.
 */
package com.sun.web.admin.servlets;

import com.sun.web.admin.beans.CacheBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the forms of cachePartitionConfig.jsp (create, update or delete a
 * partition) and cacheSectionTable.jsp (move sections), saves the
 * configuration and sends the browser back to the form's referer (to the
 * partition table when the partition it shows is gone by that name), or
 * answers with what CacheBean had to say, saving nothing when a call of the
 * bean throws.
 */
public class CacheServlet extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String referer = request.getParameter("referer");
        // The bean writes its error scripts here rather than to the response, so the choice
        // between answering and redirecting is made after all calls.
        StringWriter answer = new StringWriter();
        PrintWriter out = new PrintWriter(answer);
        CacheBean cacheBean = new CacheBean();
        try {
            cacheBean.init(System.getProperty("com.sun.web.installRoot"),
                    request.getParameter("INSTANCE_NAME"), referer, out);
            String dim = request.getParameter("dim");
            // The section form posts pairs of <section>-source and <section>-dest holding
            // partition names. Worked: s3.4-source=part1 with s3.4-dest=part2 moves s3.4, while
            // s3.0 from part1 to part1 is skipped.
            if (dim != null) {
                for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); ) {
                    String name = (String) e.nextElement();
                    if (!name.endsWith("-source")) {
                        continue;
                    }
                    String section = name.substring(0, name.length() - "-source".length());
                    String source = request.getParameter(name);
                    String dest = request.getParameter(section + "-dest");
                    if (dest != null && !dest.equals(source)) {
                        // Partition names are turned into directories, which is what
                        // updateSectionConfigData takes.
                        cacheBean.updateSectionConfigData(dim, section,
                                cacheBean.getPartitionLocation(source), cacheBean.getPartitionLocation(dest));
                    }
                }
            } else {
                String partition = request.getParameter("hiddenPartitionName");
                String partitionName = request.getParameter("partitionname");
                String partitionDir = request.getParameter("partitiondir");
                String maxSize = request.getParameter("maxsize");
                String minSpace = request.getParameter("minspace");
                // An empty hidden name means the form showed no partition, so the post creates
                // one.
                if (partition == null || partition.length() == 0) {
                    cacheBean.createPartition(partitionName, partitionDir, maxSize, minSpace);
                } else if (request.getParameter("deleteoption") != null) {
                    cacheBean.deletePartition(partition);
                    // After a delete, or a rename below, the referer could name a partition that
                    // is gone under that name, so the partition table is shown instead.
                    referer = "cachePartitionTable.jsp";
                } else {
                    cacheBean.updatePartitionConfigData(partition, partitionName, partitionDir, maxSize, minSpace);
                    if (!partition.equals(partitionName)) {
                        referer = "cachePartitionTable.jsp";
                    }
                }
            }
            // Saving runs only when no call above threw. A bean that reports a problem without
            // throwing still reaches it.
            cacheBean.saveXMLConfiguration();
        } catch (Exception e) {
            // The message goes out through the same writer, so it lands in the answer and no
            // redirect is sent.
            cacheBean.returnError(e.getMessage(), referer, out);
        }
        out.flush();
        // A non-empty buffer holds the bean's script, which sends the browser back itself. The
        // servlet redirects only when nothing was written.
        if (answer.getBuffer().length() > 0) {
            response.setContentType("text/html;charset=ISO-8859-1");
            response.getWriter().print(answer.toString());
        } else {
            response.sendRedirect(referer);
        }
    }
}
