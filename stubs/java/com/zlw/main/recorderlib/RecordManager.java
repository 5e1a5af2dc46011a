// Stand-in for the recorder library (com.zlw.main.recorderlib), which no registry serves: records
// 16-bit PCM mono at the configured rate from android.media.AudioRecord, reports the sound size
// 0..100 (RMS level in dB) while recording (no FFT data), and on stop() writes
// record_<yyyyMMdd_HHmmss>.<wav|mp3|pcm> into the record dir (WAV with a 44-byte header; MP3 by
// handing the WAV to the system's ffmpeg binary). Every callback comes on the main thread.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordConfig.RecordFormat;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private Application app;
    private RecordConfig config = new RecordConfig();
    private volatile RecordState state = RecordState.IDLE;
    private volatile RecordStateListener stateListener;
    private volatile RecordSoundSizeListener soundSizeListener;
    private volatile RecordResultListener resultListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        // showLog is ignored in this stub, while the library uses it to switch its own logging on.
        app = application;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public void changeFormat(RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordDir(String dir) {
        config.setRecordDir(dir);
    }

    public void setRecordStateListener(RecordStateListener l) {
        stateListener = l;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener l) {
        soundSizeListener = l;
    }

    public void setRecordResultListener(RecordResultListener l) {
        resultListener = l;
    }

    /**
     * The listener is dropped and never called in this stub, unlike the library, which feeds FFT
     * data to it while recording.
     */
    public void setRecordFftDataListener(RecordFftDataListener l) {
    }

    public synchronized void start() {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            error("当前状态无法开始录音: " + state);
            return;
        }
        int rate = config.getSampleRate();
        AudioRecord rec;
        try {
            int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, rate / 5));
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                rec.release();
                error("录音初始化失败，请检查录音权限");
                return;
            }
            rec.startRecording();
        } catch (RuntimeException e) {
            error("无法开始录音: " + e.getMessage());
            return;
        }
        RecordFormat format = config.getFormat();
        String dir = config.getRecordDir() != null ? config.getRecordDir() : app.getFilesDir().getPath();
        setState(RecordState.RECORDING);
        new Thread(() -> record(rec, rate, format, new File(dir)), "RecordManager").start();
    }

    public synchronized void pause() {
        if (state == RecordState.RECORDING) {
            setState(RecordState.PAUSE);
        }
    }

    public synchronized void resume() {
        if (state == RecordState.PAUSE) {
            setState(RecordState.RECORDING);
        }
    }

    /**
     * Does nothing unless recording or paused.
     */
    public synchronized void stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            setState(RecordState.STOP);
        }
    }

    private void record(AudioRecord rec, int rate, RecordFormat format, File dir) {
        File pcm = new File(app != null ? app.getCacheDir() : dir, "record_" + System.nanoTime() + ".pcm");
        short[] buf = new short[Math.max(1, rate / 20)];
        ByteBuffer bytes = ByteBuffer.allocate(buf.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        long dataBytes = 0;
        try {
            try (OutputStream out = new FileOutputStream(pcm)) {
                boolean paused = false;
                long startNanos = System.nanoTime();
                long samples = 0;
                for (RecordState s = state; s == RecordState.RECORDING || s == RecordState.PAUSE; s = state) {
                    if (s == RecordState.PAUSE) {
                        if (!paused) {
                            rec.stop();
                            paused = true;
                        }
                        Thread.sleep(20);
                        continue;
                    }
                    if (paused) {
                        rec.startRecording();
                        paused = false;
                        startNanos = System.nanoTime();
                        samples = 0;
                    }
                    int n = rec.read(buf, 0, buf.length);
                    if (n < 0) {
                        throw new IOException("AudioRecord.read " + n);
                    }
                    // A device blocks in read(); keep to real time where read() does not.
                    samples += n;
                    long ahead = samples * 1000 / rate - (System.nanoTime() - startNanos) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                    double sum = 0;
                    bytes.clear();
                    for (int i = 0; i < n; i++) {
                        bytes.putShort(buf[i]);
                        sum += (double) buf[i] * buf[i];
                    }
                    out.write(bytes.array(), 0, 2 * n);
                    dataBytes += 2 * n;
                    double db = 20 * Math.log10(Math.max(1, Math.sqrt(sum / Math.max(1, n))));
                    int size = (int) Math.min(100, Math.round(db * 100 / 90.3));
                    post(() -> {
                        RecordSoundSizeListener l = soundSizeListener;
                        if (l != null) {
                            l.onSoundSize(size);
                        }
                    });
                }
            }
            rec.stop();
            rec.release();
            File result = save(pcm, dataBytes, rate, format, dir);
            setState(RecordState.FINISH);
            post(() -> {
                RecordResultListener l = resultListener;
                if (l != null) {
                    l.onResult(result);
                }
            });
        } catch (IOException | InterruptedException | RuntimeException e) {
            rec.release();
            state = RecordState.IDLE;
            error("录音失败: " + e);
        } finally {
            pcm.delete();
        }
    }

    private static File save(File pcm, long dataBytes, int rate, RecordFormat format, File dir)
            throws IOException, InterruptedException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File out = new File(dir, name + format.getExtension());
        File wav = format == RecordFormat.MP3 ? new File(pcm.getParentFile(), name + ".wav") : out;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt((int) dataBytes);
        try (InputStream in = new FileInputStream(pcm); OutputStream os = new FileOutputStream(wav)) {
            if (format != RecordFormat.PCM) {
                os.write(h.array());
            }
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                os.write(b, 0, n);
            }
        }
        // Unlike the library, which encodes MP3 with its bundled LAME encoder, this stub converts
        // a temporary WAV afterwards and fails when no ffmpeg binary can run.
        if (format == RecordFormat.MP3) {
            String ffmpeg = new File("/usr/bin/ffmpeg").canExecute() ? "/usr/bin/ffmpeg" : "ffmpeg";
            File devNull = new File("/dev/null");
            int exit = new ProcessBuilder(ffmpeg, "-y", "-i", wav.getPath(), out.getPath()).redirectErrorStream(true)
                    .redirectInput(devNull).redirectOutput(devNull).start().waitFor();
            wav.delete();
            if (exit != 0 || !out.isFile()) {
                throw new IOException("MP3 编码失败 (ffmpeg exit " + exit + ")");
            }
        }
        return out;
    }

    private void setState(RecordState s) {
        state = s;
        post(() -> {
            RecordStateListener l = stateListener;
            if (l != null) {
                l.onStateChange(s);
            }
        });
    }

    private void error(String message) {
        Log.e("RecordManager", message);
        post(() -> {
            RecordStateListener l = stateListener;
            if (l != null) {
                l.onError(message);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
