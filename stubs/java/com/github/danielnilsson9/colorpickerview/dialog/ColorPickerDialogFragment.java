package com.github.danielnilsson9.colorpickerview.dialog;

/**
 * Stand-in for the colour-picker dialog of color-picker-view, which no registry serves: only its listener
 * interface is used here (MainPageActivity implements it; nothing opens the dialog).
 */
public class ColorPickerDialogFragment {
    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }
}
