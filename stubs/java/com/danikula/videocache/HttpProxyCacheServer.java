// Stand-in for videocache (com.danikula.videocache), which no registry serves: a small local cache of media URLs.
// getProxyUrl answers the cached file (<cacheDir>/video-cache/<md5 of url>) once it is there, else the URL itself
// while a background download fills the cache; the least recently used files go when it passes maxCacheSize.
package com.danikula.videocache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    /** URLs being downloaded now, across all instances, so each is fetched once at a time. */
    private static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<>());
    private final File cacheDir;
    private final long maxCacheSize;

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // The cache file is named by the bare MD5 hex of the URL. Videocache's default names also
        // add the URL's file extension.
        File cached = new File(cacheDir, md5(url));
        if (cached.length() > 0) {
            cached.setLastModified(System.currentTimeMillis());
            return cached.getAbsolutePath();
        }
        if (DOWNLOADING.add(url)) {
            Thread thread = new Thread(() -> download(url, cached), "videocache");
            thread.setDaemon(true);
            thread.start();
        }
        return url;
    }

    private void download(String url, File target) {
        File temp = new File(cacheDir, target.getName() + ".download");
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
            trim(target);
        } catch (IOException e) {
            temp.delete();
            Log.w("HttpProxyCacheServer", "caching " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            DOWNLOADING.remove(url);
        }
    }

    /** Deletes the least recently used files (never the one just added) until the folder fits maxCacheSize. */
    private void trim(File keep) {
        synchronized (DOWNLOADING) {
            File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".download"));
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i < files.length && total > maxCacheSize; i++) {
                long length = files[i].length();
                if (!files[i].equals(keep) && files[i].delete()) {
                    total -= length;
                }
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}
