/*
 * Runs a minimal HTTP/1.1 responder for subclasses. start binds a server socket, and a daemon
 * accept loop hands each connection to its own daemon worker thread. That worker reads the request
 * line, skips the headers, writes the Response that serve builds from the request target, and
 * closes the connection. A request line with fewer than two space-separated parts gets a 400
 * without calling serve. stop closes the shared socket, which ends the accept loop. start, stop,
 * isRunning and getPort synchronize on the server around that socket field.
 */
package com.renvodex.player.data.network.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server: each connection is read up to the end of its headers on a thread of its
 * own, answered with what serve returns and closed. Port 0 takes a free port.
 */
public abstract class StreamServer {

    private final String host;
    private final int port;
    /**
     * Null until start, and still set (closed) after stop, so isRunning reports false from the
     * closed state.
     */
    private ServerSocket serverSocket;

    public StreamServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public abstract Response serve(Request request);

    public synchronized void start() throws IOException {
        final ServerSocket socket = new ServerSocket();
        // The socket is bound before it is stored, so a failed bind leaves serverSocket as it was.
        socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        serverSocket = socket;
        Thread acceptThread = new Thread("StreamServer") {
            @Override
            public void run() {
                // The loop checks the socket it captured, not the field, so each accept thread
                // ends with its own socket.
                while (!socket.isClosed()) {
                    try {
                        // accept blocks until a client connects or the socket is closed. Closing
                        // makes it throw, and the check above then ends the loop.
                        handle(socket.accept());
                    } catch (IOException e) {
                        // The socket was closed by stop.
                    }
                }
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void handle(final Socket client) {
        Thread worker = new Thread("StreamServer-request") {
            @Override
            public void run() {
                try {
                    // ISO-8859-1 maps every byte to one char, so request bytes are read without
                    // decoding errors.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                    String requestLine = reader.readLine();
                    String line;
                    while ((line = reader.readLine()) != null && !line.isEmpty()) {
                        // Headers are read to their end and not used.
                    }
                    // For "GET /live/1 HTTP/1.1", parts[1] is "/live/1". An empty or one-word
                    // line, or a connection closed before any line, gives fewer than two parts.
                    String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
                    Response response = parts.length < 2
                            ? new Response(Response.Status.BAD_REQUEST, "text/plain", "Bad Request")
                            : serve(new Request(parts[1]));
                    response.send(client.getOutputStream());
                } catch (Exception e) {
                    // Any failure here, including one thrown by serve, is printed, and the client
                    // is still closed in finally without a reply.
                    e.printStackTrace();
                } finally {
                    try {
                        client.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        stop();
    }

    public synchronized boolean isRunning() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    /**
     * The bound port once started, otherwise the port asked for.
     */
    public synchronized int getPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : port;
    }

    public static class Request {
        private final String uri;

        public Request(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class Response {

        public enum Status {
            OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), INTERNAL_ERROR(500, "Internal Server Error");

            private final int code;
            private final String reason;

            Status(int code, String reason) {
                this.code = code;
                this.reason = reason;
            }

            /**
             * The code and reason of a status line, such as "200 OK".
             */
            public String getDescription() {
                return code + " " + reason;
            }
        }

        private final Status status;
        private final String mimeType;
        private final String text;

        public Response(Status status, String mimeType, String text) {
            this.status = status;
            this.mimeType = mimeType;
            this.text = text;
        }

        public Response(String text) {
            this(Status.OK, "text/html", text);
        }

        protected void send(OutputStream out) throws IOException {
            byte[] body = text.getBytes("UTF-8");
            // For an OK reply with body "hi", this writes the status line "HTTP/1.1 200 OK", the
            // Content-Type, "Content-Length: 2" and "Connection: close", then a blank line and the
            // body. The length counts UTF-8 bytes, not characters.
            String head = "HTTP/1.1 " + status.getDescription() + "\r\nContent-Type: " + mimeType
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
        }
    }
}
