/*
 * Callback through which a newly created popup Fragment is handed to its listener.
 */
package com.cylerex.fcsocial.profile.commons;

import androidx.fragment.app.Fragment;

public interface OnPopupAddListener {
    public void popUpAdded(Fragment newFragment);
}
