// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry serves: the player
// options. Values are only stored; PLMediaPlayer hands playback on to android.media.MediaPlayer.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_CACHE_DIR = "cache-dir";
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_OPEN_RETRY_TIMES = "open-retry-times";
    public static final String KEY_MAX_CACHE_BUFFER_DURATION = "max-cache-buffer-duration";
    public static final String KEY_PREFER_FORMAT = "prefer-format";

    public static final int MEDIA_CODEC_AUTO = 2;
    public static final int MEDIA_FORMAT_MP4 = 2;

    private final Map<String, Object> options = new HashMap<>();

    public void setString(String key, String value) {
        options.put(key, value);
    }

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
