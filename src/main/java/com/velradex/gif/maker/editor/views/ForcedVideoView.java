/*
 * Adds nothing to VideoView; the two-argument constructor is the one layout inflation calls.
 */
package com.velradex.gif.maker.editor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video that a RangeSeekBar follows while it plays.
 */
public class ForcedVideoView extends VideoView {

    public ForcedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
