/*
 * Stand-in for the app's content server (the sticker and frame catalogues, their icons and
 * files), which can't be had here: serves the files of one folder over HTTP on loopback, with
 * the JDK's own server. The lists are plain JSON files in that folder (see README.md).
 */
package com.ixleren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class ContentServer {

    private final File root;
    private final HttpServer server;
    /** A pause after each 8 KB sent, as a slow network would make; tests set it to cancel mid-way. */
    public volatile int chunkDelayMillis;

    private ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Serves root's files on 127.0.0.1; port 0 takes a free port. */
    public static ContentServer start(File root, int port) throws IOException {
        return new ContentServer(root, port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                out.flush();
                Thread.sleep(chunkDelayMillis);
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the connection (a cancelled download)
        }
        exchange.close();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
