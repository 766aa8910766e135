package com.cylerex.json2;

/**
 * Likes or hugs a shout or a comment: the body of UnlikeOrUnhugRequest (sid, response_type: 2
 * like shout, 3 hug shout, 4 like comment, 5 hug comment, sid then being the comment's rid).
 */
public class LikeOrHugRequest extends UnlikeOrUnhugRequest {

	public String getString()
	{
		return "Cmd:LikeOrHugRequest,response_type:"+getResponse_type()+",sid:"+getSid();
	}

	public String getOptCode()
	{
		// Only the op code and the log line differ; the body comes from UnlikeOrUnhugRequest.
		return Like_OR_Hug_OPT_CODE;
	}
}
