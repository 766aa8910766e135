/*
 * Runs one chat screen with a single other user. It works out who that user is from the fragment
 * arguments, the local database or a server profile request, then shows either a profile card or
 * the message list in one container. Outgoing text, gifts, images, drawings and suggested lines go
 * straight through TaskUtils when a chat session id is known. When the id is still negative they
 * go to CreateChatSessionService, and its local broadcast later supplies the id, re-enables input
 * and reloads messages. friendUid, name, gender, mChatSessionId and messageList are shared by many
 * methods, and the recycler adapter is built over messageList itself. Background tasks fetch
 * profiles, suggested messages and drawing keywords, then call back into the same view-building
 * methods.
 */
package com.cylerex.fcsocial.chat.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.adapters.ConversationRecyclerAdapter;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.chat.conversation.drawthis.DrawFragment;
import com.cylerex.fcsocial.chat.conversation.gift.adapter.GiftListRecyclerAdapter;
import com.cylerex.fcsocial.common.CustomAsyncTask;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.giftAndCoin.config.GiftConfig;
import com.cylerex.fcsocial.giftAndCoin.model.GiftItem;
import com.cylerex.fcsocial.interfaces.SendGiftInterface;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.services.CreateChatSessionService;
import com.cylerex.fcsocial.settings.SettingsFragment;
import com.cylerex.fcsocial.utils.AppConstant;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.FcsAnalyticsTracker;
import com.cylerex.fcsocial.utils.FileUtils;
import com.cylerex.fcsocial.utils.ImageCompresser;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.fcsocial.widget.SwipeTouchListener.SwipeInterface;
import com.cylerex.json.FriendDetailsResponse;
import com.cylerex.json.GetFriendUserProfileResponse;
import com.cylerex.json.IntroResponse;
import com.cylerex.json.TopicResponse;
import com.cylerex.json2.SelectKeywordResponse;
import com.cylerex.json2.UpdateLastMessageStatusResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the emoji grid and backspace callbacks so the child EmojiconsFragment can write into
 * chatEditText, the swipe callbacks, and SendGiftInterface so the gift list adapter can call
 * sendGift when a gift is tapped.
 */
public class ConversationFragment extends FcsFragment implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, SwipeInterface, SendGiftInterface {

