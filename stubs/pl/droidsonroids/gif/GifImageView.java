package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView, whose library carries native code for Android
 * devices only: an ImageView that shows a GifDrawable.
 */
public class GifImageView extends ImageView {

    /**
     * Attrs give no GifDrawable here.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
