package com.cylerex.fcsocial.common;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's activities; subclasses log under their own class name.
 */
public abstract class FcsActivity extends AppCompatActivity {

    /**
     * The tag is the runtime subclass's full class name, so each activity logs under its own name.
     */
    protected void logInfo(String msg) {
        Log.i(getClass().getName(), msg);
    }

    protected void logDebug(String msg) {
        Log.d(getClass().getName(), msg);
    }
}
