/*
 * Turns a feedback JSON object into a FeedbackIno, and a JSON array into a list of them. Each
 * field is copied only when its key is present, so a missing string key leaves the field null and
 * a missing number leaves it 0. Non-empty pic_1 to pic_3 values are appended to feedbackPicList in
 * that order, and comment_list is handed to FeedbackCommentInfo.parseList.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackIno {

	public String feedbackId;
	public String aiaiNum;
	public String content;
	public String createTiem;
	public String modifyTime;
	public int status;
	public int classId;
	/**
	 * Starts empty rather than null, so callers can iterate it even when no picture key is
	 * present.
	 */
	public List<String> feedbackPicList = new ArrayList<String>();
	public List<FeedbackCommentInfo> feedbackCommentList = new ArrayList<FeedbackCommentInfo>();

	public static FeedbackIno parse(JSONObject json) {
		FeedbackIno info = new FeedbackIno();
		if (json.has("feed_back_id")) {
			info.feedbackId = json.optString("feed_back_id");
		}
		if (json.has("class_id")) {
			info.classId = json.optInt("class_id");
		}
		if (json.has("uid")) {
			info.aiaiNum = json.optString("uid");
		}
		if (json.has("content")) {
			info.content = json.optString("content");
		}
		if (json.has("create_time")) {
			info.createTiem = json.optString("create_time");
		}
		if (json.has("modify_time")) {
			info.modifyTime = json.optString("modify_time");
		}
		if (json.has("status")) {
			info.status = json.optInt("status");
		}

		if (json.has("pic_1")) {
			if (StringUtils.isNotEmpty(json.optString("pic_1"))) {
				info.feedbackPicList.add(json.optString("pic_1"));
			}
		}
		if (json.has("pic_2")) {
			if (StringUtils.isNotEmpty(json.optString("pic_2"))) {
				info.feedbackPicList.add(json.optString("pic_2"));
			}
		}
		if (json.has("pic_3")) {
			if (StringUtils.isNotEmpty(json.optString("pic_3"))) {
				info.feedbackPicList.add(json.optString("pic_3"));
			}
		}
		if (json.has("comment_list")) {
			info.feedbackCommentList = FeedbackCommentInfo.parseList(json
					.optJSONArray("comment_list"));
		}
		return info;
	}

	public static List<FeedbackIno> parseList(JSONArray json) {
		List<FeedbackIno> list = new ArrayList<FeedbackIno>();
		// Any exception, such as a null array or an entry that is not a JSON object, stops the
		// loop and returns the entries parsed before it.
		try {
			for (int i = 0; i < json.length(); i++) {
				list.add(FeedbackIno.parse(json.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}

}
