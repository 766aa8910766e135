/*
 * Feeds a RecyclerView grid of search results, where each list entry is either a result shown as a
 * profile picture or a null placeholder shown as an indeterminate progress row. RecyclerView asks
 * getItemViewType for the kind of row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes to showSearchItem or showProgressLoader. showSearchItem first resolves a
 * picture token through the local friend-profile store. It then either loads the remote image or,
 * when there is no token, picks a default picture by gender from a four-step rotation kept in
 * adapter fields. Row taps open the friend's profile page, and long presses hand the item's user
 * info to the hosting activity's dialog.
 */
package com.cylerex.fcsocial.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    // Gets the class name for logging purpose
    private static final String TAG = SearchItemAdapter.class.getName();

    /**
     * Built once from the context in each constructor and reused for every inflate.
     */
    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Records the position most recently bound by showSearchItem.
     */
    private int mPreviousPosition = 0;
    /**
     * Rotation state for male default pictures. mfirstTimeLoad makes the cycle start at the first
     * picture on the first male bind. After that, the first true flag in the if-chain picks the
     * picture and sets the next flag, so successive male binds get pictures 1, 2, 3, 4, 1,
     * whatever their row positions.
     */
    private boolean mfirstTimeLoad = true;
    private boolean mfirstPic = true;
    private boolean msecondPic = true;
    private boolean mthirdPic = true;
    private boolean mforthPic = true;

    /**
     * Separate rotation state, handled the same way, for every gender code other than "M"; the two
     * cycles advance independently of each other.
     */
    private boolean firstTimeLoad = true;
    private boolean firstPic = true;
    private boolean secondPic = true;
    private boolean thirdPic = true;
    private boolean forthPic = true;

    // The items to display in your RecyclerView
    List<SearchItem> searchItems;

    /**
     * One loader per adapter, shared by every row whose picture link is not empty.
     */
    private FcsImageLoader imageLoader;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int LOADER = 0;
    public static final int ITEM = 1;

    /**
     * This constructor leaves searchItems null, so getItemCount throws until
     * setSearchItems is called.
     */
    public SearchItemAdapter(Context context){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    public SearchItemAdapter(Context context, List<SearchItem> searchItems){
        this.context = context;
        this.searchItems = searchItems;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    /**
     * Replaces the list reference only; rows already on screen are redrawn only after the caller
     * sends a RecyclerView notify call.
     */
    public void setSearchItems(List<SearchItem> searchItems){
        this.searchItems = searchItems;
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("RecyclerView","getItemViewType position "+ position);
        // A null entry is the loading placeholder; a position past the end throws from get.
        if (searchItems.get(position) == null)
            return LOADER;
        else
            return ITEM;
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("RecyclerView","onCreateViewHolder viewType "+ viewType);
        // Result rows use the grid item layout; any other type, which means LOADER, gets the
        // progress layout.
        if(viewType == SearchItemAdapter.ITEM){
            final View view = layoutInflater.inflate(R.layout.fragment_search_grid_item, null);
            return new RowViewHolder(view );
        }
        else{
            final View view = layoutInflater.inflate(R.layout.loading_view_layout, null);
            return new ProgressHolder(view );
        }
    }

    // Binding the data to the view associated with the view holder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("RecyclerView","onBindViewHolder position "+ position);
        // The holder's class, not the position, decides the bind path, so binding stays consistent
        // with the type chosen in onCreateViewHolder.
        if (holder instanceof RowViewHolder) {
            showSearchItem(holder, position);
        }else {
            showProgressLoader((ProgressHolder)holder);
        }
    }

    /**
     * Returns the picture token to show for the item at position. The item's user info JSON is
     * read for "qrC" and "nn". If a profile for that qrC is already stored, its stored token wins
     * over imageLink. Otherwise, when both imageLink and the nick are non-empty, the profile is
     * first stored with imageLink as its token plus the current time, and imageLink is returned.
     * In every other case imageLink itself is returned.
     */
    private String getPictureTokenFromDB(int position, String imageLink){
        String friendInfo = searchItems.get(position).getUserInfoJson();
        String imagePToken;

        try{
            JSONObject jsonObject = new JSONObject(friendInfo);
            String qrCode = jsonObject.getString("qrC");
            String friendNickName = jsonObject.getString("nn");

            if(DBRequestHandler.isFriendProfileInserted(qrCode))
                return DBRequestHandler.getFriendProfilePToken(qrCode);
            else if(TaskUtils.isNotEmpty(imageLink) && TaskUtils.isNotEmpty(friendNickName)) { //insert the friend only if the friend's image token and nick are not empty

                long currentDate = TaskUtils.getCurrentSystemTime();
                imagePToken = imageLink;
                DBRequestHandler.insertFriendProfile(qrCode, friendNickName, imagePToken, "null", currentDate); //insert the friend if it not present
            }else// if the friend's imagetoken and nick are empty then don't set anything
                return imageLink;

        }catch(Exception e){
            // Any exception, such as unparsable JSON, a missing key or a database error, falls
            // through to return imageLink unchanged.
            e.printStackTrace();
        }
        return imageLink;
    }

    private void showProgressLoader(final ProgressHolder progressHolder){
        // Loader rows carry no data; only the bar's indeterminate mode is set.
        progressHolder.progressBar.setIndeterminate(true);
    }

    private void showSearchItem(final RecyclerView.ViewHolder holder, int position){

        mPreviousPosition = position;

        // The token may come from the local store rather than from the item; an empty token
        // selects a default picture, otherwise the token is turned into a server link.
        String pictureToken = getPictureTokenFromDB(position, searchItems.get(position).getImageSrc());
        final String imageSrc = ServerRequestHandler.getPictureLink(pictureToken);
        int screenWidth = TaskUtils.getScreenWidth(context);
        final int half_width = screenWidth/2;

        //check if the image src from server is empty or not, if it's empty then set the default image or if it's not then request for
        // the image from server  server
        if(TaskUtils.isEmpty(pictureToken)){

            // getGender must not be null here; any value other than "M", ignoring case, takes the
            // female pictures.
            String gender = searchItems.get(position).getGender();

            if(gender.equalsIgnoreCase("M")){ //if the user is male

                // Because the picture depends on bind order, a recycled row rebound after
                // scrolling can show a different default than before; for example, the fifth male
                // row bound without a token shows maledefault1 again.
                if(mfirstTimeLoad){
                    mfirstPic = true;
                    mfirstTimeLoad = false;
                }

                if(mfirstPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault1));
                    mfirstPic = false;
                    msecondPic = true;

                }else if(msecondPic) {
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault2));
                    msecondPic = false;
                    mthirdPic = true;

                }else if(mthirdPic) {
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault3));
                    mthirdPic = false;
                    mforthPic = true;

                }else if(mforthPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault4));
                    mforthPic = false;
                    mfirstPic = true;
                }

            }else{ //for female and trans gender

                if(firstTimeLoad){
                    firstPic = true;
                    firstTimeLoad = false;
                }

                if(firstPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault1));
                    firstPic = false;
                    secondPic = true;

                }else if(secondPic) {
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault2));
                    secondPic = false;
                    thirdPic = true;

                }else if(thirdPic) {
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault3));
                    thirdPic = false;
                    forthPic = true;

                }else if(forthPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault4));
                    forthPic = false;
                    firstPic = true;
                }
            }
        }
        else if(TaskUtils.isNotEmpty(imageSrc)) {
            // The context must be an AppCompatActivity for this cast. If the token is non-empty
            // but the built link is empty, nothing is set and the holder keeps the picture it
            // showed before.
            imageLoader.displayImage( (AppCompatActivity)context, imageSrc, ((RowViewHolder)holder).profileImage);
        }
    }

    /**
     * The context must be a MainPageActivity; the dialog receives the item's raw user info JSON.
     */
    private void openDialogToChoose(View view, int position){

        ((MainPageActivity)context).openDialog(view, searchItems.get(position).getUserInfoJson());
    }

    /**
     * Only a NullPointerException is caught, such as one from a null list or a null loader entry
     * at position; an out-of-range position still throws.
     */
    public void openConversationPage(int position){

        try {

            String friendInfo = searchItems.get(position).getUserInfoJson();

            Log.d(TAG, "friend info =" + friendInfo);

            ViewUtils.openConversationPage(friendInfo, context);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one result row's views and wires its taps. The listeners look up the list at the
     * holder's current adapter position, so they follow whatever item the recycled row shows now.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        // get friend profile image
        ImageView profileImage;

        // get friend online status
        ImageView onlineStatusView;

        public RowViewHolder(final View itemView) {
            super(itemView);

            // item view click listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String friendInfo = searchItems.get(getAdapterPosition()).getUserInfoJson();

                    try {
                        // The profile page is opened with the "qrC" value; user info without that
                        // key only prints the JSON error.
                        ViewUtils.openFriendProfilePage((new JSONObject(friendInfo)).getString("qrC"), context, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openDialogToChoose(v, getAdapterPosition());
                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
                }
            });

            profileImage = itemView.findViewById(R.id.friendProfileImageView);
            onlineStatusView = itemView.findViewById(R.id.friendOnlineStatusImageView);
        }
    }

    /**
     * Holder for loader rows; the loading layout must provide the progress bar under
     * loaderDefault.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        View progressView;

        ProgressHolder(View view) {
            super(view);

            this.progressView = view;
            progressBar = view.findViewById(R.id.loaderDefault);
        }
    }
}
