package com.cylerex.fcsocial.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer shown over the page. It pages through the given pictures with
 * PhotoPagerAdapter, starts at the given index, and opens with a zoom from the thumbnail's place
 * and size on screen. Tapping a picture goes back.
 */
public class ImagePagerFragment extends FcsFragment {
    private static final String IMAGE_URLS = "IMAGE_URLS";
    private static final String START_INDEX = "START_INDEX";
    private static final String SCREEN_LOCATION = "SCREEN_LOCATION";
    private static final String THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    private static final String THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";
    private static final long ZOOM_DURATION = 250;

    public static ImagePagerFragment newInstance(List<String> urls, int startIndex, int[] screenLocation, int width, int height) {
        Bundle args = new Bundle();
        // The Bundle needs an ArrayList, so any List is copied.
        args.putStringArrayList(IMAGE_URLS, new ArrayList<>(urls));
        args.putInt(START_INDEX, startIndex);
        args.putIntArray(SCREEN_LOCATION, screenLocation);
        args.putInt(THUMBNAIL_WIDTH, width);
        args.putInt(THUMBNAIL_HEIGHT, height);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        List<String> urls = args.getStringArrayList(IMAGE_URLS);

        ViewPager viewPager = new ViewPager(ownerActivity);
        viewPager.setBackgroundColor(Color.BLACK);
        // Touches must not reach the page underneath the overlay.
        viewPager.setClickable(true);
        viewPager.setAdapter(new PhotoPagerAdapter(ownerActivity, urls));
        // Set before layout. ViewPager clamps an index outside the adapter's range.
        viewPager.setCurrentItem(args.getInt(START_INDEX, 0));

        // Only the first showing zooms; a view rebuilt later just appears.
        if (savedInstanceState == null) {
            zoomFromThumbnail(viewPager, args.getIntArray(SCREEN_LOCATION),
                    args.getInt(THUMBNAIL_WIDTH), args.getInt(THUMBNAIL_HEIGHT));
        }
        return viewPager;
    }

    /**
     * Once the pager is laid out it is scaled and moved onto the thumbnail, then animated back to
     * full size. Without a thumbnail size there is nothing to zoom from.
     */
    private void zoomFromThumbnail(final View view, final int[] thumbnailLocation, final int thumbnailWidth, final int thumbnailHeight) {
        if (thumbnailLocation == null || thumbnailWidth <= 0 || thumbnailHeight <= 0) {
            return;
        }
        // Width and height are 0 until layout, so the zoom waits for the first pre-draw.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the zoom runs only once.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                // With no size there is nothing to scale. Returning true still lets the frame
                // draw.
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    return true;
                }
                int[] viewLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                // The top-left pivot makes the scaled pager's corner sit at its translated
                // position.
                view.setPivotX(0);
                view.setPivotY(0);
                // A 270 px wide thumbnail over a 1080 px pager gives a scale of 0.25.
                view.setScaleX((float) thumbnailWidth / view.getWidth());
                view.setScaleY((float) thumbnailHeight / view.getHeight());
                // A thumbnail at (40, 600) over a pager at (0, 0) moves the pager by 40 and 600.
                view.setTranslationX(thumbnailLocation[0] - viewLocation[0]);
                view.setTranslationY(thumbnailLocation[1] - viewLocation[1]);
                view.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(ZOOM_DURATION).start();
                return true;
            }
        });
    }
}
