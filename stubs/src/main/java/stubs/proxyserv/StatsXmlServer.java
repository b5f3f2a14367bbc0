/*
 * Stand-in for the monitored proxy server instance. The statistics pages
 * fetch the running instance's stats-xml document from its listen socket;
 * this small program listens on a port and serves, at /stats-xml, the
 * stats-xml file named on its command line:
 *
 *     java -cp stubs/target/classes stubs.proxyserv.StatsXmlServer PORT FILE
 *
 * It only serves the file; every figure a page shows is computed by the beans.
 */
package stubs.proxyserv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class StatsXmlServer {

    public static void main(String[] args) throws IOException {
        final File statsXml = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/stats-xml", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                exchange.sendResponseHeaders(200, statsXml.length());
                OutputStream out = exchange.getResponseBody();
                InputStream in = new FileInputStream(statsXml);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
        });
        server.start();
        System.out.println("Serving " + statsXml + " at http://localhost:" + args[0] + "/stats-xml");
    }
}
