/*
 * Runs a local HttpServer that records each request body and answers with a reply set before the
 * call, then calls ServiceCall.callService against it through MicroEmulator's connection. Each
 * reply is HTTP header text followed by a serialized value. The tests check that good headers are
 * skipped, that a failed status or unterminated headers raise errors, and that the request bytes
 * match exactly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A service call through MicroEmulator's HTTP connection to a server on this machine whose replies
 * carry HTTP headers inside their body, as some gateways pass them through.
 */
public class ServiceCallTest {
    static HttpServer server;
    static byte[] request;
    static byte[] reply;

    @BeforeClass
    public static void server() throws Exception {
        // Starts MicroEmulator without a MIDlet so that ServiceCall's connections go through it.
        Headless.main(new String[0]);
        // Port 0 lets the system choose a free port; call reads it back with getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] chunk = new byte[256];
                // Reads the whole body in 256-byte chunks until the end of the stream before
                // replying.
                for (int n = exchange.getRequestBody().read(chunk); n != -1; n = exchange.getRequestBody().read(chunk)) {
                    body.write(chunk, 0, n);
                }
                request = body.toByteArray();
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Sets the reply for the next request as the header text followed by the serialized value; the
     * service arguments are the same on every call.
     */
    static Object call(String headers, Object value) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(headers.getBytes());
        body.write(ObjectSerializer.serialize(value));
        reply = body.toByteArray();
        return ServiceCall.callService("localhost:" + server.getAddress().getPort(), 379360455, 14,
                new Object[] {Long.valueOf(1), "hi"});
    }

    @Test
    public void headersInTheStreamAreStripped() throws Exception {
        assertEquals("pong", call("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\n\r\n", "pong"));
        byte[] sent = {4, (byte) 0xc7, (byte) 0x94, (byte) 0x9c, 0x16, 14, 2, ObjectSerializer.TYPE_LONG, 1, 0, 0, 0, 0, 0, 0, 0,
                ObjectSerializer.TYPE_STRING, 2, 'h', 'i'};
        // Comparing as ISO-8859-1 strings maps each byte to one char, so a mismatch shows the
        // bytes in the failure message.
        assertEquals(new String(sent, "ISO-8859-1"), new String(request, "ISO-8859-1"));
        // With no header text at all, the plain serialized value is read as well.
        assertEquals(Long.valueOf(7), call("", Long.valueOf(7)));
    }

    @Test
    public void failedOrBrokenHeadersAreErrors() throws Exception {
        String[] headers = {"HTTP/1.0 500 Internal Server Error\r\n\r\n", "HTTP/1.0 200 OK\r\nno end of headers"};
        // a failed call's body is the server's message
        String[] messages = {"pong", "Internal error: HTTP headers detected in stream"};
        for (int i = 0; i < headers.length; i++) {
            try {
                call(headers[i], "pong");
                fail("no error for " + headers[i]);
            } catch (Exception e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
    }
}
