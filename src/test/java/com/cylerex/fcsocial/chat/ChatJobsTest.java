package com.cylerex.fcsocial.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.common.ImagePagerFragment;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.common.asyncTask.NewMessageRetriverAsyncTask;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.friends.FriendsProfileFragment;
import com.cylerex.fcsocial.services.CreateChatSessionService;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chat jobs: Adam is logged in to the app; Betty, the other user, acts
 * through the app's own requests with her token.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends StandInTest {

    private SignInResponse betty;
    private String adamToken;
    private String adamQr;
    private MainPageActivity page;
    private ActivityController<MainPageActivity> controller;

    /** Betty (F) is registered, Adam logs in; Adam's gender is given. */
    private void twoUsers(String adamGender) {
        betty = registerUser("betty@example.com", "Betty", "F");
        adamToken = logIn("adam@example.com", "Adam", adamGender);
        adamQr = ServerRequestHandler.getUserProfileResponse(adamToken).getQrcode();
    }

    /** Betty writes to Adam in their chat session (created on the first call); returns its id. */
    private int bettyWrites(String text) {
        return writes(betty, text);
    }

    /** The user writes to Adam in their chat session (created on the first call); returns its id. */
    private int writes(SignInResponse from, String text) {
        int csid = ChatRequestHandler.createChatSession(from.getAtoken(), "Adam", adamQr, 3).getCsid();
        sends(from, csid, text, Message.MESSAGE_CONTENT_TYPE.NORMAL);
        return csid;
    }

    private void bettySends(int csid, String content, Message.MESSAGE_CONTENT_TYPE type) {
        sends(betty, csid, content, type);
    }

    /** Sends a message through the chat server as the user; returns the server's reply. */
    private static JSONObject sends(SignInResponse from, int csid, String content, Message.MESSAGE_CONTENT_TYPE type) {
        Message message = new Message();
        message.setCsId(csid);
        message.setMessage(content);
        message.setContentType(type);
        message.setTime(System.currentTimeMillis());
        message.setDrawKeyword("");
        message.setDrawLanguage("");
        message.setMssageDupid(content);
        return ChatRequestHandler.submitMessage(from.getAtoken(), message);
    }

    /** Starts the main page as the launcher does and runs the services it starts, as Android would. */
    private MainPageActivity startMainPage() {
        controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        page = controller.get();
        runStartedServices();
        return page;
    }

    /** Waits for background work, starting the services it starts meanwhile. */
    private static void settle(java.util.function.BooleanSupplier done) {
        waitUntil(() -> {
            runStartedServices();
            return done.getAsBoolean();
        });
    }

    /**
     * Opens the conversation with Betty from Adam's search page. The search loads once the user's gender is known, so the
     * app is started once to fetch the profile, then again.
     */
    private ConversationFragment conversationFromSearch() {
        startMainPage();
        settle(() -> TaskUtils.get_logegdIn_user_gender(page) != -1);
        controller.pause().stop().destroy();
        startMainPage();
        Fragment search = content().getChildFragmentManager().findFragmentByTag(page.getString(R.string.nav_search));
        ViewPager cards = search.getView().findViewById(R.id.friendsViewPager);
        waitUntil(() -> cards.getChildCount() > 0);
        assertEquals("Betty,", text(cards.getChildAt(0), R.id.friendProfileName));
        cards.getChildAt(0).findViewById(R.id.fab_chat).performClick();
        idle();
        return (ConversationFragment) content();
    }

    /** Opens Adam's conversation with Betty from the chat list, once the sync has stored her message(s). */
    private ConversationFragment conversationFromChatList(int csid, int messages) {
        startMainPage();
        settle(() -> DBRequestHandler.getMessageList(csid).size() == messages);
        openDrawerRow(page, 3);
        idle();
        Fragment chatList = content().getChildFragmentManager().findFragmentByTag(page.getString(R.string.nav_chat));
        RecyclerView list = chatList.getView().findViewById(R.id.chatListRecyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idle();
        return (ConversationFragment) content().getChildFragmentManager().getFragments().get(0);
    }

    /** Types into the conversation's box and taps send, which must be enabled. */
    private static void send(ConversationFragment conversation, String text) {
        ((EditText) conversation.getView().findViewById(R.id.editTextChatBox)).setText(text);
        View send = conversation.getView().findViewById(R.id.buttonChattingSend);
        assertTrue(send.isEnabled());
        send.performClick();
    }

    /** The texts of the messages the conversation shows, in order. */
    private static List<String> shown(ConversationFragment conversation) {
        idle();
        RecyclerView messages = conversation.getView().findViewById(R.id.recyclerViewChatting);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getChildCount(); i++) {
            View row = messages.getChildAt(i);
            TextView mine = row.findViewById(R.id.tvChatMeMassage);
            texts.add((mine != null ? mine : (TextView) row.findViewById(R.id.tvChatYouMessage)).getText().toString());
        }
        return texts;
    }

    /** The texts of the messages Betty can fetch from the chat server. */
    private List<String> bettyReceived() {
        List<String> texts = new ArrayList<>();
        JSONArray list = ChatRequestHandler.getUnreadMessage(betty.getAtoken(), 0).getChatslist();
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i) != null) texts.add(list.optJSONObject(i).optString("message"));
        }
        return texts;
    }

    private Fragment content() {
        return page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The newest dialog on screen that shows a view with this id (with text, for a text view other than a box). The main page may show
     * its own tips dialog at any time once the profile is loaded, so the newest dialog is not always the one looked for.
     */
    private static AlertDialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null && view.getVisibility() == View.VISIBLE && (!(view instanceof TextView) || view instanceof EditText || ((TextView) view).length() > 0)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    private static void confirm(int id) {
        dialogWith(id).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The chat list shows the synced session, opens it, and a long press deletes it here and on the server. */
    @Test
    public void chatListOpensAndDeletesConversation() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Hello Adam");
        startMainPage();
        settle(() -> DBRequestHandler.getMessageList(csid).size() == 1);

        openDrawerRow(page, 3);
        idle();
        Fragment chatList = content().getChildFragmentManager().findFragmentByTag(page.getString(R.string.nav_chat));
        RecyclerView list = chatList.getView().findViewById(R.id.chatListRecyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Betty", text(list.getChildAt(0), R.id.chatListSubjTextView));
        assertEquals("Hello Adam", text(list.getChildAt(0), R.id.chatListMsgTextView));

        list.getChildAt(0).performClick();
        idle();
        ConversationFragment conversation = (ConversationFragment) content().getChildFragmentManager().getFragments().get(0);
        RecyclerView messages = conversation.getView().findViewById(R.id.recyclerViewChatting);
        assertEquals("Hello Adam", text(messages.getChildAt(0), R.id.tvChatYouMessage));
        assertEquals("Betty", page.getSupportActionBar().getTitle());

        page.onBackPressed();
        idle();
        RecyclerView listAgain = chatList.getView().findViewById(R.id.chatListRecyclerView);
        waitUntil(() -> listAgain.getChildCount() == 1);
        listAgain.getChildAt(0).performLongClick();
        confirm(android.R.id.message);
        assertEquals(page.getString(R.string.delete_chat_success), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> listAgain.getChildCount() == 0 && DBRequestHandler.getMessageList(csid).isEmpty());
        JSONObject sessions = ChatRequestHandler.getChatSessionList(adamToken);
        assertEquals(0, sessions.getJSONArray("chatsessionlist").length());
    }

    /**
     * With love-guru help off, from search, a blank message is not sent; the first message creates the chat session, later ones are
     * queued and sent by the pending-message sender; Betty receives them and her reply shows in the conversation.
     */
    @Test
    public void conversationSendsAndReceivesTextMessages() {
        twoUsers("M");
        UserPreferences.setLoveGuruEnable(RuntimeEnvironment.getApplication(), false);
        ConversationFragment conversation = conversationFromSearch();
        assertEquals("Betty", page.getSupportActionBar().getTitle());

        send(conversation, "   ");
        assertEquals(null, shadowOf(page.getApplication()).peekNextStartedService());

        send(conversation, "Hi Betty");
        settle(() -> bettyReceived().equals(Arrays.asList("Hi Betty")));
        send(conversation, "How are you?");
        settle(() -> bettyReceived().equals(Arrays.asList("Hi Betty", "How are you?")));
        assertEquals(Arrays.asList("Hi Betty", "How are you?"), shown(conversation));

        bettyWrites("Fine, thanks");
        controller.pause().resume();
        settle(() -> shown(conversation).size() == 3);
        assertEquals("Fine, thanks", shown(conversation).get(2));
    }

    /** A first message to a user who has blocked Adam: the chat server refuses the session, and the service that asked stops. */
    @Test
    public void refusedNewChatSessionStopsItsService() {
        twoUsers("M");
        UserPreferences.setLoveGuruEnable(RuntimeEnvironment.getApplication(), false);
        ConversationFragment conversation = conversationFromSearch();
        ServerRequestHandler.blockUser(betty.getAtoken(), adamQr);

        send(conversation, "Hi Betty");
        Intent started;
        do started = shadowOf(page.getApplication()).getNextStartedService();
        while (!CreateChatSessionService.class.getName().equals(started.getComponent().getClassName()));
        CreateChatSessionService service = Robolectric.buildService(CreateChatSessionService.class, started).create().startCommand(0, 1).get();
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(bettyReceived().isEmpty());
    }

    /**
     * The quota rule of canSendMessage: a man writing to a woman uses one free message per message; with none left
     * (and none bought, no subscription) the message is refused with the purchase prompt and nothing is sent.
     */
    @Test
    public void messageQuotaRefusesWhenUsedUp() {
        twoUsers("M");
        UserPreferences.setLoveGuruEnable(RuntimeEnvironment.getApplication(), false);
        startMainPage();
        settle(() -> TaskUtils.get_logegdIn_user_gender(page) != -1 && UserPreferences.getFreeMsgNo(page) > 0);
        String bettyJson = ServerRequestHandler.findAllFrenRequest(adamToken, 0, 0, 0, "2,18,40,7500", "")
                .getFriendlist().optJSONObject(0).toString();
        ViewUtils.openConversationPage(bettyJson, page);
        idle();
        ConversationFragment conversation = (ConversationFragment) content();

        UserPreferences.setFreeMsgNo(page, 1);
        send(conversation, "One");
        assertEquals(0, UserPreferences.getFreeMsgNo(page));
        settle(() -> bettyReceived().equals(Arrays.asList("One")));

        send(conversation, "Two");
        assertEquals(page.getString(R.string.inApp_purchase_prompt),
                ((TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        assertEquals(Arrays.asList("One"), shown(conversation));
        assertTrue(DBRequestHandler.getPendingMessages().isEmpty());
    }

    /**
     * "+" then gallery; the picked picture is compressed, previewed, uploaded and sent; Betty gets its token and
     * the stand-in serves the picture. A picture from Betty shows in the conversation and opens full screen.
     */
    @Test
    public void pictureIsSentAndOpensFullScreen() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Send me a picture");
        ConversationFragment conversation = conversationFromChatList(csid, 1);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        conversation.getView().findViewById(R.id.buttonChattingAdd).performClick();
        conversation.getView().findViewById(R.id.imageViewSelectImageFromGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile(Color.RED))));
        idle();
        confirm(R.id.iv_dialog_imgView);
        settle(() -> bettyReceived().size() == 1);

        JSONObject received = ChatRequestHandler.getUnreadMessage(betty.getAtoken(), 0).getChatslist().getJSONObject(0);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.IMAGE.ordinal(), received.getInt("content_type"));
        Bitmap served = BitmapFactory.decodeStream(new URL(ServerRequestHandler.getPictureLink(received.getString("message"))).openStream());
        assertTrue(Color.red(served.getPixel(5, 5)) > 240 && Color.green(served.getPixel(5, 5)) < 16);

        String media = ChatRequestHandler.uploadMedia(betty.getAtoken(), csid, 0, new String[]{pictureFile(Color.BLUE).getPath()}).getMedia();
        bettySends(csid, media, Message.MESSAGE_CONTENT_TYPE.IMAGE);
        controller.pause().resume();
        settle(() -> DBRequestHandler.getMessageList(csid).size() == 3);
        idle();
        RecyclerView messages = conversation.getView().findViewById(R.id.recyclerViewChatting);
        View picture = messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivChatMediaImageYou);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        idle();
        Fragment fullScreen = page.getSupportFragmentManager().findFragmentById(R.id.containerForOverlay);
        assertTrue(fullScreen instanceof ImagePagerFragment);
        assertEquals(1, ((ViewPager) fullScreen.getView()).getAdapter().getCount());
    }

    /** A 64x64 PNG of one colour in the app's cache, as a picker would hand it over. */
    private static File pictureFile(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * With coins bought, a gift from the conversation's gift list and one from Betty's profile (gift icon, always
     * gift 1) each cost their price; Betty receives both as gift messages.
     */
    @Test
    public void giftsAreSentFromConversationAndProfile() {
        twoUsers("M");
        StubServers.approvePurchase("GPA.1");
        ServerRequestHandler.getPurchaseCoin(adamToken, 1, 1, "GPA.1", "play-token", System.currentTimeMillis());
        int csid = bettyWrites("Hi");
        ConversationFragment conversation = conversationFromChatList(csid, 1);
        settle(() -> UserPreferences.getGiftBalance(page) == 148);

        conversation.getView().findViewById(R.id.fab_gift).performClick();
        RecyclerView gifts = conversation.getView().findViewById(R.id.rv_gift_list);
        idle();
        gifts.getChildAt(1).performClick();
        AlertDialog first = dialogWith(R.id.tv_price);
        assertEquals("106", text(first.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("148", text(first.getWindow().getDecorView(), R.id.tv_account));
        // Another gift is tapped before the first dialog is answered: that dialog still sends the gift it showed.
        gifts.getChildAt(0).performClick();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogWith(R.id.tv_price).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(42, UserPreferences.getGiftBalance(page));
        settle(() -> bettyReceived().size() == 1);

        shadowOf(page).clickMenuItem(R.id.action_profile);
        idle();
        assertTrue(content() instanceof FriendsProfileFragment);
        // Her profile is opened again over the first one, which stays in the back stack and must not ask too.
        ViewUtils.openFriendProfilePage(betty.getQrcode(), page, true);
        idle();
        Fragment profile = content();
        assertTrue(profile instanceof FriendsProfileFragment);
        waitUntil(() -> profile.getView().findViewById(R.id.iv_gift) != null);
        profile.getView().findViewById(R.id.iv_gift).performClick();
        idle();
        assertEquals("38", text(dialogWith(R.id.tv_price).getWindow().getDecorView(), R.id.tv_price));
        confirm(R.id.tv_price);
        assertEquals(null, dialogWith(R.id.tv_price));
        assertEquals(4, UserPreferences.getGiftBalance(page));
        settle(() -> bettyReceived().equals(Arrays.asList("2", "1")));
        JSONArray received = ChatRequestHandler.getUnreadMessage(betty.getAtoken(), 0).getChatslist();
        assertEquals(Message.MESSAGE_CONTENT_TYPE.GIFT.ordinal(), received.optJSONObject(0).optInt("content_type"));
        assertEquals(Message.MESSAGE_CONTENT_TYPE.GIFT.ordinal(), received.optJSONObject(1).optInt("content_type"));
        assertEquals(4, ServerRequestHandler.getGiftBalance(adamToken, adamQr).getTotal_points());
    }

    /**
     * Adam picks a language (Bahasa Melayu) and one of its own words (selectkeyword), draws it and sends the
     * drawing with its word and language key. He opens Betty's drawing of "cat" in the guess page: a wrong guess sends
     * nothing, the right one sends the correct-guess message.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawing is saved through MediaStore, which decodes it as Android does
    public void drawingIsSentAndFriendsDrawingIsGuessed() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Let's play");
        ConversationFragment conversation = conversationFromChatList(csid, 1);

        conversation.getView().findViewById(R.id.imageViewDraw).performClick();
        AlertDialog choose = dialogWith(R.id.spinnerKeyword);
        Spinner words = choose.findViewById(R.id.spinnerKeyword);
        settle(() -> words.getAdapter().getCount() > 0);
        List<String> english = shownWords(words);
        ((Spinner) choose.findViewById(R.id.spinnerLanguage)).setSelection(1); // Bahasa Melayu
        settle(() -> words.getAdapter().getCount() > 0 && Collections.disjoint(english, shownWords(words)));
        String word = words.getSelectedItem().toString();
        choose.findViewById(R.id.buttonOk).performClick();
        idle();
        View drawPage = content().getView();
        assertEquals(word, text(drawPage, R.id.textViewDrawKeyword));
        View canvas = ((ViewGroup) drawPage.findViewById(R.id.frameLayoutDrawCanvas)).getChildAt(0);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 80, 0));
        drawPage.findViewById(R.id.buttonDrawSend).performClick();
        idle();
        confirm(R.id.iv_dialog_imgView);
        settle(() -> bettyReceived().size() == 1);
        JSONObject drawing = ChatRequestHandler.getUnreadMessage(betty.getAtoken(), 0).getChatslist().getJSONObject(0);
        assertEquals(Message.MESSAGE_CONTENT_TYPE.DRAWING.ordinal(), drawing.getInt("content_type"));
        assertEquals(word, drawing.getString("keyword"));
        assertEquals(FcsKeys.MALAYSIA, drawing.getString("language"));

        Message bettysDrawing = new Message();
        bettysDrawing.setCsId(csid);
        bettysDrawing.setMessage(ChatRequestHandler.uploadMedia(betty.getAtoken(), csid, 0, new String[]{pictureFile(Color.BLACK).getPath()}).getMedia());
        bettysDrawing.setContentType(Message.MESSAGE_CONTENT_TYPE.DRAWING);
        bettysDrawing.setTime(System.currentTimeMillis());
        bettysDrawing.setDrawKeyword("cat");
        bettysDrawing.setDrawLanguage(FcsKeys.ENGLISH);
        bettysDrawing.setMssageDupid("cat");
        ChatRequestHandler.submitMessage(betty.getAtoken(), bettysDrawing);
        controller.pause().resume();
        ConversationFragment again = (ConversationFragment) content().getChildFragmentManager().getFragments().get(0);
        settle(() -> DBRequestHandler.getMessageList(csid).size() == 3);
        idle();
        RecyclerView messages = again.getView().findViewById(R.id.recyclerViewChatting);
        messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivChatMediaImageYou).performClick();
        idle();
        View guessPage = content().getView();
        assertEquals(page.getString(R.string.language) + ": English", text(guessPage, R.id.textViewDrawLanguage));

        guess(guessPage, "tac");
        idle();
        assertTrue(DBRequestHandler.getPendingMessages().isEmpty());
        for (int slot : new int[]{R.id.btnGuessResult1, R.id.btnGuessResult2, R.id.btnGuessResult3}) {
            guessPage.findViewById(slot).performClick();
        }
        guess(guessPage, "cat");
        assertEquals(page.getString(R.string.guess_successfull_message),
                ((TextView) dialogWith(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        settle(() -> bettyReceived().size() == 2);
        assertTrue(bettyReceived().get(1).startsWith("Adam " + page.getString(R.string.draw_game_feedback_message1) + " cat"));
    }

    /** The words the keyword list offers. */
    private static List<String> shownWords(Spinner words) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < words.getAdapter().getCount(); i++) shown.add(words.getAdapter().getItem(i).toString());
        return shown;
    }

    /** Taps the guess page's letter buttons that show the letters of the word, in order. */
    private static void guess(View guessPage, String word) {
        int[] letters = {R.id.btnGuess1, R.id.btnGuess2, R.id.btnGuess3, R.id.btnGuess4, R.id.btnGuess5, R.id.btnGuess6,
                R.id.btnGuess7, R.id.btnGuess8, R.id.btnGuess9, R.id.btnGuess10, R.id.btnGuess11, R.id.btnGuess12};
        for (char c : word.toCharArray()) {
            for (int id : letters) {
                if (text(guessPage, id).equals(String.valueOf(c))) {
                    guessPage.findViewById(id).performClick();
                    break;
                }
            }
        }
    }

    /**
     * With the love-guru setting on (the default), a man opening a chat with a woman gets the cupid; a tap
     * fetches the opening line (intro) and a topic from her profile, and OK sends them. Drawer row 7 shows the tips.
     */
    @Test
    public void loveGuruSuggestsAndSendsOpeningLine() {
        twoUsers("M");
        User profile = new User("Betty", "betty@example.com", "F", 1, "1995-04-01");
        profile.setAboutMe("I love hiking");
        ServerRequestHandler.updateUserProfile(profile, betty.getAtoken());
        ConversationFragment conversation = conversationFromSearch();
        waitUntil(() -> conversation.getView().findViewById(R.id.img_cupid).getVisibility() == View.VISIBLE);
        assertTrue(!conversation.getView().findViewById(R.id.buttonChattingSend).isEnabled());

        conversation.getView().findViewById(R.id.img_cupid).performClick();
        settle(() -> dialogWith(R.id.tv_message) != null);
        String suggestion = "Hi Betty, I'm Adam. Your profile says \"I love hiking\". Tell me more about that?";
        assertEquals(suggestion, text(dialogWith(R.id.tv_message).getWindow().getDecorView(), R.id.tv_message));
        dialogWith(R.id.tv_message).findViewById(R.id.btn_ok).performClick();
        settle(() -> bettyReceived().equals(Arrays.asList(suggestion)));
        assertEquals(Message.MESSAGE_CONTENT_TYPE.MALE_LOVE_GURU.ordinal(),
                ChatRequestHandler.getUnreadMessage(betty.getAtoken(), 0).getChatslist().optJSONObject(0).optInt("content_type"));
        assertTrue(conversation.getView().findViewById(R.id.buttonChattingSend).isEnabled());

        page.onBackPressed();
        idle();
        openDrawerRow(page, 7);
        idle();
        // The chat tips have 8 pages; the photo tips that the main page may show by itself have 7.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(R.id.viewpager_loveguru_pp) != null
                && ((ViewPager) dialog.findViewById(R.id.viewpager_loveguru_pp)).getAdapter().getCount() == 8));
    }

    /**
     * The conversation menu's block, confirmed, blocks Betty on the server and on the phone; her later messages
     * are refused and not shown.
     */
    @Test
    public void blockedUsersMessagesAreNotShown() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Hi");
        ConversationFragment conversation = conversationFromChatList(csid, 1);

        shadowOf(page).clickMenuItem(R.id.action_block);
        confirm(android.R.id.message);
        settle(() -> page.getString(R.string.block_friend_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DBRequestHandler.isUserBlocked(betty.getQrcode()));
        assertEquals(betty.getQrcode(), ServerRequestHandler.getBlockUserListResponse(adamToken).getBlocklist()
                .getJSONObject(0).getString("friendid"));

        assertEquals(2, sends(betty, csid, "Hello?", Message.MESSAGE_CONTENT_TYPE.NORMAL).getInt("result"));
        controller.pause().resume();
        assertEquals(Arrays.asList("Hi"), shown(conversation));
    }

    /**
     * Both retrievers (the service started with the main page and the task a chat push starts) skip messages from a
     * user blocked on this phone, keeping only the newest such id, and store the others.
     */
    @Test
    public void retrieversSkipBlockedUsers() {
        twoUsers("M");
        SignInResponse carol = registerUser("carol@example.com", "Carol", "F");
        int bettys = writes(betty, "b1");
        startMainPage();
        settle(() -> DBRequestHandler.getMessageList(bettys).size() == 1);
        DBRequestHandler.insertBlockUser(betty.getQrcode());

        long b2 = sends(betty, bettys, "b2", Message.MESSAGE_CONTENT_TYPE.NORMAL).optLong("msgid");
        int carols = writes(carol, "c1"); // a new chat, whose details the retriever asks for (getchatsessiondetail)
        new NewMessageRetriverAsyncTask(page, TaskUtils.getLastMessageID(page, UserPreferences.getQrCode(page))).execute();
        settle(() -> DBRequestHandler.getMessageList(carols).size() == 1);
        assertEquals("Carol", DBRequestHandler.getChatSessionNN(carols));
        assertEquals(1, DBRequestHandler.getMessageList(bettys).size());
        assertEquals(b2, UserPreferences.getBlockedUserLastMsgId(page));

        long b3 = sends(betty, bettys, "b3", Message.MESSAGE_CONTENT_TYPE.NORMAL).optLong("msgid");
        sends(carol, carols, "c2", Message.MESSAGE_CONTENT_TYPE.NORMAL);
        controller.pause().resume();
        settle(() -> DBRequestHandler.getMessageList(carols).size() == 2);
        assertEquals(1, DBRequestHandler.getMessageList(bettys).size());
        assertEquals(b3, UserPreferences.getBlockedUserLastMsgId(page));
    }

    /**
     * Abuse is reported from the conversation menu (type 1; the conversation then warns of the reports, and a
     * second report gets "already reported", result 7), from a comment's report link (type 3) and from a shout's menu
     * (type 2); the reported comment and shout are hidden.
     */
    @Test
    public void abuseIsReportedFromConversationCommentAndShout() throws Exception {
        twoUsers("M");
        long shout = ServerRequestHandler.addShout("Sunny day", pictureFile(Color.YELLOW).getPath(), betty.getAtoken()).getShoutedid();
        ChatRequestHandler.insertCommentLikeHug(betty.getAtoken(), String.valueOf(shout), "Nice", ResponseType.comment);
        int csid = bettyWrites("Hi");
        ConversationFragment conversation = conversationFromChatList(csid, 1);

        shadowOf(page).clickMenuItem(R.id.actions_report);
        report("Rude");
        settle(() -> conversation.getView().findViewById(R.id.warningText).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.suspicious_user_message).replace("*number", "1"),
                text(conversation.getView(), R.id.warningText));
        shadowOf(page).clickMenuItem(R.id.actions_report);
        report("Rude again");
        settle(() -> dialogWith(android.R.id.message) != null);
        assertEquals(page.getString(R.string.report_abuse_more_than_once),
                text(dialogWith(android.R.id.message).getWindow().getDecorView(), android.R.id.message));

        page.onBackPressed();
        idle();
        openDrawerRow(page, 4);
        idle();
        Fragment shouts = content().getChildFragmentManager().findFragmentByTag(page.getString(R.string.nav_shout));
        RecyclerView feed = shouts.getView().findViewById(R.id.fragmentShoutShoutsRecyclerView);
        settle(() -> shoutRow(feed, "Sunny day") != null);
        shoutRow(feed, "Sunny day").findViewById(R.id.btnShoutComment).performClick();
        idle();
        RecyclerView comments = content().getView().findViewById(R.id.recyclerViewComment);
        settle(() -> comments.getAdapter().getItemCount() == 2);
        comments.scrollToPosition(1);
        idle();
        View comment = comments.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Nice", text(comment, R.id.tvCommentMessage));
        comment.findViewById(R.id.tvReportComment).performClick();
        report("Spam");
        assertEquals(1, comments.getAdapter().getItemCount());
        settle(() -> reportsOnBetty() == 2);
        assertEquals(7, reportAgain(shout, 3));

        page.onBackPressed();
        idle();
        RecyclerView feedAgain = shouts.getView().findViewById(R.id.fragmentShoutShoutsRecyclerView);
        settle(() -> shoutRow(feedAgain, "Sunny day") != null);
        shoutRow(feedAgain, "Sunny day").findViewById(R.id.listItemShoutHideButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_report));
        report("Offensive");
        settle(() -> shoutRow(feedAgain, "Sunny day") == null && reportsOnBetty() == 3);
        assertEquals(7, reportAgain(shout, 2));
    }

    /**
     * A long press on a message copies it or deletes it here; "hide photos" hides Betty's pictures (and is kept
     * for the session) until "unhide photos"; the menu's profile item opens her profile.
     */
    @Test
    public void messagesAreCopiedDeletedAndPhotosHidden() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Hi");
        bettySends(csid, "Secret", Message.MESSAGE_CONTENT_TYPE.NORMAL);
        String media = ChatRequestHandler.uploadMedia(betty.getAtoken(), csid, 0, new String[]{pictureFile(Color.GREEN).getPath()}).getMedia();
        bettySends(csid, media, Message.MESSAGE_CONTENT_TYPE.IMAGE);
        ConversationFragment conversation = conversationFromChatList(csid, 3);
        RecyclerView messages = conversation.getView().findViewById(R.id.recyclerViewChatting);

        chooseOnLongPress(messages, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        chooseOnLongPress(messages, 1, 1);
        assertEquals(2, DBRequestHandler.getMessageList(csid).size());
        assertEquals("Hi", shown(conversation).get(0));

        shadowOf(page).clickMenuItem(R.id.action_hide_photos);
        idle();
        assertEquals(View.GONE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivChatMediaImageYou).getVisibility());
        assertTrue(DBRequestHandler.getChatSessionHideReceiveImageStatus(String.valueOf(csid)));
        shadowOf(page).clickMenuItem(R.id.action_hide_photos);
        idle();
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivChatMediaImageYou).getVisibility());

        shadowOf(page).clickMenuItem(R.id.action_profile);
        idle();
        assertTrue(content() instanceof FriendsProfileFragment);
        assertEquals(betty.getQrcode(), content().getArguments().getString("email"));
    }

    /** Long-presses the text of the message at the position and picks the item of the menu that opens (0 copy, 1 delete). */
    private static void chooseOnLongPress(RecyclerView messages, int position, int item) {
        messages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvChatYouMessage).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        idle();
        menu.performItemClick(menu.getChildAt(item), item, item);
        idle();
    }

    /**
     * A message queued while the chat server can't be reached stays pending however often the sender tries;
     * when the network is back (Android's connectivity broadcast) it is sent, once.
     */
    @Test
    public void pendingMessageIsSentWhenChatServerIsBack() throws Exception {
        twoUsers("M");
        int csid = bettyWrites("Hi");
        ConversationFragment conversation = conversationFromChatList(csid, 1);
        String chatServer = System.getProperty("fcs.chat.url");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("fcs.chat.url", "http://127.0.0.1:" + closedPort + "/Chat_1.1.0/socialchatapi");
        try {
            send(conversation, "Still there?");
            long until = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > until);
            List<Message> pending = DBRequestHandler.getPendingMessages();
            assertEquals(1, pending.size());
            assertTrue(pending.get(0).getMsgId() < 0);
        } finally {
            System.setProperty("fcs.chat.url", chatServer);
        }
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> DBRequestHandler.getPendingMessages().isEmpty());
        assertEquals(Arrays.asList("Still there?"), bettyReceived());
        assertEquals(Arrays.asList("Hi", "Still there?"), shown(conversation));
    }

    /**
     * The pending rows: a queued message keeps a negative temporary id and "not delivered" until the server takes it,
     * then gets the server's id and "delivered". A refusal (result 2, here a block) is told and stops the sender there,
     * leaving it and the later rows pending; the next send sends them all, in order.
     */
    @Test
    public void refusedMessageStopsTheSenderAndPendingRowsFollowLater() {
        twoUsers("M");
        int csid = bettyWrites("Hi");
        ConversationFragment conversation = conversationFromChatList(csid, 1);
        ServerRequestHandler.blockUser(betty.getAtoken(), adamQr);

        send(conversation, "One");
        settle(() -> page.getString(R.string.chatsend_result_code_2).equals(ShadowToast.getTextOfLatestToast()));
        send(conversation, "Two");
        idle();
        List<Message> pending = DBRequestHandler.getPendingMessages(); // the rows "not delivered"
        assertEquals(Arrays.asList("One", "Two"), Arrays.asList(pending.get(0).getMessage(), pending.get(1).getMessage()));
        assertTrue(pending.get(0).getMsgId() < 0 && pending.get(1).getMsgId() < 0);
        assertTrue(bettyReceived().isEmpty());

        ServerRequestHandler.getUnblockUserResponse(betty.getAtoken(), adamQr);
        send(conversation, "Three");
        settle(() -> DBRequestHandler.getPendingMessages().isEmpty());
        assertEquals(Arrays.asList("One", "Two", "Three"), bettyReceived());
        for (Message message : DBRequestHandler.getMessageList(csid)) {
            assertTrue(message.getMsgId() > 0 && message.getSendStatus() == FcsKeys.MESSAGE_DELIVERED);
        }
    }

    /** Writes the reason into the report dialog and sends it. */
    private static void report(String reason) {
        ((EditText) dialogWith(R.id.ed_report).findViewById(R.id.ed_report)).setText(reason);
        confirm(R.id.ed_report);
    }

    private int reportsOnBetty() {
        return ServerRequestHandler.getFriendUserProfileResponse(adamToken, betty.getQrcode()).getReportCount();
    }

    /** The result of Adam reporting Betty again for the same thing through the app server. */
    private int reportAgain(long reference, int type) {
        return ServerRequestHandler.getReportAbuseResponse(adamToken, adamQr, betty.getQrcode(), reference, "again",
                String.valueOf(System.currentTimeMillis()), type).getResult();
    }

    /** The feed's row showing the shout text, or null. */
    private static View shoutRow(RecyclerView feed, String text) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView shoutText = feed.getChildAt(i).findViewById(R.id.listItemShoutPostText);
            if (shoutText != null && shoutText.getVisibility() == View.VISIBLE && text.contentEquals(shoutText.getText())) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }
}
