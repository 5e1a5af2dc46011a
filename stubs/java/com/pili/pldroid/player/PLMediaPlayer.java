// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry serves: hands playback
// on to android.media.MediaPlayer and maps its callbacks onto the PL listeners. Like the real
// player it takes a new data source at any time (the inner player is reset first) and reports a
// source it cannot open through PLOnErrorListener rather than by throwing. Error codes: -2 the
// source could not be opened or prepared, -3 playback failed, -4 a seek failed.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

public class PLMediaPlayer {
    private final MediaPlayer mp = new MediaPlayer();
    private PLOnPreparedListener onPrepared;
    private PLOnInfoListener onInfo;
    private PLOnBufferingUpdateListener onBuffering;
    private PLOnCompletionListener onCompletion;
    private PLOnErrorListener onError;
    private PLOnSeekCompleteListener onSeekComplete;

    private boolean dirty;
    private boolean preparing;
    private boolean prepared;
    private boolean released;
    private boolean looping;
    private float speed = 1.0f;
    private long prepareStart;
    private String openError;

    /**
     * The options tune the real player's own engine; MediaPlayer has no use for them.
     */
    public PLMediaPlayer(Context context, AVOptions options) {
        mp.setOnPreparedListener(p -> {
            preparing = false;
            prepared = true;
            if (onPrepared != null) {
                onPrepared.onPrepared((int) (SystemClock.elapsedRealtime() - prepareStart));
            }
        });
        mp.setOnCompletionListener(p -> {
            if (onCompletion != null) {
                onCompletion.onCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            int code = preparing ? -2 : -3;
            preparing = false;
            prepared = false;
            return onError != null && onError.onError(code, extra);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (onInfo != null) {
                onInfo.onInfo(what, extra, null);
            }
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (onBuffering != null) {
                onBuffering.onBufferingUpdate(percent);
            }
        });
        mp.setOnSeekCompleteListener(p -> {
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete();
            }
        });
    }

    public void setOnPreparedListener(PLOnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(PLOnInfoListener l) {
        onInfo = l;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnCompletionListener(PLOnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(PLOnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (!released) {
            mp.setLooping(looping);
        }
    }

    public void setWakeMode(Context context, int mode) {
        if (!released) {
            mp.setWakeMode(context, mode);
        }
    }

    public void setDataSource(String path) throws IOException {
        if (released) {
            throw new IllegalStateException("player released");
        }
        if (dirty) {
            mp.reset();
            mp.setLooping(looping);
        }
        dirty = true;
        preparing = false;
        prepared = false;
        openError = null;
        try {
            // Android's MediaPlayer cannot play RTMP, so an RTMP address that the real player
            // would open fails here. The failure either comes out of this call or reaches the
            // error listener later.
            mp.setDataSource(path);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            openError = String.valueOf(e.getMessage());
        }
    }

    public void prepareAsync() {
        if (released || !dirty || preparing || prepared) {
            return;
        }
        if (openError != null) {
            String message = openError;
            openError = null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!released && onError != null) {
                    onError.onError(-2, message);
                }
            });
            return;
        }
        preparing = true;
        prepareStart = SystemClock.elapsedRealtime();
        mp.prepareAsync();
    }

    public void start() {
        if (!released && prepared) {
            mp.start();
            try {
                mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                Log.w("PLMediaPlayer", "speed " + speed + ": " + e);
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            mp.pause();
        }
    }

    public void stop() {
        if (!released && prepared) {
            mp.stop();
        } else if (!released && preparing) {
            mp.reset();
            mp.setLooping(looping);
            dirty = false;
        }
        prepared = false;
        preparing = false;
    }

    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            preparing = false;
            mp.release();
        }
    }

    public long getDuration() {
        return !released && prepared ? mp.getDuration() : 0;
    }

    public boolean isPlaying() {
        return !released && prepared && mp.isPlaying();
    }

    public void seekTo(long msec) {
        try {
            if (!released && prepared) {
                mp.seekTo((int) msec);
            }
        } catch (IllegalStateException e) {
            if (onError != null) {
                onError.onError(-4, e.getMessage());
            }
        }
    }

    /**
     * Takes effect at once while playing, else at the next start().
     */
    public void setPlaySpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            start();
        }
    }
}
