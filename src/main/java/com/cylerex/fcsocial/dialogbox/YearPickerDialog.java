package com.cylerex.fcsocial.dialogbox;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cylerex.fcsocial.R;

/**
 * Year-only picker that reports through a DatePickerDialog listener, so it can stand in for a full
 * date picker.
 */
public class YearPickerDialog extends DialogFragment {

    private DatePickerDialog.OnDateSetListener listener;
    /**
     * The setters must be called before the dialog is created; onCreateDialog reads these values
     * only once.
     */
    private int max_year = 2099,min_year=1925,default_year=1963;

    public void setListener(DatePickerDialog.OnDateSetListener callBack) {
        this.listener = callBack;
    }

    /**
     * Assigns the maximum year to the number picker
     * @param max_year
     */
    public void setMax_year(int max_year) {
        this.max_year = max_year;
    }

    /**
     * Assigns the minimum year to the number picker
     * @param min_year
     */
    public void setMin_year(int min_year) {
        this.min_year = min_year;
    }

    /**
     * Sets the default year on the number picker
     * @param default_year
     */
    public void setDefault_year(int default_year) {
        this.default_year = default_year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        builder.setTitle(R.string.birthday);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.year_picker_dialog, null);
        final TextView tvYear = view.findViewById(R.id.tv_curr_year);
        final NumberPicker picker = view.findViewById(R.id.picker_year);
        picker.setMinValue(min_year);
        picker.setMaxValue(max_year);
        // NumberPicker clamps a default outside min..max into that range, so the shown year can
        // differ from default_year.
        picker.setValue(default_year);
        tvYear.setText(String.valueOf(picker.getValue()));
        // Keeps the year label in step with the wheel while it is scrolled.
        picker.setOnValueChangedListener((picker1, oldVal, newVal) -> tvYear.setText(String.valueOf(newVal)));
        // The listener gets a null view and fixed month 1 and day 1; it must be set beforehand,
        // because OK does nothing when it is missing (it is not kept across recreation).
        builder.setView(view)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    if (listener != null) {
                        listener.onDateSet(null, picker.getValue(), 1, 1);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> getDialog().cancel());

        return builder.create();
    }
}
