/*
 * Draws one hollow dot per adapter page, centred in the padded area, and a filled dot placed
 * `currentPage + pageOffset` dot-steps from the first. `setViewPager` registers the view as the
 * pager's page listener and resets its position. After that, `onPageScrolled` moves the filled dot
 * continuously and `onPageSelected` snaps it only while the scroll state is idle. `scrollState` is
 * kept up to date by `onPageScrollStateChanged`. Until a pager with an adapter is set, the page
 * count is 0, the view measures to its padding and nothing is drawn.
 */
package com.cylerex.fcsocial.customviewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots under a ViewPager. Every page has a hollow dot and a filled dot follows the
 * pager as it scrolls. The indicator listens to the pager itself and passes every page event on
 * to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * `paintPage` fills each page dot with translucent white, `paintStroke` outlines it in grey,
     * and `paintFill` draws the moving current-page dot over both.
     */
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * `radius` and `gap` are dp values turned into pixels: at density 2, `radius` is 8 px and
     * `gap` is 16 px.
     */
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * `pageOffset` runs from 0 up towards 1 as the pager scrolls from `currentPage` to the next
     * page, so together they give a fractional page position.
     */
    private int currentPage;
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;

        paintPage.setStyle(Paint.Style.FILL);
        paintPage.setColor(0x66FFFFFF);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(density);
        paintStroke.setColor(Color.GRAY);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // Returning for the same pager keeps the listener from being added to it twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // The measured width depends on the page count of the new pager, so a layout pass is
        // requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // With 3 pages, radius 8 and gap 16: `step` is 32 and `rowWidth` is 3*16 + 2*16 = 80.
        // `left` is then the centre of the first dot, which puts the row centred in the content
        // width.
        float step = 2 * radius + gap;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float centerY = getPaddingTop() + contentHeight / 2f;

        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, centerY, radius, paintPage);
            canvas.drawCircle(cx, centerY, radius, paintStroke);
        }
        // Halfway from page 1 to page 2, the offset is 0.5, so the filled dot sits 1.5 steps (48
        // px in the example above) right of the first centre.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, centerY, radius, paintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // `Math.max` keeps a zero page count from subtracting a gap. The height adds the stroke
        // width because half the outline lies outside the radius on each side. `resolveSize` then
        // honours exact or at-most specs from the parent.
        int desiredWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap);
        int desiredHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + paintStroke.getStrokeWidth());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The raw scroll position and offset are copied directly, so the filled dot tracks the
        // finger and the settle animation frame by frame.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager settles, onPageScrolled keeps moving the dot; a jump made without
        // scrolling is drawn from here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Recording the state here lets `onPageSelected` tell a scroll-driven selection from a
        // direct jump.
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
