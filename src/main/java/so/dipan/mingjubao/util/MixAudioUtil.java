/*
 * mix reads the recording in full but reads only the background's format at first, converts the
 * recording to that format, then rereads just as much background as the output needs. Samples are
 * summed in float, rounded and clipped to 16 bits, and write emits a new WAV whose header comes
 * from wavHeader, which DecodeUtil also uses. read skips unknown chunks and tolerates truncated
 * data.
 */
package so.dipan.mingjubao.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mixes a recording over a background track, both 16-bit PCM WAV files. The recording is first
 * brought to the background's channel count (mono copied to each channel, channels averaged to
 * mono) and sample rate (linear interpolation). The result is as long as the recording, a shorter
 * background loops, and each sample is background * bgVolume + recording * recVolume, clipped.
 */
public class MixAudioUtil {

    /**
     * AudioUtilHelper.mixAudio reports through these on the main thread; onError gets the
     * exception message or its toString.
     */
    public interface MixAudioCallback {
        void onFinish(String outputPath);

        void onError(String error);
    }

    /**
     * Samples are interleaved: frame f, channel c sits at index f * channels + c.
     */
    static final class Wav {
        int channels;
        int rate;
        short[] samples;
    }

    /**
     * The output takes the background's channel count and rate. Both volumes are plain
     * multipliers, so 1 keeps the level and larger values can clip.
     */
    public static void mix(String bgPath, String recPath, String outPath, float bgVolume, float recVolume)
            throws IOException {
        // Read first, so a missing recording fails before the background is touched.
        Wav rec = read(recPath, -1);
        // maxFrames 0 returns the format with an empty sample array, so ch and rate are known
        // before converting.
        Wav bg = read(bgPath, 0);
        int ch = bg.channels;
        short[] out = convert(rec, ch, bg.rate);
        // Loads only the frames the output needs, e.g. a 10 s recording at 44,100 Hz needs 441,000
        // background frames, however long the track is.
        bg = read(bgPath, out.length / ch);
        // Zero for an empty data chunk; the background then adds silence.
        int bgLen = bg.samples.length;
        for (int i = 0; i < out.length; i++) {
            // i % bgLen loops a shorter background and stays channel-aligned because read always
            // returns whole frames, making bgLen a multiple of ch.
            float v = (bgLen > 0 ? bg.samples[i % bgLen] * bgVolume : 0) + out[i] * recVolume;
            // Clip before the cast: 30000 + 10000 = 40000 becomes 32767 instead of wrapping to a
            // negative value.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
        }
        write(outPath, ch, bg.rate, out);
    }

