package so.dipan.mingjubao.fragment.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;

/**
 * Countdown beeps before a recording starts.
 */
public class SoundPoolPlayerWeex {

    /**
     * Plays one short beep (150 ms) on the music stream; called once per countdown digit.
     */
    public void recStart(Context context) {
        ToneGenerator tone;
        try {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        } catch (RuntimeException e) {
            LogUtils.e("recStart", e);
            return;
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        new Handler(Looper.getMainLooper()).postDelayed(tone::release, 300);
    }
}
