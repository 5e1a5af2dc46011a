package so.dipan.mingjubao.util;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the audio work one job at a time on a background thread and reports (and logs) on the
 * main thread, since every caller touches views in its callback.
 */
public class AudioUtilHelper {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AudioUtilHelper");
        t.setDaemon(true);
        return t;
    });

    /**
     * Writes srcMp3 as a 16-bit PCM WAV file at dstWav; onLoadedAudioInfo gets dstWav.
     */
    public static void mp3ToWav(String srcMp3, String dstWav, DecodeUtil.DecodeOperateInterface cb) {
        WORKER.execute(() -> {
            try {
                DecodeUtil.decodeToWav(srcMp3, dstWav);
                onMain(() -> cb.onLoadedAudioInfo(dstWav));
            } catch (Exception e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                onMain(() -> {
                    LogUtils.e("mp3ToWav", srcMp3, e);
                    cb.onLoadedError(message);
                });
            }
        });
    }

    /**
     * Mixes recWav over bgWav into outWav (see MixAudioUtil); onFinish gets outWav.
     */
    public static void mixAudio(String bgWav, String recWav, String outWav, float bgVolume, float recVolume,
                                MixAudioUtil.MixAudioCallback cb) {
        WORKER.execute(() -> {
            try {
                MixAudioUtil.mix(bgWav, recWav, outWav, bgVolume, recVolume);
                onMain(() -> cb.onFinish(outWav));
            } catch (Exception | OutOfMemoryError e) {
                new File(outWav).delete();
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                onMain(() -> {
                    LogUtils.e("mixAudio", bgWav, recWav, e);
                    cb.onError(message);
                });
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
