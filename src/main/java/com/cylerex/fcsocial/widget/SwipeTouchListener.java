package com.cylerex.fcsocial.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the horizontal swipe detection used on conversation rows: a touch listener that turns a
 * left or right fling into a call, and the interface a screen implements to receive those swipes.
 */
public class SwipeTouchListener {

    /**
     * Implemented by a screen that wants the swipes made on its rows.
     */
    public interface SwipeInterface {
        void onSwipeLeft();

        void onSwipeRight();
    }

    /**
     * Touch listener that reports a mainly horizontal fling as a left or right swipe. Subclasses
     * override onSwipeLeft and onSwipeRight; both do nothing here.
     */
    public static class OnSwipeTouchListener implements View.OnTouchListener {
        /**
         * Thresholds are in dp and scaled by screen density in the constructor, so a swipe takes
         * the same physical length on any screen. At density 2.0 that is 120 px and 200 px per
         * second.
         */
        private static final int SWIPE_DISTANCE_DP = 60;
        private static final int SWIPE_VELOCITY_DP = 100;

        private final GestureDetector gestureDetector;
        private final float swipeDistance;
        private final float swipeVelocity;

        public OnSwipeTouchListener(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            swipeDistance = SWIPE_DISTANCE_DP * density;
            swipeVelocity = SWIPE_VELOCITY_DP * density;
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * The down event is taken, or the view would not get the rest of the gesture.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            /**
             * A fling counts as a swipe only when it is longer sideways than up or down, and both
             * its length and its speed pass the thresholds.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the gesture's down event; such a
                // fling is ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Sideways must beat vertical, so an exact diagonal is rejected. At density 2.0, a
                // fling of 150 px right and 40 px down at 300 px/s passes.
                if (Math.abs(diffX) > Math.abs(diffY)
                        && Math.abs(diffX) > swipeDistance
                        && Math.abs(velocityX) > swipeVelocity) {
                    // diffX cannot be zero here, since its size already exceeds the distance
                    // threshold; positive means the finger moved right.
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        }
    }
}
