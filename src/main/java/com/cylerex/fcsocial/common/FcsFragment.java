/*
 * Base Fragment that stores its host both as an AppCompatActivity and as FragmentCallbacks, shows
 * the host's action bar again on every resume, and gives subclasses empty hooks plus tag-based
 * logging. Both onAttach overloads cast the host; if a cast or the attach throws, the exception is
 * caught and the host Activity is recreated. setPermission is called from onCreate, so a subclass
 * override runs during super.onCreate, before the subclass's own onCreate code.
 */
package com.cylerex.fcsocial.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylerex.fcsocial.extras.FragmentCallbacks;
import com.cylerex.fcsocial.utils.TaskUtils;

public abstract class FcsFragment extends Fragment {
    protected AppCompatActivity ownerActivity;
    protected FragmentCallbacks activityCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ownerActivity stays null until an onAttach cast succeeds, so the action bar is left
        // alone in that case.
        if (ownerActivity != null) {
            if (ownerActivity.getSupportActionBar() != null) {
                ownerActivity.getSupportActionBar().show();
            }
        }
    }


    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            ownerActivity = (AppCompatActivity) activity;
            activityCallbacks = (FragmentCallbacks) activity;
        } catch (IllegalStateException e) {
            activity.recreate();
        } catch (Exception e) {
            activity.recreate();
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // Reads the host through getActivity() after super.onAttach rather than casting the
            // Context argument.
            ownerActivity = (AppCompatActivity) getActivity();
            activityCallbacks = (FragmentCallbacks) getActivity();
        } catch (IllegalStateException e) {
            if (getActivity() != null)
                getActivity().recreate();
        } catch (Exception e) {
            if (getActivity() != null)
                getActivity().recreate();
        }
    }


    public void showNoItemView(int iViewVisibility) {

    }

    public void refreshFragmentView(Intent intent) {

    }

    public void setFragmentName() {

    }

    public void setPermission() {

    }

    public void log(String msg) {
        Log.d(getTagText(), msg);
    }

    public void logInfo(String msg) {
        Log.i(getTagText(), msg);
    }

    public void logError(String msg) {
        Log.e(getTagText(), msg);
    }

    /**
     * Falls back to the class name when the fragment was added without a tag, so log lines always
     * have a non-empty tag.
     */
    private String getTagText() {
        if(TaskUtils.isEmpty(getTag())) {
            return getClass().getName();
        }
        return getTag();
    }
}
