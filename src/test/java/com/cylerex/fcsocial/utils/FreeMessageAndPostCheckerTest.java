package com.cylerex.fcsocial.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The weekly free quota rule behind the send checks: the server's time, never the device's,
 * opens a new week. A test of the main page can't reach it, since it needs the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeMessageAndPostCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * clear() zeroes seconds and milliseconds, and the month is 0-based (Calendar.JANUARY is 0).
     */
    private static long utc(int year, int month, int day, int hour, int minute) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    private void spendAll() {
        // Zeroes every counter, so a grant shows as the weekly values coming back.
        UserPreferences.setFreeMsgNo(context, 0);
        UserPreferences.setFreeShoutNo(context, 0);
        UserPreferences.setFreeShoutCommentNo(context, 0);
    }

    private void assertFreeCounts(int messages, int shouts, int comments) {
        assertEquals(messages, UserPreferences.getFreeMsgNo(context));
        assertEquals(shouts, UserPreferences.getFreeShoutNo(context));
        assertEquals(comments, UserPreferences.getFreeShoutCommentNo(context));
    }

    @Test
    public void freeCountsComeBackOnlyWhenTheServerWeekChanges() {
        // Wednesday: nothing stored yet, so the week's counts are granted.
        FreeMessageAndPostChecker.updateFreeCounts(context, utc(2024, Calendar.JANUARY, 3, 12, 0));
        assertFreeCounts(AppConstant.WEEKLY_FREE_MESSAGE_NO, AppConstant.WEEKLY_FREE_SHOUT_NO, AppConstant.FREE_SHOUT_COMMENT_NO);
        // The stored server date is day-month-year.
        assertEquals("03-01-2024", UserPreferences.getCurrentDateFromServer(context));

        spendAll();
        // Sunday night is still the same week.
        FreeMessageAndPostChecker.updateFreeCounts(context, utc(2024, Calendar.JANUARY, 7, 23, 0));
        assertFreeCounts(0, 0, 0);

        // Monday starts the next one.
        FreeMessageAndPostChecker.updateFreeCounts(context, utc(2024, Calendar.JANUARY, 8, 0, 30));
        assertFreeCounts(AppConstant.WEEKLY_FREE_MESSAGE_NO, AppConstant.WEEKLY_FREE_SHOUT_NO, AppConstant.FREE_SHOUT_COMMENT_NO);
        assertEquals("08-01-2024", UserPreferences.getCurrentDateFromServer(context));
    }

    @Test
    public void anEarlierServerDateChangesNothing() {
        FreeMessageAndPostChecker.updateFreeCounts(context, utc(2024, Calendar.JANUARY, 8, 0, 30));
        spendAll();

        // A date before the stored one must neither grant the quota again nor move the stored date
        // back.
        FreeMessageAndPostChecker.updateFreeCounts(context, utc(2023, Calendar.DECEMBER, 20, 12, 0));

        assertFreeCounts(0, 0, 0);
        assertEquals("08-01-2024", UserPreferences.getCurrentDateFromServer(context));
    }
}
