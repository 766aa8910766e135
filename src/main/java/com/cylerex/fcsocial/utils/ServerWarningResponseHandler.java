/*
 * Turns a numeric server warning code into a user-facing message, logs it at error level and, when
 * a Context is available, shows it in an alert. handleResult is the entry point; getMessage maps
 * codes to string resources and is reached only with a non-null Context, since reading a resource
 * needs one.
 */
package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.R;

public class ServerWarningResponseHandler {

    private static final String TAG = "ServerResponse";

    public static void handleResult(Context mContext, int code) {
        // Without a Context no resources can be read, so a fallback text is built instead: code
        // 108 with a null Context logs "Server warning code 108", and the return below skips the
        // alert.
        String message = mContext == null ? "Server warning code " + code : getMessage(mContext, code);
        Log.e(TAG, message);
        if (mContext == null) return;
        ViewUtils.alertUser(mContext, message);
    }

    private static String getMessage(Context mContext, int text) {
        String message;
        // Only the listed codes have their own text, and any other code, such as 106, 108 or 118,
        // falls to the default string. Code 150 maps to the shared no-records text rather than to
        // a server warning string.
        switch (text) {
            case 102:
                message = mContext.getString(R.string.server_warning_102);
                break;
            case 103:
                message = mContext.getString(R.string.server_warning_103);
                break;
            case 104:
                message = mContext.getString(R.string.server_warning_104);
                break;
            case 105:
                message = mContext.getString(R.string.server_warning_105);
                break;
            case 107:
                message = mContext.getString(R.string.server_warning_107);
                break;
            case 109:
                message = mContext.getString(R.string.server_warning_109);
                break;
            case 110:
                message = mContext.getString(R.string.server_warning_110);
                break;
            case 111:
                message = mContext.getString(R.string.server_warning_111);
                break;
            case 112:
                message = mContext.getString(R.string.server_warning_112);
                break;
            case 113:
                message = mContext.getString(R.string.server_warning_113);
                break;
            case 114:
                message = mContext.getString(R.string.server_warning_114);
                break;
            case 115:
                message = mContext.getString(R.string.server_warning_115);
                break;
            case 116:
                message = mContext.getString(R.string.server_warning_116);
                break;
            case 117:
                message = mContext.getString(R.string.server_warning_117);
                break;
            case 119:
                message = mContext.getString(R.string.server_warning_119);
                break;
            case 150:
                message = mContext.getString(R.string.no_records_found);
                break;
            case 199:
                message = mContext.getString(R.string.server_warning_199);
                break;
            default:
                message = mContext.getString(R.string.server_warning_default);
                break;
        }

        return message;
    }

}
