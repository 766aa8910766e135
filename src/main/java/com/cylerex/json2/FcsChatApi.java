/*
 * Client that sends each FcsCommand to one configured URL as an HTTP POST and parses the reply
 * into a matching response object. Each perform method creates an empty response, hands both
 * objects to a send helper and returns the response. The helpers put the command's opt code and
 * the stored access token into "optcode" and "accesstoken" headers. JSON commands go through
 * OkHttp, while media uploads stream the JSON, a separator line and the file bytes over
 * HttpURLConnection. The url and token are plain fields, read on every call.
 */
package com.cylerex.json2;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FcsChatApi {
    /**
     * Endpoint that every perform method posts to. Commands differ on the wire only by the optcode
     * header and the body.
     */
    private String url;

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }
    /**
     * Starts empty, so requests made before setaToken send an empty "accesstoken" header.
     */
    private String aToken="";

public void setaToken(String aToken) {
        this.aToken = aToken;
}

public String getToken() {
      return this.aToken;
}

public FcsChatApi(){

    }
    /**
     * Like the other perform methods, this drops the send helper's int status. On failure the
     * caller gets a response with default field values, for example result 0 and csid 0.
     */
    public CreateChatSessionResponse performCreateChatSession(CreateChatSessionRequest ccsr){
        CreateChatSessionResponse ccsrr = new CreateChatSessionResponse();
        this.sendCylerexSosialContentOkHttpClient(ccsr, ccsrr);
        return ccsrr;
    }
    public DeleteChatSessionResponse performDeleteChatSession(DeleteChatSessionRequest dcsr){
        DeleteChatSessionResponse dcsrr = new DeleteChatSessionResponse();
        this.sendCylerexSosialContentOkHttpClient(dcsr, dcsrr);
        return dcsrr;
    }
    /**
     * Reuses one request object. For csidlist {4, 7} it sets csid to 4 and sends, then sets 7 and
     * sends, so the request ends with csid 7. The returned response holds whatever the last
     * successful parse set. A null list throws NullPointerException here; an empty list sends
     * nothing and returns result 0.
     */
    public DeleteChatSessionResponse performMultipleDeleteChatSession(DeleteChatSessionRequest dcsr){
        DeleteChatSessionResponse dcsrr = new DeleteChatSessionResponse();
        for(int h=0;h<dcsr.getCsidlist().length;h++){
            dcsr.setCsid(dcsr.getCsidlist()[h]);
            
            this.sendCylerexSosialContentOkHttpClient(dcsr, dcsrr);
        
        }
        return dcsrr;
    }
    public UserAlbumListResponse performUserAlbumListResponse(UserAlbumListRequest uar){
        UserAlbumListResponse uar2 = new UserAlbumListResponse();
        this.sendCylerexSosialContentOkHttpClient(uar, uar2);
        return uar2;
    }

    public AdvertResponse performAdvertListResponse(AdvertRequest advertRequest){
        AdvertResponse advertResponse = new AdvertResponse();
        this.sendCylerexSosialContentOkHttpClient(advertRequest,advertResponse);
        return advertResponse;
    }

    public AddUserChatResponse performAddUserChat(AddUserChatRequest aucr) {
        AddUserChatResponse aucrr = new AddUserChatResponse();
        this.sendCylerexSosialContentOkHttpClient(aucr, aucrr);
        return aucrr;
    }

    public LeaveChatSessionResponse performLeaveChatSession(LeaveChatSessionRequest req) {
        LeaveChatSessionResponse res = new LeaveChatSessionResponse();
        this.sendCylerexSosialContentOkHttpClient(req, res);
        return res;
    }

    public MessageSubmitResponse performMessageSubmit(MessageSubmitRequest rt) {
        MessageSubmitResponse ra=new MessageSubmitResponse();
	this.sendCylerexSosialContentOkHttpClient(rt, ra);
	return ra;
    }
    public OldMessageSubmitResponse performOldMessageSubmit(OldMessageSubmitRequest omsr) {
        OldMessageSubmitResponse ra=new OldMessageSubmitResponse();
	this.sendCylerexSosialContentOkHttpClient(omsr, ra);
	return ra;
    }

    public GetMessageResponse performGetMessage(GetMessageRequest gmr) {
        GetMessageResponse gmrr = new GetMessageResponse();
        this.sendCylerexSosialContentOkHttpClient(gmr,gmrr);
        return gmrr;
    }

    public UpdateMessageStatusResponse performUpdateMessageStatus(UpdateMessageStatusRequest umsr) {
        UpdateMessageStatusResponse umsrr=new UpdateMessageStatusResponse();
	this.sendCylerexSosialContentOkHttpClient(umsr, umsrr);
	return umsrr;
    }

    public UpdateLastMessageStatusResponse performUpdateLastMessageStatus(UpdateLastMessageStatusRequest ulmsr) {
        UpdateLastMessageStatusResponse ulmsrr=new UpdateLastMessageStatusResponse();
	this.sendCylerexSosialContentOkHttpClient(ulmsr, ulmsrr);
	return ulmsrr;
    }

    public UpdateUserStatusResponse performUpdateUserStatus(UpdateUserStatusRequest usr) {
        UpdateUserStatusResponse usrr=new UpdateUserStatusResponse();
	this.sendCylerexSosialContentOkHttpClient(usr, usrr);
	return usrr;
    }

    /**
     * The only perform method routed to sendMediaContent, because uploads carry file bytes after
     * the JSON.
     */
    public UploadMediaResponse performUploadMediaRequest(UploadMediaRequest umr) {
        UploadMediaResponse umrr = new UploadMediaResponse();

        this.sendMediaContent(umr, umrr);
	return umrr;
    }

    public KickUserResponse performKickUser(KickUserRequest kur) {
        KickUserResponse kurr=new KickUserResponse();
	this.sendCylerexSosialContentOkHttpClient(kur, kurr);
	return kurr;
    }

    public GetChatSessionListResponse performGetChatSessionList(GetChatSessionListRequest gcslr) {
        GetChatSessionListResponse ra=new GetChatSessionListResponse();
	this.sendCylerexSosialContentOkHttpClient(gcslr, ra);
	return ra;
    }

    public SelectUnreadMessageCountResponse performSelectUnreadMessageCount(SelectUnreadMessageCountRequest sunmcr) {
        SelectUnreadMessageCountResponse sunmcrs = new SelectUnreadMessageCountResponse();
        this.sendCylerexSosialContentOkHttpClient(sunmcr, sunmcrs);
        return sunmcrs;
    }

    public GetAllUnreadMessagesResponse performGetAllUnreadMessages(GetAllUnreadMessagesRequest gaumr) {
        GetAllUnreadMessagesResponse ra = new GetAllUnreadMessagesResponse();
        this.sendCylerexSosialContentOkHttpClient(gaumr, ra);
        return ra;
    }

    public SelectKeywordResponse performSelectKeyword(SelectKeywordRequest skr) {
        SelectKeywordResponse ra = new SelectKeywordResponse();
        this.sendCylerexSosialContentOkHttpClient(skr, ra);
        return ra;
    }

    public InsertCommentResponse performInsertComment(InsertCommentRequest ir){
        InsertCommentResponse ra = new InsertCommentResponse();
        this.sendCylerexSosialContentOkHttpClient(ir, ra);
        return ra;
    }

    public GetCommentResponse performGetComment(GetCommentRequest gcr) {
        GetCommentResponse ra = new GetCommentResponse();
        this.sendCylerexSosialContentOkHttpClient(gcr, ra);
        return ra;
    }

    public LikeOrHugResponse performLikeOrHug(LikeOrHugRequest lohr) {
        LikeOrHugResponse ra = new LikeOrHugResponse();
        this.sendCylerexSosialContentOkHttpClient(lohr, ra);
        return ra;
    }

    public UnlikeOrUnhugResponse performUnlikeOrUnhug(UnlikeOrUnhugRequest uhr){
        UnlikeOrUnhugResponse ra = new UnlikeOrUnhugResponse();
        this.sendCylerexSosialContentOkHttpClient(uhr, ra);
        return ra;
    }

    public GetUnreadMessageResponse performGetUnreadMessage(GetUnreadMessageRequest gmr) {
        GetUnreadMessageResponse ra = new GetUnreadMessageResponse();
        this.sendCylerexSosialContentOkHttpClient(gmr, ra);
        return ra;
    }

    public GetChatSessionDetailResponse performGetChatSessionDetail(GetChatSessionDetailRequest gcsdr) {
        GetChatSessionDetailResponse ra = new GetChatSessionDetailResponse();
        this.sendCylerexSosialContentOkHttpClient(gcsdr, ra);
        return ra;
    }

    // send helper function

  private  int sendCylerexSosialContent(FcsCommand request, FcsCommand respone){
        try{
        HttpURLConnection con = null;
	DataOutputStream wr =null;
	BufferedReader in = null;

	URL obj = new URL(this.getUrl());

	con = (HttpURLConnection) obj.openConnection();

	con.setRequestMethod("POST");
	con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
	con.setDoOutput(true);
        con.setDoInput(true);

        con.setRequestProperty("optcode", request.getOptCode());

        con.setRequestProperty("accesstoken", this.getToken());
        wr = new DataOutputStream(con.getOutputStream());
        wr.write(Charset.forName("UTF-8").encode(request.getJSON()).array());
        wr.flush();
        wr.close();
		

	int responseCode = con.getResponseCode();
	System.out.println("\nSending 'POST' request to URL : " + url);
	System.out.println("Response Code : " + responseCode);
	in = new BufferedReader(
	new InputStreamReader(con.getInputStream()));
	String inputLine;
	StringBuffer response = new StringBuffer();

	while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
	}
	in.close();
	respone.setJSON(response.toString());
	
        return 0;
        }catch (Exception e){
	}
	return FcsCommand.msg_internal_error;
        
    }

  /**
   * Builds a new OkHttp client on each call, with 60-second connect, write and read timeouts and
   * the Stetho network interceptor. It posts the command's JSON as application/json with UTF-8 and
   * passes the reply body to respone.setJSON. It returns 0 once a body is read, whatever the HTTP
   * status and whether or not setJSON could parse it. Any exception, such as a timeout or a bad
   * URL, makes it return 99.
   */
  private int sendCylerexSosialContentOkHttpClient(FcsCommand request, FcsCommand respone){
        try{
            final int DEFAULT_TIME_OUT=60;
             OkHttpClient client = new OkHttpClient.Builder()
                     .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                     .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)                    
                     .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                     .addNetworkInterceptor(new StethoInterceptor())
                     .build();

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The body is the command's getJSON text, which OkHttp encodes as UTF-8 as named in
            // the media type.
            okhttp3.RequestBody body = okhttp3.RequestBody.create(JSON, request.getJSON());


             if (true) {
                Request request2 = new Request.Builder()
                            .url(this.getUrl())
                            .addHeader("optcode", request.getOptCode())
                            .addHeader("accesstoken",this.getToken())
                            .post(body)
                            .build();
                // execute blocks the calling thread until the reply arrives or a timeout fires, so
                // each perform method waits for the full round trip.
                Response response2 =  client.newCall(request2).execute();
                System.out.println("\nSending 'POST' request to URL : " + url);
                System.out.println("Response Code : " + response2.code());
                System.out.println("halo");
                // The body is read once as a string, and the status code is only printed. An error
                // reply's body therefore still reaches setJSON, which reports failure through a
                // return value that is ignored here.
                respone.setJSON(response2.body().string());
                return 0;

             }
        }catch(Exception e){
        }
        return FcsCommand.msg_internal_error;
    }

