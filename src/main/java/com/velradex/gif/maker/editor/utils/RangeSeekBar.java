package com.velradex.gif.maker.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velradex.gif.maker.editor.R;
import com.velradex.gif.maker.editor.views.ForcedVideoView;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of {@link Long}, {@link Double}, {@link Integer}, {@link Float}, {@link Short},
 * {@link Byte} or {@link BigDecimal}.
 *
 * @param <T> The Number type of the range values. One of {@link Long}, {@link Double}, {@link Integer}, {@link Float},
 *            {@link Short}, {@link Byte} or {@link BigDecimal}.
 */
public class RangeSeekBar<T extends Number> extends ImageView
{
    /**
     * Thumb size comes from the bitmap. A 40 px high thumb gives a half height of 20 and a track 6
     * px high. Padding by half a thumb width keeps the end thumbs inside the view.
     */
    private final Paint paint = new Paint();
    private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
    private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
    private final float thumbWidth = thumbNormal.getWidth();
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * thumbNormal.getHeight();
    private final float trackHeight = 0.3f * thumbHalfHeight;
    private final float thumbPadding = thumbHalfWidth;
    private T absoluteMinValue, absoluteMaxValue;
    private NumberType numberType;
    private double absoluteMinValuePrim, absoluteMaxValuePrim;
    private double normalizedMinValue = 0.0d;
    private double normalizedMaxValue = 1.0d;
    private double normalizedProgressValue = 0d;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private ForcedVideoView videoView;

    /**
     * With the XML constructor the absolute values stay null until setAbsoluteValues. Selected
     * values read as 0, because both ends are 0.
     */
    public RangeSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        numberType = NumberType.INTEGER;
        absoluteMinValuePrim = 0;
        absoluteMaxValuePrim = 0;
        absoluteMinValue = null;
        absoluteMaxValue = null;
    }

    /**
     * Creates a new RangeSeekBar.
     *
     * @param absoluteMinValue The minimum value of the selectable range.
     * @param absoluteMaxValue The maximum value of the selectable range.
     * @throws IllegalArgumentException Will be thrown if min/max value type is not one of
     *                                  {@link Long}, {@link Double}, {@link Integer}, {@link Float}, {@link Short},
     *                                  {@link Byte} or {@link BigDecimal}.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) throws IllegalArgumentException
    {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        // The number type is taken from the minimum only. A null min throws NullPointerException,
        // and an unsupported type throws IllegalArgumentException.
        numberType = NumberType.typeOf(absoluteMinValue);
    }

    /**
     * The normalized selection is kept, so the selected values scale. A minimum at 0.2 reads 20 on
     * 0..100 and 10 after switching to 0..50.
     */
    public void setAbsoluteValues(T absoluteMinValue, T absoluteMaxValue)
    {
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinValuePrim = absoluteMinValue.doubleValue();
        absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
        numberType = NumberType.typeOf(absoluteMinValue);
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
    // avoid dividing by an empty range
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim))
        {
            setNormalizedMinValue(0d);
        } else
            {
            // The result is clamped to [0, current max], so a new minimum above the current
            // maximum lands on that maximum. To raise both, set the maximum first.
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    public void setSelectedProgressValue(T value)
    {
        // avoid dividing by an empty range
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim))
        {
            setNormalizedProgressValue(0d);
        }
        else
        {
            // Progress is clamped to [0, selected max], not to the selected min.
            setNormalizedProgressValue(valueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value)
    {
        // avoid dividing by an empty range
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim))
        {
            setNormalizedMaxValue(1d);
        }
        else
        {
            // The result is clamped to [current min, 1]. An empty range puts the maximum at 1.
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // getAction is not masked, so secondary-pointer events match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                 // A touch more than half a thumb width from both thumbs selects none, and the
                 // following moves are ignored.
                 pressedThumb = thumbAt(event.getX());
                 invalidate();
                 break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (Thumb.MIN.equals(pressedThumb)) {
                        setNormalizedMinValue(pixelToNormalized(event.getX()));
                    } else if (Thumb.MAX.equals(pressedThumb)) {
                        setNormalizedMaxValue(pixelToNormalized(event.getX()));
                    }
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }
                break;
            // Cancel falls through to up. The listener is told the range on both, even when no
            // thumb was dragged.
            case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    pressedThumb = null;
                    invalidate();
                    if (listener != null) {
                        listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
                    }
                }

            }
        // Always returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        } else {
