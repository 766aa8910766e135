/*
 * Refreshes stored friend profile images for chat sessions in a background loop. onStartCommand
 * starts a thread that repeats update_img and a 30-minute sleep while the static running flag is
 * true. update_img makes sure each session with a chat token has a friend profile row. For
 * sessions active within about a day, it asks the server for a new image token and writes it to
 * the session and profile tables. It then sends a global broadcast and a local broadcast so
 * screens reload.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.localdatabase.DBAdapter;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.json.getImageResponse;

import java.util.List;

public class UpdateChatFriendDetailService extends Service {

    /**
     * Public and static, so any class can switch the loop. Each thread checks it before every pass
     * and again after each sleep.
     */
    public static boolean running=false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The userid extra is read back in update_img and sent to the server as the requesting user
     * id.
     */
    public static Intent getNewInstance(Context context,String userid) {
        Intent intent = new Intent(context, UpdateChatFriendDetailService.class);
        intent.putExtra("userid", userid);
        return intent;

    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        // Every start call spawns its own thread, so several starts while running is true give
        // several loops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Refresh friend images every 30 minutes while running
                while (running) {
                    update_img(intent);

                    try {
                        Thread.sleep(1000*60*30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    }
            }
        }).start();


        return super.onStartCommand(intent, flags, startId);
    }
    private void update_img(Intent intent) {
        try {
            // With a null intent the requesting user id is an empty string.
            String userid = intent != null ? intent.getStringExtra("userid") : "";
            List<ChatSession> chatSessionList = DBRequestHandler.getChatSessionList(getApplicationContext(), false);
            for (ChatSession friend : chatSessionList) {
                // Sessions with a token get a profile row inserted first when none exists. Both
                // branches then apply the same activity check before requesting an image.
                if (!TaskUtils.isEmpty(friend.getCsToken())) {

                    if (!DBRequestHandler.isFriendProfileInserted(friend.getMemberId())) {
                        DBRequestHandler.insertFriendProfile(friend.getMemberId(), friend.getName(), friend.getCsToken(), "null", TaskUtils.getCurrentSystemTime());
                    }

                    if (can_update_image(friend.getId())) {
                        get_image_update(friend, userid);
                    }
                } else {
                    if (can_update_image(friend.getId())) {
                        get_image_update(friend, userid);
                    }
                }
            }
            Intent intent1 = new Intent("data changed");
            sendBroadcast(intent1);

            Intent intent2 = new Intent("com.cylerex.fcsocial.CONVERSATION_SERVICE_TO_FRAGMENT_UPDATE_UI");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);

        } catch (Exception e) {
        }
    }


    // Only sessions with a message within the last day get their image refreshed
    private boolean can_update_image(int csid) {
        // A last message time of 0 or less returns false. Otherwise a day difference of 1 or less,
        // as computed by getTimeDeffInDays, allows the refresh.
        long currentSystemTime = TaskUtils.getCurrentSystemTime();
        long lastMsgTime = DBRequestHandler.getLastMessageTime(csid);
        if (lastMsgTime > 0 && TaskUtils.getTimeDeffInDays(lastMsgTime, currentSystemTime) <= 1) {
            return true;
        } else {
            return false;
        }
    }

    private void get_image_update(ChatSession friend, String userid) {
        getImageResponse resp;
        String uid = friend.getMemberId().trim();
                // Uids that fail is_valid_uid are not sent to the server.
                if(TaskUtils.is_valid_uid(uid)) {
                    resp = ServerRequestHandler.getImageUpdate(userid,uid);
                    if (resp.getResult() == 1) {
                        String itoken = resp.getiToken();
                        // An empty image token leaves both tables unchanged. Otherwise the session
                        // row for this csid and uid gets the token, and the profile row is updated
                        // or inserted.
                        if (!TaskUtils.isEmpty(itoken)) {
                            DBAdapter.getInstance().updateItokenFromCsidNUid(friend.getId(), friend.getMemberId(), itoken);
                            if (DBRequestHandler.isFriendProfileInserted(friend.getMemberId())) {

                                DBRequestHandler.updateFriendProfile(friend.getMemberId(), friend.getName(), itoken, TaskUtils.getCurrentSystemTime());
                            } else {
                                DBRequestHandler.insertFriendProfile(friend.getMemberId(), friend.getName(), itoken, "null", TaskUtils.getCurrentSystemTime());
                            }

                        }

                    }
                }

    }

}
