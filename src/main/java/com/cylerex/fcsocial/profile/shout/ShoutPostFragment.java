/*
 * A shared form for composing a shout. onCreateView reads the subclass arguments, restores saved
 * state, fills the text box, wires the image tap and the delete button, and sets the action bar
 * title. Tapping the image opens a context menu with camera and gallery items. onActivityResult
 * compresses the returned image, rejects it when TaskUtils.isMoreThanMB reports more than 1 MB,
 * and otherwise displays it, leaving the path in imageFilePath for subclasses to upload. shoutId,
 * shoutText, shoutImages and imageFilePath are shared with subclasses and survive recreation
 * through saved state.
 */
package com.cylerex.fcsocial.profile.shout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.dialogbox.FcsAlertDialog;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.ImageCompresser;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.io.File;

public abstract class ShoutPostFragment extends FcsFragment {
	private String TAG = ShoutPostFragment.class.getName();
	
	protected EditText etShoutText;
	protected long shoutId;
	protected String shoutText;
	/**
	 * An existing image reference that is loaded through imageLoader; the delete button sets it to
	 * null.
	 */
	protected String shoutImages;

	private ImageView ivShoutImage;
	protected ImageButton imageDeleteButton;
	
	private FcsImageLoader imageLoader;

	/**
	 * Set true after a successful pick and false on delete, and carried across recreation.
	 */
	protected boolean isImageSelected;
	/**
	 * Path of the compressed picked image; it is null when nothing is picked or when the pick was
	 * rejected as too large.
	 */
	protected String imageFilePath;
	/**
	 * Output file chosen before the camera starts and read back in onActivityResult, and kept in
	 * saved state so it survives recreation.
	 */
	private File capturedImagePath;


	public abstract void setFragmentName();
	public abstract String getTitle();

	/**
	 * These ids serve both as context menu item ids and as activity request codes, and the two
	 * roles are crossed (the camera uses CONTEXT_MENU_GALLERY, the gallery uses
	 * CONTEXT_MENU_CAMERA).
	 */
	protected final int CONTEXT_MENU_CAMERA = 1;
	protected final int CONTEXT_MENU_GALLERY= 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log("on create view");
		// Runs before the saved state is applied, so saved values override the fragment arguments
		// after recreation.
		getBundleData();
		imageLoader = new FcsImageLoader();
		View rootView = inflater.inflate(R.layout.fragment_post_shout, null);

		if (savedInstanceState != null)
			setSaveInstanceData(savedInstanceState);
		
		etShoutText = (EditText) rootView.findViewById(R.id.etShoutText);
		if (TaskUtils.isNotEmpty(shoutText))
			etShoutText.setText(shoutText);

		ivShoutImage = (ImageView) rootView.findViewById(R.id.ivShoutImage);
		registerClickListenerToShoutImageView();
		// Loads the existing image only after the first layout pass.
		setImageToShoutImageView();

		imageDeleteButton = (ImageButton) rootView.findViewById(R.id.ibShoutImageDelete);
		imageDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isImageSelected = false;
				capturedImagePath = null;
				imageFilePath = null;
				shoutImages = null;
				imageDeleteButton.setVisibility(View.INVISIBLE);

