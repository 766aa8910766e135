package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * Only the two- and three-argument constructors exist, so the view can be inflated from XML, with or without a style,
 * but cannot be created with new CustomTimePicker(context).
 */
public class CustomTimePicker extends TimePicker {
    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
