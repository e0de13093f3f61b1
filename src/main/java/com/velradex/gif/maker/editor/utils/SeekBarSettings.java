/*
 * Carries two background tasks, a frame adapter and a started flag from one frame selector
 * activity instance to the next, which reads them back through the getters. It only holds
 * references, so whoever stores an object here decides how long it lives; the started flag is
 * false until setStarted changes it.
 */
package com.velradex.gif.maker.editor.utils;

import com.velradex.gif.maker.editor.adapters.SelectableFrameAdapter;
import com.velradex.gif.maker.editor.activities.Video_FrameSelectorActivity;

/**
 * Holds what Video_FrameSelectorActivity hands to its next instance across a configuration
 * change. No setter checks for null, so each getter returns null until it is set.
 */
public class SeekBarSettings
{
    private Video_FrameSelectorActivity.FrameGrabTask frameTask;
    private Video_FrameSelectorActivity.GifEncodeTask saveTask;
    private boolean started;
    private SelectableFrameAdapter frameAdapter;

    public void setFrameTask(Video_FrameSelectorActivity.FrameGrabTask frameGrabTask)
    {
        this.frameTask = frameGrabTask;
    }

    public Video_FrameSelectorActivity.FrameGrabTask getFrameTask()
    {
        return frameTask;
    }

    public void setStarted(boolean started)
    {
        this.started = started;
    }

    public boolean isStarted()
    {
        return started;
    }

    public void setSaveTask(Video_FrameSelectorActivity.GifEncodeTask saveTask)
    {
        this.saveTask = saveTask;
    }

    public Video_FrameSelectorActivity.GifEncodeTask getSaveTask()
    {
        return saveTask;
    }

    public void setFrameAdapter(SelectableFrameAdapter frameAdapter)
    {
        this.frameAdapter = frameAdapter;
    }

    public SelectableFrameAdapter getFrameAdapter()
    {
        return frameAdapter;
    }
}
