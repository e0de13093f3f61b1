package com.velradex.gif.maker.editor.utils;

/**
 * Plain holder for one seek position and its frame range. Nothing checks that min ≤ value ≤ max or
 * that startFrame ≤ endFrame.
 */
public class SeekValues
{
    private double value;
    private double minimum;
    private double maximum;
    private int index;
    private int startFrame;
    private int endFrame;

    /**
     * Every field is set through its setter, so a setter that gains logic also applies here.
     */
    public SeekValues(double value, double min, double max, int pos, int startFr, int endFr)
    {
        setValue(value);
        setMinimum(min);
        setMaximum(max);
        setIndex(pos);
        setStartFrame(startFr);
        setEndFrame(endFr);

    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public void setMinimum(double minimum)
    {
        this.minimum = minimum;
    }

    public double getMinimum()
    {
        return minimum;
    }

    public void setMaximum(double maximum)
    {
        this.maximum = maximum;
    }

    public double getMaximum()
    {
        return maximum;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public void setStartFrame(int startFrame)
    {
        this.startFrame = startFrame;
    }

    public int getStartFrame()
    {
        return startFrame;
    }

    public int getEndFrame()
    {
        return endFrame;
    }

    public void setEndFrame(int endFrame)
    {
        this.endFrame = endFrame;
    }
}
