/*
 * Builds one profile card per search result for a ViewPager, filling in the name, gender, age and
 * about text and choosing a photo. The photo token is taken from the local friend-profile table
 * when the user's QR code is already stored there. Otherwise the search item's own token is used,
 * and it is cached in that table when a nickname is present. An empty token falls back to rotating
 * gender default images. Tapping the card or the chat button opens ConversationFragment with the
 * item's JSON, and the arrow buttons ask the NavigationCallback to change pages.
 */
package com.cylerex.fcsocial.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.interfaces.NavigationCallback;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SearchItem> searchItems;
    /**
     * Rotation counters for default avatars, shared by every page, so the default a card gets
     * depends on how many cards were bound before it, not on its position.
     */
    private int maleDefaultImageCounter = 0;
    private int femaleDefaultImageCounter = 0;
    private FcsImageLoader imageLoader;
    private NavigationCallback mCallback;

    /**
     * The context is later cast to AppCompatActivity for image loading and used to launch
     * fragments, so it must be an activity, not an application context.
     */
    SearchItemPagerAdapter(Context context, List<SearchItem> searchItems,NavigationCallback callback){
        this.context = context;
        this.searchItems = searchItems;
        this.mCallback = callback;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new FcsImageLoader();
    }


    @Override
    public int getCount() {
        return searchItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false so that the view can be filled first and then added
        // explicitly below.
        final ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.search_pager_item,container,false);
        initializeView(itemView,position);
        container.addView(itemView);
        return itemView;
    }

    private void initializeView(final ViewGroup itemView, final int position) {
        // An out-of-range position leaves the inflated layout unfilled rather than throwing; the
        // view is still added and returned.
        if(position < 0 || position >= searchItems.size()){
            return;
        }

        final MaterialCardView cardView = itemView.findViewById(R.id.cardview_friendInfo);
        final ImageView profileImage = itemView.findViewById(R.id.iv_main_img);
        TextView name = itemView.findViewById(R.id.friendProfileName);
        TextView gender = itemView.findViewById(R.id.friendProfileGender);
        TextView age = itemView.findViewById(R.id.friendProfileAge);
        TextView about = itemView.findViewById(R.id.friendProfileAbout);

        FloatingActionButton fabLeft = itemView.findViewById(R.id.fab_left);
        FloatingActionButton fabChat = itemView.findViewById(R.id.fab_chat);
        FloatingActionButton fabRight = itemView.findViewById(R.id.fab_right);

        // The first page has no previous page and the last has no next one; with a single item
        // both arrows are hidden.
        if(position == 0) {
            fabLeft.hide();
        }
        if(position == searchItems.size() - 1) {
            fabRight.hide();
        }

        final SearchItem searchItem = searchItems.get(position);
        setProfileImage(searchItem,position,profileImage);
        // The comma suffixes make the header read "name, gender, age" across the three text views.
        name.setText(searchItem.getUserName().concat(","));
        gender.setText(getGenderInFullForm(searchItem.getGender()).concat(","));
        age.setText(searchItem.getUserAge());
        // The about text is wrapped in the doule_quote string on both sides.
        about.setText(context.getResources().getString(R.string.doule_quote).concat(searchItem.getUserAbout())
                .concat(context.getResources().getString(R.string.doule_quote)));

        // Unlike the chat button, the card only opens the conversation after the JSON parses and
        // contains qrC; on a parse failure or a missing key, it only logs the stack trace.
        cardView.setOnClickListener(v -> {
            String jsonStr = searchItem.getUserInfoJson();
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // only open the conversation when the profile carries a QR code
                jsonObject.getString("qrC");
                openConversationPage(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Paging is delegated to the host through the callback; the adapter does not move the
        // pager itself.
        fabLeft.setOnClickListener(v -> {
            mCallback.navigateToPreviousItem();
        });

        fabRight.setOnClickListener(v -> {
            mCallback.navigateToNextItem();
        });

        // Opens the conversation without any JSON check, passing the raw user JSON through.
        fabChat.setOnClickListener(v -> {
            openConversationPage(searchItem.getUserInfoJson());
        });
    }


    /**
     * Returns the stored token when the friend is already in the local table, which overrides
     * pToken. Otherwise it returns pToken and inserts a row, but only when pToken and the nickname
     * are both non-empty. Any exception, such as a missing qrC or nn key, skips the table and
     * returns pToken unchanged.
     */
    private String getPictureTokenFromDB(int position, String pToken) {
        String imageToken = pToken;
        String userJson = searchItems.get(position).getUserInfoJson();
        try {
            JSONObject jsonObject = new JSONObject(userJson);
            String frenQr = jsonObject.getString("qrC");
            String nickName = jsonObject.getString("nn");
            if (DBRequestHandler.isFriendProfileInserted(frenQr)) {
                imageToken = DBRequestHandler.getFriendProfilePToken(frenQr);
            } else if (TaskUtils.isNotEmpty(imageToken) && TaskUtils.isNotEmpty(nickName)) {
                // The literal string "null" is stored in the fourth column, and the current time
                // in the fifth.
                DBRequestHandler.insertFriendProfile(frenQr, nickName, imageToken,
                        "null", TaskUtils.getCurrentSystemTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageToken;
    }

    private void setProfileImage(SearchItem searchItem, int position, ImageView imageView){
        String ptoken = getPictureTokenFromDB(position,searchItem.getImageSrc());

        // With no token at all, a gender default is shown instead of a network image.
        if(TaskUtils.isEmpty(ptoken)){
            setDefaultImage(searchItem.getGender(),imageView);
        }else{
            String url = ServerRequestHandler.getPictureLink(ptoken);
            // When the link comes back empty, nothing is set, and the view keeps whatever the
            // layout gave it.
            if(TaskUtils.isNotEmpty(url)){
                imageLoader.displayImage((AppCompatActivity) context,url,imageView);
            }
        }
    }

    private void setDefaultImage(String gender, ImageView imageView){
        // Only "M" (in any case) counts as male; any other value, including an empty string, gets
        // the female images. A null gender throws.
        if(gender.equalsIgnoreCase("M")){
            setMaleDefaultImage(imageView);
        }else{
            setFemaleDefaultImage(imageView);
        }
    }

    private void setMaleDefaultImage(ImageView imageView){
        int imageRes;
        // Cycles through four drawables: counter 0 gives image 1, 1 gives 2, 2 gives 3, and 3
        // gives 4 and sets the counter to -1, which the increment below brings back to 0.
        if(maleDefaultImageCounter == 1){
            imageRes = R.drawable.maledefault2;
        }else if(maleDefaultImageCounter == 2){
            imageRes = R.drawable.maledefault3;
        }else if(maleDefaultImageCounter == 3){
            imageRes = R.drawable.maledefault4;
            maleDefaultImageCounter = -1;
        }else{
            imageRes = R.drawable.maledefault1;
        }
        maleDefaultImageCounter++;
        imageView.setImageDrawable(context.getResources().getDrawable(imageRes));
    }

    private void setFemaleDefaultImage(ImageView imageView){
        int imageRes;
        // Same four-step rotation as the male images, using its own counter.
        if(femaleDefaultImageCounter == 1){
            imageRes = R.drawable.femaledefault2;
        }else if(femaleDefaultImageCounter == 2){
            imageRes = R.drawable.femaledefault3;
        }else if(femaleDefaultImageCounter == 3){
            imageRes = R.drawable.femaledefault4;
            femaleDefaultImageCounter = -1;
        }else{
            imageRes = R.drawable.femaledefault1;
        }
        femaleDefaultImageCounter++;
        imageView.setImageDrawable(context.getResources().getDrawable(imageRes));
    }

    private String getGenderInFullForm(String genderInShortForm){
        // Same rule as setDefaultImage: only "M" maps to the male label, and everything else maps
        // to female.
        if(genderInShortForm.equalsIgnoreCase("M")){
            return context.getResources().getString(R.string.male);
        }else{
            return context.getResources().getString(R.string.female);
        }
    }

    private void openConversationPage(String json) {
        try {
            Bundle bundle = new Bundle();
            // The conversation screen receives the whole user JSON, plus "search" as the page it
            // was opened from.
            bundle.putString("SELECTED_FREN", json);
            bundle.putString("from_page", "search");

            Fragment fragment = new ConversationFragment();
            fragment.setArguments(bundle);
            // Pushed onto the back stack so that Back returns to the search pager.
            ViewUtils.launchFragmentKeepingInBackStack(context, fragment);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
