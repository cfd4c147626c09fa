/*
 * Holds one notification about a forum post, such as a comment, reply, like or gift, parsed from
 * server JSON. getListFromJson builds Tip objects with fromJson, and the is* helpers turn 0/1
 * integer flags into booleans. equals and hashCode treat two tips with the same tipId as one, so
 * collections can drop duplicates.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tip {

    public boolean isVideo = false;
    /**
     * Defaults to "-1", but fromJson replaces it with the tips_id value, or an empty string when
     * that key is absent.
     */
    public String tipId = "-1";        //评论ID
    public String picId;
    public int isDelete;   //是否已经删除
    public String createTime;  //发评论的时间
    public String feedId;  //被评论的论坛帖子id
    public String desc;
    public String video_url;
    public String videoThumbUrl;
    public String content;
    public String replyContent;//回复的评论内容
    public int isPic;  //帖子是否有图片
    public String pic1;
    public int isAnonymous;  //评论是否是匿名评论
    public String anonymousShow;

    public String nickName;

    public int type;  //评论类型

    public String fromAiaiNum;

    public int gender;
	
	public int isVip;

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_COMMENT_TO_COMMENT = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_TOP = 4;
    public static final int TYPE_RECOMAND = 5;
    public static final int TYPE_HOT = 6;
    public static final int TYPE_FEED_DELETED = 7;
    public static final int TYPE_COMMENT_DELETED = 8;
    public static final int TYPE_VIDEO_CHECK_STATUS = 13;//视频认证
    public static final int TYPE_VIDEO_PRESENT_GIFT = 14;//收到礼物

    public int userType;
    public String vipType; //VIP高级会员类型

    public int video_width;
    public int video_height;

    /**
     * Missing keys fall back to empty strings and 0. isVideo and vipType keep their defaults
     * unless their keys are present, and isVideo is true only for feed_type 1.
     */
    public static Tip fromJson(JSONObject o) {
        Tip t = new Tip();
        t.isVip = o.optInt("is_vip");
        t.gender = o.optInt("gender");
        t.feedId = o.optString("feed_id");
        t.content = o.optString("content");
        t.replyContent = o.optString("reply_content");
        t.isAnonymous = o.optInt("anonymous");
        t.anonymousShow = o.optString("anonymous_show");
        t.createTime = o.optString("create_time");
        t.isPic = o.optInt("is_pic");
        t.pic1 = o.optString("pic_1");
        t.nickName = o.optString("nickName");
        t.isDelete = o.optInt("is_del");
        t.fromAiaiNum = o.optString("from_uid");
        t.type = o.optInt("tips_type");
        t.tipId = o.optString("tips_id");
        t.picId = o.optString("pic_id");
        t.desc = o.optString("desc");
        t.userType = o.optInt("user_type");
        t.video_url = o.optString("video_url");
        t.video_width = o.optInt("video_width");
        t.video_height = o.optInt("video_height");
        t.videoThumbUrl = o.optString("video_thumb_img");
        if (o.has("feed_type")){
            t.isVideo =  1 == o.optInt("feed_type");
        }
        if (o.has("vipType")){
            t.vipType = o.optString("vipType");
        }
        return t;
    }


    public static ArrayList<Tip> getListFromJson(JSONArray list) throws JSONException {
        // Returns null, not an empty list, for a null or empty array, so callers must check for
        // null; a non-object element throws JSONException out of the method.
        if (null == list || list.length() <= 0) {
            return null;
        }
        ArrayList<Tip> data = new ArrayList<Tip>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (null != o) {
                data.add(fromJson(o));
            }
        }
        return data;
    }

    public boolean isAnonymous() {
        return 1 == isAnonymous;
    }

    public boolean isDeleted() {
        return 1 == isDelete;
    }

    public boolean isPic() {
        return 1 == isPic;
    }

    public boolean isVip(){
        return 1 == isVip;
    }


    /**
     * Equality rests only on tipId: two tips with equal non-null ids are equal whatever their
     * other fields.
     */
    public boolean equals(Object obj){
        return obj == this ||(obj instanceof Tip && tipId != null && tipId.equals(((Tip)obj).tipId));
    }

    /**
     * Consistent with equals because both use only tipId; it assumes tipId is not null.
     */
    public int hashCode(){
        return 17 * 31 + tipId.hashCode();
    }
}
