/*
 * RelativeLayout that is always as tall as it is wide, for square grid cells.
 */
package com.velradex.gif.maker.editor.mygallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
// Set a square layout.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // The measured width becomes an exact spec for both axes, so children are laid out in a
        // square; e.g. a 300px-wide cell is measured as 300 by 300 whatever height was offered.
        int squareDimen = View.MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(squareDimen, squareDimen);
    }
}
