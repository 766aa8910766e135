/*
 * Profile-page variant of the shouts list; its tab position and owner email come from the
 * arguments the pager adapter sets.
 */
package com.cylerex.fcsocial.profile;

import android.content.Intent;

import com.cylerex.fcsocial.shout.ShoutsFragment;
import com.cylerex.fcsocial.utils.TaskUtils;

public class ProfileShoutFragment extends ShoutsFragment {

    @Override
    protected int getPosition() {
        return getArguments().getInt("position");
    }

    @Override
    protected String getUserEmail() {
        return getArguments().getString("email");
    }

    @Override
    protected boolean canAddNewPost() {
        // New posts are allowed only when the logged-in user's identifier equals the "email"
        // argument, meaning on one's own profile.
        return inUserProfilePage() && TaskUtils.get_logedIn_user_qrc(ownerActivity)
                .equals(getUserEmail());
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        super.refreshFragmentView(intent);
    }

    @Override
    public boolean getIsEmptyHeaderSupportNeeded() {
        return true;
    }

    @Override
    protected boolean inUserProfilePage() {
        return true;
    }
}
