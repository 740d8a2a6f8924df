/*
 * Tests DataLoader and ImageLoader end to end against a JDK HttpServer bound to a free local port.
 * Each test gets a new server before it runs, and the server is stopped after it. The listeners
 * built by dataLoader and imageLoader store the outcome in a shared AtomicReference. For a failure
 * they store the FAILED marker. awaitResult polls that reference while idling Robolectric's main
 * looper, so AsyncTask callbacks posted to the main thread get delivered. Refused connections come
 * from a port that was bound and then released.
 */
package com.melvevio.utility.dataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataLoader and ImageLoader against a local HTTP server, their AsyncTasks run by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    /**
     * This marker is stored for any onFailed, so a failure compares equal to it in the tests.
     */
    private static final String FAILED = "onFailed";
    private HttpServer server;
    private String base;
    /**
     * This reference is shared between the listeners and awaitResult; null means no listener has
     * answered yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<Object>();

    @Before
    public void startServer() throws IOException {
        // A 2x2 ARGB image encoded as PNG in memory gives /img a real image body to decode.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo replies with the method, a colon, then the raw body, e.g.
            // "POST:level=7&...", so the tests can check exactly what was sent.
            send(ex, "text/plain", (ex.getRequestMethod() + ":" + body).getBytes(StandardCharsets.UTF_8));
        });
        // Not image/png: the desktop JDK would turn that into an ImageProducer, Android gives a stream.
        server.createContext("/img", ex -> send(ex, "application/octet-stream", png.toByteArray()));
        server.start();
        // The URL is built from the port actually bound, since it is only known after creation.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Passing the exact length sends a fixed Content-Length instead of chunked transfer.
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static int closedPort() throws IOException {
        // The socket is closed on return, so the port is likely to refuse connections afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Lets the background work finish and runs the main looper until a listener answered. */
    private Object awaitResult() throws InterruptedException {
        // After a 10-second deadline the method returns whatever is stored, possibly null, and the
        // caller's assertion then fails.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs the tasks queued on the main looper, which is where AsyncTask completion
            // callbacks land under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private DataLoader dataLoader(String url) {
        DataLoader loader = new DataLoader(url);
        loader.addCompleteListener(new DataLoader.DataLoaderListener() {
            public void dataLoaded(String data) {
                result.set(data);
            }

            public void onFailed() {
                result.set(FAILED);
            }
        });
        return loader;
    }

    private ImageLoader imageLoader(String url) {
        ImageLoader loader = new ImageLoader(url);
        loader.addCompleteListener(new ImageLoader.ImageLoaderListener() {
            public void imgLoaded(Drawable img) {
                // A null drawable is stored as text so the wait still ends, while the instanceof
                // check still fails with a readable message.
                result.set(img == null ? "null drawable" : img);
            }

            public void onFailed() {
                result.set(FAILED);
            }
        });
        return loader;
    }

    @Test
    public void postsParametersAndReportsResponse() throws Exception {
        DataLoader loader = dataLoader(base + "/echo");
        loader.addPostParameter("level", "7");
        loader.addPostParameter("score", "420");
        // Space, '&', '=' and a non-ASCII letter test form encoding: '+' for space, %26, %3D and
        // the UTF-8 bytes %C3%A9.
        loader.addPostParameter("name", "Tom & Jerry=\u00e9");
        loader.load();

        String response = String.valueOf(awaitResult());
        assertTrue(response, response.startsWith("POST:"));
        // Each check includes the trailing '&', so every parameter is expected to be followed by
        // one, even the last.
        assertTrue(response, response.contains("level=7&"));
        assertTrue(response, response.contains("score=420&"));
        assertTrue(response, response.contains("name=Tom+%26+Jerry%3D%C3%A9&"));
    }

    @Test
    public void refusedConnectionFails() throws Exception {
        // No server listens on this port, so the load must end in onFailed rather than dataLoaded.
        dataLoader("http://127.0.0.1:" + closedPort() + "/echo").load();
        assertEquals(FAILED, awaitResult());
    }

    @Test
    public void imageBecomesDrawable() throws Exception {
        imageLoader(base + "/img").load();
        Object image = awaitResult();
        assertTrue(String.valueOf(image), image instanceof Drawable);
    }

    @Test
    public void badImageAddressFails() throws Exception {
        imageLoader("http://127.0.0.1:" + closedPort() + "/x.png").load();
        assertEquals(FAILED, awaitResult());
    }
}
