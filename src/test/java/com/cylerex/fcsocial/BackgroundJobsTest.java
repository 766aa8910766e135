package com.cylerex.fcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.services.ChatSessionsRetrieverService;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.services.UpdateChatFriendDetailService;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 49, 51 and 53-56: what the main page and the app do in the background while a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SignInResponse bob;
    private int csid;
    private long mid;

    /** Bob opened a chat with Fiona and wrote to her before she logs in on this phone. */
    private void bobWroteToFiona() throws Exception {
        bob = registerUser("bob@example.com", "Bob", "M");
        String fiona = registerUser("fiona@example.com", "Fiona", "F").getQrcode();
        csid = ChatRequestHandler.createChatSession(bob.getAtoken(), "Bob", fiona, 1).getCsid();
        Message message = new Message();
        message.setCsId(csid);
        message.setMessage("Hi Fiona");
        message.setTime(System.currentTimeMillis());
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setDrawKeyword("");
        message.setDrawLanguage("");
        message.setMssageDupid("dup-1");
        mid = ChatRequestHandler.submitMessage(bob.getAtoken(), message).getLong("msgid");
        logIn("fiona@example.com", "Fiona", "F");
    }

    /** Runs what the main page started after the login until the chat list's retriever has stored Bob's message. */
    private List<Class<?>> syncAfterLogin() {
        List<Class<?>> started = new ArrayList<>(runStartedServices());
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null); // started once the chat list is in
        started.addAll(runStartedServices());
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(mid));
        return started;
    }

    @Test
    public void afterLoginTheMainPageFetchesProfileChatsAndMessagesThenPollsFromTheLastMessageUntilPaused() throws Exception {
        bobWroteToFiona();
        ActivityController<MainPageActivity> page = startMainPage();
        assertEquals(List.of(UpdateChatFriendDetailService.class, UserInfoRetrieverService.class, ChatSessionsRetrieverService.class,
                NewMessageRetrieverService.class), syncAfterLogin());
        waitUntil(() -> "Fiona".equals(UserPreferences.getLoggedInUserNickName(app)));
        assertTrue(DBRequestHandler.isChatSessionExist(csid));

        page.pause();
        List<String> stopped = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) stopped.add(intent.getComponent().getShortClassName());
        assertTrue(stopped.containsAll(List.of(".services.UserInfoRetrieverService", ".services.ChatSessionsRetrieverService")));

        page.resume();
        intent = shadowOf(app).getNextStartedService();
        assertEquals(NewMessageRetrieverService.class.getName(), intent.getComponent().getClassName());
        assertEquals(mid, intent.getLongExtra("lastmsgid", 0));
    }

    @Test
    public void theNextStartRefreshesTheChatFriendsPhoto() throws Exception {
        bobWroteToFiona();
        startMainPage();
        syncAfterLogin();
        File photo = new File(app.getCacheDir(), "bob.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ServerRequestHandler.uploadProfilePicure(bob.getAtoken(), photo.getAbsolutePath());
        String newPhoto = ServerRequestHandler.getImageUpdate(bob.getAtoken(), bob.getQrcode()).getiToken();
        assertFalse(newPhoto.isEmpty());

        startMainPage();
        assertTrue(runStartedServices().contains(UpdateChatFriendDetailService.class));
        waitUntil(() -> newPhoto.equals(DBRequestHandler.getFriendProfilePToken(bob.getQrcode())));
    }
}
