/*
 * Shows a pop-up menu of profile sections and opens the profile editor when any of them is tapped.
 * onCreateView inflates the layout, keeps the pop-up container, wires the four section rows to
 * this fragment and starts the enter animation. runExitAnimation plays the reverse and runs the
 * caller's action once it ends. The listener given to setProfileUpdateListener is passed on to
 * each editor this fragment opens, so it has to be set before a row is tapped.
 */
package com.cylerex.fcsocial.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.profile.commons.ProfileUpdateListener;
import com.cylerex.fcsocial.profile.me.MeProfileEditFragment;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ProfileEditPopUpFragment extends FcsFragment implements View.OnClickListener{

    private ProfileUpdateListener profileUpdateListener;

    /**
     * In milliseconds, and shared by the scale, background and saturation animations so they start
     * and finish together.
     */
    public static final long ANIM_DURATION = 200;

    /**
     * Set in onCreateView. Both animation methods use it, so runExitAnimation needs the view to
     * exist first.
     */
    private LinearLayout popUpView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_edit_popup_fragment,container,false);
        popUpView = (LinearLayout) view.findViewById(R.id.popUpView);
        initiateViews(view);
        // popUpView has to be found before this call, since the animation targets it and its
        // background.
        runEnterAnimation();
        return view;
    }

    private void initiateViews(View view) {
        RelativeLayout relativeLayoutName = (RelativeLayout) view.findViewById(R.id.relativeLayoutName);
        relativeLayoutName.setOnClickListener(this);


        RelativeLayout relativeLayoutInterests = (RelativeLayout) view.findViewById(R.id.relativeLayoutInterests);
        relativeLayoutInterests.setOnClickListener(this);


        RelativeLayout relativeLayoutAboutMe = (RelativeLayout) view.findViewById(R.id.relativeLayoutAboutMe);
        relativeLayoutAboutMe.setOnClickListener(this);


        RelativeLayout relativeLayoutInterestedIn = (RelativeLayout) view.findViewById(R.id.relativeLayoutInterestedIn);
        relativeLayoutInterestedIn.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {
        // Every row opens the same editor; the clicked view is not inspected.
        openProfileEditingPage();
    }

    protected void openProfileEditingPage() {
        MeProfileEditFragment profileEditFragment = new MeProfileEditFragment();
        // Passes on whatever listener was set, which is null if setProfileUpdateListener was never
        // called.
        profileEditFragment.setProfileUpdateListener(this.profileUpdateListener);
        ViewUtils.launchFragmentKeepingInBackStackAndPopLauncherFragment(ownerActivity, profileEditFragment);
    }

    public void setProfileUpdateListener(ProfileUpdateListener profileUpdateListener) {
        log("profile update listener " + profileUpdateListener);
        this.profileUpdateListener = profileUpdateListener;
    }


    private void runEnterAnimation() {
        // The pivot sits at the top-left, so any scale change grows from that corner.
        ViewHelper.setPivotX(popUpView, 0);
        ViewHelper.setPivotY(popUpView, 0);
        // Animates to full scale and zero offset with deceleration; the view only moves if it
        // starts scaled or offset.
        ViewPropertyAnimator.animate(popUpView).setDuration(ANIM_DURATION).scaleX(1).scaleY(1).translationX(0)
                .translationY(0).setInterpolator(new DecelerateInterpolator());

        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(popUpView.getBackground(), "alpha", 0, 255);
        // The background drawable's alpha runs from 0, transparent, to 255, opaque, over the same
        // duration.
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();

        // Animate a saturation effect
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "saturation", 0, 1);
        // Drives a float property named saturation on this fragment, which ObjectAnimator reaches
        // through a setter looked up by that name.
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    /**
     * Runs an exit animation on this view, calling endAction when the
     * animation is complete.
     */
    public void runExitAnimation(final Runnable endAction) {
        // Fades the whole container to alpha 0, speeding up toward the end.
        ViewPropertyAnimator.animate(popUpView).setDuration(ANIM_DURATION).alpha(0).setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Do nothing.
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // endAction runs only when the animation ends; on cancel nothing calls it,
                        // so a caller waiting on it is not notified.
                        endAction.run();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Do nothing.
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // Do nothing.
                    }
                });

        // Fade out the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(popUpView.getBackground(), "alpha", 0);
        // With a single value, ofInt animates from the drawable's current alpha down to 0.
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();

        // Animate a saturation effect
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "saturation", 1, 0);
        // Saturation runs from 1 to 0, the reverse of the enter animation.
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

}
