/*
 * Shows the signed-in user's own profile and lets them replace the profile and cover pictures. On
 * load it fills name, age, country, gender icon, photos and subscription markers from the cached
 * profile, or starts a background service to fetch it again. Tapping either photo records which
 * image is being chosen in mImageType and opens a camera/gallery context menu. The activity result
 * is then routed by mImageType: profile pictures pass through a square crop before compression and
 * upload, while cover pictures are compressed and confirmed in a dialog. mImageType and the camera
 * file survive recreation through saved instance state, and a successful upload starts the fetch
 * service again.
 */
package com.cylerex.fcsocial.profile.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.profile.ProfileFragment;
import com.cylerex.fcsocial.profile.commons.Interest;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.FileUtils;
import com.cylerex.fcsocial.utils.ImageCompresser;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.ServerWarningResponseHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.FcsCommand;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.json.UploadProfilePictureResponse;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeProfileFragment extends ProfileFragment implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance; editProfile hands it to the edit screen under the
     * key "key", and nothing in this class fills it.
     */
    public static ArrayList<Interest> interestList = new ArrayList<>();
    private String coverImagePath;

     /**
      * File the camera was told to write to. When it is non-null, the crop step reads this file;
      * when it is null, the crop step reads the URI from the gallery result intent instead.
      */
     private File capturedImagePath;
     private String profileImagePath;
     /**
      * Values stored in mImageType to pick the handler in onActivityResult; they are not request
      * codes, which are 1 for gallery, 2 for camera and Crop.REQUEST_CROP for the crop result.
      */
     private final int PICK_IMAGE_PRO = 20;
     private final int PICK_IMAGE_COVER = 40;

     private final int CONTEXT_MENU_CAMERA = 1;
     private final int CONTEXT_MENU_GALLERY = 2;

     /**
      * Set in onClick before the menu opens and kept through the crop round trip, so both the pick
      * result and the later crop result reach the same handler.
      */
     private int mImageType;
     UploadProfilePhotoTask profilePhotoTask;
     UploadCoverPhotoTask uploadCoverTask;
     private String mHeaderTitle;
     /**
      * Holds the resume timestamp while the page is visible; onPause overwrites it with the
      * elapsed time.
      */
     private long analytic_start_time = 0;

     public MeProfileFragment() {
        super();
    }

    public static MeProfileFragment newInstance() {

        return new MeProfileFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Restores what onSaveInstanceState wrote, so a picker result delivered to a recreated
        // fragment is still routed correctly. The early return below skips only the file; the
        // image type has already been restored.
        if (null != savedInstanceState) {
            log("onActivityCreated" + savedInstanceState.toString());
            mImageType = savedInstanceState.getInt("imageType", mImageType);
            if (!savedInstanceState.containsKey("capturedImagePath")) {
                return;
            }
            String currentPhotoPath = savedInstanceState.getString("capturedImagePath");
            capturedImagePath = new File(currentPhotoPath);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         // The title comes from selectPhoto, which must set it before the menu is opened.
         menu.setHeaderTitle(getHeaderTitle());
         menu.add(0, CONTEXT_MENU_CAMERA, 0, getString(R.string.take_photo));//groupId, itemId, order, title
         menu.add(0, CONTEXT_MENU_GALLERY, 0, getString(R.string.chose_gallery_photo));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

          // Unknown ids are ignored, and the superclass is called for every id, including handled
          // ones.
          switch (item.getItemId()) {
           case CONTEXT_MENU_CAMERA:
               takeImageFromCamera();
               break;
           case CONTEXT_MENU_GALLERY:
               takeImageFromGallery();
               break;
          }
         return super.onContextItemSelected(item);
     }

    private void takeImageFromCamera() {
         if (isPermissionAllowed(AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE)) {
             // Request code 2 marks a camera result; the returned file is where the capture will
             // be written.
             capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);
        } else
            TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
    }

    private void takeImageFromGallery() {
         if (isPermissionAllowed(AppConstant.PERMISSION_CODE_STORAGE)) {
            // Cleared so cropTakenImage takes the gallery URI from the result intent rather than a
            // file left over from an earlier camera capture; request code 1 marks a gallery
            // result.
            capturedImagePath = null;
             ViewUtils.takeImageFromGallery(this, this.getString(R.string.select_image), 1);
         } else {
             TaskUtils.checkAndApplyPermission(this, AppConstant.PERMISSION_CODE_STORAGE);
        }
    }

    private boolean isPermissionAllowed(int permissionCode) {
        return TaskUtils.isPermissionAllowed(ownerActivity, permissionCode);
    }


     /**
      * Registers the view and opens its context menu at once; onCreateContextMenu reads the title
      * stored here, so the order of these calls matters.
      */
     protected void selectPhoto(View v, String title) {
        setHeaderTitle(title);
        registerForContextMenu(v);
        ownerActivity.openContextMenu(v);
    }

    public void setHeaderTitle(String title) {
        mHeaderTitle = title;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
         if (requestCode == 1 || requestCode == 4) {
             for (int i = 0, len = permissions.length; i < len; i++) {
                 String permission = permissions[i];
                 int grantResult = grantResults[i];
            }
        }
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setImageType(int type) {
        mImageType = type;
    }

    public int getImageType() {
        return mImageType;
    }

    @Override
    public PROFILE_TYPE getProfileType() {
        return PROFILE_TYPE.ME;
    }

    @Override
    public FcsCommand getUserProfile() {
        GetUserProfileResponse profile = UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity);
        if (profile != null && !isProfileUpdated) {
            updateMePage(profile);
        } else {
            loadUserProfileFromServer();
        }
        return null;
    }

    @Override
    public void updateUserProfile() {
        getUserProfile();
    }

    @Override
    public void loadUserProfileFromServer() {
        Intent Db_intent = new Intent(ownerActivity, UserInfoRetrieverService.class);
        ownerActivity.startService(Db_intent);
    }

    @Override
    public String getEmailFromBundle() {
        log("user QR in me " +  LoggedInUser.getInstance().getUserQRCode());
        return LoggedInUser.getInstance().getUserQRCode();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.me_page_title);
    }

    /**
     * Copies the profile response into the header views. A null response changes nothing. A null
     * field throws NullPointerException, which the catch at the end absorbs, leaving the remaining
     * views untouched.
     */
    private void updateMePage(GetUserProfileResponse result) {

        if (null == result) {
            return;
        }

        profileTabViewPagerAdapter.notifyDataSetChanged();

        try {
            String finalName = result.getNickname();
            // Concatenation turns the int into text, for example 25 becomes "25".
            String finalAge = "" + result.getAge();
            String finalGender = result.getGender();
            final String finalProfilePic = result.getPhotosection();
            final String finalCoverPic = result.getPhotosection1();

            String finalCountry = TaskUtils.getCountryNameByCode(result.getCc());
            int finalState = result.getState();

            // The name gets a trailing comma because the age follows it in a separate view, for
            // example "Sam," then "25".
            tvName.setText(finalName + ",");
            tvAge.setText(finalAge);
            if(!finalCountry.isEmpty()) {
            }
            tvCountryCode.setText(finalCountry);

            setProfilePhoto(finalProfilePic);

            // An empty link means no cover picture is stored, so the placeholder background is
            // shown instead.
            String link = ServerRequestHandler.getPictureLink(finalCoverPic);
            if(TaskUtils.isNotEmpty(link)){
                imageLoader.displayImage(ownerActivity, link, ivCoverPhoto);
            }else {
                ivCoverPhoto.setImageDrawable(ownerActivity.getResources().getDrawable(R.drawable.photo_background));
            }

            //MALE
            if(finalGender.equals("M")) {
                ivGenderPic.setImageResource(R.drawable.sex_boy);
            }else if(finalGender.equals("F")){
                ivGenderPic.setImageResource(R.drawable.sex_girl);
            }else {
                ivGenderPic.setImageResource(R.drawable.sex_girl);
            }

            boolean isUserSubscribed = TaskUtils.isUserSubscribed(ownerActivity);

            // The click listener is attached whatever the visibility, so the subscription dialog
            // opens whenever the text is shown.
            tvNotSerious.setOnClickListener(v -> {
                                                    ViewUtils.showSubscriptionToChatAlertDialog( ownerActivity,
                                                                                                 ownerActivity);
                                                });

            if (isUserSubscribed) {
                ivVipTag.setVisibility(View.VISIBLE);
            }
            else {
                ivVipTag.setVisibility(View.GONE);
            }



            // For male users only, subscribers hide the prompt text, and non-subscribers show the
            // prompt and have the VIP tag hidden again. For other genders, only the VIP tag set
            // above changes.
            if (finalGender.equals("M")) {
                if (TaskUtils.isUserSubscribed(ownerActivity)) {
                    tvNotSerious.setVisibility(View.GONE);
                } else {
                    ivVipTag.setVisibility(View.GONE);
                    tvNotSerious.setVisibility(View.VISIBLE);
                }
            }

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void  setProfilePhoto(final String finalProfilePic) {
        // Defers loading until the image view has gone through layout. The listener removes itself
        // first, so each call loads the picture exactly once.
        ivProfilePhoto.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ivProfilePhoto.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        String link = ServerRequestHandler.getPictureLink(finalProfilePic);

                        if (TaskUtils.isNotEmpty(link)) {
                            imageLoader.displayImage(ownerActivity, link, ivProfilePhoto);
                        } else {
                            ivProfilePhoto.setImageDrawable(ownerActivity.getResources().getDrawable(R.drawable.photo));
                        }
                    }
                });
    }

    @Override
    public void setUpActionBar() {
        // Without this flag, onCreateOptionsMenu would not be called, and the edit action would
        // not appear.
        setHasOptionsMenu(true);
        ownerActivity.getSupportActionBar().setTitle(getTitle());
    }

    @Override
    public void setFragmentCallBacks() {
        // Reports this page to the host under the key "me_profile".
        activityCallbacks.onFragmentSelected("me_profile");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.me_page_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.action_me_edit:
                editProfile();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Bundle getBundleData(){
        return null;
    }

    @Override
    public void onClick(View view) {

         // The image type must be recorded before the menu opens, because the picker result
         // arrives later with only a request code.
         if (view.getId() == R.id.imageButtonCovorPhoto) {
             setImageType(PICK_IMAGE_COVER);
             selectPhoto(view, getString(R.string.select_cover_photo));
        } else if (view.getId() == R.id.imageViewProfilePic) {
             setImageType(PICK_IMAGE_PRO);
            selectPhoto(view, getString(R.string.select_profile_photo));
        }
    }

    /**
     * Opens the edit screen with the shared interest list and the inherited profileUpdateListener,
     * keeping this page in the back stack.
     */
    private void editProfile() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key", interestList);

        MeProfileEditFragment profileEditFragment = new MeProfileEditFragment();

        profileEditFragment.setProfileUpdateListener(profileUpdateListener);
        profileEditFragment.setArguments(bundle);

        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, profileEditFragment);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        AppCompatActivity activity = ownerActivity;
        // Only RESULT_OK is handled, so cancelled or failed picks and crops are ignored.
        // mImageType selects the handler, and the request code is examined inside it.
        switch (resultCode) {
            case Activity.RESULT_OK:

                if (getImageType() == PICK_IMAGE_PRO) {
                    handleProfilePicture(requestCode, data);
                } else if (getImageType() == PICK_IMAGE_COVER) {
                    handleCoverPicture(requestCode, data);
                }
                break;
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageType", mImageType);

        // The key is written only when a camera file exists; onActivityCreated checks for its
        // presence before restoring it.
        if (!TaskUtils.isEmpty(capturedImagePath)) {
            outState.putString("capturedImagePath", capturedImagePath.toString());
        }
    }

    /**
     * Cover pictures are not cropped. The path comes from the request code, the image is
     * compressed, and any exception aborts silently. An empty result shows a toast, and otherwise
     * a preview dialog asks for confirmation.
     */
    private void handleCoverPicture(int requestCode, Intent data) {

        String photoPath = null;
        try {
            photoPath = getTakenImagePath(requestCode, data);
            coverImagePath = ImageCompresser.compressImage(ownerActivity, photoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(TaskUtils.isEmpty(coverImagePath)) {
            Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
        builder.setCancelable(true);

        ImageView coverImageImageView;
        LayoutInflater inflater = ownerActivity.getLayoutInflater();

        // Inflated with a null parent because the dialog supplies its own container through
        // setView below.
        View v = inflater.inflate(R.layout.custom_dialog_imageview_layout, null);
        coverImageImageView =  v.findViewById(R.id.iv_dialog_imgView);

        ViewUtils.setImageToImageView(ownerActivity, coverImageImageView, coverImagePath);

        // Only OK shows the picture in the header and uploads it; Cancel just closes the dialog.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ViewUtils.setImageToImageView(ownerActivity, ivCoverPhoto, coverImagePath);
                uploadCoverPhotoToServer(coverImagePath);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setTitle(R.string.select_cover_photo);
        builder.setView(v);
        AlertDialog imageDialog = builder.create();
        imageDialog.show();
    }

    /**
     * Runs twice per pick. The first result, from gallery or camera, starts the crop. The second
     * result, with Crop.REQUEST_CROP, compresses the cropped file, shows it rounded and uploads
     * it.
     */
    private void handleProfilePicture(int requestCode, Intent data) {
        log("onActivityResult PICK_IMAGE_PRO");

        if (requestCode == Crop.REQUEST_CROP) {
            try {
                String photoPath = null;
                photoPath = getCroppedImagePath(data);
                profileImagePath = ImageCompresser.compressImage(ownerActivity,photoPath);
                log("onActivityResult profileImagePath" + profileImagePath);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if(TaskUtils.isEmpty(profileImagePath)) {
                Toast.makeText(ownerActivity, getString(R.string.toast_select_image), Toast.LENGTH_SHORT).show();
                return;
            }

            ViewUtils.setRoundedImageToImageView(ownerActivity, ivProfilePhoto, profileImagePath);
            uploadProfilePhotoToServer(profileImagePath);
        } else {
            cropTakenImage(data);
            // Cleared only after cropTakenImage has read it, so the next result is not treated as
            // a camera capture.
            capturedImagePath = null;
        }
    }

    private void cropTakenImage(Intent data) {

        // A null or empty camera file means the pick came from the gallery, whose image URI is in
        // the result intent.
        if(TaskUtils.isEmpty(capturedImagePath)) {
            beginCrop(data.getData());
        } else {
            Uri fileUri = Uri.fromFile(capturedImagePath);
            beginCrop(fileUri);
        }
    }

    private String getCroppedImagePath(Intent data) {
        String photoPath = null;
        if(data != null) {
            Uri selectedImageUri = Crop.getOutput(data);
            photoPath = FileUtils.getPath(ownerActivity, selectedImageUri);
        }
        return photoPath;
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory, overwriting the
        // previous one. asSquare forces a 1:1 crop, and starting with this fragment sends the
        // result to its onActivityResult.
        Uri destination = Uri.fromFile(new File(ownerActivity.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(ownerActivity, this);
    }

    /**
     * Request code 1 needs an intent carrying a URI, and code 2 uses the camera file. Any other
     * code, or a gallery result without data, yields null.
     */
    private String getTakenImagePath(int requestCode, Intent data) {
        String photoPath = null;
        log("onActivityResult requestCode="+requestCode+" data="+data);
        if (requestCode == 1 && (data != null) && (data.getData() != null)) {
            Uri photoUri = data.getData();
            photoPath = FileUtils.getPath(ownerActivity, photoUri);
        } else if(requestCode == 2) {
            photoPath = capturedImagePath.toString();
        }
        return photoPath;
    }

    /**
     * The task is kept in a field so cancelRunningTask can stop it when the page pauses or stops.
     */
    private void uploadCoverPhotoToServer(String imageFilePath) {
        log("imageFilePath :" + imageFilePath);
        uploadCoverTask = new UploadCoverPhotoTask(ownerActivity, imageFilePath);
        uploadCoverTask.execute();
    }

    private void uploadProfilePhotoToServer(String imageFilePath) {
        log("imageFilePath :" + imageFilePath);
        profilePhotoTask = new UploadProfilePhotoTask(ownerActivity, imageFilePath);
        profilePhotoTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        analytic_start_time = TaskUtils.getCurrentSystemTime();
    }

    @Override
    public void onPause() {
        // Cancels both uploads with interruption whenever the page leaves the foreground, so an
        // upload only finishes while the page stays visible.
        cancelRunningTask();
        // Turns the start time into a duration. For example, resuming at 1000 and pausing at 4000
        // reports 3000. Only positive durations are sent.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;
        if(analytic_start_time > 0)
            FcsAnalyticsTracker.reportTimingAnalytics("USER PROFILE FRAGMENT","User Profile Page flow", analytic_start_time);
        super.onPause();
    }

    @Override
    public void onStop() {
        cancelRunningTask();
        super.onStop();
    }

    private void cancelRunningTask() {
        if(uploadCoverTask != null)
            uploadCoverTask.cancel(true);

        if(profilePhotoTask != null)
            profilePhotoTask.cancel(true);
    }

    @Override
    public void refreshFragmentView(Intent intent) {
        // Only intents carrying the "profileLoaded" extra trigger a redraw, which reads the cached
        // profile again.
        if(isProfileLoaded(intent)) {// check the intent
            log("refresh fragment view for my profile");
            updateMePage(UserPreferences.LoggedInUserInfo.getUserProfile(ownerActivity));
        }
    }

    private boolean isProfileLoaded(Intent intent) {
        // A null intent counts as not loaded.
        if (intent == null)
            return false;
        else if (intent.hasExtra("profileLoaded"))
            return true;
        return false;
    }

    @Override
    public void setEditOption() {

    }

    @Override
    public boolean isProfileAlreadySaved() {
        return false;
    }

    /**
     * Uploads the profile picture with the stored token in the background. Result 1 shows a toast
     * and starts a new profile fetch, and other codes go to ServerWarningResponseHandler. A null
     * response throws inside the try and is only printed.
     */
    class UploadProfilePhotoTask extends CustomAsyncTask<String, Void, UploadProfilePictureResponse> {

        Context mContext;
        String filePath;

        public UploadProfilePhotoTask(Context context, String imageFilePath) {
            super(context);
            mContext = context;
            filePath = imageFilePath;
        }

        @Override
        protected UploadProfilePictureResponse doInBackground(String... params) {
            return ServerRequestHandler.uploadProfilePicure(UserPreferences.getToken(mContext), filePath);
        }

        @Override
        protected void onPostExecute(UploadProfilePictureResponse result) {
            super.onPostExecute(result);
            try {
                if (result.getResult() == 1) {
                    Toast.makeText(mContext, ownerActivity.getString(R.string.toast_post_submit), Toast.LENGTH_LONG).show();
                    loadUserProfileFromServer();
                } else
                    ServerWarningResponseHandler.handleResult(mContext, result.getResult());
            } catch (Exception je) {
                je.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the profile upload, except the JSON "result" is compared with "1" as a string
     * and passed on as an int otherwise. A missing key raises JSONException, which is printed.
     */
    class UploadCoverPhotoTask extends CustomAsyncTask<String, Void, JSONObject> {

        Context mContext;
        String filePath;

        public UploadCoverPhotoTask(Context context, String imageFilePath) {
            super(context);
            mContext = context;
            filePath = imageFilePath;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return ServerRequestHandler.uploadProfileBackground(UserPreferences.getToken(mContext), filePath);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                log("onPostExecute cover photo upload = JSON " + result);
                if (result.getString("result").equals("1")) {
                    loadUserProfileFromServer();
                    Toast.makeText(mContext, ownerActivity.getString(R.string.toast_post_submit), Toast.LENGTH_LONG).show();
                } else
                    ServerWarningResponseHandler.handleResult(mContext, result.getInt("result"));
            } catch (JSONException je) {
                je.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
