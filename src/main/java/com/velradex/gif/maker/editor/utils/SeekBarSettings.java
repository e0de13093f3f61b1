package com.velradex.gif.maker.editor.utils;

import com.velradex.gif.maker.editor.adapters.SelectableFrameAdapter;
import com.velradex.gif.maker.editor.activities.Video_FrameSelectorActivity;

/**
 * Holds the references that a seek bar setup shares. No setter checks for null, so each getter
 * returns null until it is set.
 */
public class SeekBarSettings
{
    /**
     * These keep references to the activity's task objects for as long as this settings object
     * lives.
     */
    private Video_FrameSelectorActivity.FrameGrabTask rangeListener;
    private Video_FrameSelectorActivity.GifEncodeTask progressListener;
    private boolean enabled;
    private SelectableFrameAdapter mediaSource;

    public void setRangeListener(Video_FrameSelectorActivity.FrameGrabTask frameGrabTask)
    {
        this.rangeListener = frameGrabTask;
    }

    public Video_FrameSelectorActivity.FrameGrabTask getRangeListener()
    {
        return rangeListener;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setProgressListener(Video_FrameSelectorActivity.GifEncodeTask progressListener)
    {
        this.progressListener = progressListener;
    }

    public Video_FrameSelectorActivity.GifEncodeTask getProgressListener()
    {
        return progressListener;
    }

    public void setMediaSource(SelectableFrameAdapter source)
    {
        this.mediaSource = source;
    }

    public SelectableFrameAdapter getMediaSource()
    {
        return mediaSource;
    }
}
