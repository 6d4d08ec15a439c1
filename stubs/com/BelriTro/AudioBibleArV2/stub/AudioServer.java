// Stand-in for the remote audio server the app's media_uri / media_uri2 resources point at
// (http://localhost:8089/ and http://localhost:8089/NM/): serves "<book>/<chapter>.mp3" files from a folder.
package com.BelriTro.AudioBibleArV2.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;

    private AudioServer(HttpServer server, ExecutorService executor, File root) {
        this.server = server;
        this.executor = executor;
        this.root = root;
    }

    public static AudioServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        AudioServer audioServer = new AudioServer(server, executor, root);
        server.createContext("/", audioServer::handle);
        server.setExecutor(executor);
        server.start();
        return audioServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (!method.equals("GET")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (path.contains("..")) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            File file = new File(root, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: AudioServer <port> <root-folder>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        try {
            start(port, new File(args[1]));
        } catch (IOException e) {
            System.err.println("Cannot start server: " + e);
            System.exit(1);
        }
        System.out.println("Serving " + args[1] + " at http://localhost:" + port + "/");
    }
}
