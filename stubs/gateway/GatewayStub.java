package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * Stand-in for the operator's login gateway, which these machines lack: a loopback HTTP server
 * started with a phone number. GET /phone-info answers the number masked (first three and last
 * four digits kept); GET /token answers a fresh random token each time. delayMillis holds every
 * answer back and status, when not 200, answers that error status instead.
 */
public final class GatewayStub implements AutoCloseable {
    private final HttpServer server;
    private final String number;
    private final SecureRandom random = new SecureRandom();
    public volatile long delayMillis;
    public volatile int status = 200;

    public GatewayStub(String number) throws IOException {
        this.number = number;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/phone-info", exchange -> answer(exchange, maskedNumber()));
        server.createContext("/token", exchange -> answer(exchange, newToken()));
        server.start();
    }

    /** The base address that SdkHelper.gatewayUrl is set to. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public String maskedNumber() {
        return number.substring(0, 3) + "*".repeat(number.length() - 7) + number.substring(number.length() - 4);
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private void answer(HttpExchange exchange, String body) throws IOException {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] bytes = (status == 200 ? body : "error " + status).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
