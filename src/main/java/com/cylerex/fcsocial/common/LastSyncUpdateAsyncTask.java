/*
 * Sends a sync report with the app version, OS version, install id, token, nickname and the given
 * message to the server, then reacts to the reply on the main thread. A result of 10 brings up an
 * update prompt whose OK button calls navigateToPlayStore, unless the message is a pause event.
 * Otherwise, for main-view resume events, a server message chosen by the user's gender is shown at
 * most once per date.
 */
package com.cylerex.fcsocial.common;

import android.app.Activity;
import android.content.Context;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.interfaces.DialogCallback;
import com.cylerex.fcsocial.utils.DeviceInfo;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;
import com.cylerex.json.LastSyncUpdateResponse;
import com.cylerex.model.Normal;
import com.cylerex.model.SyncRequestDetail;

public class LastSyncUpdateAsyncTask extends CustomAsyncTask<Void, Void, LastSyncUpdateResponse> {
    Context context;
    private SyncRequestDetail message;

    public LastSyncUpdateAsyncTask(Context context, SyncRequestDetail message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected LastSyncUpdateResponse doInBackground(Void... voids) {
        // The version string resource is sent without its "Version: " prefix.
        final String appVersion = context.getString(R.string.app_version).replace("Version: ", "");
        final String osVersion = DeviceInfo.getOSVersionName();
        int iaId = UserPreferences.getIaId(context);
        final String token = UserPreferences.getToken(context).equalsIgnoreCase("")?"noatoken":UserPreferences.getToken(context);
        final String nickName = UserPreferences.getLoggedInUserNickName(context);
        // Without a stored install id (0), for example before GetIaIdAsyncTask has saved one, the
        // task cancels itself and sends nothing.
        if(iaId == 0){
            cancel(true);
            return null;
        }

        return ServerRequestHandler.lastSyncUpdate(token, nickName, iaId,appVersion,osVersion, message, getType());
    }

    @Override
    protected void onPostExecute(LastSyncUpdateResponse lastSyncUpdateResponse) {
        super.onPostExecute(lastSyncUpdateResponse);
        if (lastSyncUpdateResponse.getResult() == 10 && !isPauseMessage()) {
            if (context instanceof Activity) {
                // The dialog is shown only for an Activity context; from any other context the
                // update prompt is skipped. The no button does nothing.
                ViewUtils.show_alert_with_yes_no_button(this.context, context.getString(R.string.update_app_message), context.getString(R.string.ok), null, false, new DialogCallback() {
                    @Override
                    public void OnPressedYesButton() {
                        ViewUtils.navigateToPlayStore(LastSyncUpdateAsyncTask.this.context);
                    }

                    @Override
                    public void OnPressedNoButton() {
                    }
                });
            }
        }
        else{
            // Reached for any result other than 10, and also for result 10 on a pause message.
            showAlertInTheStartOfTheDay(lastSyncUpdateResponse);
        }
    }

    private boolean isPauseMessage() {
        boolean isPauseMessage = false;
        if(message instanceof Normal){
            // A Normal message whose transaction type contains "pause" in any letter case, e.g.
            // "app_pause", counts as a pause.
            isPauseMessage = ((Normal) message).getTranType().toLowerCase().contains("pause");
        }

        return isPauseMessage;
    }

    private void showAlertInTheStartOfTheDay(LastSyncUpdateResponse lastSyncUpdateResponse) {
        // This check reads the message field; it runs before the local String named message below
        // shadows that field.
        boolean isStartOfTheDay = (message instanceof Normal && ((Normal) message).getTranType().equalsIgnoreCase("app_main_view_resume"));
        if(!isStartOfTheDay){
            return;
        }
        String message = getMessage(lastSyncUpdateResponse);
        if(TaskUtils.isNotEmpty(message)){
            String currentDate = TaskUtils.getCurrentDateInString();
            String lastDate = UserPreferences.getFirstAppStartOnADayTime(context);
            // The stored date is updated only after an alert is shown, so a day with no message
            // does not use up that day's alert.
            if(!(currentDate.equalsIgnoreCase(lastDate))){
                ViewUtils.alertUser(context,message);
                UserPreferences.setFirstAppStartOnADayTime(context, currentDate);
            }
        }
    }

    private String getMessage(LastSyncUpdateResponse lastSyncUpdateResponse) {
        // Returns the message for the user's gender, or null when that one is empty, even if the
        // other gender's message is set.
        boolean isMale = TaskUtils.is_logegdIn_user_male(context);
        if(isMale && TaskUtils.isNotEmpty(lastSyncUpdateResponse.getMessageMale())){
            return lastSyncUpdateResponse.getMessageMale();
        }
        else if(!isMale && TaskUtils.isNotEmpty(lastSyncUpdateResponse.getMessageFemale())){
            return lastSyncUpdateResponse.getMessageFemale();
        }
        else{
            return null;
        }
    }
    private int getType(){
        // Type 1 marks a main-view resume event and 0 everything else, matching the check in
        // showAlertInTheStartOfTheDay.
        return (message instanceof Normal && ((Normal) message).getTranType().equalsIgnoreCase("app_main_view_resume"))?1:0;
    }
}
