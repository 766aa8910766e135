package com.intrasoft.log;

import android.util.Log;

/** Stand-in for the logger com.intrasoft.log.ItsLogger, which no registry serves: writes to the Android log. */
public class ItsLogger {
    public static void WriteLog(String message) {
        Log.d("ItsLogger", message);
    }
}
