/*
 * Holds the list that grab builds and hands out that same list, so changes made through getFrames
 * are seen by every holder.
 */
package com.velradex.gif.maker.editor.video;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The frames that one grab took from a video, in time order.
 */
public class GrabResult {
    private final ArrayList<Bitmap> frames;

    GrabResult(ArrayList<Bitmap> frames) {
        this.frames = frames;
    }

    public ArrayList<Bitmap> getFrames() {
        return frames;
    }
}
