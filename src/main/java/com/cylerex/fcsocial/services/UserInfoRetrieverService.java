/*
 * Fetches the logged-in user's profile and gift balance on a background thread each time the
 * service is started. It stores the results in the LoggedInUser singleton and in UserPreferences,
 * then broadcasts a "data changed" intent so listeners can refresh. onCreate builds the broadcast
 * intent once, and every worker thread reuses it. The broadcast goes out only when the profile
 * request reports result 1, whether or not the gift balance call succeeds.
 */
package com.cylerex.fcsocial.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylerex.fcsocial.common.LoggedInUser;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetGiftBalanceResponse;
import com.cylerex.json.GetUserProfileResponse;

public class UserInfoRetrieverService extends Service {
    private static final String TAG = "com.cylerex.fcsocial.services.UserInfoRetrieverService";
    private Intent infoLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same Intent object is reused by every start command, so its extras carry over
        // between runs; nothing ever changes "profileCompleted" from false.
        infoLoaded = new Intent("data changed");
        // Tells the UI to update the profile details once they are loaded.
        infoLoaded.putExtra("profileLoaded", true);
        infoLoaded.putExtra("profileCompleted", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The network calls run off the main thread, and each start command spawns its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetUserProfileResponse infoForLoggedInUser = ServerRequestHandler.getUserProfileResponse(UserPreferences.getToken(getBaseContext()));
                // Result 1 counts as success; any other value stores nothing and sends no
                // broadcast.
                if (infoForLoggedInUser.getResult() == 1) {
                    infoLoaded.putExtra("profileLoaded", true);
                    // The singleton receives the context through init before it is handed the
                    // profile.
                    LoggedInUser.getInstance().init(getBaseContext());
                    LoggedInUser.getInstance().setResult(infoForLoggedInUser);
                    UserPreferences.LoggedInUserInfo.saveUserProfile(getBaseContext(), infoForLoggedInUser);
                    // An empty MSISDN leaves any previously saved value in preferences untouched.
                    if (!TaskUtils.isEmpty(infoForLoggedInUser.getMsisdn())){
                        UserPreferences.setMsisdn(getBaseContext(),infoForLoggedInUser.getMsisdn());
                    }
                    // The QR code is read from preferences after saveUserProfile has already run
                    // with the new profile.
                    GetGiftBalanceResponse giftBalanceResponse =
                            ServerRequestHandler.getGiftBalance(UserPreferences.getToken(getApplicationContext()),
                                    UserPreferences.LoggedInUserInfo.getQRCode(getApplicationContext()));
                    // A null or unsuccessful balance response keeps the stored balance, and the
                    // broadcast below still goes out.
                    if (giftBalanceResponse != null && giftBalanceResponse.getResult() == 1) {
                        UserPreferences.setGiftBalance(getApplicationContext(),
                                giftBalanceResponse.getTotal_points());
                    }
                    sendBroadcast(infoLoaded);
                }

            }
        }
        ).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it only works through start
        // commands.
        return null;
    }
}
