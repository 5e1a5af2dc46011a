/*
 * decodeToWav checks the first 12 bytes of the source: a RIFF/WAVE signature means a byte-for-byte
 * copy, anything else goes to decodeMp3. decodeMp3 writes a 44-byte placeholder, streams each
 * decoded frame as little-endian 16-bit samples, then goes back and fills the header from the
 * first frame's channel count and rate using MixAudioUtil.wavHeader. Both paths write to the .part
 * file, so decodeToWav alone decides when the destination appears.
 */
package so.dipan.mingjubao.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Turns an MP3 file (decoded with jlayer) or a WAV file (copied) into a 16-bit PCM WAV file. The
 * result is written beside the destination and renamed at the end, so a failed decode never
 * leaves a file under the destination name (callers take an existing file as a finished decode).
 */
public class DecodeUtil {

    /**
     * AudioUtilHelper.mp3ToWav reports through these on the main thread.
     */
    public interface DecodeOperateInterface {
        /**
         * @param info path of the WAV file written
         */
        void onLoadedAudioInfo(String info);

        /**
         * Receives the exception message, or its toString when the message is null.
         */
        void onLoadedError(String error);
    }

    /**
     * A failure while decoding or copying leaves any existing destination untouched; a failed
     * rename happens after the old destination was already deleted.
     */
    public static void decodeToWav(String srcPath, String dstPath) throws IOException {
        // A null path or a directory fails here, before any output is created.
        if (srcPath == null || !new File(srcPath).isFile()) {
            throw new IOException("文件不存在: " + srcPath);
        }
        File dst = new File(dstPath);
        // Kept in the destination's directory so renameTo does not cross file systems.
        File part = new File(dstPath + ".part");
        // getAbsoluteFile gives a bare file name a parent; if mkdirs fails, the error shows up
        // when part is opened.
        dst.getAbsoluteFile().getParentFile().mkdirs();
        try {
            byte[] head = new byte[12];
            int n;
            try (InputStream in = new FileInputStream(srcPath)) {
                // n is -1 for an empty file and may be under 12 for a short read; either case
                // sends the source down the MP3 path.
                n = in.read(head);
            }
            // (?s) lets the four size bytes match any value, newlines included. No format check
            // happens on this path; MixAudioUtil.read is where the bit depth is checked.
            if (n == 12 && new String(head, "US-ASCII").matches("(?s)RIFF....WAVE")) {
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(part)) {
                    byte[] b = new byte[64 * 1024];
                    while ((n = in.read(b)) > 0) {
                        out.write(b, 0, n);
                    }
                }
            } else {
                decodeMp3(srcPath, part);
            }
            // From here until the rename succeeds, no file exists under dstPath.
            dst.delete();
            if (!part.renameTo(dst)) {
                throw new IOException("无法写入: " + dstPath);
            }
        } finally {
            // After a successful rename part no longer exists and this does nothing; after any
            // failure it removes the partial output.
            part.delete();
        }
    }

    /**
     * The header records only the first decoded frame's channel count and rate, even if later
     * frames differ.
     */
    private static void decodeMp3(String src, File out) throws IOException {
        Decoder decoder = new Decoder();
        // First successfully decoded buffer, kept for its format.
        SampleBuffer first = null;
        // Counts the PCM bytes written after the placeholder and becomes the data chunk size.
        long dataBytes = 0;
        // Closed by the finally below, which also runs if opening the output stream throws.
        Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(src)));
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            // 44 zero bytes reserve room for the header, which is overwritten once dataBytes is
            // known.
            os.write(new byte[44]);
            // Reused for every frame and grown only when a frame yields more samples than it
            // holds.
            byte[] bytes = new byte[0];
            while (true) {
                Header header;
                try {
                    header = bitstream.readFrame();
                } catch (BitstreamException e) {
                    if (dataBytes > 0) {
                        break; // damaged tail: keep what was decoded
                    }
                    // With nothing decoded yet, the stream error is reported as an invalid MP3,
                    // and decodeToWav's finally removes the .part file.
                    throw new IOException("不是有效的MP3文件: " + e.getMessage());
                }
                // Null marks the end of the stream.
                if (header == null) {
                    break;
                }
                try {
                    SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    // Later buffers never replace the first one.
                    first = first != null ? first : buffer;
                    short[] samples = buffer.getBuffer();
                    // Only the first getBufferLength samples of the array are valid output.
                    int len = buffer.getBufferLength();
                    // Two bytes per 16-bit sample, e.g. 2304 stereo samples (1152 frames) need
                    // 4608 bytes.
                    if (bytes.length < len * 2) {
                        bytes = new byte[len * 2];
                    }
                    for (int i = 0; i < len; i++) {
                        // Low byte first, as WAV requires: -2 (0xFFFE) is written as FE FF.
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    }
                    os.write(bytes, 0, len * 2);
                    dataBytes += len * 2;
                } catch (DecoderException e) {
                    // a damaged frame is skipped, as players do
                }
                // Runs whether or not the frame decoded, releasing it before the next readFrame.
                bitstream.closeFrame();
            }
        } finally {
            try {
                bitstream.close();
            } catch (BitstreamException ignored) {
                // only read
            }
        }
        // Reached when no frame decoded at all, e.g. when every frame raised DecoderException.
        if (first == null) {
            throw new IOException("没有可解码的音频: " + src);
        }
        // rw mode does not truncate, so only the first 44 bytes change and the PCM after them
        // stays.
        try (RandomAccessFile raf = new RandomAccessFile(out, "rw")) {
            raf.write(MixAudioUtil.wavHeader(first.getChannelCount(), first.getSampleFrequency(), dataBytes));
        }
    }
}
