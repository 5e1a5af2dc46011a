// Stand-in for WaveLineView (jaygoo.widget.wlv), which no registry serves: draws wave lines whose height follows
// setVolume(0..100); while started they move, one step per drawn frame.
package jaygoo.widget.wlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A plain View drawn on the UI thread, where each frame asks for the next, unlike the library's
 * WaveLineView, which renders on a SurfaceView from its own thread.
 */
public class WaveLineView extends View {
    private static final int[] LINE_ALPHAS = {255, 130, 70};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int lineColor = 0xFF2196F3;
    private int volume;
    private float amplitude;
    private float phase;
    private boolean running;

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void startAnim() {
        running = true;
        postInvalidateOnAnimation();
    }

    public void stopAnim() {
        running = false;
        invalidate();
    }

    public void release() {
        stopAnim();
        volume = 0;
        amplitude = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // A quiet line still shows a small wave; full volume fills the view's height.
        float target = (0.05f + 0.95f * volume / 100f) * (height / 2f - paint.getStrokeWidth());
        amplitude = running ? amplitude + (target - amplitude) * 0.25f : target;
        for (int k = 0; k < LINE_ALPHAS.length; k++) {
            float lineAmplitude = amplitude * (1f - 0.25f * k);
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                float t = x / (float) width;
                // The envelope pins both ends of the line to the middle.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = height / 2f + lineAmplitude * envelope * (float) Math.sin(3 * Math.PI * t + phase + k * 0.9f);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(lineColor);
            paint.setAlpha(Color.alpha(lineColor) * LINE_ALPHAS[k] / 255);
            canvas.drawPath(path, paint);
        }
        if (running) {
            phase += 0.18f;
            postInvalidateOnAnimation();
        }
    }
}
