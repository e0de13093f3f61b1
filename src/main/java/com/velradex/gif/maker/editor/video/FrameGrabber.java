/*
 * grab opens the video at the constructor's path and pulls evenly spaced frames with
 * MediaMetadataRetriever. encode needs no path and uses fps only for the per-frame delay. The
 * context is not kept.
 */
package com.velradex.gif.maker.editor.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.velradex.gif.maker.editor.utils.SeekValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes a video's frames at a rate of fps between two times, and encodes frames as one animated
 * GIF that shows each of them for 1/fps seconds.
 */
public class FrameGrabber {
    private final String path;
    private final double fps;

    public FrameGrabber(Context context, String path, double fps) {
        this.path = path;
        this.fps = fps;
    }

    /**
     * Takes frames at params' rate between its start and end, scaled to its width and height when
     * both are set. Returns null when the video can't be read.
     */
    public GrabResult grab(SeekValues params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            ArrayList<Bitmap> frames = new ArrayList<>();
            // Frame count is the span times the rate, truncated: 2000 ms to 7500 ms at 2 fps gives
            // 5500 * 2 / 1000 = 11.
            int count = (int) ((params.getEndMs() - params.getStartMs()) * params.getFps() / 1000);
            for (int i = 0; i < count; i++) {
                // Frame i lies i/fps seconds after the start, converted from ms to the
                // microseconds that getFrameAtTime takes: i = 3 at 2 fps from 2000 ms gives 3500
                // ms, or 3500000 µs.
                long timeUs = (long) ((params.getStartMs() + i * 1000 / params.getFps()) * 1000);
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                // Past the end of the video there is no frame.
                if (frame == null) {
                    continue;
                }
                if (params.getWidth() > 0 && params.getHeight() > 0) {
                    // Scaling only when both sides are positive leaves frames at the video's own
                    // size otherwise.
                    frame = Bitmap.createScaledBitmap(frame, params.getWidth(), params.getHeight(), true);
                }
                frames.add(frame);
            }
            return new GrabResult(frames);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Runs on both the success and the failure path.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public EncodedGif encode(ArrayList<Bitmap> frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        // Repeat count 0 makes the GIF loop forever.
        encoder.setRepeat(0);
        // Delay per frame in ms: 2 fps gives 500.
        encoder.setDelay((int) (1000 / fps));
        for (Bitmap frame : frames) {
            encoder.addFrame(frame);
        }
        encoder.finish();
        return new EncodedGif(out.toByteArray());
    }
}
