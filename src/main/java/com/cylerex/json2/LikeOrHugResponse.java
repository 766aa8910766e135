package com.cylerex.json2;

/**
 * Result of a like or hug, in the form of UnlikeOrUnhugResponse.
 */
public class LikeOrHugResponse extends UnlikeOrUnhugResponse {

	public String getString()
	{
		return "Cmd:LikeOrHugResponse,result:"+getResult();
	}

	public String getOptCode()
	{
		// The body and parsing are inherited; only the op code and log text change.
		return Like_OR_Hug_OPT_CODE;
	}
}
