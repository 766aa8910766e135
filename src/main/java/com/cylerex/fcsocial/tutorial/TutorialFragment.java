/*
 * Shows one full-screen tutorial image as a page of a pager. newInstance stores the drawable id
 * and the page position in fields, and onCreateView wraps the image in a RelativeLayout that fills
 * its parent. The drawable id is kept across re-creation through the saved-state bundle.
 */
package com.cylerex.fcsocial.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.cylerex.fcsocial.signup.LoginActivity;

public final class TutorialFragment extends Fragment
{
    /** Save instance state keys. */
    private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Set only by newInstance and never saved, so a re-created fragment holds -1 here.
     */
    private int mPosition=-1;
    /** Page content resource id. */
    private int mContent=-1;

    /**
     * Return a new instance of {@link TutorialFragment}.
     *
     * @param content Page content
     * @param position Page position in the ViewPager
     */
    public static TutorialFragment newInstance(int content,int position)
    {
        TutorialFragment fragment = new TutorialFragment();
        // Fields are set directly instead of through arguments; of the two, only mContent is
        // written to saved state and restored in onCreate.
        fragment.mContent = content;
        fragment.mPosition=position;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The key is present only after onSaveInstanceState has run, so a new fragment keeps the
        // value set by newInstance.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT))
        {
            mContent = savedInstanceState.getInt(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        ImageView img_view = new ImageView(getActivity());
        img_view.setImageResource(mContent);
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        img_view.setLayoutParams(imgParam);
        // FIT_XY stretches the image to the view's full width and height without keeping its
        // aspect ratio.
        img_view.setScaleType(ImageView.ScaleType.FIT_XY);
        
        
        RelativeLayout mainView = new RelativeLayout(getActivity());
        mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.setGravity(Gravity.FILL);
        mainView.addView(img_view);
        if(mPosition!=0)
        {
        }
        
        
        return mainView;
    }

    /** 
    * Open the LoginPage 
    */
    private void openLoginPage()
    {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, mContent);
    }

    
}
