// Stand-in for the way out to the HTTPS hosts on the internet that the app and its SDKs call and
// that can't be had here (WeChat's sign-in server, Qiniu's storage server): an HTTP proxy that the
// app's JVM is pointed at with https.proxyHost/https.proxyPort. It answers CONNECT only for the
// hosts it serves, then speaks TLS itself with the self-signed certificate in standin.p12 (made
// once with keytool; the app trusts standin-trust.p12 through javax.net.ssl.trustStore) and hands
// each request to the handler of its Host.
package backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class HttpsProxy {
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "https-proxy");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, HttpHandler> hosts;
    private final HttpsServer https;
    private final ServerSocket proxy;

    HttpsProxy(int port, File dir, Map<String, HttpHandler> hosts) throws IOException {
        this.hosts = hosts;
        try {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "standin.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException("no TLS for the stand-ins", e);
        }
        https.createContext("/", ex -> {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":443$", "");
            System.out.println("[https] " + ex.getRequestMethod() + " " + host + ex.getRequestURI());
            hosts.get(host).handle(ex);
        });
        https.setExecutor(threads);
        https.start();
        proxy = new ServerSocket();
        proxy.bind(new InetSocketAddress("127.0.0.1", port));
        threads.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    threads.execute(() -> tunnel(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** CONNECT host:443 for a served host opens a tunnel to the TLS server; anything else is refused. */
    private void tunnel(Socket client) {
        try (client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String[] line = head(in).split(" ");
            String host = line.length > 1 ? line[1].replaceAll(":443$", "") : "";
            if (!line[0].equals("CONNECT") || !hosts.containsKey(host)) {
                System.out.println("[https] refused: " + String.join(" ", line));
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Future<?> back = threads.submit(() -> {
                server.getInputStream().transferTo(out);
                client.shutdownOutput();
                return null;
            });
            in.transferTo(server.getOutputStream());
            server.shutdownOutput();
            back.get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    /** Reads the request head up to its blank line and returns its first line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            if (b.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return b.toString(StandardCharsets.US_ASCII).split("\r\n")[0];
    }

    void stop() {
        https.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
