package com.talvivan.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;

/**
 * Host stand-in, not the real native module or browser extension: plays their part on this
 * machine. {@code socket <port> <line>} sends one line to 127.0.0.1:port (the user socket, or the
 * port dispatcher on 7654) and prints the answer up to the NUL; {@code websocket <port> <message>}
 * sends one text message to the extension WebSocket on 127.0.0.1:port.
 */
public class HostStandIn {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[1]);
        if (args[0].equals("websocket")) {
            WebSocket webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
                    .buildAsync(URI.create("ws://127.0.0.1:" + port + "/"), new WebSocket.Listener() {
                    }).join();
            webSocket.sendText(args[2], true).join();
            webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
            System.out.println("Sent: " + args[2]);
        } else {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                socket.getOutputStream().write((args[2] + "\n").getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                InputStream input = socket.getInputStream();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                for (int b = input.read(); b > 0; b = input.read()) {
                    answer.write(b);
                }
                System.out.println(answer.toString(StandardCharsets.UTF_8));
            }
        }
    }
}
