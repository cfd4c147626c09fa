/*
 * Parses comment JSON into Comment objects, one per array element, and moves them between Android
 * components as a Parcelable. Flags such as anonymous, isOwn and isVip are ints where 1 means yes,
 * and small boolean helpers read them. Equality is by commentId only. The Parcel constructor must
 * read fields in the order writeToParcel writes them.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable {
    public String commentId;
    public String feedId;
    public String feedAiaiNum;
    public String aiaiNum;
    public String replyContent;
    public int anonymous;
    public int isOwn;
    public int isVip;
    public int gender;
    public String nickName;
    public String toCommentId;
    public String toAiaiNum;
    public String toNickName;
    public int toAnonymous;
    public String createTime;
    public String picId;
    public String vipType;

    /**
     * Only the value 1 counts as anonymous; 0, the default when the key is absent, and any other
     * value give false.
     */
    public boolean isAnonymous() {
        return anonymous == 1;
    }

    /**
     * Same rule as isAnonymous, applied to the comment being replied to.
     */
    public boolean isTargetAnoymous() {
        return toAnonymous == 1;
    }

    public boolean isOwn() {
        return 1 == isOwn;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when this commentId is non-empty and the other comment's commentId is the
        // same string, so a comment with a null or empty id equals no other comment.
        if (o instanceof Comment) {
            Comment info = (Comment) o;
            if (!TextUtils.isEmpty(commentId)) {
                return commentId.equals(info.commentId);
            }
        }
        return false;
    }

    /**
     * Returns null for a null object. Otherwise each field is set only when its key is present, so
     * absent keys leave Java defaults (null strings, 0 ints) rather than the empty strings
     * optString would give.
     */
    public static Comment adapterComment(JSONObject jo) {
        Comment comment = null;
        if (jo != null) {
            comment = new Comment();
            if (jo.has("comment_id")) {
                comment.commentId = jo.optString("comment_id");
            }
            if (jo.has("feed_id")) {
                comment.feedId = jo.optString("feed_id");
            }
            if (jo.has("feed_uid")) {
                comment.feedAiaiNum = jo.optString("feed_uid");
            }
            if (jo.has("reply_content")) {
                comment.replyContent = jo.optString("reply_content");
            }
            if (jo.has("uid")) {
                comment.aiaiNum = jo.optString("uid");
            }
            if (jo.has("anonymous")) {
                comment.anonymous = jo.optInt("anonymous");
            }
            if (jo.has("nick_name")) {
                comment.nickName = jo.optString("nick_name");
            }
            if (jo.has("to_comment_id")) {
                comment.toCommentId = jo.optString("to_comment_id");
            }
            if (jo.has("to_uid")) {
                comment.toAiaiNum = jo.optString("to_uid");
            }
            if (jo.has("to_anonymous")) {
                comment.toAnonymous = jo.optInt("to_anonymous");
            }
            if (jo.has("to_nick_name")) {
                comment.toNickName = jo.optString("to_nick_name");
            }
            if (jo.has("create_time")) {
                comment.createTime = jo.optString("create_time");
            }
            if (jo.has("pic_id")) {
                comment.picId = jo.optString("pic_id");
            }
            if (jo.has("is_own")) {
                comment.isOwn = jo.optInt("is_own");
            }
            if (jo.has("is_vip")) {
                comment.isVip = jo.optInt("is_vip");
            }
            if (jo.has("gender")) {
                comment.gender = jo.optInt("gender");
            }
            // This key is spelled in camel case, unlike the snake-case keys above.
            if (jo.has("vipType")) {
                comment.vipType = jo.optString("vipType");
            }
        }
        return comment;
    }

    /**
     * Returns null for a null array, and otherwise a list in array order. getJSONObject throws
     * JSONException on a non-object element, and the caller must handle it.
     */
    public static ArrayList<Comment> adapterCommentList(JSONArray arr) throws JSONException {
        ArrayList<Comment> list = null;
        if (arr != null) {
            list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                Comment comment = adapterComment(jo);
                list.add(comment);
            }
        }
        return list;
    }

    public Comment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints go in a fixed order that the Parcel constructor mirrors field by field.
        dest.writeString(this.commentId);
        dest.writeString(this.feedId);
        dest.writeString(this.feedAiaiNum);
        dest.writeString(this.aiaiNum);
        dest.writeString(this.replyContent);
        dest.writeInt(this.anonymous);
        dest.writeInt(this.isOwn);
        dest.writeInt(this.isVip);
        dest.writeString(this.nickName);
        dest.writeString(this.toCommentId);
        dest.writeString(this.toAiaiNum);
        dest.writeString(this.toNickName);
        dest.writeInt(this.toAnonymous);
        dest.writeString(this.createTime);
        dest.writeString(this.picId);
    }

    /**
     * Must read in the order writeToParcel wrote, e.g. anonymous, isOwn and isVip as three
     * consecutive ints right after replyContent.
     */
    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.feedId = in.readString();
        this.feedAiaiNum = in.readString();
        this.aiaiNum = in.readString();
        this.replyContent = in.readString();
        this.anonymous = in.readInt();
        this.isOwn = in.readInt();
        this.isVip = in.readInt();
        this.nickName = in.readString();
        this.toCommentId = in.readString();
        this.toAiaiNum = in.readString();
        this.toNickName = in.readString();
        this.toAnonymous = in.readInt();
        this.createTime = in.readString();
        this.picId = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
