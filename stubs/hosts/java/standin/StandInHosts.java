/*
 * Serves every host from one MockWebServer and picks each reply by the Host header with any port
 * removed, recording each path. Hosts in down are disconnected, and the two fixed hosts serve only
 * their JSON file. Other hosts get files entries first, then the fixed t.ico, ec.cs and ec.zip
 * replies, then files from the site folder with siteStatus or 200. checkSum is the zip's MD5 as 32
 * hex digits.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Stand-in for the app's hosts, served over TLS on this machine's port 443 (stubs/hosts/hosts maps
 * their names here, trust.p12 trusts server.p12): the config host's fe88/appH5.json, the dispatch
 * host's fe88.json, and each site line with t.ico, ec.cs, ec.zip (the site folder, zipped) and its pages.
 */
public class StandInHosts extends Dispatcher {
    public static final File ROOT = new File("stubs/hosts");

    public String config;
    public String dispatch;
    public final Set<String> down = new HashSet<>();
    public final Map<String, Integer> siteStatus = new HashMap<>();
    public final Map<String, MockResponse> files = new HashMap<>();
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    public byte[] zip;
    public String checkSum;
    private final MockWebServer server = new MockWebServer();

    public StandInHosts() throws Exception {
        config = read("appH5.json");
        dispatch = read("fe88.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            zipFolder(new File(ROOT, "site"), "", out);
        }
        zip = bytes.toByteArray();
        checkSum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(ROOT, name).toPath()), "UTF-8");
    }

    private static void zipFolder(File dir, String prefix, ZipOutputStream out) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                zipFolder(file, prefix + file.getName() + "/", out);
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    public StandInHosts start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(ROOT, "server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String host = request.getHeader("Host").replaceFirst(":\\d+$", "");
        String path = request.getRequestUrl().encodedPath();
        paths.add(path);
        if (down.contains(host)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        if (host.startsWith("app-download.")) {
            return path.equals("/fe88/appH5.json") ? json(config) : new MockResponse().setResponseCode(404);
        }
        if (host.startsWith("dwjt.")) {
            return path.equals("/fe88.json") ? json(dispatch) : new MockResponse().setResponseCode(404);
        }
        if (files.containsKey(path)) return files.get(path);
        switch (path) {
            case "/t.ico":
                return new MockResponse().setHeader("Content-Type", "image/x-icon");
            case "/ec.cs":
                return new MockResponse().setBody(checkSum);
            case "/ec.zip":
                return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(zip));
            case "/":
                path = "/index.html";
                break;
            default:
                break;
        }
        File file = new File(new File(ROOT, "site"), path);
        if (!file.isFile()) return new MockResponse().setResponseCode(404);
        try {
            return new MockResponse().setResponseCode(siteStatus.getOrDefault(host, 200))
                    .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
