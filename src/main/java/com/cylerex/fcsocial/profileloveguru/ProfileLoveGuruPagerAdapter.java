/*
 * Supplies the pages of a ViewPager that walks the user through a fixed series of tips, in
 * photo-tips or chat-tips mode chosen by a flag at construction. instantiateItem inflates a layout
 * for each position and wires its buttons to this adapter as click listener. It then sets which
 * buttons and image show, and fills title, description and image through set_items_to_the_view.
 * Clicks come back through onClick, which maps the view id to one of four callbacks on the context
 * and passes the mode flag along. Chat mode adds a leading page with its own layout, so its later
 * pages reuse the photo content shifted by one position.
 */
package com.cylerex.fcsocial.profileloveguru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylerex.fcsocial.R;

public class ProfileLoveGuruPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    /**
     * Used to inflate layouts and read colors, and also the object cast to the listener interface.
     */
    private Context mContext;
    /**
     * Selects the mode: true gives 7 photo tip pages, false gives 8 pages with an extra chat tips
     * page first. It is only set in the constructor.
     */
    private boolean is_photo_tips = true;

    // Listener for the button events of the pages, taken from the context
    OnProfileLoveGuruButtonClickedListener mCallback;

    /**
     * Each method receives the adapter's mode flag, so one listener can tell which tip series the
     * click came from.
     */
    public interface OnProfileLoveGuruButtonClickedListener {
        void OnProfileLoveGuruNextButtonClicked(boolean is_photo_tip);
        void OnProfileLoveGuruUploadProfilePictureButtonClicked(boolean is_photo_tip);
        void OnProfileLoveGuruPreviousButtonClicked(boolean is_photo_tip);
        void OnProfileLoveGuruCancelButtonClicked(boolean is_photo_tip);
    }

    /**
     * The context must implement the listener for clicks to be delivered; a failed cast is caught,
     * and mCallback stays null.
     */
    public ProfileLoveGuruPagerAdapter( Context context, boolean is_photo_tips )
    {
        mContext = context;
        this.is_photo_tips = is_photo_tips;

        // If the context does not implement the callback interface,
        // the error is only printed and no callback is set.
        try {
            mCallback = (OnProfileLoveGuruButtonClickedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates with attachToRoot false and then adds the page itself, returning that same view as
     * the key object so isViewFromObject can match it by identity.
     */
    @Override
    public Object instantiateItem( ViewGroup collection, int position )
    {
        LayoutInflater inflater = LayoutInflater.from( mContext );
        ViewGroup layout;

        if( is_photo_tips )
        {
            layout = (ViewGroup) inflater.inflate( R.layout.item_profile_love_guru, collection, false );
            initialize_view( layout, position );
        }

        else
        {
            // Only the first chat page uses the separate chat tips layout; positions 1 to 7 use
            // the shared tip layout.
            if( position == 0 )
            {
                layout = (ViewGroup) inflater.inflate( R.layout.item_chat_tips_page, collection, false );
            }

            else
            {
                layout = (ViewGroup) inflater.inflate( R.layout.item_profile_love_guru, collection, false );
            }

            initialize_view_for_chat_tips( layout, position );
        }

        // The pager expects instantiateItem to add the page to the container itself before
        // returning it.
        collection.addView( layout );

        return layout;
    }

    /**
     * The object is the layout returned by instantiateItem, so it can be removed directly as a
     * View.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        collection.removeView( (View) view );
    }

    /**
     * Counts must match the position ranges used below: photo pages 0 to 6 and chat pages 0 to 7,
     * where the highest position is the final page.
     */
    @Override
    public int getCount()
    {
        if( is_photo_tips )
        {
            return 7;
        }

        else
        {
            return 8;
        }
    }

    /**
     * Wires every button on a photo tip page to onClick, then shows or hides controls by position
     * and fills the content.
     */
    private void initialize_view( ViewGroup layout, int position )
    {
        ImageButton ib_cancel = (ImageButton) layout.findViewById( R.id.ib_cancel );
        ib_cancel.setOnClickListener( this );

        Button btn_not_now = (Button) layout.findViewById( R.id.btn_not_now );
        btn_not_now.setOnClickListener( this );

        Button btn_next = (Button) layout.findViewById( R.id.btn_next );
        btn_next.setOnClickListener( this );

        Button btn_upload_pp = (Button) layout.findViewById( R.id.btn_upload_pp );
        btn_upload_pp.setOnClickListener( this );

        ImageButton ib_next = (ImageButton) layout.findViewById( R.id.ib_next );
        ib_next.setOnClickListener( this );

        ImageButton ib_previous = (ImageButton) layout.findViewById( R.id.ib_previous );
        ib_previous.setOnClickListener( this );

        TextView tv_title = (TextView) layout.findViewById( R.id.tv_title );
        ImageView iv_main_img = (ImageView) layout.findViewById( R.id.iv_main_img );
        TextView tv_description = (TextView) layout.findViewById( R.id.tv_description );

        // Page 0 is the intro, with both the image and the back arrow hidden; other pages set them
        // visible.
        if( position == 0 )
        {
            iv_main_img.setVisibility( View.GONE );
            ib_previous.setVisibility( View.GONE );
        }

        else
        {
            iv_main_img.setVisibility( View.VISIBLE );
            ib_previous.setVisibility( View.VISIBLE );
        }


        // Position 6 is the last page because getCount returns 7, so it offers upload and not-now
        // instead of next.
        if( position < 6 )
        {
            btn_next.setVisibility( View.VISIBLE );
            btn_upload_pp.setVisibility( View.GONE );
            btn_not_now.setVisibility( View.GONE );
            ib_next.setVisibility( View.VISIBLE );
            ib_cancel.setVisibility( View.GONE );
        }

        else
        {
            btn_next.setVisibility( View.GONE );
            btn_upload_pp.setVisibility( View.VISIBLE );
            btn_not_now.setVisibility( View.VISIBLE );
            ib_next.setVisibility( View.GONE );
            ib_cancel.setVisibility( View.GONE );
        }

        // Passes the pager position unchanged, so photo page n shows content n.
        set_items_to_the_view( iv_main_img, tv_title, tv_description, position );
    }

    /**
     * In chat mode, page 0 uses its own layout and only its two next buttons are looked up and
     * wired. Pages 1 to 7 mirror photo pages 0 to 6.
     */
    private void initialize_view_for_chat_tips( ViewGroup layout, int position )
    {
        if( position == 0 )
        {
            Button btn_next = (Button) layout.findViewById( R.id.btn_next );
            btn_next.setOnClickListener( this );

            ImageButton ib_next = (ImageButton) layout.findViewById( R.id.ib_next );
            ib_next.setOnClickListener( this );
        }

        else
        {
            ImageButton ib_cancel = (ImageButton) layout.findViewById( R.id.ib_cancel );
            ib_cancel.setOnClickListener( this );

            Button btn_not_now = (Button) layout.findViewById( R.id.btn_not_now );
            btn_not_now.setOnClickListener( this );

            Button btn_next = (Button) layout.findViewById( R.id.btn_next );
            btn_next.setOnClickListener( this );

            Button btn_upload_pp = (Button) layout.findViewById( R.id.btn_upload_pp );
            btn_upload_pp.setOnClickListener( this );

            ImageButton ib_next = (ImageButton) layout.findViewById( R.id.ib_next );
            ib_next.setOnClickListener( this );

            ImageButton ib_previous = (ImageButton) layout.findViewById( R.id.ib_previous );
            ib_previous.setOnClickListener( this );

            TextView tv_title = (TextView) layout.findViewById( R.id.tv_title );
            ImageView iv_main_img = (ImageView) layout.findViewById( R.id.iv_main_img );
            TextView tv_description = (TextView) layout.findViewById( R.id.tv_description );

            // Position 1 is the intro in this mode, matching photo page 0, so its image is hidden.
            if( position == 1 )
            {
                iv_main_img.setVisibility( View.GONE );
            }

            else
            {
                iv_main_img.setVisibility( View.VISIBLE );
                ib_previous.setVisibility( View.VISIBLE );
            }


            // Position 7 is the final chat page because getCount returns 8.
            if( position < 7 )
            {
                btn_next.setVisibility( View.VISIBLE );
                btn_upload_pp.setVisibility( View.GONE );
                btn_not_now.setVisibility( View.GONE );
                ib_next.setVisibility( View.VISIBLE );
                ib_cancel.setVisibility( View.GONE );
            }

            else
            {
                btn_next.setVisibility( View.GONE );
                btn_upload_pp.setVisibility( View.VISIBLE );
                btn_not_now.setVisibility( View.VISIBLE );
                ib_next.setVisibility( View.GONE );
                ib_cancel.setVisibility( View.GONE );
            }

            // Shifts by one to reuse the photo content; for example, chat position 3 gets content
            // 2, which is image photo_2 with description 3.
            set_items_to_the_view( iv_main_img, tv_title, tv_description, position - 1 );
        }
    }

    /**
     * Maps a content index from 0 to 6 to title, description, image and title color. Index 0 is
     * the intro with a size 16 title and no image. Indexes 1 to 3 share title 2 with the
     * not-attractive color, and 4 to 6 share title 3 with the attractive color.
     */
    private void set_items_to_the_view( ImageView imageview, TextView tv_title, TextView tv_description, int position )
    {
        if( position == 0 )
        {
            tv_description.setText( R.string.loveguru_pp_description_1 );
            tv_title.setText( R.string.loveguru_pp_title_1 );
            tv_title.setTextSize( 16 );
            tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_1st_title_color ) );
        }

        else
        {
            // Every non-intro page uses the larger title size, set once before the content is
            // chosen.
            tv_title.setTextSize( 20 );

            if( position == 1 )
            {
                imageview.setImageResource( R.drawable.photo_1 );
                tv_description.setText( R.string.loveguru_pp_description_2 );
                tv_title.setText( R.string.loveguru_pp_title_2 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_not_attractive_color ) );
            }

            else if( position == 2 )
            {
                imageview.setImageResource( R.drawable.photo_2 );
                tv_description.setText( R.string.loveguru_pp_description_3 );
                tv_title.setText( R.string.loveguru_pp_title_2 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_not_attractive_color ) );
            }

            else if( position == 3 )
            {
                imageview.setImageResource( R.drawable.photo_3 );
                tv_description.setText( R.string.loveguru_pp_description_4 );
                tv_title.setText( R.string.loveguru_pp_title_2 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_not_attractive_color ) );
            }

            else if( position == 4 )
            {
                imageview.setImageResource( R.drawable.photo_4 );
                tv_description.setText( R.string.loveguru_pp_description_5 );
                tv_title.setText( R.string.loveguru_pp_title_3 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_attractive_color ) );
            }

            else if( position == 5 )
            {
                imageview.setImageResource( R.drawable.photo_5 );
                tv_description.setText( R.string.loveguru_pp_description_6 );
                tv_title.setText( R.string.loveguru_pp_title_3 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_attractive_color ) );
            }

            else if( position == 6 )
            {
                imageview.setImageResource( R.drawable.photo_6 );
                tv_description.setText( R.string.loveguru_pp_description_7 );
                tv_title.setText( R.string.loveguru_pp_title_3 );
                tv_title.setTextColor( mContext.getResources().getColor( R.color.loveguru_pp_attractive_color ) );
            }
        }
    }

    /**
     * Does nothing when the context did not implement the listener, since mCallback then stays
     * null.
     */
    @Override
    public void onClick(View view) {

        if( mCallback != null )
        {
            int i = view.getId();

            // The cancel icon and the not-now button both report cancel, just as both next
            // controls report next.
            if( i == R.id.ib_cancel || i == R.id.btn_not_now )
            {
                mCallback.OnProfileLoveGuruCancelButtonClicked( is_photo_tips );
            }

            else if( i == R.id.btn_next || i == R.id.ib_next )
            {
                mCallback.OnProfileLoveGuruNextButtonClicked( is_photo_tips );
            }

            else if( i == R.id.ib_previous )
            {
                mCallback.OnProfileLoveGuruPreviousButtonClicked( is_photo_tips );
            }

            else if( i == R.id.btn_upload_pp )
            {
                mCallback.OnProfileLoveGuruUploadProfilePictureButtonClicked( is_photo_tips );
            }
        }
    }

    /**
     * The identity check works because instantiateItem returns the page view itself as the key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
