/*
 * Stand-in for the brand's server: serves a folder of files over HTTP on port 80 of the loopback
 * address, where the app looks for http://<brandDomain>. A file is answered with the type that its
 * name gives; a path with no extension, such as the configuration's /m/<brandKey>, is answered
 * from the file of that name plus .json (application/json) or plus .html; a missing file is 404.
 * A client that sends no ik cookie gets one with a new installation key.
 */
package com.drarezo.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.UUID;

public final class BrandServer {
    private final File folder;
    private final HttpServer server;

    public BrandServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String cookies = String.valueOf(exchange.getRequestHeaders().get("Cookie"));

        if (!cookies.matches("(?s).*\\bik=\\w.*")) {
            exchange.getResponseHeaders().add("Set-Cookie", "ik=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        }

        File file = new File(folder, exchange.getRequestURI().getPath());

        if (!file.getName().contains(".")) {
            for (String extension : new String[] { ".json", ".html" }) {
                File answer = new File(file.getPath() + extension);

                if (answer.isFile()) {
                    file = answer;
                    break;
                }
            }
        }

        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = file.getName().endsWith(".json") ? "application/json" : Files.probeContentType(file.toPath());

            exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, body.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }

        exchange.close();
    }
}
