// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves; the storage
// server can't be had. put() stores the file under its key in <app filesDir>/qiniu-store/<key>,
// reporting progress on the way, and completes on the main thread with a ResponseInfo and, on
// success, the body {"key": key, "hash": <SHA-1 hex of the content>}. A missing file, an empty
// token, a key outside the folder or a cancel fail with a null body.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.blankj.utilcode.util.Utils;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class UploadManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completion,
                    UploadOptions options) {
        UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        File root = new File(Utils.getApp().getFilesDir(), "qiniu-store");
        new Thread(() -> {
            long start = SystemClock.elapsedRealtime();
            File src = new File(String.valueOf(filePath));
            File tmp = new File(root, ".upload-" + System.nanoTime());
            try {
                if (!src.isFile()) {
                    throw new UploadError(-4, "file not found: " + filePath);
                }
                if (token == null || token.isEmpty()) {
                    throw new UploadError(-5, "invalid token");
                }
                root.mkdirs();
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                double total = Math.max(1, src.length());
                long sent = 0;
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] b = new byte[64 * 1024];
                    for (int n; (n = in.read(b)) > 0; ) {
                        if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                            throw new UploadError(-2, "cancelled by user");
                        }
                        out.write(b, 0, n);
                        sha1.update(b, 0, n);
                        sent += n;
                        double percent = sent / total;
                        if (opts.progressHandler != null) {
                            main.post(() -> opts.progressHandler.progress(key, percent));
                        }
                    }
                }
                StringBuilder hash = new StringBuilder();
                for (byte x : sha1.digest()) {
                    hash.append(String.format("%02x", x));
                }
                String storedKey = key != null ? key : hash.toString();
                File dest = new File(root, storedKey);
                if (!dest.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new UploadError(-4, "invalid key: " + key);
                }
                dest.getParentFile().mkdirs();
                dest.delete();
                if (!tmp.renameTo(dest)) {
                    throw new UploadError(-7, "cannot store " + dest);
                }
                JSONObject body = new JSONObject().put("key", storedKey).put("hash", hash.toString());
                ResponseInfo ok = new ResponseInfo(200, null, SystemClock.elapsedRealtime() - start);
                main.post(() -> completion.complete(storedKey, ok, body));
            } catch (Exception e) {
                tmp.delete();
                boolean known = e instanceof UploadError;
                ResponseInfo failed = new ResponseInfo(known ? ((UploadError) e).code : -7,
                        known ? e.getMessage() : e.toString(), SystemClock.elapsedRealtime() - start);
                main.post(() -> completion.complete(key, failed, null));
            }
        }, "qiniu-upload").start();
    }

    private static final class UploadError extends Exception {
        final int code;

        UploadError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
