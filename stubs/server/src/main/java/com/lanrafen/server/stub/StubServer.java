// Stand-in for the LanraFen server (and the analytics collector), written for this plug-in's calls.
package com.lanrafen.server.stub;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;

/**
 * The LanraFen server stand-in: https on 127.0.0.1:443 and http on 127.0.0.1:80 (same routes; the
 * http site root answers 301 to https). System properties: lanrafen.stub.host, lanrafen.stub.https.port,
 * lanrafen.stub.http.port (0 = any free port), lanrafen.stub.keystore (default: the packed keystore.p12),
 * lanrafen.stub.run.timeout.ms, lanrafen.stub.max.body.bytes. All its threads are daemons.
 */
public final class StubServer {
    private static StubServer instance;

    private final Catalog catalog = Catalog.load();
    private final List<Map<String, Object>> events = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> analyticsHits = new CopyOnWriteArrayList<>();
    private final List<Map<String, Object>> apps = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> libraryJars = new LinkedHashMap<>();
    private final List<Path> libraryPaths = new ArrayList<>();
    private volatile int siteStatus = 200;
    private volatile String siteTitle = "LanraFen";
    private volatile String descriptorVersion = catalog.pluginVersion;
    private Server server;
    private ServerConnector https;
    private ServerConnector http;

    private StubServer() {
    }

    /** Starts the stand-in once (later calls return the running one). */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer stub = new StubServer();
            try {
                stub.run();
            } catch (Exception e) {
                stub.stop();
                throw new IllegalStateException("the LanraFen server stand-in did not start: " + e, e);
            }
            instance = stub;
        }
        return instance;
    }

    private void run() throws Exception {
        for (Catalog.Library library : catalog.libraries) {
            byte[] jar = Packs.library(library);
            Path file = Files.createTempFile("lanrafen-stub-lib-", ".jar");
            file.toFile().deleteOnExit();
            Files.write(file, jar);
            libraryJars.put(library.libraryName, jar);
            libraryPaths.add(file);
        }
        QueuedThreadPool pool = new QueuedThreadPool();
        pool.setName("lanrafen-stub");
        pool.setDaemon(true);
        server = new Server(pool, new ScheduledExecutorScheduler("lanrafen-stub-scheduler", true), null);
        String host = System.getProperty("lanrafen.stub.host", "127.0.0.1");

        SslContextFactory.Server ssl = new SslContextFactory.Server();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        String keyStorePath = System.getProperty("lanrafen.stub.keystore");
        try (InputStream in = keyStorePath != null ? Files.newInputStream(Path.of(keyStorePath))
                : StubServer.class.getResourceAsStream("keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        ssl.setKeyStore(keyStore);
        ssl.setKeyStorePassword("changeit");
        HttpConfiguration plain = new HttpConfiguration();
        plain.setSendServerVersion(false);
        HttpConfiguration secure = new HttpConfiguration(plain);
        SecureRequestCustomizer customizer = new SecureRequestCustomizer();
        customizer.setSniHostCheck(false);
        secure.addCustomizer(customizer);
        https = new ServerConnector(server, ssl, new HttpConnectionFactory(secure));
        https.setHost(host);
        https.setPort(Integer.getInteger("lanrafen.stub.https.port", 443));
        http = new ServerConnector(server, new HttpConnectionFactory(plain));
        http.setHost(host);
        http.setPort(Integer.getInteger("lanrafen.stub.http.port", 80));
        server.addConnector(https);
        server.addConnector(http);
        server.setHandler(new Routes(this));
        server.start();
        System.out.printf("[lanrafen-stub] LanraFen server stand-in on https://%s:%d and http://%s:%d%n",
                host, https.getLocalPort(), host, http.getLocalPort());
    }

    /** Stops the stand-in; the next start() makes a fresh one (catalog and records anew). */
    public synchronized void stop() {
        try {
            if (server != null) {
                server.stop();
            }
        } catch (Exception e) {
            System.out.println("[lanrafen-stub] stop: " + e);
        }
        synchronized (StubServer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The loaded catalog; its objects are live (e.g. set {@code catalog().users.get(0).premium}). */
    public Catalog catalog() {
        return catalog;
    }

    /** The catalog's user of that secret key (stub-secret-key-1 is the plain, non-premium user). */
    public Catalog.User user(String secretKey) {
        return catalog.userBySecret(secretKey);
    }

    /** Task events received by POST events/task, oldest first (each with userId and receivedAt). */
    public List<Map<String, Object>> events() {
        return events;
    }

    /** Analytics hits received on /collect, oldest first: their form (and query) parameters. */
    public List<Map<String, String>> analyticsHits() {
        return analyticsHits;
    }

    /** Apps published by POST apps (AppInfo fields). */
    public List<Map<String, Object>> apps() {
        return apps;
    }

    /** The site root answers 503 with this page title ("Обновление сервера" or "Сервер недоступен"). */
    public void setSiteUnavailable(String title) {
        siteTitle = title;
        siteStatus = 503;
    }

    public void setSiteAvailable() {
        siteTitle = "LanraFen";
        siteStatus = 200;
    }

    public int siteStatus() {
        return siteStatus;
    }

    public String siteTitle() {
        return siteTitle;
    }

    /** The plug-in version both descriptors announce (default: the catalog's pluginVersion). */
    public void setDescriptorVersion(String version) {
        descriptorVersion = version;
    }

    public String descriptorVersion() {
        return descriptorVersion;
    }

    public int httpsPort() {
        return https.getLocalPort();
    }

    public int httpPort() {
        return http.getLocalPort();
    }

    byte[] libraryJar(String name) {
        return libraryJars.get(name);
    }

    List<Path> libraryPaths() {
        return libraryPaths;
    }

    /** Starts the stand-in and blocks until it stops. */
    public static void main(String[] args) throws Exception {
        start().server.join();
    }
}
