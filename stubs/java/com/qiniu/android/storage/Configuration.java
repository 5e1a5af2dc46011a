// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: upload
// settings. The local UploadManager stand-in uses no network, so timeouts and https do not apply.
package com.qiniu.android.storage;

public final class Configuration {

    public static class Builder {
        public Builder connectTimeout(int seconds) {
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            return this;
        }

        public Builder responseTimeout(int seconds) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