    /**
     * Reads at most maxFrames frames (all when negative) of a 16-bit PCM WAV file.
     */
    static Wav read(String path, long maxFrames) throws IOException {
        // A null path or a directory fails before the file is opened.
        if (path == null || !new File(path).isFile()) {
            throw new IOException("文件不存在: " + path);
        }
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            // A file shorter than 12 bytes throws EOFException, which is an IOException.
            in.readFully(head);
            if (!new String(head, "US-ASCII").matches("(?s)RIFF....WAVE")) {
                throw new IOException("不是WAV文件: " + path);
            }
            Wav wav = new Wav();
            int bits = 0;
            // 8 bytes hold a chunk header and 16 the fmt fields; b wraps this array, so it always
            // sees the latest read.
            byte[] chunk = new byte[24];
            // Stops when fewer than 8 bytes remain, ignoring a trailing fragment too short to be a
            // chunk header.
            while (in.length() - in.getFilePointer() >= 8) {
                in.readFully(chunk, 0, 8);
                ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(chunk, 0, 4, "US-ASCII");
                // The mask reads the size as unsigned 32-bit, so large sizes do not turn negative.
                long size = b.getInt(4) & 0xffffffffL;
                // RIFF pads odd-sized chunks with one byte, e.g. size 15 puts the next chunk 16
                // bytes on.
                long next = in.getFilePointer() + size + (size & 1);
                // A fmt chunk under 16 bytes is skipped, leaving bits 0, so a later data chunk is
                // rejected.
                if (id.equals("fmt ") && size >= 16) {
                    in.readFully(chunk, 0, 16);
                    // Format 1 is PCM and 0xFFFE is WAVE_FORMAT_EXTENSIBLE; both keep bits per
                    // sample at offset 14, and any other format leaves bits 0.
                    int format = b.getShort(0) & 0xffff;
                    wav.channels = b.getShort(2);
                    wav.rate = b.getInt(4);
                    bits = format == 1 || format == 0xFFFE ? b.getShort(14) : 0;
                } else if (id.equals("data")) {
                    // fmt must come before data; a data chunk seen first still has bits 0 and
                    // fails here.
                    if (bits != 16 || wav.channels < 1 || wav.rate < 1) {
                        throw new IOException("只支持16位PCM WAV: " + path);
                    }
                    // Truncated files are allowed: a size of 1000 with only 400 bytes left in
                    // stereo gives 400 / 4 = 100 frames.
                    long frames = Math.min(size, in.length() - in.getFilePointer()) / (2L * wav.channels);
                    // A negative maxFrames means all frames; 0 gives an empty array.
                    byte[] data = new byte[(int) (maxFrames < 0 ? frames : Math.min(frames, maxFrames)) * 2 * wav.channels];
                    in.readFully(data);
                    wav.samples = new short[data.length / 2];
                    // asShortBuffer takes the little-endian order set on the wrapped buffer.
                    ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(wav.samples);
                    return wav;
                }
                // Skips unknown chunks such as LIST, and the rest of a fmt chunk longer than 16
                // bytes.
                in.seek(next);
            }
            // Also reached when the file has no data chunk at all.
            throw new IOException("WAV文件没有数据: " + path);
        }
    }

    /**
     * The samples of wav, interleaved, at the given channel count and sample rate.
     */
    static short[] convert(Wav wav, int channels, int rate) {
        int inCh = wav.channels;
        // Integer division drops a trailing partial frame.
        int inFrames = wav.samples.length / inCh;
        // Length scales with the rate ratio, e.g. 22,050 frames at 22,050 Hz become 44,100 frames
        // at 44,100 Hz. Zero input frames give zero output frames, and the loop never runs.
        int outFrames = (int) Math.round((double) inFrames * rate / wav.rate);
        short[] out = new short[outFrames * channels];
        for (int f = 0; f < outFrames; f++) {
            // Position in input frames; 22,050 to 44,100 Hz gives 0, 0.5, 1, 1.5 and so on.
            double pos = (double) f * wav.rate / rate;
            // Clamped so a position rounded past the end repeats the last input frame instead of
            // reading past the array.
            int i0 = Math.min((int) pos, inFrames - 1);
            // At the last frame i1 equals i0, so interpolation just returns that frame.
            int i1 = Math.min(i0 + 1, inFrames - 1);
            for (int c = 0; c < channels; c++) {
                double a = 0;
                double b = 0;
                // Picks the source channels for output channel c. Mono input always uses channel 0
                // and mono output starts at 0; otherwise c maps to input c, or to the last input
                // channel when c exceeds it.
                int from = inCh == 1 ? 0 : channels == 1 ? 0 : Math.min(c, inCh - 1);
                // One channel unless mono output is made from multichannel input, which averages
                // all inCh channels, e.g. stereo to mono averages channels 0 and 1.
                int to = inCh == 1 || channels > 1 ? from + 1 : inCh;
                for (int k = from; k < to; k++) {
                    a += wav.samples[i0 * inCh + k];
                    b += wav.samples[i1 * inCh + k];
                }
                a /= to - from;
                b /= to - from;
                // Linear interpolation: samples 100 and 200 at pos 1.5 give 150, which always fits
                // a short because it lies between two shorts.
                out[f * channels + c] = (short) Math.round(a + (b - a) * (pos - i0));
            }
        }
        return out;
    }

    static void write(String path, int channels, int rate, short[] samples) throws IOException {
        // getAbsoluteFile gives a bare name a parent; the null check covers a root path.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The whole output is built in memory, two little-endian bytes per sample.
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(samples);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            // The data size is known up front, so the header is written first with no seek back.
            out.write(wavHeader(channels, rate, samples.length * 2L));
            out.write(data.array());
        }
    }

    /**
     * The 44-byte RIFF header of a 16-bit PCM WAV file.
     */
    static byte[] wavHeader(int channels, int rate, long dataBytes) {
        // 12 bytes of RIFF header, a 24-byte fmt chunk and an 8-byte data chunk header make 44.
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + dataBytes, covering everything after its first 8 bytes. Byte rate
        // and block align follow from 16-bit samples: stereo at 44,100 Hz gives 176,400 bytes per
        // second and 4 bytes per frame.
        h.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt((int) dataBytes);
        return h.array();
    }
}
