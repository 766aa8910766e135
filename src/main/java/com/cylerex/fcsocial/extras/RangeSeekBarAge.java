/*
 * A `RangeSeekBar` fixed to the bounds 18 and 60 through the protected constructor.
 */
package com.cylerex.fcsocial.extras;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search age bar: a RangeSeekBar over the ages 18 to 60, whose listener is given this bar.
 */
public class RangeSeekBarAge<T extends Number> extends RangeSeekBar<T> {

    /**
     * This is a separate interface, so the setter below overloads the base setter instead of
     * overriding it, and both remain callable.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBarAge<?> bar, T minValue, T maxValue);
    }

    private static final int AGE_MIN = 18;
    private static final int AGE_MAX = 60;

    public RangeSeekBarAge(Context context, AttributeSet attrs) {
        super(context, attrs, AGE_MIN, AGE_MAX);
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener<T> listener) {
        if (listener == null) {
            super.setOnRangeSeekBarChangeListener(null);
            return;
        }
        // The wrapper receives the base callback and forwards the same values, with this bar as
        // the source. A null listener clears the base listener instead.
        super.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue) {
                listener.onRangeSeekBarValuesChanged(RangeSeekBarAge.this, minValue, maxValue);
            }
        });
    }
}
