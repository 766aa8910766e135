/*
 * Sends typed requests to the chat server, with one static method per operation: chat sessions,
 * messages, message status, comments, likes or hugs, media and game keywords. Each method fills a
 * request object, gets a new FcsChatApi that carries the caller's token and the chat server URL
 * from the current app environment, and calls the matching perform method. No state is kept
 * between calls, so no call depends on an earlier one. Some methods return the typed response as
 * is; others parse its JSON text into a JSONObject and return null when parsing throws a
 * JSONException.
 */
package com.cylerex.fcsocial.utils;

import android.util.Log;

import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.json2.CreateChatSessionRequest;
import com.cylerex.json2.CreateChatSessionResponse;
import com.cylerex.json2.DeleteChatSessionRequest;
import com.cylerex.json2.DeleteChatSessionResponse;
import com.cylerex.json2.FcsChatApi;
import com.cylerex.json2.GetChatSessionDetailRequest;
import com.cylerex.json2.GetChatSessionDetailResponse;
import com.cylerex.json2.GetChatSessionListRequest;
import com.cylerex.json2.GetChatSessionListResponse;
import com.cylerex.json2.GetCommentRequest;
import com.cylerex.json2.GetCommentResponse;
import com.cylerex.json2.GetMessageRequest;
import com.cylerex.json2.GetMessageResponse;
import com.cylerex.json2.GetUnreadMessageRequest;
import com.cylerex.json2.GetUnreadMessageResponse;
import com.cylerex.json2.InsertCommentRequest;
import com.cylerex.json2.InsertCommentResponse;
import com.cylerex.json2.LikeOrHugRequest;
import com.cylerex.json2.LikeOrHugResponse;
import com.cylerex.json2.MessageSubmitRequest;
import com.cylerex.json2.MessageSubmitResponse;
import com.cylerex.json2.SelectKeywordRequest;
import com.cylerex.json2.SelectKeywordResponse;
import com.cylerex.json2.SelectUnreadMessageCountRequest;
import com.cylerex.json2.SelectUnreadMessageCountResponse;
import com.cylerex.json2.UpdateLastMessageStatusRequest;
import com.cylerex.json2.UpdateLastMessageStatusResponse;
import com.cylerex.json2.UploadMediaRequest;
import com.cylerex.json2.UploadMediaResponse;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRequestHandler {

    private static final String TAG = ChatRequestHandler.class.getCanonicalName();


    /**
     * Stamps the new session with the device's current time in epoch milliseconds and sends the
     * caller's user list and session type unchanged; the response is logged and returned as is.
     */
    public static CreateChatSessionResponse createChatSession(String token, String subject,
                                                              String uidList, int chatSessionType) {
        CreateChatSessionRequest request = new CreateChatSessionRequest();
        Log.d(TAG, "createChatSession UIDs=" + uidList + ", chat_session_type=" + chatSessionType);
        request.setSubject(subject);
        request.setDatetime(new Date().getTime());
        request.setUserlist(uidList);
        request.setChat_session_type(chatSessionType);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        CreateChatSessionResponse rsp = api.performCreateChatSession(request);
        Log.d(TAG, "createChatSession UIDs=" + uidList + ", rsp=" + rsp.getResult() + ", JSON="+ rsp.getJSON());
        return rsp;
    }

    /**
     * The request has no fields of its own, so the token alone chooses whose sessions come back;
     * the raw response text is parsed into a JSONObject, and the method returns null if that text
     * is not valid JSON.
     */
    public static JSONObject getChatSessionList(String token) {
        GetChatSessionListRequest request = new GetChatSessionListRequest();
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetChatSessionListResponse response = api.performGetChatSessionList(request);
        JSONObject json = null;
        try {
            Log.d(TAG, "chatSessionList chat_response " + response.getJSON());
            json = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the typed detail response for the one session id csid, after logging its JSON.
     */
    public static GetChatSessionDetailResponse getChatSessionDetail(String token, int csid) {
        GetChatSessionDetailRequest request = new GetChatSessionDetailRequest();
        request.setCsid(csid);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        GetChatSessionDetailResponse response = api.performGetChatSessionDetail(request);
        Log.d(TAG, "getChatSessionDetail response " + response.getJSON());
        return response;
    }

    /**
     * Copies the message's session id, content, time, draw keyword, draw language and dupid into a
     * submit request.
     */
    public static JSONObject submitMessage(String token, Message message) {

        MessageSubmitRequest request = new MessageSubmitRequest();
        Log.d(TAG, "submitMessage Csid="+message.getCsId()+
                    " message.getContentType="+message.getContentType() +
                " getDrawKeyword="+message.getDrawKeyword()+
                " getDrawLanguage="+message.getDrawLanguage()+
                " getMessageDupid="+message.getMessageDupid());

        request.setCsid(message.getCsId());
        // The content type goes out as the enum's ordinal, so reordering the ContentType constants
        // changes the numbers the server receives.
        request.setContent_type(message.getContentType().ordinal());
        request.setContent((message.getMessage()));
        request.setDatetime(message.getTime());
        request.setKeyword(message.getDrawKeyword());
        request.setLanguage(message.getDrawLanguage());
        request.setDupid(message.getMessageDupid());
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());

        MessageSubmitResponse response = api.performMessageSubmit(request);
        // The server's datetime is formatted only for the log, in the device's default time zone;
        // for example, epoch 0 prints as 1970-01-01 00:00:00 on a device set to UTC. It does not
        // affect the returned value.
        long epoc = response.getDatetime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = sdf.format(new Date(epoc));
        Log.d("serviceq", response.getJSON());
        Log.d("AB", dateTime);
        // Returns the parsed response JSON, or null if parsing fails, the same way as
        // getChatSessionList.
        JSONObject json = null;
        try {
            json = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Asks for messages in session csid by message id mid and parses the reply like the other
     * JSON-returning methods, giving null on invalid JSON.
     */
    public static JSONObject getMessage(String token, int csid, long mid) {
        GetMessageRequest request = new GetMessageRequest();
        request.setMid(mid);
        request.setCsid(csid);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        JSONObject json = null;
        GetMessageResponse response = api.performGetMessage(request);
        try {
            Log.d(TAG, "getMessage response " + response.getJSON());
            json = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The request carries only the message id mid and no session id; the typed response is
     * returned without logging.
     */
    public static GetUnreadMessageResponse getUnreadMessage(String token, long mid) {
        GetUnreadMessageRequest request = new GetUnreadMessageRequest();
        request.setMid(mid);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        return api.performGetUnreadMessage(request);
    }

    /**
     * Sends the status for message msgId in session csId. BigInteger.valueOf is used only to print
     * the long in the log and has no effect on the request.
     */
    public static UpdateLastMessageStatusResponse updateMessageStatus(String token, long msgId, int csId, int msgStatus) {
        UpdateLastMessageStatusRequest request = new UpdateLastMessageStatusRequest();
        Log.d("Conversation", "updateMessageStatus() UpdateMessageStatusTask BigInteger.valueOf(msgId)=" +
                BigInteger.valueOf(msgId) + ", csId="+csId + ", msgStatus=" + msgStatus);
        request.setMid(msgId);
        request.setCsid(csId);
        request.setStatus(msgStatus);
        FcsChatApi api = getFcsChatApi(token);
        UpdateLastMessageStatusResponse response = api.performUpdateLastMessageStatus(request);
        Log.d(TAG, "updateMessageStatus response " + response.getJSON());
        return response;
    }

    /**
     * Deletes one session by id. The multi-delete method below uses the same request type with a
     * list of ids and a different perform call.
     */
    public static JSONObject deleteChatSession(String token, int csid) {
        DeleteChatSessionRequest request = new DeleteChatSessionRequest();
        request.setCsid(csid);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        DeleteChatSessionResponse response = api.performDeleteChatSession(request);
        JSONObject json = null;
        try {
            json = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fills only the csid list of the request, not a single csid, and parses the reply into JSON
     * or null like the single delete.
     */
    public static JSONObject  deleteMultipleChatSession(String token, int[] list) {
        DeleteChatSessionRequest request = new DeleteChatSessionRequest();
        request.setCsidlist(list);
        FcsChatApi apiWrapper = getFcsChatApi(token);
        DeleteChatSessionResponse response = apiWrapper.performMultipleDeleteChatSession(request);
        JSONObject json = null;
        try {
            json = new JSONObject(response.getJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Long.valueOf parses s_rid before anything is sent, so a null or non-numeric string throws
     * NumberFormatException; for example, "42" becomes 42L. The response type is sent as
     * getValue(), not as the ordinal.
     */
    public static InsertCommentResponse insertCommentLikeHug(String token, String s_rid, String comment, ResponseType responseType) {
        InsertCommentRequest request = new InsertCommentRequest();
        Log.d("ChatRequest", "InsertCommentResponse shoutIdRid=" + s_rid + ", responseType=" + responseType.name());
        request.setContent(comment);
        request.setSid_rid(Long.valueOf(s_rid));
        request.setResp_type(responseType.getValue());
        FcsChatApi api = getFcsChatApi(token);
        InsertCommentResponse response = api.performInsertComment(request);
        Log.d("InsertCommentResponse", response.getJSON());
        return response;
    }

    /**
     * Unlike insertCommentLikeHug, the shout id is passed on as a string without parsing, and the
     * response is returned without logging.
     */
    public static LikeOrHugResponse insertLikeHug(String token, String s_id, ResponseType responseType) {
        LikeOrHugRequest request = new LikeOrHugRequest();
        request.setSid(s_id);
        request.setResponse_type(responseType.getValue());
        FcsChatApi api = getFcsChatApi(token);
        return api.performLikeOrHug(request);
    }

    /**
     * rId is not used. rid is always sent as 0, so only the shout id selects the comments.
     */
    public static GetCommentResponse getComment(String token, long s_id, int rId) {
        Log.d("get Comment", "GetCommentRequest");
        GetCommentRequest request = new GetCommentRequest();
        request.setSid(s_id);
        request.setRid(0L);
        FcsChatApi api = getFcsChatApi(token);
        GetCommentResponse response = api.performGetComment(request);
        Log.d("GetCommentResponse", response.getJSON());
        return response;
    }

    /**
     * Returns the typed unread-count response for one session, building its client inline.
     */
    public static SelectUnreadMessageCountResponse getUnreadMessageCount(String token, int csId) {
        SelectUnreadMessageCountRequest request = new SelectUnreadMessageCountRequest();
        request.setCsid(csId);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        return api.performSelectUnreadMessageCount(request);
    }

    /**
     * Stamps the request with the current time and a fixed content type of 10, and sends the media
     * id array as given.
     */
    public static UploadMediaResponse uploadMedia(String token, int csId, long timtStamp, String[] mediaIdList) {
        UploadMediaRequest request = new UploadMediaRequest();
        request.setCsid(csId);
        request.setDatetime(new Date().getTime());
        request.setContent_type(10);
        request.setMediaid(mediaIdList);
        FcsChatApi api = getFcsChatApi(token);
        UploadMediaResponse response = api.performUploadMediaRequest(request);
        Log.d(TAG, "uploadMedia: csid= "+csId+ ", getTime()= " + new Date().getTime());
        return response;
    }
    /**
     * Requests game keywords for the given language and returns the typed response after logging
     * its JSON.
     */
    public static SelectKeywordResponse getGameKeyword(String token,String language) {
        SelectKeywordRequest request = new SelectKeywordRequest();
        request.setLanguage(language);
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        SelectKeywordResponse gameKeywordResponse = api.performSelectKeyword(request);
        Log.d(TAG, "selectKeywordResponse response " + gameKeywordResponse.getJSON());
        return gameKeywordResponse;
    }
    /**
     * The shared client setup used by several methods; others build the same client inline, so a
     * change to how the token or URL is set must be made in both places. The environment is read
     * on each call, so a change to the environment applies to the next request.
     */
    private static FcsChatApi getFcsChatApi(String token) {
        FcsChatApi api = new FcsChatApi();
        api.setaToken(token);
        api.setUrl(FcsEnvironment.getAppEnvironment().getChatServerUrl());
        return api;
    }

}