				// Resets the image view to a 70 by 70 pixel centered placeholder, in place of the
				// full-size preview.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(70,70);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				ivShoutImage.setLayoutParams(layoutParams);
				ivShoutImage.setImageResource(R.drawable.add_picture);
			}
		});

		if(TaskUtils.isNotEmpty(shoutImages)) {

		}
		setUpActionBar();
		// Runs last, after the views and the action bar are set up.
		setFragmentName();
		return rootView;
	}

	public abstract void getBundleData();

	private void setSaveInstanceData(Bundle savedInstanceState) {
		log("Shout Add: setSaveInstanceData");
		// These keys must match the ones written in onSaveInstanceState.
		shoutId = savedInstanceState.getLong("shoutId");
		shoutText = savedInstanceState.getString("shoutText");
		shoutImages = savedInstanceState.getString("shoutImages");
		isImageSelected = savedInstanceState.getBoolean("isImageSelected");
		imageFilePath = savedInstanceState.getString("imageFilePath");
		// The key is written only when a camera file existed, so it is checked before building the
		// File.
		if (savedInstanceState.containsKey("capturedImagePath")) {
			capturedImagePath = new File(savedInstanceState.getString("capturedImagePath"));
		}
	}

	protected void registerClickListenerToShoutImageView() {

		ivShoutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers the view for a context menu on each tap and then opens it;
				// onCreateContextMenu supplies the items.
				ShoutPostFragment.this.registerForContextMenu(v);
				ownerActivity.openContextMenu(v);			}
		});

	}

	private void setImageToShoutImageView() {

		// The listener unregisters itself after its first call, so the existing image loads once.
		ivShoutImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				if (!TaskUtils.isEmpty(shoutImages)) {
					setLayoutParamsToMatchParent();
					imageLoader.displayImage(ownerActivity,
							shoutImages, ivShoutImage);
				}

				ivShoutImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public String getShoutText() {
		// Returns the edit box content after TaskUtils.addSpaceBeforeNewLine transforms it.
		return TaskUtils.addSpaceBeforeNewLine(etShoutText.getText().toString());
	}

	private void setUpActionBar() {
		// Required so that the subclasses' onCreateOptionsMenu and onOptionsItemSelected are
		// called.
		setHasOptionsMenu(true);
		ownerActivity.getSupportActionBar().setTitle(getTitle());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed picker leaves the current image untouched.
		if(resultCode != Activity.RESULT_OK) {return ;}

		// The preview is cleared for any OK result, before checking which picker returned.
		ivShoutImage.setImageResource(0);
		ivShoutImage.setImageDrawable(null);
		ivShoutImage.invalidate();

		// the gallery picker is started with request code CONTEXT_MENU_CAMERA
		if (requestCode == CONTEXT_MENU_CAMERA && data != null && data.getData() != null) {
			Uri selectedImage = data.getData();
			Log.d(TAG, "image uri " + selectedImage);

			try {
				// If compression throws, handling stops after printing the trace, and the preview
				// stays blank.
				imageFilePath = ImageCompresser.compressImage(ownerActivity, selectedImage);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (TaskUtils.isEmpty(imageFilePath)) {
				Toast.makeText(ownerActivity, getString(R.string.toast_select_image),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The size check uses the compressed file's length in bytes.
			long imageSize = (new File(imageFilePath)).length();
			Log.d(TAG, " image size " + imageSize + " format " +
					TaskUtils.humanReadableByteCount(imageSize, true));

			if (TaskUtils.isMoreThanMB(imageSize,1,false)) {
				// alertOnLargeImageSelection also sets imageFilePath to null, so a rejected image
				// is never uploaded.
				alertOnLargeImageSelection();
				return;
			}

			setLayoutParamsToMatchParent();
			ViewUtils.setImageToImageView(ownerActivity, ivShoutImage, imageFilePath);
			isImageSelected = true;
		}
		// the camera is started with request code CONTEXT_MENU_GALLERY
		if (requestCode == CONTEXT_MENU_GALLERY) {

			try {
				// Reads the file chosen in takeImageFromCamera when the camera was launched.
				imageFilePath = ImageCompresser.compressImage(ownerActivity,capturedImagePath.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if(TaskUtils.isEmpty(imageFilePath)) {
				Toast.makeText(ownerActivity, getString(R.string.toast_select_image),
						Toast.LENGTH_SHORT).show();
				return;
			}

			long imageSize = (new File(imageFilePath)).length();
			Log.d(TAG, " image size " + imageSize + " format " +
					TaskUtils.humanReadableByteCount(imageSize, true));
			if(TaskUtils.isMoreThanMB(imageSize,1,false)) {
				alertOnLargeImageSelection();
				return;
			}

			setLayoutParamsToMatchParent();
			ViewUtils.setImageToImageView(ownerActivity, ivShoutImage, imageFilePath);
			isImageSelected = true;
		}
	}

	private void setLayoutParamsToMatchParent () {

		// Full-size parameters replace the 70 by 70 placeholder whenever a real image is shown.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ivShoutImage.setLayoutParams(layoutParams);
	}

	private void alertOnLargeImageSelection() {
		new FcsAlertDialog(ownerActivity, getString(R.string.toast_select_image_1mb)).show();
		imageFilePath = null;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.select_image));
		// The item ids passed here are later reused as request codes for the pickers.
		menu.add(0, CONTEXT_MENU_CAMERA, 0, getString(R.string.take_photo));
		menu.add(0, CONTEXT_MENU_GALLERY, 0, getString(R.string.chose_gallery_photo));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		
		case CONTEXT_MENU_CAMERA:
			takeImageFromCamera();
			break;
			
		case CONTEXT_MENU_GALLERY:
			takeImageFromGallery();
			break;

		default:
			break;
		}

		return super.onContextItemSelected(item);
	}
	
	private void takeImageFromCamera() {
		if(isPermissionAllowed(AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE)) {
			// Launches the camera with request code CONTEXT_MENU_GALLERY and remembers the file it
			// will write.
			capturedImagePath = ViewUtils.takeImageFromCamera(this, CONTEXT_MENU_GALLERY);
		} else {
			// Without the permission, this only requests it, and no camera is launched.
			TaskUtils.checkAndApplyPermission(ownerActivity,AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
		}
	}

	private void takeImageFromGallery() {
		if(isPermissionAllowed(AppConstant.PERMISSION_CODE_STORAGE)) {
			// Launches the gallery picker with request code CONTEXT_MENU_CAMERA.
			ViewUtils.takeImageFromGallery(this, getString(R.string.select_image), CONTEXT_MENU_CAMERA);
		} else {
			TaskUtils.checkAndApplyPermission(ownerActivity,AppConstant.PERMISSION_CODE_STORAGE);
		}
	}

	private boolean isPermissionAllowed(int handlerNo) {
		return TaskUtils.isPermissionAllowed(ownerActivity,handlerNo);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the keys that setSaveInstanceData reads back; shoutText is the value received at
		// start, not the current text in the edit box.
		outState.putLong("shoutId", shoutId);
		outState.putString("shoutText", shoutText);
		outState.putString("shoutImages", shoutImages);
		outState.putString("imageFilePath",imageFilePath);
		if (capturedImagePath != null) {
			outState.putString("capturedImagePath", capturedImagePath.getAbsolutePath());
		}
		outState.putBoolean("isImageSelected", isImageSelected);

		log("Shout Add: onSaveInstanceState");
	}
}
