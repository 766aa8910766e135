/*
 * Gathers device facts for the app: an identifier, a display name for the model, the OS API level
 * and release name, the default locale and a fixed app type code. All methods are static and read
 * Build, Locale or a system service each time they are called, with nothing cached.
 */
package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    /**
     * IMEI number, or a random device id above API level 28.
     */
    public static String getDeviceId(Context context) {
        // API 29 and above take the id from TaskUtils.randomDeviceId; API 28 and below read
        // TelephonyManager.getDeviceId, which needs the phone-state permission.
        if (Build.VERSION.SDK_INT > 28) {
            String randomDeviceId = TaskUtils.randomDeviceId(context);
            Log.d(TAG, " getDeviceId "+ randomDeviceId);
            return randomDeviceId;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
    }

    /**
     * Device Model
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The prefix check is case-sensitive: maker "maker" with model "maker one" gives "Maker
        // one", model "Z1" gives "Maker Z1", and maker "Maker" with model "maker one" gives "Maker
        // maker one".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as it is; null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    /**
     * OS version
     */
    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * OS version Name.
     */
    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * User language
     */
    public static String getDeviceLang() {
        // Locale.toString joins language and country with an underscore, as in "en_US".
        return Locale.getDefault().toString();
    }

    /**
     * Client App Type
     */
    public static int getAppType() {
        return 2;
    }

}
