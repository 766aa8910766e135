/*
 * Client for a JSON-over-HTTP service. Each public perform method creates the matching response
 * object, passes it with the request to one private sender, and returns it after the sender has
 * stored the server's reply text in it through setJSON. Every sender POSTs to the shared url field
 * with the request's opt code and the stored access token as headers, so setUrl, and setaToken
 * where a token is needed, must be called first. Most calls use an OkHttp client with a plain JSON
 * body. The calls that carry image files use HttpURLConnection and write a custom body of raw file
 * bytes, each followed by a type marker; some of these also send the JSON first. The senders
 * return 0 or 99, but no perform method reads that code, so a failed call shows up only as a
 * response whose setJSON was never called.
 */
package com.cylerex.json;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.omg.CORBA.NameValuePair;

public class FcsApi {

	/**
	 * Endpoint shared by every request this instance sends; all operations go to this one address
	 * and are told apart only by the optcode header. It stays null until setUrl is called, and
	 * while it is null every sender fails inside its try block and returns 99 without filling the
	 * reply.
	 */
	private String url;
	/**
	 * Sent as the accesstoken header on every request. It starts as the empty string rather than
	 * null, so calls made before sign-in still send the header, just with no value.
	 */
	private String aToken = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Only mutator for the token, so anything that obtains a new token must store it here before
	 * the next perform call for it to be sent.
	 */
	public void setaToken(String aToken) {
		this.aToken = aToken;
	}

	public String getToken() {
		return aToken;
	}

	/**
	 * Uses the HttpURLConnection multipart-style sender so that image files listed in the
	 * request's photo ids go out after the JSON. The returned response is the same object the
	 * sender filled, or an unfilled one if the send failed.
	 */
	public AddShoutResponse performAddShout(AddShoutRequest req) {
		AddShoutResponse resp = new AddShoutResponse();

		sendShoutContent(req, resp);

		return resp;
	}

