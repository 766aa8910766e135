/*
 * Refreshes counts for up to three shouts from the server and writes live ones to the local
 * database. Then, on the main thread, it applies type resets and deletions and reports both id
 * lists to the result handler. The background loop fills the two id lists that onPostExecute reads
 * afterwards, so they are only read once the loop has finished.
 */
package com.cylerex.fcsocial.common;

import android.content.Context;

import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetShoutDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class GetShoutDetailsForAdminTask extends CustomAsyncTask<Void,Void,Void>{
    private final AsyncTaskResultHandler asyncTaskResultHandler;
    Context context;
    List<Shout> shouts;
    List<String> deletedIds;
    List<String> updateTypeIds;
    public GetShoutDetailsForAdminTask(Context context, List<Shout> shouts, AsyncTaskResultHandler asyncTaskResultHandler){
        super(context, false);
        this.context=context;
        this.asyncTaskResultHandler = asyncTaskResultHandler;
        this.shouts = shouts;
        deletedIds = new ArrayList<>();
        updateTypeIds = new ArrayList<>();
    }
    @Override
    protected Void doInBackground(final Void... params) {
        // Only the first three shouts are checked: with five shouts, indexes 0 to 2 are requested
        // and the rest are left untouched.
        int limit = 3;
        for (int i = 0; i < shouts.size() && i < limit; i++) {
            final Shout currentShout = shouts.get(i);
            // Cancellation is checked before each request, so a cancelled task makes no further
            // network calls but keeps what earlier iterations already saved.
            if (isCancelled()) {
                break;
            }
            String shoutID = Long.toString(currentShout.getId());
            final GetShoutDetailsResponse getShoutDetailsResponse = ServerRequestHandler.getShoutDetails("" + shoutID, UserPreferences.getToken(context));
            if (!TaskUtils.isValidShoutDetailsResponse(getShoutDetailsResponse)) {
                continue;
            }
            int status = getShoutDetailsResponse.getResult();
            if (status != 1) {
                continue;
            }
            currentShout.setCommentCount(getShoutDetailsResponse.getComment());
            currentShout.setLikeCount(getShoutDetailsResponse.getLike());
            currentShout.setHugCount(getShoutDetailsResponse.getHug());
            // Status 2 marks the shout as deleted, so its counts are not saved. A type of 0 queues
            // the id for the type reset and still saves the shout.
            if (getShoutDetailsResponse.getStatus() == 2) {
                deletedIds.add(shoutID);
            } else if (getShoutDetailsResponse.getType() == 0) {
                updateTypeIds.add(shoutID);
                DBRequestHandler.insertOrUpdateShout(currentShout);
            }
            else{
                DBRequestHandler.insertOrUpdateShout(currentShout);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Type resets run before deletions, and the handler hears about type updates even when
        // that list is empty.
        if(updateTypeIds !=null){
            updateShoutType(updateTypeIds);
        }
        if (deletedIds != null) {
            deletedShouts(deletedIds);
        }
    }
    private void deletedShouts(List<String> deletedIds) {
        // The handler is told about deletions only when at least one id was collected.
        if(deletedIds != null && deletedIds.size() > 0){

            for(String deletedId : deletedIds){
                DBRequestHandler.deleteShoutBy(Long.parseLong(deletedId));
            }
            asyncTaskResultHandler.deletedShouts(this.deletedIds);

        }
    }

    private void updateShoutType(List<String> updateTypeIds) {
        for(String updateTypeId : updateTypeIds){
            Shout validShout = DBRequestHandler.getShoutDetailById(Long.parseLong(updateTypeId));
            // Ids with no row in the local database are skipped here but are still reported to the
            // handler.
            if(validShout == null){
                continue;
            }
            validShout.setShout_type(0);
            DBRequestHandler.insertOrUpdateShout(validShout);
        }
        asyncTaskResultHandler.updateShoutType(updateTypeIds);
    }
}
