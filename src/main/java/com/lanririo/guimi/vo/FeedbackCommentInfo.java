/*
 * Holds one reply in a user feedback thread, parsed from one JSON object by parse or from an array
 * by parseList, with isXAAReply telling whether a sender uid is the official account number.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户反馈——回复的内容
 *
 *
 */
public class FeedbackCommentInfo {

    /**
     * 官方团队的aiai号，来自该号的回复视为官方回复
     */
    public static String XAA_CONTENT_NUM = "10000";
    /**
     * 评论id
     */
    public String commentId;
    /**
     * 反馈id
     */
    public String feedbackId;
    /**
     * 回复者的aiai号
     */
    public String fromAiaiNum;
    /**
     * 回复的内容
     */
    public String replyContent;
    /**
     * 昵称
     */
    public String nikcName;
    /**
     * 创建时间
     */
    public String createTime;

    /**
     * Each field is set only when its key exists, so absent keys leave null rather than "".
     */
    public static FeedbackCommentInfo parse(JSONObject json) {
        FeedbackCommentInfo info = new FeedbackCommentInfo();
        if (json.has("comment_id")) {
            info.commentId = json.optString("comment_id");
        }
        if (json.has("feed_back_id")) {
            info.feedbackId = json.optString("feed_back_id");
        }
        if (json.has("from_uid")) {
            info.fromAiaiNum = json.optString("from_uid");
        }
        if (json.has("reply_content")) {
            info.replyContent = json.optString("reply_content");
        }
        if (json.has("nick_name")) {
            info.nikcName = json.optString("nick_name");
        }
        if (json.has("create_time")) {
            info.createTime = json.optString("create_time");
        }
        return info;
    }

    /**
     * An element that is not an object makes getJSONObject throw and the catch ends the loop, so
     * the replies parsed so far are returned, e.g. [object, 5, object] gives one entry; a null
     * array also ends in the catch and gives an empty list.
     */
    public static List<FeedbackCommentInfo> parseList(JSONArray array) {
        List<FeedbackCommentInfo> list = new ArrayList<FeedbackCommentInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                FeedbackCommentInfo comment = parse(json);
                list.add(comment);
            }
        } catch (Exception e) {
        }
        return list;
    }


    public static boolean isXAAReply(String from_uid){
        // Comparing from the constant means a null uid gives false instead of throwing.
        return XAA_CONTENT_NUM.equals(from_uid);
    }

}