	/**
	 * Typical one-shot call: a fresh response object is handed to the OkHttp sender, which writes
	 * the raw reply body into it through setJSON. Any parsing of that text is left to the response
	 * class.
	 */
	public PotentialResponse performPotentialRequest(PotentialRequest req) {
		PotentialResponse resp = new PotentialResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public MatchUpdateResponse performMatchRequest(MatchUpdateRequest req) {
		MatchUpdateResponse resp = new MatchUpdateResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public BlockUserResponse performBlockUser(BlockUserRequest req) {
		BlockUserResponse resp = new BlockUserResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public UnblockUserResponse performUnblockUser(UnblockUserRequest req) {
		UnblockUserResponse resp = new UnblockUserResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public uploadProfilePicV2Response performuploadProfilePicV2(uploadProfilePicV2Request req) {
		uploadProfilePicV2Response resp = new uploadProfilePicV2Response();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}
	/**
	 * Sends one unblock request per id in the friend id list by mutating the request's single
	 * friend id and resending it. The same response object is passed to every send, so what it
	 * holds afterwards depends on how its setJSON treats repeated calls. An empty list sends
	 * nothing and returns an unfilled response, and a null list throws before any request is made.
	 */
	public UnblockUserResponse performMultipleUnblockUser(UnblockUserRequest req) {
		UnblockUserResponse resp = new UnblockUserResponse();
		// The length is re-read from the request on each pass. The loop relies on setFriendid
		// changing only the single id, not the list it iterates.
		for (int i=0;i< req.getFriendidlist().length;i++)
		{ req.setFriendid(req.getFriendidlist()[i]);
		// Runs synchronously. Each unblock finishes, or times out under the client limits, before
		// the next id is set.
		sendCylerexSosialContentOkHttpClient(req, resp);
	}
		return resp;
	}

	public DeleteShoutResponse performDeleteShout(DeleteShoutRequest req) {
		DeleteShoutResponse resp = new DeleteShoutResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public FastQuestionResponse performFastQuestion(FastQuestionRequest req) {
		FastQuestionResponse resp = new FastQuestionResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public FeedbackResponse performFeedback(FeedbackRequest req) {
		FeedbackResponse resp = new FeedbackResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public GetPurchaseCoinResponse performPurchaseCoin(GetPurchaseCoinRequest req) {
		GetPurchaseCoinResponse resp = new GetPurchaseCoinResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public FindFriendsResponse performFindFriends(FindFriendsRequest req) {
		FindFriendsResponse resp = new FindFriendsResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public FindNewUsersResponse performFindNewUser(FindNewUsersRequest req) {
		FindNewUsersResponse resp = new FindNewUsersResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public FriendDetailsResponse performFriendDetails(FriendDetailsRequest req) {
		FriendDetailsResponse resp = new FriendDetailsResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	/**
	 * Overload of performFriendDetails chosen by argument type. A ListFriendShoutRequest lands
	 * here and gets a ListFriendShoutResponse, while a FriendDetailsRequest goes to the other
	 * method.
	 */
	public ListFriendShoutResponse performFriendDetails(ListFriendShoutRequest req) {
		ListFriendShoutResponse resp = new ListFriendShoutResponse();
		sendCylerexSosialContentOkHttpClient(req,resp);
		return resp;
	}

	public GetBlockUserListResponse performGetBlockUserList(GetBlockUserListRequest req) {
		GetBlockUserListResponse resp = new GetBlockUserListResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public GetFriendInterestResponse performGetFriendInterest(GetFriendInterestRequest req) {
		GetFriendInterestResponse resp = new GetFriendInterestResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public GetShoutDetailsResponse performGetShoutDetails(GetShoutDetailsRequest req) {
		GetShoutDetailsResponse resp = new GetShoutDetailsResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;


	}


	public GetWhoCheckOutResponse performGetWhoCheckOut(GetWhoCheckOutRequest req) {
		GetWhoCheckOutResponse resp = new GetWhoCheckOutResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetShoutListResponse performGetShoutList(GetShoutListRequest req) {
		GetShoutListResponse resp = new GetShoutListResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public InstallAppResponse performInstallApp(InstallAppRequest req) {
		InstallAppResponse resp = new InstallAppResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public ReportAbuseResponse performReportAbuse(ReportAbuseRequest req) {
		ReportAbuseResponse resp = new ReportAbuseResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public RegUserResponse performRegUser(RegUserRequest req) {
		RegUserResponse resp = new RegUserResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	public RegUserGoogleResponse performRegUserGoogle(RegUserGoogleRequest req) {
		RegUserGoogleResponse resp = new RegUserGoogleResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public SignInResponse performSignIn(SignInRequest req) {
		SignInResponse resp = new SignInResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public SignInGoogleResponse performSignInGoogle(SignInGoogleRequest req) {
		SignInGoogleResponse resp = new SignInGoogleResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public SignOffResponse performSignOff(SignOffRequest req) {
		SignOffResponse resp = new SignOffResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	/**
	 * Profile updates can carry photo files, so they go through the HttpURLConnection sender that
	 * appends files after the JSON, not through the OkHttp path.
	 */
	public UpdUserProfileResponse performUpdUserProfile(UpdUserProfileRequest req) {
		UpdUserProfileResponse resp = new UpdUserProfileResponse();

		sendUpdateUserProfileContent(req, resp);

		return resp;
	}

	public GetImageTokenResponse performGetImageToken(GetImageTokenRequest req) {
		GetImageTokenResponse resp = new GetImageTokenResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public LocationUpdateResponse performLocationUpdate(LocationUpdateRequest req) {
		LocationUpdateResponse resp = new LocationUpdateResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public ResetUserPasswordResponse performResetUserPassword(ResetUserPasswordRequest req) {
		ResetUserPasswordResponse resp = new ResetUserPasswordResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetUserProfileResponse performGetUserProfile(GetUserProfileRequest req) {
		GetUserProfileResponse resp = new GetUserProfileResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	
	public GetFriendUserProfileResponse performGetFriendUserProfie(GetFriendUserProfileRequest req){
		GetFriendUserProfileResponse resp = new GetFriendUserProfileResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetAllInterestDetailResponse performGetAllInterestDetail(GetAllInterestDetailRequest req) {
		GetAllInterestDetailResponse resp = new GetAllInterestDetailResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	/**
	 * Background upload uses a sender that writes only the media files, with no JSON section, so
	 * any fields on the request other than the media ids and the opt code do not reach the server.
	 */
	public UploadProfileBackgroundResponse performUploadProileBackground(UploadProfileBackgroundRequest req) {
		UploadProfileBackgroundResponse resp = new UploadProfileBackgroundResponse();
		sendUploadBackgroundImage(req, resp);
		return resp;
	}

	/**
	 * Like shout creation, an edit sends the JSON, then the separator, then any photo files from
	 * the request's photo ids.
	 */
	public EditShoutResponse performEditShout(EditShoutRequest req) {
		EditShoutResponse resp = new EditShoutResponse();
		sendEditShoutContent(req,resp);
		return resp;
	}
	/**
	 * Sends only the media files with their markers; the request's JSON is not written to the
	 * body.
	 */
	public UploadProfilePictureResponse performUploadProfilePicture(UploadProfilePictureRequest req)
	{
		UploadProfilePictureResponse resp = new UploadProfilePictureResponse();
		sendUploadProfilePicture(req,resp);
		return resp;
	}
	public GCMUpdateResponse performGCMUpdate(GCMUpdateRequest req)
	{
		GCMUpdateResponse resp = new GCMUpdateResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetNearbyListResponse performGetNearByList(GetNearbyListRequest req)
	{
		GetNearbyListResponse resp = new GetNearbyListResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetNearbyDetailsResponse performGetNearbyDetails(GetNearbyDetailsRequest req)
	{
		GetNearbyDetailsResponse resp = new GetNearbyDetailsResponse();
		sendCylerexSosialContentOkHttpClient(req,resp);
		return resp;
	}
	/**
	 * Nearby entries carry photos, so they use the JSON-plus-files sender rather than the OkHttp
	 * one.
	 */
	public AddNearbyResponse performAddNearby(AddNearbyRequest req)
	{
		AddNearbyResponse resp= new AddNearbyResponse();
		sendNearbyContent(req,resp);
		return resp;
	}
	public GetUserProfileByQRCodeResponse performGetUserProfileByQRCode(GetUserProfileByQRCodeRequest req) {
		GetUserProfileByQRCodeResponse resp = new GetUserProfileByQRCodeResponse();
		sendCylerexSosialContentOkHttpClient(req,resp);
		return resp;

	}
	/**
	 * The type value is not sent to the server. It is stored on the response before the call, so
	 * the caller can tell what kind of sync a reply belongs to.
	 */
	public LastSyncUpdateResponse performLastSyncUpdate(LastSyncUpdateRequest req, int type) {
		LastSyncUpdateResponse resp = new LastSyncUpdateResponse();
		// Set before the send so it is present even when the request fails and setJSON is never
		// called.
		resp.setType(type);
		sendCylerexSosialContentOkHttpClient(req,resp);
		return resp;

	}
	public GetPointRedemptionResponse performGetPointRedemption(GetPointRedemptionRequest req) {
		GetPointRedemptionResponse resp = new GetPointRedemptionResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetVerifiedPointRedemptionResponse performGetVerifiedPointRedemption(GetVerifiedPointRedemptionRequest req) {
		GetVerifiedPointRedemptionResponse resp = new GetVerifiedPointRedemptionResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetPointHistoryResponse performGetPointHistory(GetPointHistoryRequest req) {
		GetPointHistoryResponse resp = new GetPointHistoryResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public ChangeMsisdnResponse performChangeMsisdn(ChangeMsisdnRequest req) {
		ChangeMsisdnResponse resp = new ChangeMsisdnResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetAllGiftDetailsResponse performGetAllGiftDetails(GetAllGiftDetailsRequest req) {
		GetAllGiftDetailsResponse resp=new GetAllGiftDetailsResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	/**
	 * Gift upload sends only the media files with their markers, like the profile picture and
	 * background uploads.
	 */
	public UploadGiftResponse performUploadGift(UploadGiftRequest req)
	{
		UploadGiftResponse resp = new UploadGiftResponse();
		sendUploadGift(req,resp);
		return resp;
	}
	public GetGiftBalanceResponse performGetTotalPointBalance(GetGiftBalanceRequest req){
		GetGiftBalanceResponse resp=new GetGiftBalanceResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetCheckPointBalanceResponse performGetCheckPointBalance(GetCheckPointBalanceRequest req){
		GetCheckPointBalanceResponse resp=new GetCheckPointBalanceResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetCheckPointBalanceDeductResponse performGetCheckPointDeductBalance(GetCheckPointBalanceDeductRequest req){
		GetCheckPointBalanceDeductResponse resp=new GetCheckPointBalanceDeductResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetCheckGiftImageTokenResponse performGetCheckGiftImageToken(GetCheckGiftImageTokenRequest req) {
		GetCheckGiftImageTokenResponse resp=new GetCheckGiftImageTokenResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public SendGiftResponse performSendGift(SendGiftRequest req)
	{
		SendGiftResponse resp=new SendGiftResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}

	public GetBuyPointsListResponse performGetBuyPointsList(GetBuyPointsListRequest req) {
		GetBuyPointsListResponse resp=new GetBuyPointsListResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public GetGiftPaymentResponse performGetPaymentId(GetGiftPaymentRequest req){
		GetGiftPaymentResponse resp=new GetGiftPaymentResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;

	}

	public SetPaymentDoneResponse performSetPaymentDone(SetPaymentDoneRequest req){
		SetPaymentDoneResponse resp=new SetPaymentDoneResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public AdsSwitchingResponse performAdsSwitching(AdsSwitchingRequest req){
		AdsSwitchingResponse resp=new AdsSwitchingResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}
	public SendInvitationResponse performSendInvitation(SendInvitationRequest req){
		SendInvitationResponse resp=new SendInvitationResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;

	}
	public IntroResponse performIntroList(IntroRequest req){
		IntroResponse resp=new IntroResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;

	}
	public TopicResponse performTopicList(TopicRequest req){
		TopicResponse resp=new TopicResponse();
		sendCylerexSosialContentOkHttpClient(req,resp);
		return resp;
	}

	/**
	 * Goes through the plain JSON sender even though it concerns images; no file bytes are
	 * attached here.
	 */
	public getImageResponse performImageUpdate(getImageRequest req){
		getImageResponse resp = new getImageResponse();
		sendCylerexSosialContentOkHttpClient(req, resp);
		return resp;
	}




	/**
	 * Builds the body by hand on one HttpURLConnection: the request JSON, the separator, then for
	 * each photo path its file bytes followed by a png or jpg marker. It returns 0 after the reply
	 * has been read into the reply object and 99 on any exception. The cast means message must be
	 * an UpdUserProfileRequest, or a ClassCastException is thrown before the try block.
	 */
	private int sendUpdateUserProfileContent(FcsCommand message, FcsCommand reply) {
		// 99 serves as the failure code for every sender; 0 is success.
		int retval = 99;
		UpdUserProfileRequest fcscommand = (UpdUserProfileRequest)message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1=new ArrayList<File>();
		URL url1 = null;
		int responseCode=0;
		try {
			// A null or malformed url throws here, inside the try, so it becomes a 99 return.
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// Passing a null opt code to setRequestProperty throws, which the catch turns into a
			// failure.
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			// Body layout: JSON, the JSONBREAK separator, then each image followed by its type marker
			String ls = "\r\nJSONBREAK\r\n";
			String str1 = null;
			String str = null;
			// The separator stream and its buffer are built from ls before ls is reused for the
			// JSON, so they must stay above the reassignment two lines down.
			InputStream is1 = new ByteArrayInputStream(ls.getBytes());
			int n;
			// The buffer is exactly as long as the separator, so the copy loop below moves it in
			// one read followed by an end-of-stream read.
			byte[] buffer3 = ls.getBytes();
			// ls now holds the request JSON. getBytes with no argument encodes it in the platform
			// default charset, whereas the OkHttp path always sends UTF-8.
			ls = message.getJSON();
			InputStream is = new ByteArrayInputStream(ls.getBytes());
			byte[] buffer = ls.getBytes();
			// Because the buffer equals the JSON length, this loop makes one write of the whole
			// JSON. An empty JSON string gives a zero-length buffer, so the read returns 0 rather
			// than -1 and the loop does not end.
			while ((n = is.read(buffer)) != -1) {
				os = conn.getOutputStream();
				os.write(buffer, 0, n);
			}
			// Written after the JSON so the server can split the body at the separator. Swapping
			// these two loops would put the separator first.
			while((n=is1.read(buffer3))!=-1)
			{
				os=conn.getOutputStream();
				os.write(buffer3,0,n);
			}
			is.close();
			is1.close();
			// Without photo ids the body ends right after the separator.
			if (fcscommand.getPhotoid() != null && fcscommand.getPhotoid().length > 0) {
				int length = fcscommand.getPhotoid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getPhotoid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					// The extension is everything after the first dot in the file name. For
					// "img.jpeg" that is "jpeg" and gives the jpg marker, but for "img.v2.png" it
					// is "v2.png" and matches neither branch.
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					// If a name matches neither branch, str1 keeps the previous file's marker. On
					// the first file it is still null, so getBytes throws and the whole call
					// returns 99 with part of the body already written.
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream is2 = new ByteArrayInputStream(buffer2);
					// Files are read from the local paths exactly as given. A missing file throws
					// FileNotFoundException, which also ends in 99.
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					// Copies the file in 4096-byte chunks. The marker is written only after the
					// last chunk, so on the wire each marker follows its image.
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}
			}



			// getResponseCode finishes sending the body and waits for the status. No body bytes
			// may be written after this point.
			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			// For error statuses HttpURLConnection throws from getInputStream, so a 4xx or 5xx
			// reply is never read into the reply and the method returns 99.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			// readLine drops line terminators, so a multi-line reply is stored as one joined line.
			// Single-line JSON is unaffected.
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			// The reply object is filled only here, after the whole body has been read. On any
			// earlier failure it keeps whatever state it was constructed with.
			reply.setJSON(response.toString());
			retval = 0;

		}catch (Exception e)
		{
			// The exception itself is discarded, so callers can only see that the reply was not
			// filled.
			retval = 99;
		}
		return retval;
	}

	/**
	 * Same body layout and failure handling as the profile update sender, driven by an
	 * AddShoutRequest's photo ids. Any other message type fails the cast before the try.
	 */
	private int sendShoutContent(FcsCommand message, FcsCommand reply) {
		AddShoutRequest fcscommand = (AddShoutRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String ls = "\r\nJSONBREAK\r\n";
			String str1 = null;
			String str = null;
			InputStream is1 = new ByteArrayInputStream(ls.getBytes());
			int n;
			byte[] buffer3 = ls.getBytes();
			ls = message.getJSON();
			InputStream is = new ByteArrayInputStream(ls.getBytes());
			byte[] buffer = ls.getBytes();
			while ((n = is.read(buffer)) != -1) {
				os = conn.getOutputStream();
				os.write(buffer, 0, n);
			}
			while((n=is1.read(buffer3))!=-1)
			{
				os=conn.getOutputStream();
				os.write(buffer3,0,n);
			}
			is.close();
			is1.close();

			// A null or empty photo list sends just the JSON and the separator.
			if (fcscommand.getPhotoid() != null && fcscommand.getPhotoid().length > 0) {
				int length = fcscommand.getPhotoid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getPhotoid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}

			}

			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}

	/**
	 * Identical flow for AddNearbyRequest. The body is the JSON, the separator, then each photo
	 * followed by its png or jpg marker.
	 */
	private int sendNearbyContent(FcsCommand message, FcsCommand reply) {
		AddNearbyRequest fcscommand = (AddNearbyRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String ls = "\r\nJSONBREAK\r\n";
			String str1 = null;
			String str = null;
			InputStream is1 = new ByteArrayInputStream(ls.getBytes());
			int n;
			byte[] buffer3 = ls.getBytes();
			ls = message.getJSON();
			InputStream is = new ByteArrayInputStream(ls.getBytes());
			byte[] buffer = ls.getBytes();
			while ((n = is.read(buffer)) != -1) {
				os = conn.getOutputStream();
				os.write(buffer, 0, n);
			}
			while((n=is1.read(buffer3))!=-1)
			{
				os=conn.getOutputStream();
				os.write(buffer3,0,n);
			}
			is.close();
			is1.close();

			if (fcscommand.getPhotoid() != null && fcscommand.getPhotoid().length > 0) {
				int length = fcscommand.getPhotoid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getPhotoid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}

			}

			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}
	/**
	 * Same layout for EditShoutRequest. It is public, so callers can use it directly and see the 0
	 * or 99 code that performEditShout drops.
	 */
	public int sendEditShoutContent(FcsCommand message, FcsCommand reply) {
		EditShoutRequest fcscommand = (EditShoutRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String ls = "\r\nJSONBREAK\r\n";
			String str1 = null;
			String str = null;
			InputStream is1 = new ByteArrayInputStream(ls.getBytes());
			int n;
			byte[] buffer3 = ls.getBytes();
			ls = message.getJSON();
			InputStream is = new ByteArrayInputStream(ls.getBytes());
			byte[] buffer = ls.getBytes();
			while ((n = is.read(buffer)) != -1) {
				os = conn.getOutputStream();
				os.write(buffer, 0, n);
			}
			while((n=is1.read(buffer3))!=-1)
			{
				os=conn.getOutputStream();
				os.write(buffer3,0,n);
			}
			is.close();
			is1.close();

			if (fcscommand.getPhotoid() != null && fcscommand.getPhotoid().length > 0) {
				int length = fcscommand.getPhotoid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getPhotoid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}

			}


			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}
	/**
	 * Unlike the JSON-carrying senders, the body starts directly with the first media file; there
	 * is no JSON and no separator. Only the headers identify the operation and the user.
	 */
	private int sendUploadBackgroundImage(FcsCommand message, FcsCommand reply) {
		UploadProfileBackgroundRequest fcscommand = (UploadProfileBackgroundRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String str1 = null;
			String str = null;

			// With no media ids nothing is written to the body before the status is requested.
			if (fcscommand.getMediaid() != null && fcscommand.getMediaid().length > 0) {
				int length = fcscommand.getMediaid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getMediaid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}
			}
			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}
	/**
	 * Same files-only body as the background sender, taking its paths from an
	 * UploadProfilePictureRequest's media ids.
	 */
	private int sendUploadProfilePicture(FcsCommand message, FcsCommand reply) {
		UploadProfilePictureRequest fcscommand = (UploadProfilePictureRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String str1 = null;
			String str = null;

			if (fcscommand.getMediaid() != null && fcscommand.getMediaid().length > 0) {
				int length = fcscommand.getMediaid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getMediaid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}
			}
			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}
	/**
	 * Files-only sender for gift images, driven by an UploadGiftRequest's media ids. The marker
	 * rules and the 0 or 99 results are as in the other upload senders.
	 */
	private int sendUploadGift(FcsCommand message, FcsCommand reply) {
		UploadGiftRequest fcscommand = (UploadGiftRequest) message;
		File f1 = null;
		OutputStream os = null;
		List<File> list1 = new ArrayList<File>();
		URL url1 = null;

		int retval = 99;
		int responseCode = 0;

		try {
			url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);
			String str1 = null;
			String str = null;

			if (fcscommand.getMediaid() != null && fcscommand.getMediaid().length > 0) {
				int length = fcscommand.getMediaid().length;
				for (int i = 0; i < length; i++) {
					f1 = new File(fcscommand.getMediaid()[i]);
					list1.add(f1);
				}
				for (File s : list1) {
					if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("png")) {
						str1 = "\\png\r\nA\r\n";
					} else if (s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpg")
							|| s.getName().substring(s.getName().indexOf(".") + 1).equalsIgnoreCase("jpeg")) {
						str1 = "\\jpg\r\nB\r\n";
					}
					InputStream is2 = new ByteArrayInputStream(str1.getBytes());
					int len;
					byte[] buffer2 = str1.getBytes();
					InputStream inputStream = new FileInputStream(s);
					byte[] data = new byte[4096];
					while ((len = inputStream.read(data)) != -1) {
						os = conn.getOutputStream();
						os.write(data, 0, len);
					}
					while((len=is2.read(buffer2))!=-1)
					{
						os=conn.getOutputStream();
						os.write(buffer2,0,len);
					}
					is2.close();
					inputStream.close();
				}
			}
			responseCode= conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer response = new StringBuffer();
			while ((str = in.readLine()) != null) {
				response.append(str);
			}
			in.close();
			reply.setJSON(response.toString());
			retval = 0;
		} catch (Exception e) {
			retval = 99;
		}

		return retval;
	}

	/**
	 * Plain JSON POST over HttpURLConnection that returns 0 after storing the reply and 99 on any
	 * exception. No perform method calls it; they use the OkHttp sender instead.
	 */
	private int sendCylerexSosialContent(FcsCommand message, FcsCommand reply) {
		String s = null;
		StringBuffer response = null;
		int responseCode =99;
		try {

			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("optcode", message.getOptCode());
			conn.setRequestProperty("accesstoken", aToken);

			// The whole JSON goes out in one write as UTF-8, then the stream is flushed and closed
			// before the status is requested.
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.write(message.getJSON().getBytes(Charset.forName("UTF-8")));
			wr.flush();
			wr.close();
			// A 4xx or 5xx status here makes getInputStream throw, so error bodies are not stored.
			responseCode = conn.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);
			BufferedReader in1 = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			response = new StringBuffer();
			while ((s = in1.readLine()) != null) {
				response.append(s);
			}
			in1.close();
			reply.setJSON(response.toString());
			// Success returns from inside the try; every path that reaches the end of the method
			// has failed.
			return 0;

		} catch ( Exception  e) {


		}

		return 99;
	}
	/**
	 * Sender used by most perform methods. It builds a new OkHttp client for each call, POSTs the
	 * JSON with the optcode and accesstoken headers, and stores the reply body text through
	 * setJSON. It returns 0 once the body is stored and 99 if anything in the try throws.
	 */
	private int sendCylerexSosialContentOkHttpClient(FcsCommand message, FcsCommand reply) {
		int retval = 99;
		OkHttpClient client;


		try {


	        // Connection and write are each limited to 10 seconds and reading the reply to 30
	        // seconds. A timeout throws an IOException, which leaves the reply unfilled and the
	        // result at 99.
	        client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.writeTimeout(10, TimeUnit.SECONDS)
			.readTimeout(30,TimeUnit.SECONDS)
			.addNetworkInterceptor(new StethoInterceptor())
			.build();

	        // The content type declares UTF-8, and RequestBody.create with a String encodes the
	        // JSON in that charset.
	        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

			// A null JSON string makes body creation throw, which the catch turns into 99.
			RequestBody body = RequestBody.create(JSON,message.getJSON());
	        // Header values go through OkHttp's checks, so a null opt code or token throws here
	        // and the request is never sent.
	        Request request = new Request.Builder().url(url).addHeader("optcode",message.getOptCode()).addHeader("accesstoken",aToken).post(body).build();
			// execute blocks the calling thread until the reply arrives or a timeout fires. It
			// returns normally for any HTTP status, so error replies reach the line that stores
			// the body.
			Response responsefinal = client.newCall(request).execute();
			System.out.println("\nSending 'POST' request to URL : " + url);
			System.out.println("Response Code : " + responsefinal.code());

				// The reply body is stored whatever the status code, so a 4xx or 5xx response
				// still fills the reply with the server's error text and returns 0. The status is
				// only printed.
				reply.setJSON(responsefinal.body().string());
				retval = 0;





		} catch ( Exception  e) {


		}

		// Stays 99 unless the body was read and stored.
		return retval;
	}
	/**
	 * Uses the same JSON sender as most calls.
	 */
	public DeleteResponse performDelete(DeleteRequest req) {
		DeleteResponse resp = new DeleteResponse();

		sendCylerexSosialContentOkHttpClient(req, resp);

		return resp;
	}

	/**
	 * Joins one key=value term per element with "&" between terms, never before the first. Each
	 * key and value is URL-encoded as UTF-8 from an empty string, so every term comes out as "=",
	 * and a list of two pairs gives "=&=". An empty list gives the empty string.
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (!first)
				result.append("&");
			else
				first = false;

			// URLEncoder.encode with "UTF-8" declares UnsupportedEncodingException, which is why
			// the method signature carries it.
			result.append(URLEncoder.encode("", "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode("", "UTF-8"));
		}

		return result.toString();
	}

}
