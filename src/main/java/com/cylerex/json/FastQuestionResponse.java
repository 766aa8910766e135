/*
 * Holds a fast question returned to the client: a result code, the question id and text, a picture
 * URL, an interest name and a list of answers, each with an answer and a filter. setJSON fills
 * every field from one JSON object, and getJSON rebuilds it, sending only the result when there is
 * no answer list.
 */
package com.cylerex.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastQuestionResponse implements FcsCommand {
	private int result;
	private int fqid;
	private String question;
	/**
	 * Each element is read as an object with string keys answer and filter; getJSON and
	 * printJSONArray throw JSONException on an element lacking either.
	 */
	private JSONArray answerslist;
	private String fq_pic_url;
	private String interestname;

	public String getInterestname() {
		return interestname;
	}

	public void setInterestname(String interestname) {
		this.interestname = interestname;
	}

	public String getFq_pic_url() {
		return fq_pic_url;
	}

	public void setFq_pic_url(String fqURL) {
		this.fq_pic_url = fqURL;
	}

	public int getFqid() {
		return fqid;
	}

	public void setFqid(int fqid) {
		this.fqid = fqid;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public JSONArray getAnswerslist() {
		return answerslist;
	}

	public void setAnswerslist(JSONArray answerList) {
		this.answerslist = answerList;
	}

	/**
	 * Needs answerslist to be non-null and writes each answer with a trailing comma, so one answer
	 * Yes with filter f1 gives {answer:"Yes",filter:"f1"}, and an empty list gives an empty
	 * string.
	 */
	public String printJSONArray() {

		int listlen = this.getAnswerslist().length();
		String jsonStr = "";

		for (int i = 0; i < listlen; i++) {
			jsonStr = jsonStr + "{answer:" + "\""
					+ this.answerslist.getJSONObject(i).getString("answer")
					+ "\"" + "," + "filter:" + "\""
					+ this.answerslist.getJSONObject(i).getString("filter")
					+ "\"},";
		}

		return jsonStr;
	}

	/**
	 * Built with JSONObject and JSONArray, so the question, URL, interest name, answer and filter
	 * values are escaped. A null string field comes out as the text "null".
	 */
	public String getJSON() {
		JSONObject json;
		if (answerslist != null) {
			int listlen = this.getAnswerslist().length();

			json = new JSONObject();
			json.put("result", getResult());
			json.put("FQ_URL", String.valueOf(getFq_pic_url()));
			json.put("question", String.valueOf(getQuestion()));
			json.put("fqid", getFqid());
			json.put("interestname", String.valueOf(getInterestname()));
			JSONArray answers = new JSONArray();

			// Copies only answer and filter from each element, so any other keys in the stored
			// list are dropped.
			for (int i = 0; i < listlen; i++) {
				JSONObject answer = new JSONObject();
				answer.put("answer", this.answerslist.getJSONObject(i).getString("answer"));
				answer.put("filter", this.answerslist.getJSONObject(i).getString("filter"));
				answers.put(answer);
			}
			json.put("answerslist", answers);
		} else
			json = new JSONObject("{" + "result:" + getResult() + "}");
		return json.toString();
	}

	// Variant of getJSON that embeds the answer list as-is, without the picture URL and interest name
	public String getJSON1() {
		JSONObject json;
		if (answerslist != null) {
			int listlen = this.getAnswerslist().length();

			// The question is put between quotes and the list's own toString text is pasted in, so
			// the org.json parser must accept the unquoted keys and the comma before the closing
			// brace.
			String jsonStr = "{" + "result:" + getResult() + "," + "question:"
					+ "\"" + getQuestion() + "\"" + "," + "fqid:" + getFqid()
					+ "," + "answerslist:" + getAnswerslist() + ",}";
			json = new JSONObject(jsonStr);
		} else
			json = new JSONObject("{" + "result:" + getResult() + "}");
		return json.toString();
	}

	/**
	 * Parses ReqString once per field in the order result, question, FQ_URL, fqid, interestname,
	 * answerslist, so a missing later key returns true with the earlier fields already replaced.
	 */
	public boolean setJSON(String ReqString) {
		try {
			this.setResult(new JSONObject(ReqString).getInt("result"));
			this.setQuestion(new JSONObject(ReqString)
					.getString("question"));
			this.setFq_pic_url(new JSONObject(ReqString)
					.getString("FQ_URL"));
			this.setFqid(new JSONObject(ReqString).getInt("fqid"));
			this.setInterestname(new JSONObject(ReqString)
					.getString("interestname"));
			this.setAnswerslist(new JSONObject(ReqString)
					.getJSONArray("answerslist"));

		} catch (JSONException e) {
			return true;
		}
		return false;
	}

	/**
	 * Prints the text "null" for the answer list while answerslist is null.
	 */
	public String getString() {
		return "Cmd:FastQuestionResponse," + "result:" + getResult() + ","
				+ "question:" + getQuestion() + "," + "fqid:" + getFqid() + ","
				+ "FQ_URL:" + getFq_pic_url() + "," + "answerslist:"
				+ (answerslist == null ? "null" : printJSONArray());
	}

	public String getOptCode() {
		return "fastquestion";
	}
}
