package com.brinonia.edsrbije;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/** Shared by the tests: starts the gateway stand-in once per JVM and runs the main looper until a condition holds. */
public abstract class AppTest {
    /** A refusal as the gateway gives it: Data is an object with Error and ErrorText. */
    protected static final String FAILURE = "{\"Success\":false,\"Data\":{\"Error\":\"Test\",\"ErrorText\":\"Грешка сервера.\"}}";

    static {
        if (System.getProperty("gateway.port") == null) GatewayServer.start();
    }

    /** Runs the main looper (Volley answers arrive on it) until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Volley's network threads alive in the JVM: four for each started request queue that is not stopped. */
    protected static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals("com.android.volley.NetworkDispatcher")).count();
    }

    /**
     * Runs body while the gateway is replaced: with an answer, by a server that gives it to every request; with
     * null, by a closed port, so that every request fails as with no network. The gateway stand-in comes back after.
     */
    protected static void withGateway(String answer, Runnable body) {
        String port = System.getProperty("gateway.port");
        HttpServer server = null;
        try {
            if (answer == null) {
                try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    System.setProperty("gateway.port", String.valueOf(closed.getLocalPort()));
                }
            } else {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> {
                    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                    exchange.close();
                });
                server.start();
                System.setProperty("gateway.port", String.valueOf(server.getAddress().getPort()));
            }
            body.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            System.setProperty("gateway.port", port);
            if (server != null) server.stop(0);
        }
    }
}
