package com.velradex.gif.maker.editor.utils;

/**
 * Plain holder for the parameters of one frame grab: the rate, the range in milliseconds, the size
 * the frames are scaled to and the GIF's frame delay. Nothing checks that startMs ≤ endMs.
 */
public class SeekValues
{
    private double fps;
    private double startMs;
    private double endMs;
    private int width;
    private int height;
    private int delay;

    /**
     * Every field is set through its setter, so a setter that gains logic also applies here.
     */
    public SeekValues(double fps, double startMs, double endMs, int width, int height, int delay)
    {
        setFps(fps);
        setStartMs(startMs);
        setEndMs(endMs);
        setWidth(width);
        setHeight(height);
        setDelay(delay);

    }

    public void setFps(double fps)
    {
        this.fps = fps;
    }

    public double getFps()
    {
        return fps;
    }

    public void setStartMs(double startMs)
    {
        this.startMs = startMs;
    }

    public double getStartMs()
    {
        return startMs;
    }

    public void setEndMs(double endMs)
    {
        this.endMs = endMs;
    }

    public double getEndMs()
    {
        return endMs;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getWidth()
    {
        return width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getHeight()
    {
        return height;
    }

    public int getDelay()
    {
        return delay;
    }

    public void setDelay(int delay)
    {
        this.delay = delay;
    }
}
