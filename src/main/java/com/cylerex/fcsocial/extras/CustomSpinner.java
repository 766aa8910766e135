package com.cylerex.fcsocial.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }    

    /**
     * Spinner ignores reselecting the current position, so this forces a second listener callback
     * in that case.
     */
    @Override
    public void setSelection(int position) {
    
        // Sameness is checked before super.setSelection, because afterwards the position always
        // matches.
        boolean sameSelected = false;
        if (position == getSelectedItemPosition())
        {
            sameSelected = true;
        }
        
        super.setSelection(position);
        Log.d("extended","clicked on same");
        // Re-selecting the current item still notifies the listener
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Only notified when a listener is set and the same position is chosen
            // again.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
                    position, getSelectedItemId());
        }
    }

}
