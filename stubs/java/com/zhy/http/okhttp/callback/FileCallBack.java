// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: saves the response body to destFileDir/destFileName.
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        // This stub writes a .part file and renames it, without inProgress reports, unlike
        // okhttputils, which writes the target directly and reports progress.
        File part = new File(dir, destFileName + ".part");
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        if (file.exists()) {
            file.delete();
        }
        if (!part.renameTo(file)) {
            throw new java.io.IOException("cannot write " + file);
        }
        return file;
    }
}