    /**
     * Alpha applied to the whole fragment view while a chat session is being created;
     * disableChatting sets it and enableChatting restores ALPHA_OPAQUE_VALUE.
     */
    private static final float ALPHA_DIM_VALUE = 0.4f;
    private static final float ALPHA_OPAQUE_VALUE = 1f;
    private static final String TAG = "ConversationFragment";
    /**
     * PERSON_VIEW and CHAT_VIEW choose which layout addViewToPage inflates into layoutMain, and
     * CURRENT_VIEW records the last one chosen.
     */
    private final int PERSON_VIEW = 1;
    private final int CHAT_VIEW = 2;
    FrameLayout emojiFragmentLayout;
    FrameLayout drawFragmentLayout;
    ImageButton emojiImageButton;
    ImageButton addImageButton;
    EmojiconEditText chatEditText;
    Button sendButton;
    ImageView ivSendImageFromGallery;
    ImageView ivSendImageFromCamera;
    ImageView ivSendImageDraw;
    ImageView iv1stCupid;
    TextView tv1stCupidHelpText;
    TextView mWarningText;
    LinearLayout layoutSendItem;
    RelativeLayout layoutMain;
    RecyclerView chattingRecyclerView;
    ConversationRecyclerAdapter recyclerAdapter;
    Bundle bundle;
    private Intent updateIntent;
    LocalBroadcastManager localBroadcastManager;
    ArrayAdapter<String> drawItemAdapter;
    /**
     * Passed by reference to ConversationRecyclerAdapter, so the refresh methods clear and refill
     * this same list instead of assigning a new one; otherwise the adapter would keep drawing the
     * old contents.
     */
    protected List<Message> messageList = new ArrayList<Message>();
    /**
     * Handed to Message.setCommonMessage on each refresh, with nearbyMessage taking priority when
     * it is non-empty. Both start as empty strings because their length() is read during
     * refreshes.
     */
    protected String commonInterestMessage = "";
    protected String nearbyMessage = "";
    String chatText;
    protected String imageToken = null;
    protected String name = "";
    /**
     * Identity of the other user. It can come from the "friendid" or "email" argument,
     * notification JSON, a ChatSession member id or a User's email, and it is compared with the
     * "uids" extra of session-created broadcasts.
     */
    protected String friendUid = "";
    protected String friendqRc = "";
    protected String age = "";
    protected String interestedIn = "";
    protected String gender = "";
    protected GetFriendDetailTask friendDetailTask;
    /**
     * Kept as a string and written to the saved state in onSaveInstanceState, then read back in
     * onCreate.
     */
    private String mLastMessageId;
    private File capturedImagePath;
    private EmojiconsFragment emojiconsFragment;
    /**
     * Set by every addViewToPage call; the send paths check it so they switch to the chat layout
     * before a session exists.
     */
    private int CURRENT_VIEW;
    private Unregistrar unregistrar;
    private FloatingActionButton fab_gift;
    private RecyclerView giftRecyclerView;
    private List<GiftItem> giftItems;
    private GiftListRecyclerAdapter giftListRecyclerAdapter;
    private FcsImageLoader imageLoader;
    private AppCompatTextView tv_actionbar_balance;
    List<String> keyList = new ArrayList<String>();
    ArrayAdapter keywordAdapter;
    /**
     * -1 means no chat session exists yet. Send paths test < 0 to choose between starting
     * CreateChatSessionService and sending directly, and >= 0 gates status updates, loading and
     * hide-photo persistence.
     */
    private int mChatSessionId = -1;
    /**
     * The one suggestion dialog currently open. Each of its buttons checks it for null and then
     * clears it, so a second tap on any button does nothing.
     */
    private AlertDialog dialog_cupid_sugg = null;
    /**
     * Becomes true after the first cupid image is tapped, or after the server-error dialog is
     * accepted on an empty chat. Once true, initializeOrUpdateView stops locking input for the
     * first cupid.
     */
    private boolean is_1st_cupid_shown = false;
    private View fragmentView;
    /**
     * Holds the resume timestamp; onPause overwrites it with the elapsed time before reporting it.
     */
    private long analytic_start_time = 0;
    /**
     * Set once the fragment has been visible to the user while resumed or at view creation;
     * onPause marks messages as seen only when it is true.
     */
    private boolean messageIsSeen = false;
    /**
     * List walked by load_previous_chat_window and load_next_chat_window, with chatlist_index as
     * the position of the chat now shown.
     */
    private List<ChatSession> chatSessions = null;
    private int chatlist_index = -1;
    /**
     * Current hide-photos state, mirrored into the menu title, the adapter and the database by
     * updateHideImageMenuItem.
     */
    private boolean hideReceivedImage = false;
    private MenuItem hideReceivedImage_menuItem = null;
    /**
     * Handles two local actions. The UI-update action reloads the list unconditionally. The
     * session-created action acts only for this friend and a positive id: an intent with uids
     * equal to friendUid and mChatSessionId 57 stores 57, re-enables input and then reloads
     * according to the message type that was sent.
     */
    private BroadcastReceiver broadcastReceiver_service_to_frangment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI")) {
                UpdateView();
            } else if (intent.getAction().equals("com.cylerex.fcsocial.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION")) {
                String uids = intent.getStringExtra("uids");
                // A missing extra yields 0, which the > 0 check below rejects.
                int chatSessionId = intent.getIntExtra("mChatSessionId", 0);

                // A result for any other friend, or a non-positive id, leaves this screen
                // untouched.
                if (friendUid.equals(uids) && chatSessionId > 0) {
                    FcsKeys.MESSAGE_TYPE messageType = (FcsKeys.MESSAGE_TYPE) intent.getSerializableExtra("type");
                    mChatSessionId = chatSessionId;
                    enableChatting();

                    switch (messageType) {
                        case NORMAL_MESSAGE:
                        case SEND_GIFT:
                        case LOVE_GURU:
                            fetchDataBaseAndUpdateView();
                            break;

                        // Media results reload the list only for IMAGE or DRAWING content types,
                        // matching the check in saveMediaToDb.
                        case MEDIA_MESSAGE:
                            if (intent.hasExtra("contentType")) {
                                Message.MESSAGE_CONTENT_TYPE contentType = (Message.MESSAGE_CONTENT_TYPE) intent.getSerializableExtra("contentType");
                                if (contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                                    fetchDataBaseAndUpdateView();
                                }
                            }
                            break;

                    }
                }
            }
        }
    };

    @Override
    public void setPermission() {
        // Adds a storage permission request on top of whatever the base class asks for.
        super.setPermission();
        TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifts every StrictMode thread check for the main thread, where the database calls in
        // this class run directly.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The cached arguments Bundle is the same object that handleBundleData reads and
        // updateBundle rewrites during chat navigation.
        bundle = this.getArguments();

        // Restored ids can be overwritten moments later when handleBundleData runs in
        // onCreateView.
        if (savedInstanceState != null) {
            mChatSessionId = savedInstanceState.getInt("mChatSessionId");
            mLastMessageId = savedInstanceState.getString("mLastMessageId");
        }

        // Sent with sendBroadcast rather than the local manager. isValidPayload checks for the
        // same extra key, so the key spelling must match in both places.
        updateIntent = new Intent("data changed");
        updateIntent.putExtra("chat session message udpated", true);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        // Registered here and removed only in onDestroy, so the receiver stays active while the
        // fragment is paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
        filter.addAction("com.cylerex.fcsocial.CREATE_CHATSESSION_SERVICE_TO_CONVERSATION");
        localBroadcastManager.registerReceiver(broadcastReceiver_service_to_frangment, filter);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: widgets must be bound by initializeView before handleBundleData runs,
        // because that method calls enableChatting and addViewToPage, which use sendButton and
        // layoutMain.
        setFragmentName();
        fragmentView = inflater.inflate(R.layout.fragment_conversation, container, false);
        initializeView();
        handleBundleData();
        setUpActionBar();

        // Covers a fragment already visible at creation; later visibility changes in a pager are
        // handled by setUserVisibleHint.
        if (getUserVisibleHint()) {
            messageIsSeen = true;
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each panel hides itself when it loses focus. This works together with setVisibility,
        // which requests focus whenever it makes a view visible.
        layoutSendItem.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                setVisibility(layoutSendItem, View.GONE);
            }
        });

        emojiFragmentLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                setVisibility(emojiFragmentLayout, View.GONE);
            }
        });

        // Reads a drawing result left in preferences. It is sent only when its stored friend uid
        // matches this chat, and then all four stored values are blanked so the same drawing is
        // not offered again on the next view creation.
        String path = UserPreferences.getDrawnImagePath(ownerActivity);
        String keyword = UserPreferences.getDrawKeyword(ownerActivity);
        String language = UserPreferences.getDrawLanguageKey(ownerActivity);
        String uid = UserPreferences.getDrawFriendUid(ownerActivity);
        boolean isOpenGamePage = UserPreferences.getIsOpenGamePage(ownerActivity);

        if (TaskUtils.isNotEmpty(path) && TaskUtils.isEqual(friendUid, uid)) {
            saveMediaToDb(path, keyword, language, Message.MESSAGE_CONTENT_TYPE.DRAWING);
            UserPreferences.setDrawnImageKeywordPath(ownerActivity, "", "", "", "");
        }

        // One-shot flag: opens the drawing dialog and resets the flag so later view creations do
        // not open it again.
        if (isOpenGamePage) {
            openDrawingSelectDialog();
            UserPreferences.setOpenGamePage(ownerActivity, false);
        }
    }

    /**
     * Runs GetKeywordTask; on a successful response saveKeywordList refills keyList and notifies
     * keywordAdapter, which updates the keyword spinner in any open drawing dialog.
     */
    private void getNewKeyword(String language) {
        new GetKeywordTask(ownerActivity, language).execute();
    }

    private void initializeView() {
        layoutMain = (RelativeLayout) fragmentView.findViewById(R.id.layoutChattingMain);
        layoutSendItem = (LinearLayout) fragmentView.findViewById(R.id.layoutSendItems);
        emojiFragmentLayout = (FrameLayout) fragmentView.findViewById(R.id.emoLayout);
        drawFragmentLayout = (FrameLayout) fragmentView.findViewById(R.id.drawLayout);
        chatEditText = (EmojiconEditText) fragmentView.findViewById(R.id.editTextChatBox);
        sendButton = (Button) fragmentView.findViewById(R.id.buttonChattingSend);
        addImageButton = (ImageButton) fragmentView.findViewById(R.id.buttonChattingAdd);
        emojiImageButton = (ImageButton) fragmentView.findViewById(R.id.buttonChattingEmoji);
        ivSendImageFromGallery = (ImageView) fragmentView.findViewById(R.id.imageViewSelectImageFromGallery);
        ivSendImageFromCamera = (ImageView) fragmentView.findViewById(R.id.imageViewSelectImageFromCamera);

        ivSendImageFromGallery.setOnClickListener(view -> takeImageFromGallery());
        ivSendImageFromCamera.setOnClickListener(view -> takeImageFromCamera());

        ivSendImageDraw = (ImageView) fragmentView.findViewById(R.id.imageViewDraw);
        // The box is cleared before the text is checked, so even a rejected message empties it.
        // The keyboard is hidden around sendMessage and then shown again with focus on the box.
        sendButton.setOnClickListener(view -> {
            setVisibility(layoutSendItem, View.GONE);
            setVisibility(emojiFragmentLayout, View.GONE);
            chatText = chatEditText.getText().toString();
            chatEditText.setText("");

            // Text made only of whitespace fails the trim check and is dropped.
            if (TaskUtils.isNotEmpty(chatText) && chatText.trim().length() != 0) {
                hideKeyboard();
                sendMessage(chatText);
                showSoftKeyboard(chatEditText);
            }
        });

        // Toggles the attachment panel; bringToFront lifts it above its siblings when shown.
        addImageButton.setOnClickListener(view -> {
            if (layoutSendItem.getVisibility() != View.VISIBLE) {
                setVisibility(layoutSendItem, View.VISIBLE);
                layoutSendItem.bringToFront();
            } else
                setVisibility(layoutSendItem, View.GONE);
        });
        emojiImageButton.setOnClickListener(view -> {
            if (emojiFragmentLayout.getVisibility() != View.VISIBLE) {
                setVisibility(emojiFragmentLayout, View.VISIBLE);
                emojiFragmentLayout.bringToFront();
            } else
                setVisibility(emojiFragmentLayout, View.GONE);
        });
        ivSendImageDraw.setOnClickListener(view -> openDrawingSelectDialog());

        iv1stCupid = (ImageView) fragmentView.findViewById(R.id.img_cupid);
        tv1stCupidHelpText = (TextView) fragmentView.findViewById(R.id.txt_help);

        mWarningText = (TextView) fragmentView.findViewById(R.id.warningText);

        /* initialize gift view */
        initializeGiftView();
    }

    /**
     * The adapter receives this fragment as its SendGiftInterface, so tapping a gift reaches
     * sendGift; the list scrolls horizontally.
     */
    private void initializeGiftView() {
        giftItems = GiftConfig.getGiftItems();
        giftRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.rv_gift_list);
        giftListRecyclerAdapter = new GiftListRecyclerAdapter(ownerActivity, giftItems, this);
        giftRecyclerView.setAdapter(giftListRecyclerAdapter);
        giftRecyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity, LinearLayoutManager.HORIZONTAL, false));
        giftRecyclerView.setHasFixedSize(true);

        fab_gift = (FloatingActionButton) fragmentView.findViewById(R.id.fab_gift);
        // The button toggles the gift list and swaps its icon, showing the close icon while the
        // list is open.
        fab_gift.setOnClickListener(view -> {
            if (giftRecyclerView.getVisibility() == View.VISIBLE) {
                giftRecyclerView.setVisibility(View.GONE);
                fab_gift.setImageResource(R.drawable.gift_trans);
            } else {
                giftRecyclerView.setVisibility(View.VISIBLE);
                fab_gift.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            }
        });
    }

    /**
     * The language names are turned into keys by TaskUtils.getKeyFromLanguage, both here and in
     * the OK handler. Choosing a language fetches its keywords in the background.
     */
    private void openDrawingSelectDialog() {
        final String[] languages = {"English", "Bahasa Melayu", "Indonesia"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);

        LayoutInflater inflater = ownerActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_choose_to_draw_dialog, null);
        builder.setView(dialogView);

        final Spinner languageSpinner = (Spinner) dialogView.findViewById(R.id.spinnerLanguage);
        final Spinner keywordSpinner = (Spinner) dialogView.findViewById(R.id.spinnerKeyword);
        Button okButton = (Button) dialogView.findViewById(R.id.buttonOk);

        // Wraps the shared keyList, so keywords fetched for an earlier dialog stay listed until a
        // new response replaces them.
        keywordAdapter = new ArrayAdapter<>(ownerActivity, R.layout.simple_dialouge_row, keyList);
        languageSpinner.setAdapter(new ArrayAdapter<>(ownerActivity, R.layout.simple_dialouge_row, languages));
        keywordSpinner.setAdapter(keywordAdapter);


        // The dialog is shown first so the OK listener can capture it and dismiss it.
        AlertDialog alertDialog = builder.show();
        okButton.setOnClickListener(view -> {
            alertDialog.dismiss();
            // With no keywords loaded, OK only closes the dialog and no drawing page opens.
            if (keywordSpinner.getAdapter().getCount() > 0)
                openDrawingPage(keywordSpinner.getSelectedItem().toString(), TaskUtils.getKeyFromLanguage(languageSpinner.getSelectedItem().toString()));
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                String language = languages[index];
                String languageKey = TaskUtils.getKeyFromLanguage(language);
                getNewKeyword(languageKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    /**
     * Tries the argument shapes in a fixed order: full session keys, then "friendid" without
     * "csid", then "email" without "csid", then a notification extra, and otherwise a serialized
     * user under "SELECTED_FREN". Without arguments the person view is shown with blank fields.
     * Any exception is printed and swallowed, leaving whatever view state was reached.
     */
    private void handleBundleData() {
        final Bundle bundle = this.bundle;

        try {
            if (bundle != null) {

                // lastmsgid arrives as a string and is parsed as a long; a non-numeric value
                // throws, and the outer catch skips the remaining steps.
                if (bundle.containsKey("csid") && bundle.containsKey("lastmsgid") && bundle.containsKey("name") && bundle.containsKey("friendid")) {
                    ChatSession chatSession = new ChatSession();
                    chatSession.setMemberId(bundle.getString("friendid"));
                    chatSession.setId(bundle.getInt("csid"));
                    chatSession.setLastMsgId(Long.parseLong(bundle.getString("lastmsgid")));
                    chatSession.setName(bundle.getString("name"));
                    initiateChatWith(chatSession, bundle);
                } else if (bundle.containsKey("friendid") && !bundle.containsKey("csid")) {

                    // Gender and any nearby-post text come from the arguments; the chat or profile
                    // itself is resolved by getUserDetailAndInitializeChat.
                    friendUid = bundle.getString("friendid");

                    if (bundle.containsKey("gender"))
                        gender = bundle.getString("gender");

                    if (TaskUtils.isNotEmpty(friendUid)) {

                        if (bundle.containsKey("NEARBY_MESSAGE_POST"))
                            nearbyMessage = bundle.getString("NEARBY_MESSAGE_POST");

                        getUserDetailAndInitializeChat(friendUid);
                    }
                } else if (bundle.containsKey("email") && !bundle.containsKey("csid")) {
                    friendUid = bundle.getString("email");

                    if (TaskUtils.isNotEmpty(friendUid)) {
                        getUserDetailAndInitializeChat(friendUid);
                    }
                } else if (bundle.containsKey("NOTIFICATION_EXTRA")) {
                    // The notification "message" is JSON whose "content" field is itself a JSON
                    // string. The inner object supplies the nickname "nn", the friend id from
                    // "uids" or else "qrc", the session id "csid" and the last message id "mid". A
                    // JSON parse failure is printed, and the chat view is still shown with
                    // whatever fields were already set.
                    Bundle notification_bundle = bundle.getBundle("NOTIFICATION_EXTRA");
                    String message = notification_bundle.getString("message");
                    String nname = "";

                    try {
                        JSONObject joverAll = new JSONObject(message);
                        String content = joverAll.getString("content");
                        JSONObject jsonObject = new JSONObject(content);
                        nname = jsonObject.getString("nn");

                        if (jsonObject.has("uids"))
                            friendUid = jsonObject.getString("uids");
                        else
                            friendUid = jsonObject.getString("qrc");

                        mChatSessionId = Integer.parseInt(jsonObject.getString("csid"));
                        mLastMessageId = jsonObject.getString("mid");
                        // An empty nickname falls back to a name derived from friendUid by
                        // TaskUtils.getNameFromEmail.
                        name = TaskUtils.isEmpty(nname) ? TaskUtils.getNameFromEmail(friendUid) : nname;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    setActionBarTitle();
                    initializeOrUpdateView(CHAT_VIEW);
                    // If csid was not parsed, mChatSessionId keeps its earlier value, and loading
                    // and status updates run only when that value is non-negative.
                    if (mChatSessionId >= 0) {
                        sendBroadcastToHome();
                        fetchDataBaseAndUpdateView();
                        if (getUserVisibleHint()) {
                            updateMessageStatus(mChatSessionId, 2);
                        }
                    }
                } else {
                    // Fallback when no other key pattern matched: fields are copied from the
                    // serialized user, and the chat is resolved only if a friend id was found.
                    User user = TaskUtils.getUserFromJson(this.bundle.getString("SELECTED_FREN"));
                    setDataFrom(user);

                    if (TaskUtils.isNotEmpty(friendUid))
                        getUserDetailAndInitializeChat(friendUid);
                }

                // Cancels the notification posted under the fixed FcsKeys.NOTIFICATION_ID whenever
                // arguments are present.
                clearNotificationIfExist();


                // The second cupid suggestion is considered only when the feature is enabled and
                // the fragment is visible.
                if (UserPreferences.isLoveGuruEnabled(ownerActivity) && getUserVisibleHint()) {
                    show_2nd_cupid();
                }

            } else {
                initializeOrUpdateView(PERSON_VIEW);
            }

            /* Update Hide image options */
            if (mChatSessionId >= 0) {
                // Restores this session's stored hide-photos flag; updateHideImageMenuItem also
                // writes the same value back to the database.
                boolean isHidden = DBRequestHandler.getChatSessionHideReceiveImageStatus(String.valueOf(mChatSessionId));
                updateHideImageMenuItem(isHidden);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The keyboard is requested only if the view actually takes focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) ownerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Cancels the notification posted under FcsKeys.NOTIFICATION_ID, whichever chat it was for.
     */
    private void clearNotificationIfExist() {
        NotificationManager manager = (NotificationManager) ownerActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(FcsKeys.NOTIFICATION_ID);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // In a pager, visibility can change after creation; the action bar is refreshed and
        // messages count as seen only once the fragment is also resumed.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            setUpActionBar();
            messageIsSeen = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database first, then stores this session id in preferences as the
        // active one; onPause resets it to -1.
        fetchDataBaseAndUpdateView();
        UserPreferences.setActiveChatSessionId(ownerActivity, mChatSessionId);
        // A new emoji fragment replaces the previous one on each resume.
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        // Replacing rather than adding keeps a single emoji fragment in emoLayout across repeated
        // resumes.
        getChildFragmentManager().beginTransaction().replace(R.id.emoLayout, emojiconsFragment).commit();

        setActionBarTitle();
        analytic_start_time = TaskUtils.getCurrentSystemTime();

        // Each keyboard open or close schedules a scroll to the last message after a 1000 ms
        // delay. The listener is removed in onPause through unregistrar.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(ownerActivity, isOpen -> {
            if (chattingRecyclerView != null && chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0) {
                chattingRecyclerView.postDelayed(() -> chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1), 1000);
            }
        });
    }

    /**
     * Treats a non-empty result whose count differs from the shown list as new data. For example,
     * 5 shown and 6 in the database refreshes; an empty result, or one of the same length, leaves
     * the list as it is.
     */
    private boolean dbHasNewMessage(List<Message> messages) {
        return messages.size() > 0 && messageList.size() != messages.size();
    }

    @Override
    public void onPause() {
        // Clears the active session id so this chat no longer counts as open.
        UserPreferences.setActiveChatSessionId(ownerActivity, -1);

        // Converts the resume timestamp to elapsed time; resumed at 10000 ms and paused at 25000
        // ms reports 15000.
        analytic_start_time = TaskUtils.getCurrentSystemTime() - analytic_start_time;

        if (analytic_start_time > 0) {
            FcsAnalyticsTracker.reportTimingAnalytics("USER CHAT WINDOW FRAGMENT", "User Chat Window (Conversation Page) flow", analytic_start_time);
        }

        // Messages are marked seen only for an existing session that the user has actually viewed.
        if (mChatSessionId >= 0 && messageIsSeen)
            updateMessageStatus(mChatSessionId);

        // Drops the keyboard listener registered in onResume so each resume adds exactly one.
        if (unregistrar != null) {
            unregistrar.unregister();
            unregistrar = null;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, ending broadcast delivery for this fragment.
        localBroadcastManager.unregisterReceiver(broadcastReceiver_service_to_frangment);
    }

    private void takeImageFromCamera() {
        // The file the camera will write to is kept in capturedImagePath for onActivityResult with
        // request code 2. Without permission, the request is made and the user has to tap again
        // afterwards.
        if (isPermissionAllowed(AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE)) {
            capturedImagePath = ViewUtils.takeImageFromCamera(this, 2);

        } else
            TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_CAMERA_AND_STORAGE);
    }

    private void takeImageFromGallery() {
        // Request code 1 tells getTakenImagePath to resolve the returned content Uri.
        if (isPermissionAllowed(AppConstant.PERMISSION_CODE_STORAGE)) {
            ViewUtils.takeImageFromGallery(this, getString(R.string.chose_gallery_photo), 1);
        } else
            TaskUtils.checkAndApplyPermission(ownerActivity, AppConstant.PERMISSION_CODE_STORAGE);
    }

    private boolean isPermissionAllowed(int request_code) {
        return TaskUtils.isPermissionAllowed(ownerActivity, request_code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored before any work starts.
        if (resultCode != Activity.RESULT_OK)
            return;

        try {
            // The chosen or captured image is compressed, then shown in a confirmation dialog by
            // saveMediaToDb; any failure is printed.
            String compressedImagePath = ImageCompresser.compressImage(ownerActivity, getTakenImagePath(requestCode, data));
            saveMediaToDb(compressedImagePath, "", "", Message.MESSAGE_CONTENT_TYPE.IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getTakenImagePath(int requestCode, Intent data) {
        String path = null;

        // Code 1 (gallery) resolves the Uri to a file path, code 2 (camera) uses the file prepared
        // earlier, and any other code yields null.
        if (requestCode == 1 && data != null && data.getData() != null) {
            Uri selectedImageUri = data.getData();
            path = FileUtils.getPath(ownerActivity, selectedImageUri);
        } else if (requestCode == 2) {
            path = capturedImagePath.toString();
        }

        return path;
    }

    /**
     * The focus request on show is what later lets the focus-loss listeners hide panels again.
     */
    private void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            view.requestFocus();
        }
    }


    /**
     * Resolution order: an existing chat session opens the chat directly; cached full user JSON or
     * a cached friend profile builds the person view. Otherwise a network fetch runs whose success
     * stores the profile and calls this method again.
     */
    private void getUserDetailAndInitializeChat(String friendUid) {
        if (DBRequestHandler.isUserExistInChatTable(friendUid)) {
            ChatSession chatSession = DBRequestHandler.getChatSessionBy(friendUid);
            initiateChatWith(chatSession, null);
        } else if (DBRequestHandler.isUserExistInDbWithFullInfo(friendUid)) {
            String userJson = DBRequestHandler.getUserById(friendUid).getUserJson();
            FriendDetailsResponse response = new FriendDetailsResponse();
            response.setJSON(userJson);
            User user = TaskUtils.getUserFromFriendDetailResponse(response);
            initializeChat(user);
        } else if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
            User user = TaskUtils.getUserFromFriendUserProfileResponse(DBRequestHandler.getFriendProfile(friendUid));
            initializeChat(user);
        } else {
            // No flags are set, so GetFriendsInfoTask routes its success back to
            // getUserDetailAndInitializeChat.
            new GetFriendsInfoTask(ownerActivity, friendUid, false, false, false).execute(friendUid);
        }
    }

    /**
     * Copies the session's identity into the shared fields, shows the chat layout and, for a valid
     * id, notifies the home screen, loads messages and marks them seen if visible.
     */
    private void initiateChatWith(ChatSession chatSession, Bundle savedInstanceState) {
        friendUid = chatSession.getMemberId();
        mChatSessionId = chatSession.getId();
        mLastMessageId = "" + chatSession.getLastMsgId();
        // Commas in the session name become spaces, so "Ann,Lee" is shown as "Ann Lee".
        name = chatSession.getName().replace(',', ' ');

        setActionBarTitle();

        initializeOrUpdateView(CHAT_VIEW);

        if (mChatSessionId >= 0) {
            sendBroadcastToHome();
            fetchDataBaseAndUpdateView();
            if (getUserVisibleHint()) {
                updateMessageStatus(mChatSessionId, 2);
            }
        }
    }

    /**
     * Dims the whole fragment to 0.4 and disables send, emoji and attachment buttons until
     * enableChatting runs from the session-created broadcast.
     */
    private void disableChatting() {
        sendButton.setEnabled(false);
        fragmentView.setAlpha(ALPHA_DIM_VALUE);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(false);
    }

    /**
     * Unlike disableChatting, this locks input without dimming and shows the cupid image and help
     * text for the user to tap.
     */
    private void disableChattingForLoveGuru() {
        sendButton.setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(false);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(false);

        iv1stCupid.setVisibility(View.VISIBLE);
        tv1stCupidHelpText.setVisibility(View.VISIBLE);
    }

    private void openBlockAlert(String friendName) {
        // Wraps the friend's name in doubled single quotes after the confirmation text; "Yes"
        // starts BlockUserTask.
        String title = getString(R.string.block_user_confirmation) + "''" + friendName + "''?";

        FcsDialogHandler.showDialog(ownerActivity, null, title, getString(R.string.yes), new DialogButtonListener() {
            @Override
            public void onDialogButtonClick() {
                new BlockUserTask(ownerActivity, friendUid).execute();
            }
        }, getString(R.string.no), null);
    }

    /**
     * Also stores the active session id and removes stored push notifications for it; from the
     * person view this runs with -1 before any session exists.
     */
    private void enableChatting() {
        fragmentView.setAlpha(ALPHA_OPAQUE_VALUE);
        UserPreferences.setActiveChatSessionId(ownerActivity, mChatSessionId);
        // Clears pending push entries for the session now on screen.
        DBRequestHandler.removePushNotification(mChatSessionId);
        sendButton.setEnabled(true);
        fragmentView.findViewById(R.id.buttonChattingEmoji).setEnabled(true);
        fragmentView.findViewById(R.id.buttonChattingAdd).setEnabled(true);
    }

    /**
     * Replaces the list only when dbHasNewMessage reports a change, but schedules a scroll to the
     * last message on every call.
     */
    private void fetchDataBaseAndUpdateView() {
        List<Message> messages = DBRequestHandler.getMessageList(mChatSessionId);

        // The common message is set here too, so the adapter sees the nearby or interest text with
        // the new data.
        if (dbHasNewMessage(messages)) {
            messageList.clear();
            messageList.addAll(messages);

            if (nearbyMessage.length() > 0)
                Message.setCommonMessage(nearbyMessage);
            else
                Message.setCommonMessage(commonInterestMessage.length() > 0 ? commonInterestMessage : "");

            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }

        try{
            // On the person layout chattingRecyclerView can be null; the resulting
            // NullPointerException is caught and printed.
            if (chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0) {
                chattingRecyclerView.postDelayed(() -> chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1), 1000);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike fetchDataBaseAndUpdateView, this replaces the list unconditionally. It also
     * auto-scrolls only if the user was already at the bottom before the update, so someone
     * reading older messages keeps their place.
     */
    private void UpdateView() {
        List<Message> messages = DBRequestHandler.getMessageList(mChatSessionId);
        // Checked before the list changes, because afterwards the last position would point to the
        // new item.
        boolean lastItemDisplaying = isLastItemDisplaying();

        try {
            setActionBarTitle();

            messageList.clear();
            messageList.addAll(messages);
            if (nearbyMessage.length() > 0)
                Message.setCommonMessage(nearbyMessage);
            else
                Message.setCommonMessage(commonInterestMessage.length() > 0 ? commonInterestMessage : "");

            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

        // With no view or adapter yet, the scroll is skipped.
        if (lastItemDisplaying && chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getAdapter().getItemCount() > 0) {
            chattingRecyclerView.postDelayed(() -> chattingRecyclerView.smoothScrollToPosition(chattingRecyclerView.getAdapter().getItemCount() - 1), 1000);
        }
    }

    /**
     * True when the adapter is empty, or when the last completely visible position is the final
     * index. With 10 items, position 9 gives true and 7 gives false. -1, meaning nothing is fully
     * visible, gives false, as does a missing adapter or layout manager.
     */
    private boolean isLastItemDisplaying() {
        try {
            if (chattingRecyclerView.getAdapter() != null && chattingRecyclerView.getLayoutManager() != null) {
                if (chattingRecyclerView.getAdapter().getItemCount() != 0) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) chattingRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                    // -1 comes back when no item is completely on screen.
                    if (lastVisibleItemPosition == -1)
                        return false;
                    else if (lastVisibleItemPosition != chattingRecyclerView.getAdapter().getItemCount() - 1) {
                        return false;
                    }
                }
                return true;
            }
        } catch (NullPointerException ex) {
            Log.d(TAG, "isLastItemDisplaying error ");
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the arguments under "mValues" along with both ids; onCreate reads back only the
        // two ids.
        outState.putBundle("mValues", this.bundle);
        outState.putInt("mChatSessionId", mChatSessionId);
        outState.putString("mLastMessageId", mLastMessageId);
    }


    /**
     * Fills the shared fields from the user and shows the person view with them.
     */
    private void initializeChat(User user) {
        setDataFrom(user);
        initializeOrUpdateView(PERSON_VIEW);
    }

    /**
     * Copies the user's fields into this fragment. A null user or field raises a
     * NullPointerException that is printed and leaves the fields partly updated.
     */
    private void setDataFrom(User user) {
        try {
            imageToken = user.getPhotoToken();
            name = user.getNickName();
            // An id already present wins; the user's email is used only when friendUid is empty.
            friendUid = !TaskUtils.isNotEmpty(friendUid) ? user.getEmail() : friendUid;
            friendqRc = user.getEmail();
            age = "" + user.getAge();
            gender = user.getGender();

            // A stored profile's photo token overrides the user's own. Otherwise a new profile row
            // is cached, but only when both token and nickname are non-empty, with the string
            // "null" as its JSON.
            if (DBRequestHandler.isFriendProfileInserted(friendUid)) {
                imageToken = DBRequestHandler.getFriendProfilePToken(friendUid);
            } else {
                String nickname = name;
                String pToken = imageToken;
                if (TaskUtils.isNotEmpty(pToken) && TaskUtils.isNotEmpty(nickname)) {
                    DBRequestHandler.insertFriendProfile(friendUid, nickname, pToken, "null", TaskUtils.getCurrentSystemTime());
                }
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the requested layout. For the person view it fills name, age, gender icon and
     * photo, then decides whether input is locked behind the first cupid.
     */
    private void initializeOrUpdateView(int view) {
        if (view == CHAT_VIEW) {
            addViewToPage(CHAT_VIEW);
        } else if (view == PERSON_VIEW) {
            // The name gets a trailing ", " because the age is shown next to it.
            View view1 = addViewToPage(PERSON_VIEW);
            ((TextView) view1.findViewById(R.id.textViewChattingName)).setText(name + ", ");

            setUpActionBar();

            ((TextView) view1.findViewById(R.id.textViewChattingAge)).setText(age);
            ((ImageView) view1.findViewById(R.id.imageViewGenderChatting)).setImageResource((gender.equals("M")) ? R.drawable.sex_boy : R.drawable.sex_girl);

            ImageView imageView = (ImageView) view1.findViewById(R.id.imageViewChattingProPic);
            imageLoader = new FcsImageLoader();
            imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(imageToken), imageView);

            // Input is locked only when the feature is enabled, the logged-in user is male, the
            // friend's gender is "F" and the first cupid has not been dismissed; every other case
            // unlocks input and hides the cupid.
            if (UserPreferences.isLoveGuruEnabled(ownerActivity) && TaskUtils.is_logegdIn_user_male(ownerActivity) && gender.equalsIgnoreCase("F") && ! is_1st_cupid_shown) {
                disableChattingForLoveGuru();
                start_love_guru_animation(iv1stCupid, tv1stCupidHelpText);
                addCupid1ClickListener(iv1stCupid);
            } else {
                enableChatting();
                iv1stCupid.setVisibility(View.GONE);
                tv1stCupidHelpText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For a male user the second cupid needs a female friend; for any other user it needs a male
     * friend. Gender comes from the field, then the cached profile, and otherwise from a fetch
     * whose flag routes the result back to the matching loader.
     */
    private void show_2nd_cupid() {
        if (TaskUtils.is_logegdIn_user_male(ownerActivity)) {
            if (TaskUtils.isEmpty(gender)) {
                if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
                    gender = DBRequestHandler.getFriendProfile(friendUid).getGender();

                    if (gender.equalsIgnoreCase("F"))
                        load_2nd_cupid();

                } else
                    new GetFriendsInfoTask(ownerActivity, friendUid, false, true, false).execute(friendUid);
            } else if (gender.equalsIgnoreCase("F")) {
                load_2nd_cupid();
            }
        } else {
            if (TaskUtils.isEmpty(gender)) {
                if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
                    gender = DBRequestHandler.getFriendProfile(friendUid).getGender();

                    if (gender.equalsIgnoreCase("M"))
                        load_2nd_cupid_for_female();
                } else
                    new GetFriendsInfoTask(ownerActivity, friendUid, true, false, false).execute(friendUid);

            } else if (gender.equalsIgnoreCase("M")) {
                load_2nd_cupid_for_female();
            }
        }
    }

    /**
     * Fetches a topic only when the chat holds exactly one message and it was sent by the
     * logged-in user (its uid equals the user's QR code); the intro text is empty here.
     */
    private void load_2nd_cupid() {
        if (messageList.size() == 1 && messageList.get(0).getUid().equals(UserPreferences.getQrCode(ownerActivity))) {
            new getLoveguruTopicResponseTask(ownerActivity, friendUid, "").execute();
        }
    }

    /**
     * Offers a suggested reply only when every message so far came from the friend, so an empty
     * list or any own message shows nothing. An intro and a reply are drawn independently at
     * random from two string arrays.
     */
    private void load_2nd_cupid_for_female() {
        try {
            if (messageList.size() > 0) {
                boolean show_2nd_cupid = true;

                for (Message message : messageList) {
                    // One message from anyone other than friendUid is enough to cancel the
                    // suggestion.
                    if (!message.getUid().equals(friendUid)) {
                        show_2nd_cupid = false;
                        break;
                    }
                }

                if (show_2nd_cupid) {
                    String[] cupid = getResources().getStringArray(R.array.female_cupid);
                    String[] cupid_reply = getResources().getStringArray(R.array.female_cupid_reply);
                    int smiling_face = 128516;

                    Random rand = new Random();
                    // nextInt throws on an empty array; the outer catch then prints it and no
                    // dialog appears.
                    int n = rand.nextInt(cupid_reply.length);
                    int cupid_find = rand.nextInt(cupid.length);

                    // "%1%" in the intro becomes the friend's name; in the reply, the token
                    // "0x1f604" becomes the character at code point smiling_face.
                    String into_message = cupid[cupid_find].replace("%1%", name);
                    String message = cupid_reply[n].replace("0x1f604", new String(Character.toChars(smiling_face)));
                    show_love_guru_alert_dialog_for_female(message, into_message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog: OK sends the suggestion with isFromMale false, Cancel just closes it,
     * and the third button opens settings. Errors while building it are ignored.
     */
    private void show_love_guru_alert_dialog_for_female(final String message, String intro_message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
            builder.setCancelable(false);
            LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.custom_conversation_page_alert_dialog, null);

            TextView txt_help = (TextView) dialogView.findViewById(R.id.txt_help);
            txt_help.setText(intro_message);

            EmojiconTextView tv_message = (EmojiconTextView) dialogView.findViewById(R.id.tv_message);
            tv_message.setText(message);

            Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The null check makes the button a no-op if the dialog was already closed by
                    // another button.
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        sendMessageFromLoveGuru(message, false);
                    }
                }
            });


            Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                    }
                }
            });

            Button btn_dissable_loveGuru = (Button) dialogView.findViewById(R.id.btn_dissable_loveGuru);
            btn_dissable_loveGuru.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        openSettingsFragment();
                    }
                }
            });

            builder.setView(dialogView);
            dialog_cupid_sugg = builder.create();
            dialog_cupid_sugg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog_cupid_sugg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Tapping the first cupid unlocks input, switches to the chat layout and asks the server for
     * an intro, which then chains into the topic request.
     */
    private void addCupid1ClickListener(ImageView iv1stCupid) {

        iv1stCupid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set first so later calls to initializeOrUpdateView do not lock input again.
                is_1st_cupid_shown = true;
                iv1stCupid.setVisibility(View.GONE);
                tv1stCupidHelpText.setVisibility(View.GONE);
                enableChatting();
                addViewToPage(CHAT_VIEW);

                // On failure the task shows an error only when the friend's gender is "F".
                new getLoveguruInfoResponseTask(ownerActivity, friendUid).execute();
            }
        });
    }

    /**
     * Male-side suggestion dialog. Its help text combines two string resources around the friend's
     * name, and OK sends the message with isFromMale true.
     */
    private void show_love_guru_alert_dialog(final String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
            builder.setCancelable(false);
            LayoutInflater layoutInflater = ownerActivity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.custom_conversation_page_alert_dialog, null);

            TextView txt_help = (TextView) dialogView.findViewById(R.id.txt_help);
            txt_help.setText(getString(R.string.conversation_tips_2_part_1) + " " + name + getString(R.string.conversation_tips_2_part_2));

            EmojiconTextView tv_message = (EmojiconTextView) dialogView.findViewById(R.id.tv_message);
            tv_message.setText(message);

            Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        sendMessageFromLoveGuru(message, true);
                    }
                }
            });


            Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;

                        // Cancel after the first cupid restores a usable layout: the person view
                        // when no messages exist, otherwise the chat view.
                        if (is_1st_cupid_shown) {
                            if (messageList == null || messageList.size() == 0)
                                initializeOrUpdateView(PERSON_VIEW);
                            else
                                initializeOrUpdateView(CHAT_VIEW);
                        }
                    }
                }
            });

            Button btn_dissable_loveGuru = (Button) dialogView.findViewById(R.id.btn_dissable_loveGuru);
            btn_dissable_loveGuru.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog_cupid_sugg != null) {
                        dialog_cupid_sugg.cancel();
                        dialog_cupid_sugg = null;
                        openSettingsFragment();
                    }
                }
            });

            builder.setView(dialogView);
            dialog_cupid_sugg = builder.create();
            dialog_cupid_sugg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog_cupid_sugg.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Animates the cupid image and its help text in opposite directions; each listener clears its
     * view's animation once it ends.
     */
    private void start_love_guru_animation(ImageView iv_cupid, TextView txt_cupid) {
        Animation anim = AnimationUtils.loadAnimation(ownerActivity, R.anim.cupid_move_left_to_right);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Uses the fields, which hold the same views the caller passes in.
                iv1stCupid.clearAnimation();
            }
        });

        Animation anim_txt = AnimationUtils.loadAnimation(ownerActivity, R.anim.cupid_text_move_right_to_left);

        anim_txt.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                tv1stCupidHelpText.clearAnimation();
            }
        });

        iv_cupid.startAnimation(anim);
        txt_cupid.startAnimation(anim_txt);
    }

    private void openSettingsFragment() {
        SettingsFragment settingsFragment = new SettingsFragment();
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, settingsFragment);
    }

    /**
     * Replaces everything inside layoutMain, so the previous recycler view and adapter are
     * dropped. The chat layout gets a new adapter over messageList that captures name and the
     * current mChatSessionId, so an id change needs a rebuild to reach the adapter.
     */
    @SuppressLint("InflateParams")
    private View addViewToPage(final int view) {
        CURRENT_VIEW = view;
        // Inflated with no parent, so layout params from the root of the XML are not applied.
        View viewToAdd = LayoutInflater.from(ownerActivity).inflate(view == PERSON_VIEW ? R.layout.fragment_conversation_page_1 : R.layout.fragment_conversation_page_2, null, false);
        layoutMain.removeAllViews();
        layoutMain.addView(viewToAdd);

        if (CURRENT_VIEW == CHAT_VIEW) {
            chattingRecyclerView = (RecyclerView) viewToAdd.findViewById(R.id.recyclerViewChatting);
            // The adapter reads messageList live, so later refreshes only need
            // notifyDataSetChanged.
            recyclerAdapter = new ConversationRecyclerAdapter(ownerActivity, this, messageList, name, mChatSessionId);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ownerActivity);
            // Stacking from the end keeps a short conversation anchored at the bottom.
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setReverseLayout(false);
            chattingRecyclerView.setHasFixedSize(false);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            chattingRecyclerView.setLayoutManager(linearLayoutManager);
            chattingRecyclerView.setAdapter(recyclerAdapter);
        }

        setActionBarTitle();

        return viewToAdd;
    }

    /**
     * Moves to the previous chat in chatSessions, wrapping around: with 4 sessions, index 0
     * becomes 3 and index 2 becomes 1. With one session the index stays put and the current chat
     * is not marked seen.
     */
    private void load_previous_chat_window() {
        if (chatSessions.size() > 1) {
            updateMessageStatus(mChatSessionId, 2);

            // Wrap-around step: the first chat leads to the last.
            if (chatlist_index == 0)
                chatlist_index = chatSessions.size() - 1;
            else if (chatlist_index > 0)
                chatlist_index--;
        }

        // Cleared before switching so dbHasNewMessage sees a count change and loads the new chat.
        messageList.clear();

        /* Update bundle */
        updateBundle(chatSessions.get(chatlist_index), chatlist_index);

        /* load previous chat window */
        initiateChatWith(chatSessions.get(chatlist_index), null);
    }

    /**
     * Moves to the next chat, wrapping around: with 4 sessions, index 3 becomes 0 and index 1
     * becomes 2.
     */
    private void load_next_chat_window() {
        if (chatSessions.size() > 1) {
            updateMessageStatus(mChatSessionId, 2);

            // Wrap-around step: the last chat leads back to the first.
            if (chatlist_index == chatSessions.size() - 1)
                chatlist_index = 0;
            else if (chatlist_index < chatSessions.size() - 1) {
                chatlist_index++;
            }
        }

        messageList.clear();

        /* Update bundle */
        updateBundle(chatSessions.get(chatlist_index), chatlist_index);

        /* load next chat window */
        initiateChatWith(chatSessions.get(chatlist_index), null);
    }

    /**
     * Writes the new position back into the arguments so they describe the chat now shown.
     */
    private void updateBundle(ChatSession chatSession, int chatlist_index) {
        final Bundle bundle = this.bundle;

        if (bundle != null) {
            // Only an existing "csindex" entry is updated; none is added.
            if (bundle.containsKey("csindex"))
                bundle.putInt("csindex", chatlist_index);

            // Session fields are rewritten only when the arguments already had the full session
            // shape.
            if (bundle.containsKey("csid") && bundle.containsKey("lastmsgid") && bundle.containsKey("name") && bundle.containsKey("friendid")) {
                bundle.putString("friendid", chatSession.getMemberId());
                bundle.putInt("csid", chatSession.getId());
                bundle.putString("lastmsgid", Long.toString(chatSession.getLastMsgId()));
                bundle.putString("name", chatSession.getName());
            }
        }
    }

    /**
     * Returns the cached gender, or the cached profile's gender. Otherwise it starts a fetch and
     * returns null for this call; that fetch's success reruns getUserDetailAndInitializeChat.
     */
    private String getOtherUserGender() {
        if (TaskUtils.isEmpty(gender)) {

            if (DBRequestHandler.isFriendProfileLoaded(friendUid)) {
                gender = DBRequestHandler.getFriendProfile(friendUid).getGender();
                return gender;
            }

            // No flags are set, so success rebuilds the chat through
            // getUserDetailAndInitializeChat.
            new GetFriendsInfoTask(ownerActivity, friendUid, false, false, false).execute(friendUid);
            return null;
        } else {
            return gender;
        }
    }

    /**
     * Gated by TaskUtils.canSendMessage using the friend's gender, which may be null while a fetch
     * is running.
     */
    protected void sendMessage(String chatText) {
        if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {
            // Newlines get a space before them before the text is sent or stored.
            chatText = TaskUtils.addSpaceBeforeNewLine(chatText);

            // Without a session the text is packaged for CreateChatSessionService and input stays
            // disabled until its broadcast arrives; with one it is sent directly and the list
            // reloaded.
            if (mChatSessionId < 0) {
                if (CURRENT_VIEW != CHAT_VIEW) {
                    addViewToPage(CHAT_VIEW);
                }

                SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
                smemc.setMessageType(FcsKeys.MESSAGE_TYPE.NORMAL_MESSAGE);
                smemc.setChatText(chatText);
                createChatSession(smemc);
            } else {
                TaskUtils.sendMessage(ownerActivity, mChatSessionId, chatText);
                fetchDataBaseAndUpdateView();
            }

            // Runs after either branch, even when only session creation was started.
            DBRequestHandler.DeleteNewRegUser(friendUid);
        }
    }

    /**
     * Returns false only when the same-sex check refuses the gift; otherwise true, including when
     * only session creation has been started. The gift id travels as a string.
     */
    @Override
    public boolean sendGift(int giftId) {
        if (TaskUtils.isSameSexChattingUser(ownerActivity, getOtherUserGender()))
            return false;

        if (mChatSessionId < 0) {
            if (CURRENT_VIEW != CHAT_VIEW) {
                addViewToPage(CHAT_VIEW);
            }

            SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
            smemc.setMessageType(FcsKeys.MESSAGE_TYPE.SEND_GIFT);
            smemc.setGiftImageToken(Integer.toString(giftId));
            createChatSession(smemc);
        } else {
            TaskUtils.sendGift(ownerActivity, mChatSessionId, Integer.toString(giftId), friendUid);
            fetchDataBaseAndUpdateView();
        }

        DBRequestHandler.DeleteNewRegUser(friendUid);

        return true;
    }

    /**
     * Same flow as sendMessage but typed LOVE_GURU and carrying whether the suggestion came from
     * the male-side dialog.
     */
    protected void sendMessageFromLoveGuru(String chatText, boolean isFromMale) {
        if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {
            chatText = TaskUtils.addSpaceBeforeNewLine(chatText);

            if (mChatSessionId < 0) {
                if (CURRENT_VIEW != CHAT_VIEW) {
                    addViewToPage(CHAT_VIEW);
                }

                SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
                smemc.setMessageType(FcsKeys.MESSAGE_TYPE.LOVE_GURU);
                smemc.setChatText(chatText);

                smemc.setFromMaleLoveGuru(isFromMale);
                createChatSession(smemc);
            } else {
                TaskUtils.sendMessageFromLoveGuru(ownerActivity, mChatSessionId, chatText, isFromMale);
                fetchDataBaseAndUpdateView();
            }

            DBRequestHandler.DeleteNewRegUser(friendUid);
        }
    }

    /**
     * An empty path shows a failure toast and stops. Otherwise it switches to the chat layout and
     * previews the image, and sending happens only when the user confirms with OK.
     */
    protected void saveMediaToDb(String contentPath, String drawKeyword, String drawnLanguage, Message.MESSAGE_CONTENT_TYPE messageContentType) {
        if (TaskUtils.isEmpty(contentPath)) {
            Toast.makeText(ownerActivity, getString(R.string.image_send_failed), Toast.LENGTH_LONG).show();
            return;
        }

        // The layout switch happens before confirmation, so the chat list is visible behind the
        // preview.
        if (CURRENT_VIEW != CHAT_VIEW) {
            addViewToPage(CHAT_VIEW);
        }

        String imagePath = contentPath;
        setVisibility(layoutSendItem, View.GONE);

        AlertDialog.Builder imageDialog = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
        imageDialog.setCancelable(true);
        LayoutInflater inflater = ownerActivity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custom_dialog_imageview_layout, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_dialog_imgView);
        ViewUtils.setImageToImageView(ownerActivity, imageView, imagePath);
        imageDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // The send gate is checked again at confirmation time, not when the preview opens.
                if (TaskUtils.canSendMessage(ownerActivity, getOtherUserGender(), ownerActivity)) {

                    if (mChatSessionId < 0) {
                        SendMessageElementsModelClass smemc = new SendMessageElementsModelClass();
                        smemc.setMessageType(FcsKeys.MESSAGE_TYPE.MEDIA_MESSAGE);
                        smemc.setChatText(imagePath);
                        smemc.setDrawKeyword(drawKeyword);
                        smemc.setDrawnLanguage(drawnLanguage);
                        smemc.setContentType(messageContentType);
                        createChatSession(smemc);
                    } else {
                        // For an existing session only IMAGE and DRAWING trigger a reload,
                        // matching the receiver's media case.
                        TaskUtils.sendMediaContent(ownerActivity, mChatSessionId, imagePath, drawKeyword, drawnLanguage, messageContentType);
                        if (messageContentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || messageContentType == Message.MESSAGE_CONTENT_TYPE.DRAWING)
                            fetchDataBaseAndUpdateView();
                    }
                    DBRequestHandler.DeleteNewRegUser(friendUid);
                }
            }
        });

        imageDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        imageDialog.setTitle(R.string.select_image);
        imageDialog.setView(convertView);
        AlertDialog dialog = imageDialog.create();
        dialog.show();
    }

    /**
     * Starts CreateChatSessionService with the friend's name, id, a session type of 3, the message
     * elements and the photo token, then locks input. The receiver unlocks it once a broadcast
     * with matching uids and a positive id arrives.
     */
    private void createChatSession(SendMessageElementsModelClass smemc) {
        Intent intent = new Intent(ownerActivity, CreateChatSessionService.class);
        intent.putExtra("subject", name);
        intent.putExtra("uids", friendUid);
        intent.putExtra("chatSessionType", 3);
        intent.putExtra("messageElements", smemc);
        intent.putExtra("imageToken", imageToken);
        ownerActivity.startService(intent);
        // Input stays disabled and dimmed if no matching broadcast ever comes.
        disableChatting();
    }

    /**
     * Does nothing unless the session has a positive last message id; then it marks the session's
     * statuses seen for the logged-in user's QR code and broadcasts the change.
     */
    private void updateMessageStatus(int CSId, Integer messageStatus) {
        long lastMessageId = DBRequestHandler.getLastMessageId(CSId);

        if (lastMessageId > 0) {
            DBRequestHandler.updateMessageStatusesToSeen(CSId, LoggedInUser.getInstance().getUserQRCode());
            TaskUtils.sendMessageUpdatedBroadcast(ownerActivity.getApplicationContext());
        }
    }

    /**
     * Marks as seen only the messages currently in messageList, then sends both the TaskUtils
     * broadcast and updateIntent; used from onPause.
     */
    private void updateMessageStatus(int CSId) {
        long lastMessageId = DBRequestHandler.getLastMessageId(CSId);

        if (lastMessageId > 0) {
            DBRequestHandler.updateMessageStatusesToSeen(messageList);
            TaskUtils.sendMessageUpdatedBroadcast(ownerActivity.getApplicationContext());
            // Same global broadcast that sendBroadcastToHome sends.
            ownerActivity.sendBroadcast(updateIntent);
        }
    }

    /**
     * Reports "chatting_fragment" to the activity callbacks.
     */
    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("chatting_fragment");
    }

    /**
     * The draw page receives the keyword, language key and friendUid; keeping this chat in the
     * back stack lets the user return here after drawing.
     */
    private void openDrawingPage(String word, String languageKey) {
        FcsFragment drawFragment = DrawFragment.newInstance(word, languageKey, friendUid);
        ViewUtils.launchFragmentKeepingInBackStack(ownerActivity, drawFragment);
    }

    /**
     * Inserts the emoji at the cursor of chatEditText.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatEditText, emojicon);
    }

    /**
     * Clears the whole text box, not just the last character.
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        chatEditText.setText("");
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    /**
     * Replaces keyList with each entry's "word"; a malformed entry is printed and skipped while
     * the rest are kept.
     */
    private void saveKeywordList(SelectKeywordResponse keywordResponse) {
        JSONArray jsonArray = keywordResponse.getKeywordlist();
        keyList.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                keyList.add(jsonObject.getString("word"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // keywordAdapter exists once the drawing dialog has opened, which is where keyword
        // requests start.
        keywordAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the window token of whichever view has focus; with nothing focused the keyboard is left
     * alone.
     */
    private void hideKeyboard() {
        View view = ownerActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ownerActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * The options menu is enabled only while the fragment is visible, so hidden pager pages do not
     * add chat actions.
     */
    private void setUpActionBar() {
        if (getUserVisibleHint()) {
            setHasOptionsMenu(true);
            if (ownerActivity.getSupportActionBar() != null) {
                setActionBarTitle();
            }
        }
    }

    /**
     * The title changes only while visible; any exception is printed.
     */
    private void setActionBarTitle() {
        if (getUserVisibleHint()) {
            try {
                if (ownerActivity.getSupportActionBar() != null) {
                    ownerActivity.getSupportActionBar().setTitle(name);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the action view with the coin balance from preferences; tapping it opens the coin
     * purchase dialog.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        ownerActivity.getMenuInflater().inflate(R.menu.chatting, menu);

        // The gift item's action view supplies the balance text view that refreshFragmentView
        // updates later.
        View view = menu.findItem(R.id.action_gift).getActionView();
        tv_actionbar_balance = (AppCompatTextView) view.findViewById(R.id.tv_coin);
        tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));

        view.setOnClickListener(view1 -> ViewUtils.showCoinPurchaseAlertDialog(ownerActivity, ownerActivity));

        /* Initialize menu items */
        hideReceivedImage_menuItem = menu.findItem(R.id.action_hide_photos);
        // Applies the current hide state to the new menu item's title.
        updateHideImageMenuItem(hideReceivedImage);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the profile action returns true directly; every other branch falls through to the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_profile) {
            ViewUtils.openFriendProfilePage(friendUid, ownerActivity, false);
            return true;
        } else if (id == R.id.action_block) {
            // Blocking needs a known friend id; with an empty id the item does nothing.
            if (friendUid.length() > 0) {
                openBlockAlert(name);
            }
        } else if (id == R.id.action_game) {
            openDrawingSelectDialog();
        } else if (id == R.id.action_game) {
            openDrawingSelectDialog();
        } else if (id == R.id.actions_report) {
            show_report_alert_dialog();
        } else if (id == R.id.action_hide_photos) {
            // Flips the hide-photos state and persists it.
            updateHideImageMenuItem(!hideReceivedImage);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the field, the menu title and the adapter flag with a redraw, and saves the value
     * for an existing session.
     */
    private void updateHideImageMenuItem(boolean enable) {

        hideReceivedImage = enable;

        if (hideReceivedImage_menuItem != null) {
            hideReceivedImage_menuItem.setTitle(enable ? R.string.unhide_photos : R.string.hide_photos);
        }

        if (recyclerAdapter != null) {
            recyclerAdapter.setHide_received_photos(hideReceivedImage);
            recyclerAdapter.notifyDataSetChanged();
        }

        // Without a session the state is kept in memory only.
        if (mChatSessionId >= 0) {
            DBRequestHandler.updateChatSessionHideReceiveImageStatus(String.valueOf(mChatSessionId), hideReceivedImage);
        }
    }

    public void updateDrawing(File drawingFile) {
    }

    /**
     * Sends updateIntent through the activity as a global broadcast, not through
     * localBroadcastManager.
     */
    public void sendBroadcastToHome() {
        ownerActivity.sendBroadcast(updateIntent);
    }

    /**
     * Reloads messages only for intents carrying the update key, but always refreshes the title
     * and coin balance.
     */
    @Override
    public void refreshFragmentView(Intent payload) {
        if (isValidPayload(payload)) {
            fetchDataBaseAndUpdateView();
        }

        // Runs for every payload, valid or not.
        setActionBarTitle();
        if (tv_actionbar_balance != null) {
            try {
                tv_actionbar_balance.setText(Integer.toString(UserPreferences.getGiftBalance(ownerActivity)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True only when the extras contain "chat session message udpated", as updateIntent does; a
     * null intent or missing extras gives false.
     */
    private boolean isValidPayload(Intent intent) {
        if (intent == null)
            return false;
        else if (intent.getExtras() != null && intent.getExtras().containsKey("chat session message udpated"))
            return true;
        else
            return false;
    }

    /**
     * Server-failure dialog for the suggestion flow. OK on an empty chat marks the first cupid as
     * shown and rebuilds the person view, which then unlocks input.
     */
    private void show_love_guru_server_error_message() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);

            builder.setMessage(ownerActivity.getString(R.string.server_warning_default));
            builder.setPositiveButton(ownerActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    // With messages present, the current view is left as it is.
                    if (messageList.size() == 0) {
                        is_1st_cupid_shown = true;
                        initializeOrUpdateView(PERSON_VIEW);
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the server-reported count of reports against the friend, or hides the warning when the
     * count is zero or negative.
     */
    private void showWarningTextInConversation(final GetFriendUserProfileResponse getFriendUserProfileResponse) {
        final int reportCount = getFriendUserProfileResponse.getReportCount();
        if (reportCount > 0) {
            // "*number" is replaced with the count, so a count of 3 shows 3 in that spot.
            final String warningText = ownerActivity.getString(R.string.suspicious_user_message).replace("*number", Integer.toString(reportCount));
            mWarningText.setText(warningText);
            mWarningText.setVisibility(View.VISIBLE);
        } else {
            mWarningText.setVisibility(View.GONE);
        }
    }

    /**
     * Collects report text, then sends it with the reporter's QR code, the friend id, the current
     * session id (which can be -1), the current time as a string and a fixed 1.
     */
    private void show_report_alert_dialog() {
        ViewUtils.show_report_alert_dialog(ownerActivity, getString(R.string.report_title), getString(R.string.report_hint), reportText -> {

            String reporterQRC = TaskUtils.getLoggedInUserQrc(ownerActivity);
            String abuserQRC = friendUid;
            int chatSessionId = mChatSessionId;
            String description = reportText;
            String lastModified = Long.toString(TaskUtils.getCurrentSystemTime());

            // The callback runs on each result, whatever its code.
            ReportAbuseAsncTask reportAbuseAsncTask = new ReportAbuseAsncTask(ownerActivity, reporterQRC, abuserQRC, chatSessionId, description, lastModified, 1, result -> {
                // Refetches the friend's profile with the report flag so the warning text reflects
                // the new count.
                new GetFriendsInfoTask(ownerActivity, friendUid, false, false, true).execute(friendUid);

                // A result of 7 shows the report_abuse_more_than_once message; the dialog theme
                // depends on whether the platform is Lollipop or later.
                if (result == 7) {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(ownerActivity, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(ownerActivity, R.style.DialogStyle);
                    }

                    builder.setMessage(R.string.report_abuse_more_than_once)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            });
            reportAbuseAsncTask.execute();
        });
    }

    /**
     * Callback shape for passing a selected drawing file.
     */
    public interface onDrawSelect {
        public void onDrawSelectListener(File f);
    }

    /**
     * Fetches the intro for the first cupid. On result 1 it fills "%1%" with the logged-in user's
     * nickname, adds a space and chains to getLoveguruTopicResponseTask. Otherwise an error shows
     * only when the friend's gender is "F". A NullPointerException, such as from a null response,
     * is swallowed.
     */
    public class getLoveguruInfoResponseTask extends AsyncTask<Void, Void, IntroResponse> {
        Context context;
        String qRc;

        public getLoveguruInfoResponseTask(Context context, String qRc) {
            this.context = context;
            this.qRc = qRc;
        }

        @Override
        protected IntroResponse doInBackground(Void... args) {
            return ServerRequestHandler.getLoveguruInfoResponse(UserPreferences.getToken(context), qRc);
        }

        @Override
        protected void onPostExecute(IntroResponse introResponse) {
            try {
                super.onPostExecute(introResponse);

                if (introResponse.getResult() == 1) {
                    String logged_in_user_name = LoggedInUser.getInstance().getUserProfile(ownerActivity).getNickname();
                    // The trailing space is trimmed again when the topic task joins intro and
                    // topic.
                    String into_message = introResponse.getMessage().replace("%1%", logged_in_user_name) + " ";

                    new getLoveguruTopicResponseTask(context, friendUid, into_message).execute();

                } else {
                    // Failures for other genders show nothing.
                    if (gender.equalsIgnoreCase("F"))
                        show_love_guru_server_error_message();
                }
            } catch (NullPointerException ex) {
            }
        }
    }

    /**
     * Fetches a conversation topic and shows it in the male-side suggestion dialog, joined after
     * the given intro text.
     */
    public class getLoveguruTopicResponseTask extends AsyncTask<Void, Void, TopicResponse> {
        Context context;
        String qRc;
        String into_msg;

        public getLoveguruTopicResponseTask(Context context, String qRc, String into_msg) {
            this.context = context;
            this.qRc = qRc;
            this.into_msg = into_msg;
        }

        @Override
        protected TopicResponse doInBackground(Void... args) {
            return ServerRequestHandler.getLoveguruTopicResponse(UserPreferences.getToken(context), qRc);
        }

        @Override
        protected void onPostExecute(TopicResponse topicResponse) {
            super.onPostExecute(topicResponse);

            if (topicResponse.getResult() == 1) {
                // Joins the trimmed parts with one space and flattens newlines and tabs. Intro "Hi
                // Sam " with topic "Ask\tabout food" gives "Hi Sam Ask about food"; an empty intro
                // leaves a leading space.
                String message = into_msg.trim() + " " + topicResponse.getTopic().trim();
                message = message.replace("\n", " ");
                message = message.replace("\t", " ");
                show_love_guru_alert_dialog(message);
            } else {
                if (gender.equalsIgnoreCase("F"))
                    show_love_guru_server_error_message();
            }
        }
    }

    /**
     * Fetches a friend profile, caches it and records the gender, then routes by flag: the female
     * or male love-guru loader, the report warning, or, with no flag, another pass of
     * getUserDetailAndInitializeChat. Results other than 1 are ignored.
     */
    private class GetFriendsInfoTask extends CustomAsyncTask<String, Void, GetFriendUserProfileResponse> {
        Context mContext;
        String frnd_uid;
        boolean is_from_female_love_guru = false;
        boolean is_from_male_love_guru = false;
        boolean is_from_report = false;

        public GetFriendsInfoTask(Context mContext, String frnd_uid, boolean is_from_female_love_guru, boolean is_from_male_love_guru, boolean is_from_report) {
            super(mContext);
            this.mContext = mContext;
            this.frnd_uid = frnd_uid;
            this.is_from_female_love_guru = is_from_female_love_guru;
            this.is_from_male_love_guru = is_from_male_love_guru;
            this.is_from_report = is_from_report;
        }

        @Override
        protected GetFriendUserProfileResponse doInBackground(String... uid) {
            return ServerRequestHandler.getFriendUserProfileResponse(UserPreferences.getToken(mContext), uid[0]);
        }

        @Override
        protected void onPostExecute(GetFriendUserProfileResponse
                                             getFriendUserProfileResponse) {
            super.onPostExecute(getFriendUserProfileResponse);

            try {
                // Other result codes leave the cache and screen unchanged.
                if (getFriendUserProfileResponse.getResult() == 1) {

                    // Upsert: an existing row, found by either check, is updated; otherwise a new
                    // one is inserted.
                    if (DBRequestHandler.isFriendProfileLoaded(frnd_uid)) {
                        DBRequestHandler.updateFriendProfile(frnd_uid, getFriendUserProfileResponse.getNickname(), getFriendUserProfileResponse.getPhotosection(), getFriendUserProfileResponse.getJSON(), TaskUtils.getCurrentSystemTime());
                    } else if (DBRequestHandler.isFriendProfileInserted(frnd_uid)) {
                        DBRequestHandler.updateFriendProfile(frnd_uid, getFriendUserProfileResponse.getNickname(), getFriendUserProfileResponse.getPhotosection(), getFriendUserProfileResponse.getJSON(), TaskUtils.getCurrentSystemTime());
                    } else {
                        DBRequestHandler.insertFriendProfile(frnd_uid, getFriendUserProfileResponse.getNickname(), getFriendUserProfileResponse.getPhotosection(), getFriendUserProfileResponse.getJSON(), TaskUtils.getCurrentSystemTime());
                    }

                    User user = TaskUtils.getUserFromFriendUserProfileResponse(getFriendUserProfileResponse);
                    gender = user.getGender();

                    // The love-guru flags take priority over the report flag; the constructors in
                    // this class set at most one of them.
                    if (is_from_female_love_guru || is_from_male_love_guru) {
                        if (is_from_female_love_guru) {
                            gender = user.getGender();

                            if (gender.equalsIgnoreCase("M"))
                                load_2nd_cupid_for_female();
                        } else if (is_from_male_love_guru) {
                            gender = user.getGender();

                            if (gender.equalsIgnoreCase("F"))
                                load_2nd_cupid();
                        }
                    } else if (is_from_report) {
                        showWarningTextInConversation(getFriendUserProfileResponse);
                    } else {
                        // With no flag, this reruns resolution now that the profile is cached.
                        getUserDetailAndInitializeChat(frnd_uid);
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts a message status for a session to the server and does nothing further with the
     * response.
     */
    class UpdateMessageStatusTask extends CustomAsyncTask<String, Void, UpdateLastMessageStatusResponse> {
        Context mContext;
        long msgId;
        int csId;
        int messageStatus;

        public UpdateMessageStatusTask(Context mContext, long msgId, int csId, int messageStatus) {
            super(mContext);
            this.mContext = mContext;
            this.msgId = msgId;
            this.csId = csId;
            this.messageStatus = messageStatus;
        }

        @Override
        protected UpdateLastMessageStatusResponse doInBackground(String... uid) {
            return ChatRequestHandler.updateMessageStatus(UserPreferences.getToken(mContext), msgId, csId, messageStatus);
        }

        @Override
        protected void onPostExecute(UpdateLastMessageStatusResponse statusResponse) {
            super.onPostExecute(statusResponse);
        }
    }

    /**
     * Fetches drawing keywords for a language key; on result 1 it logs them and passes them to
     * saveKeywordList.
     */
    class GetKeywordTask extends CustomAsyncTask<String, Void, SelectKeywordResponse> {
        Context mContext;
        String language;

        public GetKeywordTask(Context mContext, String language) {
            super(mContext);
            this.mContext = mContext;
            this.language = language;
        }

        @Override
        protected SelectKeywordResponse doInBackground(String... uid) {
            return ChatRequestHandler.getGameKeyword(UserPreferences.getToken(mContext), language);
        }

        @Override
        protected void onPostExecute(SelectKeywordResponse keywordResponse) {
            super.onPostExecute(keywordResponse);
            // Other result codes keep the previous keywords in the spinner.
            if (keywordResponse.getResult() == 1) {
                log(keywordResponse.printJSONArray());
                saveKeywordList(keywordResponse);
            }
        }
    }

    /**
     * Sends a block request. If the fragment is still attached it records friendUid as blocked
     * locally and shows a toast, whatever the returned JSON says.
     */
    class BlockUserTask extends CustomAsyncTask<String, Void, JSONObject> {
        Context mContext;
        String fiendId;

        public BlockUserTask(Context mContext, String friendId) {
            super(mContext);
            this.mContext = mContext;
            this.fiendId = friendId;
        }

        @Override
        protected JSONObject doInBackground(String... uid) {
            return ServerRequestHandler.blockUser(UserPreferences.getToken(mContext), fiendId);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Skips local recording and the toast when the fragment has been detached, since
            // getResources needs an attached fragment.
            if (isAdded()) {
                super.onPostExecute(jsonObject);
                DBRequestHandler.insertBlockUser(friendUid);
                Toast.makeText(ownerActivity, getResources().getText(R.string.block_friend_message), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches full friend details; on result 1 it caches the user row and reruns resolution, which
     * can then find the full info locally.
     */
    class GetFriendDetailTask extends CustomAsyncTask<String, Void, FriendDetailsResponse> {
        Context mContext;
        String fuid;

        public GetFriendDetailTask(Context mContext, String fuid) {
            super(mContext);
            this.mContext = mContext;
            this.fuid = fuid;
        }

        @Override
        protected FriendDetailsResponse doInBackground(String[] uid) {
            return ServerRequestHandler.getFriendDetails(UserPreferences.getToken(mContext), fuid);
        }

        @Override
        protected void onPostExecute(FriendDetailsResponse friendDetailsResponse) {
            super.onPostExecute(friendDetailsResponse);

            // Any other result leaves the cache and screen unchanged.
            if (friendDetailsResponse.getResult() != 1) {
                return;
            }
            DBRequestHandler.insertUser(fuid, friendDetailsResponse.getNickname(), friendDetailsResponse.getPicture(), friendDetailsResponse.getJSON());
            TaskUtils.getUserFromFriendDetailResponse(friendDetailsResponse);
            // Resolution runs again with the cached row now in place.
            getUserDetailAndInitializeChat(fuid);
        }
    }
}
