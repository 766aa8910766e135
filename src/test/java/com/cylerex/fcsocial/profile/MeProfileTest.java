/*
 * Tests the own-profile screens under Robolectric against the server stubs. Each test logs in,
 * seeds data with direct ServerRequestHandler calls, starts the main page through startMainPage,
 * and then clicks through the real views. Profile changes reach the screen only after
 * UserInfoRetrieverService runs, so the tests run that service after each change and poll with
 * waitUntil and waitForTexts. Picture flows feed results back through the shadow activity: the
 * camera and crop outputs are written as real JPEGs of different sizes, and the size later served
 * for the profile's token proves which picture was uploaded.
 */
package com.cylerex.fcsocial.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.profile.friends.FriendsProfileFragment;
import com.cylerex.fcsocial.profile.me.InterestSelectionActivity;
import com.cylerex.fcsocial.profile.me.MeProfileEditFragment;
import com.cylerex.fcsocial.profile.me.MeProfileFragment;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.GetUserProfileResponse;
import com.cylerex.stub.server.StubServers;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One's own profile, its photo and cover, and editing it with its interests. A tall screen shows all rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MeProfileTest extends StandInTest {

    /**
     * Application context used for preferences, permissions, the package manager and file
     * locations.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ownProfileShowsItsDataAndTakesNewPhotoAndCover() throws Exception {
        // The profile, a shout and a coin purchase are all set up on the server before the main
        // page starts, so its first fetch already carries them.
        String token = logIn("me@x.com", "Mia", "F");
        ServerRequestHandler.updateUserProfile(new User("Mia", "me@x.com", "F", 1, "I like jazz",
                new JSONArray("[{interestnameid:21003}]")), token);
        ServerRequestHandler.addShout("my first shout", "", token);
        StubServers.approvePurchase("GPA.1");
        ServerRequestHandler.getPurchaseCoin(token, 1, 1, "GPA.1", "t", 0);
        MainPageActivity page = startMainPage().get();
        // The balance is polled as a sign that the fetched profile data has been stored.
        waitUntil(() -> UserPreferences.getGiftBalance(app) == 148);

        // Drawer row 0 opens the own profile, as the next assert checks.
        openDrawerRow(page, 0);
        assertTrue(content(page) instanceof MeProfileFragment);
        // The about-me text is shown wrapped in doubled single quotes, and interests with a
        // leading #.
        waitForTexts(page, "Mia,", "Malaysia", "''I like jazz''", "#Jazz", "my first shout");

        // A device with a camera app, whose storage holds the public picture folder.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a camera activity with an image-capture filter lets the take-photo choice
        // resolve, so the page starts that activity for a result.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        // Photo: camera, then the square crop, then the upload.
        page.findViewById(R.id.imageViewProfilePic).performClick();
        chooseInContextMenu(page.getString(R.string.take_photo));
        IntentForResult shot = nextPicker(page);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Writes an 80x40 JPEG into the output URI the capture intent named, as a camera would.
        writePicture(app.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 80, 40);
        // The result comes back OK with no data, so the picture is known only through the URI the
        // page passed.
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult crop = nextPicker(page);
        // The capture result leads on to the crop screen, checked by its class name.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output is 60x60, unlike the 80x40 shot, so the served size below shows that the
        // cropped picture was the one uploaded.
        writePicture(new FileOutputStream(cropped.getPath()), 60, 60);
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The first upload's toast, then the photo token from the reloaded profile.
        String photo = waitForUpload(page, 1, GetUserProfileResponse::getPhotosection);
        assertEquals("60x60", served(photo));

        // Cover: a picture from the gallery, previewed, then uploaded.
        page.findViewById(R.id.imageButtonCovorPhoto).performClick();
        chooseInContextMenu(page.getString(R.string.chose_gallery_photo));
        IntentForResult gallery = nextPicker(page);
        // The gallery pick goes out through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writePicture(new FileOutputStream(picked), 100, 50);
        // The picked file comes back as the result's data URI.
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This is the second toast, so uploads is 2; the cover token lives in photosection1.
        String cover = waitForUpload(page, 2, GetUserProfileResponse::getPhotosection1);
        assertEquals("100x50", served(cover));
        // The cover upload leaves the profile photo token as it was.
        assertEquals(photo, UserPreferences.LoggedInUserInfo.getUserProfile(app).getPhotosection());
    }

    @Test
    public void editedProfileIsShownHereAndToOthers() throws Exception {
        String token = logIn("me@x.com", "Me", "F");
        ServerRequestHandler.updateUserProfile(new User("Me", "me@x.com", "F", 1, "",
                new JSONArray("[{interestnameid:11001},{interestnameid:21003}]")), token);
        ActivityController<MainPageActivity> mine = startMainPage();
        MainPageActivity page = mine.get();
        // Drawer row 5 leads to the page holding the edit button used below.
        openDrawerRow(page, 5);

        // The info tab's button opens the pop-up, whose rows all open the edit page.
        page.findViewById(R.id.edit_image_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.relativeLayoutInterests).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof MeProfileEditFragment);
        ((EditText) page.findViewById(R.id.editTextEdit)).setText("Mia");
        ((EditText) page.findViewById(R.id.editTextAboutMe)).setText("Films and food");

        // Movie: Action was chosen; it is taken back and Comedy is chosen instead.
        withText(page.findViewById(R.id.fragmentMeProfileEditLayout), page.getString(R.string.movie)).performClick();
        // The picker is built from the intent the edit page started, so it gets the same extras.
        InterestSelectionActivity movies = Robolectric.buildActivity(InterestSelectionActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = movies.findViewById(R.id.listViewInterestList);
        // populateItems lays out the list rows so that getChildAt can reach them.
        shadowOf(list).populateItems();
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radioButtonInterest)).isChecked());
        // Row 0 is clicked to take back the earlier choice, then row 3 to choose the new one.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(3);
        // The picker's first menu item confirms the choice and finishes it.
        shadowOf(movies).clickMenuItem(0);
        assertTrue(movies.isFinishing());

        shadowOf(page).clickMenuItem(R.id.action_me_update);
        waitUntil(() -> page.getString(R.string.profile_update_success).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof MeProfileFragment);
        // The profile page shows the edit only after the retriever service reloads it from the
        // server.
        runStartedServices(UserInfoRetrieverService.class);
        waitForTexts(page, "Mia,", "''Films and food''", "#Comedy", "#Jazz");
        // The interest taken back in the picker must no longer be shown.
        assertFalse(texts(page.findViewById(R.id.content_frame)).contains("#Action"));

        // Another user opens this profile.
        String myQrCode = LoggedInUser.getInstance().getUserQRCode();
        mine.pause().stop().destroy();
        logIn("him@x.com", "Him", "M");
        MainPageActivity his = startMainPage().get();
        // Opens the first user's profile as a friend's profile from the second user's main page.
        ViewUtils.openFriendProfilePage(myQrCode, his, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(his) instanceof FriendsProfileFragment);
        waitForTexts(his, "Mia,", "#Comedy", "#Jazz");
    }

    /** What updprofile sends: a nickname (an empty one is refused), trimmed, and the fields this page hides as they were. */
    @Test
    public void updateRefusesEmptyNicknameAndSendsTrimmedOneWithHiddenFieldsKept() {
        String token = logIn("him@x.com", "Him", "M");
        MainPageActivity page = startMainPage().get();
        openDrawerRow(page, 5);
        shadowOf(page).clickMenuItem(R.id.action_me_edit);
        shadowOf(Looper.getMainLooper()).idle();
        EditText nickname = page.findViewById(R.id.editTextEdit);

        // An empty nickname opens a dialog with the minimum-length message and sends nothing; the
        // unchanged server nickname shows that.
        nickname.setText("");
        shadowOf(page).clickMenuItem(R.id.action_me_update);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(page.getString(R.string.nickname_minimum_3_chracter)));
        assertEquals("Him", ServerRequestHandler.getUserProfileResponse(token).getNickname());

        nickname.setText("  Max \u00a0 Power ");
        shadowOf(page).clickMenuItem(R.id.action_me_update);
        waitUntil(() -> page.getString(R.string.profile_update_success).equals(ShadowToast.getTextOfLatestToast()));
        GetUserProfileResponse stored = ServerRequestHandler.getUserProfileResponse(token);
        assertEquals("Max Power", stored.getNickname());
        // Gender and interestin are not edited on this page and must come back as they were.
        assertEquals("M", stored.getGender());
        assertEquals(2, stored.getInterestin());
    }

    private static ActivityController<MainPageActivity> startMainPage() {
        // setup runs the page through create, start and resume; the profile fetch it starts is run
        // here, and the method returns once the profile is stored.
        ActivityController<MainPageActivity> page = Robolectric.buildActivity(MainPageActivity.class).setup();
        runStartedServices(UserInfoRetrieverService.class);
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(RuntimeEnvironment.getApplication()) != null);
        return page;
    }

    private static Fragment content(MainPageActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void chooseInContextMenu(String item) {
        // The idle lets the click that opens the menu show its dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // String.valueOf lets items that are not strings be compared by their text; the first
            // match is clicked.
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The next activity started for a result, past the permission requests of the main page. */
    private static IntentForResult nextPicker(Activity page) {
        IntentForResult next;
        do {
            next = shadowOf(page).getNextStartedActivityForResult();
        } while (next != null && next.intent.getAction() != null && next.intent.getAction().endsWith("REQUEST_PERMISSIONS"));
        return next;
    }

    /** Waits for the upload's toast, runs the profile reload it starts, and returns the picture token it brings. */
    private String waitForUpload(Activity page, int uploads, java.util.function.Function<GetUserProfileResponse, String> token) {
        // uploads is the running toast count, so a second upload waits for two toasts.
        waitUntil(() -> ShadowToast.shownToastCount() >= uploads);
        assertEquals(page.getString(R.string.toast_post_submit), ShadowToast.getTextOfLatestToast());
        runStartedServices(UserInfoRetrieverService.class);
        // Polls until the reloaded profile holds a picture token in the field the caller picks.
        waitUntil(() -> !token.apply(UserPreferences.LoggedInUserInfo.getUserProfile(app)).isEmpty());
        return token.apply(UserPreferences.LoggedInUserInfo.getUserProfile(app));
    }

    /** Size of the picture the stand-in serves under this token. */
    private static String served(String pictureToken) throws Exception {
        // Fetches the picture over its public link and decodes it; the size tells which of the
        // written pictures reached the server.
        try (InputStream in = new URL(ServerRequestHandler.getPictureLink(pictureToken)).openStream()) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            return picture.getWidth() + "x" + picture.getHeight();
        }
    }

    private static void writePicture(OutputStream out, int width, int height) throws Exception {
        // Writes a solid-colour picture as JPEG at quality 90 and closes out, so callers must not
        // reuse the stream.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static View withText(ViewGroup rows, String text) {
        // Returns the first direct child of rows whose visible texts include text, so a label
        // nested inside a row still finds the row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void waitForTexts(MainPageActivity page, String... shown) {
        try {
            // Polls until every given text is visible somewhere under the content frame.
            waitUntil(() -> texts(page.findViewById(R.id.content_frame)).containsAll(Arrays.asList(shown)));
        } catch (AssertionError e) {
            // On timeout the error lists the texts that were visible, to show which one was
            // missing.
            throw new AssertionError("shown: " + texts(page.findViewById(R.id.content_frame)), e);
        }
    }

    /** The texts a person sees in this view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Subclasses such as EditText and Button count as text views; a view group is then walked
        // depth-first in child order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