//a default size if we did not get a specification
            widthSize = 200;
        }
        // Height is the thumb bitmap's height, cut down to any size the parent gives.
        int heightSize;
        heightSize = thumbNormal.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            heightSize = Math.min(heightSize, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(widthSize, heightSize);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF(thumbPadding,
                0.5f * (getHeight() - trackHeight),
                getWidth() - thumbPadding,
                0.5f * (getHeight() + trackHeight));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);
        // The same rect is reused with new horizontal bounds, so the blue selected part sits over
        // the grey track.
        rect.left = normalizedToPixel(normalizedMinValue);
        rect.right = normalizedToPixel(normalizedMaxValue);
        paint.setColor(Color.parseColor("#0078FF"));
        canvas.drawRect(rect, paint);
        drawThumb(normalizedToPixel(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToPixel(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
        // The progress thumb is drawn with the pressed bitmap, and only while the referenced video
        // is playing.
        if(videoView !=null && videoView.isPlaying())
        {
            drawThumb(normalizedToPixel(normalizedProgressValue), true, canvas);

        }
    }
    public void setReference(ForcedVideoView vv )
    {
        videoView = vv;

    }
    /**
     * Only the two normalized ends are saved. Absolute values and progress are not.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // This expects the Bundle built in onSaveInstanceState.
        Bundle bundle = (Bundle)parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas)
    {

        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, screenCoord - thumbHalfWidth,
                0.5f * getHeight() - thumbHalfHeight, paint);

    }

    private Thumb thumbAt(float x)
    {
        Thumb result = null;
        boolean minThumbPressed = isThumbNear( x, normalizedMinValue );
        boolean maxThumbPressed = isThumbNear( x, normalizedMaxValue );
        if( minThumbPressed && maxThumbPressed )
        {
            result = (x / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if(minThumbPressed)
        {
            result = Thumb.MIN;
        }else if(maxThumbPressed)
        {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Only the horizontal distance counts. A touch within half a thumb width of the centre hits.
     */
    private boolean isThumbNear(float x, double normalizedThumbValue) {
        return Math.abs(x - normalizedToPixel(normalizedThumbValue)) <= thumbHalfWidth;
    }


    private void setNormalizedMinValue(double value) {
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private void setNormalizedProgressValue(double value)
    {
        // The upper bound is the selected max, so progress never draws past the max thumb.
        normalizedProgressValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private T normalizedToValue(double normalized) {
        // Integer types truncate toward zero: on 0..10, 0.37 gives 3.7 and returns 3. BigDecimal
        // gets the exact binary value of the double.
        return (T) numberType.toNumber( absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
    }

    private double valueToNormalized(T value)
    {

        if(0 != absoluteMaxValuePrim - absoluteMinValuePrim)
        {
            // The result is not clamped here. The setters clamp it.
            return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
        } else
            {
            return 0d;
            }
     }

    private float normalizedToPixel(double value) {
        // With width 300 and padding 20, the value 0.5 maps to 20 + 0.5 × 260 = 150.
        return (float)( thumbPadding + value * (getWidth() - 2 * thumbPadding));
    }

    private double pixelToNormalized(float coord) {
        int width = getWidth();
        // A view no wider than both paddings would divide by zero or by a negative number, so it
        // maps every x to 0.
        if(width <= 2 * thumbPadding) {
            return 0d;
        } else {
            double result = (coord - thumbPadding) / (width - 2 * thumbPadding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Thumb constants (min and max).
     */
    private static enum Thumb {
        MIN, MAX
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    private static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        public static <E extends Number> NumberType typeOf(E number) throws IllegalArgumentException {
            if (number instanceof Long) {
                return LONG;
            }
            if (number instanceof Double) {
                return DOUBLE;
            }
            if (number instanceof Integer) {
                return INTEGER;
            }
            if (number instanceof Float) {
                return FLOAT;
            }
            if (number instanceof Short) {
                return SHORT;
            }
            if (number instanceof Byte) {
                return BYTE;
            }
            if (number instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + number.getClass().getName() + "' is not supported");
        }

        public Number toNumber(double value) {
            switch (this) {
                case LONG: return new Long((long)value);
                case DOUBLE: return value;
                case INTEGER: return (int)value;
                case FLOAT: return (float)value;
                case SHORT: return (short)value;
                case BYTE: return (byte)value;
                case BIG_DECIMAL: return new BigDecimal(value);
            }
            // This is reached only if a constant is added without a case above.
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }


    /**
     * Callback listener interface to notify about changed range values.
     *
     * @param <T> The Number type the RangeSeekBar has been declared with.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        public void onRangeChanged(T minValue, T maxValue);
    }

}
