// Stand-in for the maker's theme server, which can't be had here. It answers the app's POST of the form
// field pkg_name with the keyboard that theme is for, as JSON {"response", "themeclass", "mainclass"},
// looked up in themes.tsv (theme package, keyboard package, theme class, main class; tab-separated).
// A theme package it does not know gets HTTP 500 with the server's error text.
// Run: java stubs/server/themeserver/ThemeServer.java [port] [data file]   (defaults: 8765, stubs/server/themes.tsv)
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ThemeServer {

    static final String ERROR_TEXT =
            "The page cannot be displayed because an internal server error has occurred.";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/themes.tsv");
        HttpServer server = start(port, data);
        System.out.println("Theme server on http://localhost:" + server.getAddress().getPort() + "/keyboard");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String themePackage = null;
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals("pkg_name")) {
                themePackage = URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
            }
        }
        int status = 500;
        String body = ERROR_TEXT;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 4 && f[0].equals(themePackage)) {
                status = 200;
                body = "{\"response\":\"" + f[1] + "\",\"themeclass\":\"" + f[2] + "\",\"mainclass\":\"" + f[3] + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
