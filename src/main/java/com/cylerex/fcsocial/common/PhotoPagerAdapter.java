/*
 * Supplies ViewPager pages that each show one image from a list of paths. Paths that
 * TaskUtils.isAnImage accepts are set directly as a URI, and the others go to FcsImageLoader. Each
 * page's view serves as its own key object, and tapping the image acts as a back press when the
 * adapter is hosted in MainPageActivity.
 */
package com.cylerex.fcsocial.common;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
    private List<String> paths = new ArrayList<>();
    private FcsImageLoader imageLoader;


    public PhotoPagerAdapter(Activity context, List<String> mediaPaths) {
        mContext = context;
        // The caller's list is kept by reference, so later edits to it change getCount and need
        // notifyDataSetChanged to reach the pager.
        paths = mediaPaths;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged, so
        // edits to the path list always reach the screen.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_pager, container, false);
        ImageView imageView = view.findViewById(R.id.iv_pager);

        String item = paths.get(position);

        if(TaskUtils.isAnImage(item)){
            imageView.setImageURI(Uri.parse(item));
        }else {
            imageLoader.displayImage(mContext, item, imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isFinishing check avoids a second back press on an activity that is already
                // closing.
                if(mContext instanceof MainPageActivity && !mContext.isFinishing()) {
                    mContext.onBackPressed();
                }
            }
        });
        container.addView(view);
        return view;
    }
}
