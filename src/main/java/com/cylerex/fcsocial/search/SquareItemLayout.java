/*
 * A RelativeLayout that always measures itself as a square whose side is the width it is offered.
 * The height spec from the parent is used only for the view's own first measurement and is then
 * replaced by the width.
 */
package com.cylerex.fcsocial.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Takes the default size from the specs first so that getMeasuredWidth below reflects the
        // width the parent allows.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int parentWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        // Passing the exact width as both specs makes the height match it; for example, an offered
        // width of 300px measures as 300x300 whatever height was offered.
        super.onMeasure(parentWidth, parentWidth);
    }
}
