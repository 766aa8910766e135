/*
 * Callback contract for background-task results: paged lists tied to a post, typed responses, and
 * batches of shout IDs that were deleted or changed type.
 */
package com.cylerex.fcsocial.common;

import java.util.List;

public interface AsyncTaskResultHandler {
    public void processResult(List<?> retrievedInformationList, String postID, boolean isLoadMore, int extraArgument);

    public void processResult(Object response, int responseType);

    public void deletedShouts(List<String> shoutIDList);

    public void updateShoutType(List<String> shoutIDList);
}