/**
 * Requires an UploadMediaRequest: the cast runs before the try, so any other type throws
 * ClassCastException to the caller instead of returning 99. It writes the JSON bytes, then
 * "\r\nJSONBREAK\r\n", then each listed file's bytes with its marker, and then reads the reply
 * line by line.
 */
private int sendMediaContent(FcsCommand request,FcsCommand respone){
        UploadMediaRequest rq=(UploadMediaRequest) request;
        // Files are built from the paths in order, so bytes and markers go out in the same order
        // as getMediaid.
        ArrayList<File> fileMediaList = new ArrayList<File>();

        try{
        HttpURLConnection con = null;

	URL obj = new URL(this.getUrl());

	con = (HttpURLConnection) obj.openConnection();

	con.setRequestMethod("POST");
	con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
	con.setDoOutput(true);
        con.setDoInput(true);

        con.setRequestProperty("optcode", request.getOptCode());

        con.setRequestProperty("accesstoken", this.getToken());
        // the JSON part is separated from the media files by a JSONBREAK line
        byte[] splitbytes = "\r\nJSONBREAK\r\n".getBytes();
        ByteArrayInputStream splitStream = new ByteArrayInputStream(splitbytes);

        // buf is both the backing array of bis and the read target, so each read copies the array
        // onto itself and the JSON bytes are written unchanged.
        byte[] buf=request.getJSON().getBytes();
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        int len;
        while ((len = bis.read(buf)) != -1) {
            con.getOutputStream().write(buf, 0, len);
        }
        while ((len = splitStream.read(splitbytes)) != -1) {
            con.getOutputStream().write(splitbytes, 0, len);
        }
        splitStream.close();
        bis.close();
        // A null or empty mediaid array sends only the JSON and the separator line.
        if(rq.getMediaid()!=null && rq.getMediaid().length>0){
            int mediaidlen = rq.getMediaid().length;
            for(int g=0;g<mediaidlen;g++){
             fileMediaList.add(new File(rq.getMediaid()[g]));
            }
            String typeMarker=null;
             for(File tmpF:fileMediaList){
                 // each file is followed by a marker naming its type
                 typeMarker=null;
                 // The extension is the text after the last "." in the name. With no dot,
                 // lastIndexOf gives -1, so the whole name is compared. For "clip.MP4" the part is
                 // "MP4", which matches the mp4 branch case-insensitively.
                 if(tmpF.getName().substring(tmpF.getName().lastIndexOf(".") + 1).equalsIgnoreCase("png")){
                     typeMarker="\\png\r\nA\r\n";
                 }
                 else if(tmpF.getName().substring(tmpF.getName().lastIndexOf(".") + 1).equalsIgnoreCase("jpg")){
                     typeMarker="\\jpg\r\nB\r\n";
                 }
                 else if(tmpF.getName().substring(tmpF.getName().lastIndexOf(".") + 1).equalsIgnoreCase("mp4")){
                     typeMarker="\\mp4\r\nC\r\n";
                 }
                 // Each marker is set only on a match. An unmatched file throws
                 // IllegalArgumentException, which is caught and gives 99.
                 if(typeMarker==null){
                     throw new IllegalArgumentException("Unsupported media type: " + tmpF.getName());
                 }
                 byte[] aa = typeMarker.getBytes();
                 ByteArrayInputStream ba = new ByteArrayInputStream(aa);
                 // If the file can't be opened, FileNotFoundException is caught below and the call
                 // returns 99.
                 FileInputStream fis = new FileInputStream(tmpF);
                 // Replaces the JSON buffer with a 4 KB chunk buffer, so each file is copied in
                 // reads of up to 4096 bytes.
                 buf = new byte[4096];
                 while ((len = fis.read(buf)) != -1) {
                     con.getOutputStream().write(buf, 0, len);
                 }
                 while ((len = ba.read(aa)) != -1) {
                     con.getOutputStream().write(aa, 0, len);
                 }
                 ba.close();
                 fis.close();
             }
        }
        
		

	// getResponseCode completes the upload and waits for the reply. getInputStream throws for
	// error status codes, so those replies end in 99 and are never parsed.
	int responseCode = con.getResponseCode();
	System.out.println("\nSending 'POST' request to URL : " + url);
	System.out.println("Response Code : " + responseCode);
	BufferedReader in = new BufferedReader(
	new InputStreamReader(con.getInputStream()));
	String inputLine;
	StringBuffer response = new StringBuffer();

	// readLine drops line breaks, so a multi-line reply is joined into one string before setJSON
	// parses it.
	while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
	}
	in.close();
	respone.setJSON(response.toString());

        return 0;
        }catch (Exception e){
	}
	return FcsCommand.msg_internal_error;
    }

    
}
