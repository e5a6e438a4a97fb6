package com.brasalor.testing;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * The app's servers for a test: a MockWebServer on this machine at the address the build gives every test
 * through -Dapp.server (the app's own server switch, DataLoader.server), answering each path with the body
 * set for its longest matching prefix, and 404 otherwise. Each test starts as a fresh app start does: the app's
 * process-wide AppManager and DataLoader are made again on this test's Application (FreshAppManager).
 */
public class LocalServer extends ExternalResource {
    private final Map<String, String> bodies = new LinkedHashMap<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    private MockWebServer server;
    /** How long a test waits for what it checks: generous, so that a busy machine is only slower. */
    static final long DEADLINE = 20000;

    /** Answers requests whose path (without the query) starts with pathPrefix with this JSON. */
    public LocalServer answer(String pathPrefix, String json) {
        bodies.put(pathPrefix, json);
        return this;
    }

    /** The first request whose path contains the text; waits up to 20 s for it. */
    public RecordedRequest request(String pathPart) throws InterruptedException {
        long end = System.currentTimeMillis() + DEADLINE;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) return r;
            }
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();   // the app's callbacks may send the request
        }
        throw new AssertionError("no request for " + pathPart + "; got " + paths());
    }

    /** The first request with this method whose path contains the text; waits up to 20 s for it. */
    public RecordedRequest request(String method, String pathPart) throws InterruptedException {
        long end = System.currentTimeMillis() + DEADLINE;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                for (RecordedRequest r : requests)
                    if (r.getMethod().equals(method) && r.getPath().contains(pathPart)) return r;
            }
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();   // the app's callbacks may send the request
        }
        throw new AssertionError("no " + method + " request for " + pathPart + "; got " + paths());
    }

    /** The last request so far whose path contains the text (after request(pathPart) saw the first). */
    public RecordedRequest lastRequest(String pathPart) throws InterruptedException {
        RecordedRequest last = request(pathPart);
        synchronized (requests) {
            for (RecordedRequest r : requests) if (r.getPath().contains(pathPart)) last = r;
        }
        return last;
    }

    /** The first request whose path without the query is exactly this one; waits up to 20 s for it. */
    public RecordedRequest requestAt(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + DEADLINE;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                for (RecordedRequest r : requests) if (r.getPath().split("\\?")[0].equals(path)) return r;
            }
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();   // the app's callbacks may send the request
        }
        throw new AssertionError("no request at " + path + "; got " + paths());
    }

    public List<String> paths() {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest r : requests) out.add(r.getMethod() + " " + r.getPath());
        }
        return out;
    }

    @Override
    protected void before() throws IOException {
        FreshAppManager.reset();
        java.net.URI uri = java.net.URI.create(System.getProperty("app.server"));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                String path = request.getPath();
                int q = path.indexOf('?');
                if (q >= 0) path = path.substring(0, q);
                String best = null;
                for (String prefix : bodies.keySet())
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
                if (best == null) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(bodies.get(best));
            }
        });
        server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Idles the main looper until the condition holds (a throw counts as not yet) or the deadline passes. */
    public static void settle(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + DEADLINE;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                if (done.getAsBoolean()) return;
            } catch (RuntimeException notYet) {
                // a view or list the condition reads is not there yet
            }
            settle(20);
        }
    }

    /** Idles the main looper for a fixed time: only for checks that nothing happens. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
