package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose library carries native code for Android
 * devices only. Decodes the GIF at a path through Glide's GifDecoder and plays its frames, each
 * for its own delay, as many times as the loop count says (0: for ever).
 */
public class GifDrawable extends Drawable implements Runnable {
    private final GifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;
    /**
     * Starts at 0, which loops for ever, unlike the library, whose default is the loop count
     * stored in the GIF.
     */
    private int loopCount;
    private int loopsPlayed;
    private boolean scheduled;

    public GifDrawable(String path) throws IOException {
        decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        FileInputStream in = new FileInputStream(path);
        try {
            if (decoder.read(in, (int) new File(path).length()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
                throw new IOException("Not a GIF: " + path);
            }
        } finally {
            in.close();
        }
        frame = decoder.getNextFrame();
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
        if (!scheduled && (loopCount == 0 || loopsPlayed < loopCount)) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void run() {
        scheduled = false;
        decoder.advance();
        if (decoder.getCurrentFrameIndex() == 0) {
            loopsPlayed++;
        }
        frame = decoder.getNextFrame();
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
