/*
 * Defines what a fragment's host must handle: a fragment selected by its tag, and a profile update
 * that comes with or without the new profile response.
 */
package com.cylerex.fcsocial.extras;

import com.cylerex.json.GetUserProfileResponse;

public interface FragmentCallbacks{
	public abstract void onFragmentSelected(String fragmenTag);
	public abstract void onProfileUpdated(GetUserProfileResponse getUserProfileResponse);
	public abstract void onProfileUpdated();
}
