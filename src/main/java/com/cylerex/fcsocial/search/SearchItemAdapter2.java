/*
 * Feeds a RecyclerView list of search results whose rows alternate between a left and a right
 * layout by position, with null entries shown as indeterminate progress rows. getItemViewType
 * picks the kind of row, onCreateViewHolder inflates one of three layouts, and onBindViewHolder
 * routes to showSearchItem or showProgressLoader. showSearchItem resolves a picture token through
 * the local friend-profile store and shows either the remote image or a gender-based default from
 * a four-step rotation held in adapter fields. It then fills in the name, the gender with age, and
 * the quoted about text. Taps open the friend's profile page with the user info, and long presses
 * pass that info to the hosting activity's dialog.
 */
package com.cylerex.fcsocial.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class SearchItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    // Gets the class name for logging purpose
    private static final String TAG = SearchItemAdapter.class.getName();

    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Records the position most recently bound by showSearchItem.
     */
    private int mPreviousPosition = 0;
    /**
     * Rotation state for male default pictures. mfirstTimeLoad makes the cycle start at the first
     * picture. After that, the first true flag in the if-chain picks the picture and sets the next
     * flag, giving pictures 1, 2, 3, 4, 1 across successive male binds regardless of row position.
     */
    private boolean mfirstTimeLoad = true;
    private boolean mfirstPic = true;
    private boolean msecondPic = true;
    private boolean mthirdPic = true;
    private boolean mforthPic = true;

    /**
     * Separate rotation state, handled the same way, for every gender code other than "M"; it
     * advances independently of the male cycle.
     */
    private boolean firstTimeLoad = true;
    private boolean firstPic = true;
    private boolean secondPic = true;
    private boolean thirdPic = true;
    private boolean forthPic = true;

    // The items to display in your RecyclerView
    private List<SearchItem> searchItems;

    /**
     * One loader per adapter, shared by every row whose picture link is not empty.
     */
    private FcsImageLoader imageLoader;

    /**
     * Three view-type codes: LOADER for null entries, ITEM_LEFT for even positions and ITEM_RIGHT
     * for odd ones.
     */
    public static final int LOADER = 0;

    public static final int ITEM_LEFT = 1;

    public static final int ITEM_RIGHT = 2;

    /**
     * With this constructor, searchItems stays null until set; getItemCount throws
     * without setSearchItems.
     */
    public SearchItemAdapter2(Context context){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    public SearchItemAdapter2(Context context, List<SearchItem> searchItems){
        this.context = context;
        this.searchItems = searchItems;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    /**
     * Replaces the list reference only; rows on screen change only after the caller sends a
     * RecyclerView notify call.
     */
    public void setSearchItems(List<SearchItem> searchItems){
        this.searchItems = searchItems;
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("RecyclerView","getItemViewType position "+ position);
        // A null entry is a loader at any position; otherwise parity picks the side, so position 4
        // gives ITEM_LEFT and position 7 gives ITEM_RIGHT. Parity counts loader rows too, so a
        // result's side depends on its absolute index in the list.
        if (searchItems.get(position) == null)
            return LOADER;
        else
            return position%2 == 0?ITEM_LEFT:ITEM_RIGHT;
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d("RecyclerView","onCreateViewHolder viewType "+ viewType);
        // Both item types build the same RowViewHolder, so both layouts must provide the four view
        // ids it looks up, or the setText calls in showSearchItem fail.
        if(viewType == SearchItemAdapter2.ITEM_LEFT){
            final View view = layoutInflater.inflate(R.layout.fragment_search_item_left, null);
            return new RowViewHolder(view );
        }
        else if(viewType== SearchItemAdapter2.ITEM_RIGHT){
            final View view = layoutInflater.inflate(R.layout.fragment_search_item_right, null);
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
        // The holder's class, not the position, decides the bind path, matching the type chosen in
        // onCreateViewHolder.
        if (holder instanceof RowViewHolder) {
            showSearchItem(holder, position);
        }else {
            showProgressLoader((ProgressHolder)holder);
        }
    }

    /**
     * Returns the picture token for the item at position. If a profile for the user info's "qrC"
     * is already stored, its stored token wins. Otherwise, when both imageLink and the "nn" nick
     * are non-empty, the profile is stored with imageLink as its token plus the current time, and
     * imageLink is returned. In every other case imageLink itself comes back.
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
        // Only OutOfMemoryError is caught below. It ends the bind silently and leaves later
        // fields, such as name or about, as they were in the recycled holder, while any other
        // exception propagates to the caller.
        try {
            mPreviousPosition = position;

            // The token may come from the local store rather than the item; an empty token selects
            // a default picture, otherwise it becomes a server link.
            String pictureToken = getPictureTokenFromDB(position, searchItems.get(position).getImageSrc());
            final String imageSrc = ServerRequestHandler.getPictureLink(pictureToken);
            int screenWidth = TaskUtils.getScreenWidth(context);
            final int half_width = screenWidth / 2;

            //check if the image src from server is empty or not, if it's empty then set the default image or if it's not then request for
            // the image from server  server
            if (TaskUtils.isEmpty(pictureToken)) {

                // getGender must not be null here; any value other than "M", ignoring case, takes
                // the female pictures.
                String gender = searchItems.get(position).getGender();

                if (gender.equalsIgnoreCase("M")) { //if the user is male

                    // The picture follows bind order, not position, so a row rebound after
                    // scrolling may show another default; for example, the fifth tokenless male
                    // bind shows maledefault1 again.
                    if (mfirstTimeLoad) {
                        mfirstPic = true;
                        mfirstTimeLoad = false;
                    }

                    if (mfirstPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault1));
                        mfirstPic = false;
                        msecondPic = true;

                    } else if (msecondPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault2));
                        msecondPic = false;
                        mthirdPic = true;

                    } else if (mthirdPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault3));
                        mthirdPic = false;
                        mforthPic = true;

                    } else if (mforthPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault4));
                        mforthPic = false;
                        mfirstPic = true;
                    }

                } else { //for female and trans gender

                    if (firstTimeLoad) {
                        firstPic = true;
                        firstTimeLoad = false;
                    }

                    if (firstPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault1));
                        firstPic = false;
                        secondPic = true;

                    } else if (secondPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault2));
                        secondPic = false;
                        thirdPic = true;

                    } else if (thirdPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault3));
                        thirdPic = false;
                        forthPic = true;

                    } else if (forthPic) {
                        ((RowViewHolder) holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault4));
                        forthPic = false;
                        firstPic = true;
                    }
                }
            } else if (TaskUtils.isNotEmpty(imageSrc)) {
                // The context must be an AppCompatActivity for this cast. With a non-empty token
                // but an empty link, no picture is set and the holder keeps its previous one.
                imageLoader.displayImage((AppCompatActivity) context, imageSrc, ((RowViewHolder) holder).profileImage);
            }

            //set user name
            ((RowViewHolder) holder).profileName.setText(searchItems.get(position).getUserName());

            //set user gender and age
            String gen_age = "";
            // Gender codes are mapped to localized words: "M" and "F", ignoring case, become the
            // male and female strings, and any other code is shown as it is.
            String gen = searchItems.get(position).getGender();
            if( gen.equalsIgnoreCase("M"))
                gen = "" + context.getResources().getString(R.string.male);
            else if ( gen.equalsIgnoreCase("F"))
                gen = "" + context.getResources().getString(R.string.female);
            // For example, gender "f" with age 25 gives the female string followed by ", 25".
            gen_age = gen + ", " + searchItems.get(position).getUserAge();
            ((RowViewHolder) holder).profileGenderAndAge.setText(gen_age);

            //set user about
            String about = context.getResources().getString(R.string.doule_quote)+searchItems.get(position).getUserAbout()+
                    context.getResources().getString(R.string.doule_quote);
            ((RowViewHolder) holder).profileAbout.setText(about);

        }catch(OutOfMemoryError er){

        }
    }

    /**
     * The context must be a MainPageActivity; the dialog receives the item's raw user info JSON.
     */
    private void openDialogToChoose(View view, int position){

        ((MainPageActivity)context).openDialog(view, searchItems.get(position).getUserInfoJson());
    }

    /**
     * Only a NullPointerException is caught, such as one from a null list or a null loader entry;
     * an out-of-range position still throws.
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
     * Holds one result row's views and wires its taps. The listeners read the list at the holder's
     * current adapter position, so they follow whichever item the recycled row shows now.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        // get friend profile image
        ImageView profileImage;

        // get friend profile name
        TextView profileName;

        // get friend profile gender and age
        TextView profileGenderAndAge;

        // get friend profile about
        TextView profileAbout;

        public RowViewHolder(final View itemView) {
            super(itemView);

            // item view click listener
            itemView.setOnClickListener(inview -> {

                    String friendInfo = searchItems.get(getAdapterPosition()).getUserInfoJson();

                    try {
                        // Both the "qrC" value and the full user info JSON go to the profile page;
                        // user info without that key only prints the JSON error.
                        ViewUtils.openFriendProfilePage((new JSONObject(friendInfo)).getString("qrC"), friendInfo, context, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            });

            itemView.setOnLongClickListener(inview -> {
                    openDialogToChoose(inview, getAdapterPosition());
                    // Returning true consumes the long press, so no normal click fires after it.
                    return true;
            });

            profileImage = itemView.findViewById(R.id.friendProfileImageView);
            profileName = itemView.findViewById(R.id.friendProfileName);
            profileGenderAndAge = itemView.findViewById(R.id.friendProfileGenderAge);
            profileAbout = itemView.findViewById(R.id.friendProfileAbout);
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
