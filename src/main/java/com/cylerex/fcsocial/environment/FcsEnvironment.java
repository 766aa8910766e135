/*
 * Exposes the app's single current environment and builds the version label shown for it. The
 * environment lives in one private static field, and every getter here reads it.
 */
package com.cylerex.fcsocial.environment;

import android.content.Context;

import com.cylerex.fcsocial.R;

public class FcsEnvironment {
    /**
     * Starts as Live, and nothing in this class reassigns it, so its type decides whether
     * getAppVersion adds a suffix.
     */
    private static AppEnvironment appEnvironment = new Live();

    public static AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    /**
     * Gets name of current environment.
     * @return name of the environment
     */
    public static String getEnvironmentName() {
        return getAppEnvironment().getName();
    }

    public static String getAppVersion(Context context) {
        String version = context.getString(R.string.app_version);
        // Only STAGING adds a suffix; for example, an app_version of "1.1.0" becomes "1.1.0
        // (STAGING)", while LIVE leaves it unchanged.
        if (appEnvironment.getType() == AppEnvironment.STAGING) {
            version += " (" + getEnvironmentName() + ")";
        }
        return version;
    }
}
