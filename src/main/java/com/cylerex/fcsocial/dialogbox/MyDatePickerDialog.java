package com.cylerex.fcsocial.dialogbox;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Class to customize the Date Picker component of DatePickerListener dialog box
 */
public class MyDatePickerDialog extends DatePickerDialog {
    /**
     * It is used to store title which is displayed in the header of the Date Picker
     */
    private CharSequence title;

    /**
     * Constructor which calls superclass constructor
     *
     * @param context    The Context the view is running in, through which it can access the current theme,
     *                   resources, etc.
     * @param themeResId the resource ID of the theme to apply to this dialog
     * @param listener   how user is notified date is set
     * @param year       The initial year of the dialog
     * @param monthOfYear         The initial month of the dialog
     * @param dayOfMonth          The initial day of the dialog
     */
    public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // All arguments go straight to DatePickerDialog; monthOfYear follows its zero-based
        // months.
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    /**
     * Sets the title to be set on Date Picker header
     *
     * @param title specifies the title to be shown on Date Picker header
     */
    public void setPermanentTitle(CharSequence title) {
        // Stored so onDateChanged can put the same title back after each date change.
        this.title = title;
        // Until this is called the title field is null, and onDateChanged passes that null to
        // setTitle.
        setTitle(title);
    }

    /**
     * Date selection on Date Picker Dialog changes the header title but to avoid this
     * it is overridden
     *
     * @param view on which the Date AlertDialog is opened
     * @param year The current selected year
     * @param monthOfYear The current selected month of year
     * @param dayOfMonth  The current selected day of month
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The superclass updates the header title to the chosen date, so the stored title is
        // applied again right after it.
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        setTitle(title);
    }
}
