/*
 * Holds each thumb as a fraction from 0 to 1 and converts it two ways: to a whole value by
 * rounding over `[absoluteMinValue, absoluteMaxValue]`, and to an x coordinate along a line inset
 * by one thumb radius from the padding. On touch-down, `findPressedThumb` picks a thumb. Down,
 * move and up then call `trackTouch`, which clamps the thumb against the other one and notifies
 * the listener only when a rounded value changes. The public setters clamp the same way but only
 * redraw. The bounds must differ, because both conversions scale by their difference.
 */
package com.cylerex.fcsocial.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cylerex.fcsocial.R;

/**
 * A bar with two thumbs that select a range of whole numbers between a fixed lowest and highest
 * value; this one is the search distance bar, from 1 to 100 km (100 is shown as unlimited). The
 * thumbs cannot pass each other. The listener hears every change made by dragging; values set
 * in code are not reported.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Names the thumb being dragged. `pressedThumb` is null whenever no drag is in progress.
     */
    private enum Thumb {MIN, MAX}

    private static final int DISTANCE_MIN_KM = 1;
    private static final int DISTANCE_MAX_KM = 100;

    private final int absoluteMinValue;
    private final int absoluteMaxValue;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * At density 2, a 24 px thumb radius and an 8 px track height.
     */
    private final float thumbRadius;
    private final float lineHeight;

    // Positions of the thumbs as a share of the bar, from 0 (lowest value) to 1 (highest value).
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, DISTANCE_MIN_KM, DISTANCE_MAX_KM);
    }

    /**
     * Lets subclasses reuse the bar with other whole-number bounds, as the age bar does with 18 to
     * 60.
     */
    protected RangeSeekBar(Context context, AttributeSet attrs, int absoluteMinValue, int absoluteMaxValue) {
        super(context, attrs);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;

        // The accent colour is shared by the selected range, the thumb borders and the fill of a
        // pressed thumb.
        int accent = ContextCompat.getColor(context, R.color.primaryColor);
        linePaint.setColor(Color.LTGRAY);
        rangePaint.setColor(accent);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        thumbBorderPaint.setColor(accent);
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    /**
     * A value outside the bar is held at its end, and one above the selected maximum at that
     * maximum.
     */
    public void setSelectedMinValue(T value) {
        normalizedMinValue = Math.min(valueToNormalized(value), normalizedMaxValue);
        invalidate();
    }

    /**
     * A value outside the bar is held at its end, and one below the selected minimum at that
     * minimum.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.max(valueToNormalized(value), normalizedMinValue);
        invalidate();
    }

    // The bounds are whole numbers, so the values handed out are Integers.
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Rounds to the nearest whole value. On 1..100, the fraction 0.5 gives 1 + 0.5*99 = 50.5,
        // which rounds to 51.
        return (T) Integer.valueOf((int) Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue)));
    }

    private double valueToNormalized(T value) {
        // On the age bar, 30 maps to (30 − 18) / 42 ≈ 0.286. A value above the top bound gives
        // more than 1 and is clamped to 1.
        double normalized = (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
        return Math.max(0d, Math.min(1d, normalized));
    }

    private float lineStart() {
        // Insetting by the thumb radius keeps a thumb at fraction 0 or 1 fully inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float lineLength() {
        // This can be zero or negative before layout or in a very narrow view.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float normalizedToScreen(double normalized) {
        return (float) (lineStart() + normalized * lineLength());
    }

    private double screenToNormalized(float x) {
        float length = lineLength();
        // A non-positive length would divide by zero or flip the mapping, so every touch falls
        // back to the lowest end.
        if (length <= 0) {
            return 0d;
        }
        // With the line starting at 24 px and 200 px long, a touch at 124 px gives 0.5. Touches
        // beyond either end are clamped to 0 or 1.
        return Math.max(0d, Math.min(1d, (x - lineStart()) / length));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 200 dp of width plus padding. The height is one thumb diameter plus the border
        // stroke, so the outline is not clipped.
        int desiredWidth = (int) (200 * density) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) Math.ceil(2 * thumbRadius + thumbBorderPaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        // The grey full-length track is drawn first, then the accent segment between the thumbs,
        // then the thumbs, so each layer covers the one before it.
        canvas.drawRect(lineStart(), centerY - lineHeight / 2, lineStart() + lineLength(), centerY + lineHeight / 2, linePaint);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, rangePaint);
        drawThumb(canvas, minX, centerY, pressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        // Shrinking by half the stroke puts the border's outer edge exactly on `thumbRadius`. At
        // density 2, the radius is 24 and the stroke 4, so the circle is drawn at 22 and the
        // border spans 20 to 24.
        float inner = thumbRadius - thumbBorderPaint.getStrokeWidth() / 2;
        // `thumbPaint` is shared by both thumbs, so its colour is set on every call: accent while
        // pressed, white otherwise.
        thumbPaint.setColor(pressed ? thumbBorderPaint.getColor() : Color.WHITE);
        canvas.drawCircle(x, y, inner, thumbPaint);
        canvas.drawCircle(x, y, inner, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar returns false, so the touch is left to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = findPressedThumb(event.getX());
                if (pressedThumb == null) {
                    // A press away from both thumbs is handed to the normal View handling, and
                    // later moves change no value.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                // Keeps a scrolling parent from taking the drag away.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Tracking on down as well as on move makes the grabbed thumb jump to the finger
                // at once.
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // Only `ACTION_UP` applies its x; a cancelled gesture keeps the last tracked
                    // position.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        trackTouch(event.getX());
                    }
                    // Clearing the pressed thumb before invalidating redraws it with the white
                    // fill.
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Picks the thumb nearest the touch, if the touch is within two thumb radii of it. When both
     * thumbs sit on the same spot, the one that still has room to move towards the touch is
     * taken.
     */
    private Thumb findPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float minDistance = Math.abs(touchX - minX);
        float maxDistance = Math.abs(touchX - maxX);
        float reach = 2 * thumbRadius;
        // Only touches within the reach of at least one thumb start a drag.
        if (minDistance > reach && maxDistance > reach) {
            return null;
        }
        // Equal distances occur when both thumbs share one spot, or the touch lies exactly midway.
        // With both thumbs at the right end (fraction 1) and a touch to their right, `MAX` cannot
        // move further, so `MIN` is taken and the pair can be pulled apart to the left.
        if (minDistance == maxDistance) {
            if (touchX >= maxX) {
                return normalizedMaxValue < 1d ? Thumb.MAX : Thumb.MIN;
            }
            return normalizedMinValue > 0d ? Thumb.MIN : Thumb.MAX;
        }
        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouch(float touchX) {
        // Comparing the rounded values before and after means a drag smaller than one whole unit
        // sends no event.
        T oldMin = getSelectedMinValue();
        T oldMax = getSelectedMaxValue();
        double normalized = screenToNormalized(touchX);
        if (pressedThumb == Thumb.MIN) {
            // Clamping to the other thumb means dragging `MIN` past `MAX` leaves both at the same
            // fraction instead of crossing.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
        T newMin = getSelectedMinValue();
        T newMax = getSelectedMaxValue();
        if (listener != null && (!newMin.equals(oldMin) || !newMax.equals(oldMax))) {
            listener.onRangeSeekBarValuesChanged(this, newMin, newMax);
        }
    }
}
