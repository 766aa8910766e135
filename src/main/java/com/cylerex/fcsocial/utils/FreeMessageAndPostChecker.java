package com.cylerex.fcsocial.utils;

import android.content.Context;
import android.util.Log;

import com.cylerex.fcsocial.environment.FcsEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Hands out the weekly free messages, shouts and shout comments. The week is taken from the
 * time the app server reports, not from the device clock, so changing the device date gives no
 * extra free sends.
 */
public class FreeMessageAndPostChecker {

    private static final String TAG = FreeMessageAndPostChecker.class.getName();
    /**
     * Format of UserPreferences' CurrentDateFromServer, whose unset value is "00-00-0000".
     */
    static final String SERVER_DATE_FORMAT = "dd-MM-yyyy";
    private static final int TIMEOUT_MILLIS = 15000;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Asks the app server for the current time in the background and, when it answers, applies
     * it with updateFreeCounts. Without an answer nothing changes.
     */
    public static void updateTimeFromNet(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long netTime = getTimeFromServer();
                if (netTime > 0) {
                    updateFreeCounts(appContext, netTime);
                }
            }
        }).start();
    }

    /**
     * The Date header of the app server's reply, in epoch milliseconds, or 0.
     */
    private static long getTimeFromServer() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(FcsEnvironment.getAppEnvironment().getAppServerUrl()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.connect();
            return connection.getDate();
        } catch (Exception e) {
            Log.d(TAG, "getTimeFromServer " + e.getMessage());
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stores the server date and, when it falls in a later week (Monday to Sunday, UTC) than the
     * date stored before, or none was stored, grants the weekly free counts again.
     */
    static void updateFreeCounts(Context context, long netTime) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);

        long lastWeek = -1;
        try {
            Date lastDate = format.parse(UserPreferences.getCurrentDateFromServer(context));
            lastWeek = getWeek(lastDate.getTime());
        } catch (ParseException e) {
            Log.d(TAG, "no server date stored yet");
        }

        long currentWeek = getWeek(netTime);
        if (currentWeek < lastWeek) {
            // A server date older than the stored one changes nothing.
            return;
        }
        UserPreferences.setCurrentDateFromServer(context, format.format(new Date(netTime)));
        if (currentWeek > lastWeek) {
            UserPreferences.setFreeMsgNo(context, AppConstant.WEEKLY_FREE_MESSAGE_NO);
            UserPreferences.setFreeShoutNo(context, AppConstant.WEEKLY_FREE_SHOUT_NO);
            UserPreferences.setFreeShoutCommentNo(context, AppConstant.FREE_SHOUT_COMMENT_NO);
        }
    }

    /**
     * Weeks since the Monday before 1 January 1970, which was a Thursday.
     */
    private static long getWeek(long timeMillis) {
        return (timeMillis / DAY_MILLIS + 3) / 7;
    }
}
