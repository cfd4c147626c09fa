/*
 * Stores drafts in the private "draft" SharedPreferences. It keeps plain strings by key, comments
 * keyed by "comment" plus an id, one JSON feed draft per type, and the last feed id for an
 * account. Each feed draft records its text, image URIs, type and account number, and the readers
 * return it only for a matching account. init must be called before any other method, because all
 * of them use the static preferences field. Writes use commit, which blocks until the value is
 * stored.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;


import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿箱管理类
 */
public class DraftManager {
    private static SharedPreferences usb;

    public static void init(Context ctx) {
        usb = ctx.getSharedPreferences("draft", Context.MODE_PRIVATE);

    }

    public static String getDraftValue(String key) {
        return usb.getString(key, "");
    }

    public static void putDraftValue(String key, String value) {
        usb.edit().putString(key, value).commit();
    }


    /**
     * 保存评论
     */
    public static void saveComment(String id , String comment) {
        usb.edit().putString("comment" +id , comment).commit();
    }

    /**
     * 获取保存的评论
     */
    public static String getComment(String id) {
        return usb.getString("comment"  + id , "");
    }

    /**
     * 保存草稿
     * @param type 0 新的说说 1 好友圈 2 话题
     */
    public static void saveFeedDraft(String content, String type ,String aiaiNum, List<Uri> uris) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isFriendCircle", type);
            jsonObject.put("text", content);
            jsonObject.put("aiaiNum", aiaiNum);
            JSONArray jsonArray = new JSONArray();
            // A null list or null entries are skipped, so the stored array can be shorter than the
            // list.
            if (uris != null) {
                for (Uri uri : uris) {
                    if (uri != null) {
                        jsonArray.put(uri.toString());
                    }
                }
            }

            jsonObject.put("image", jsonArray);

            // Each type has its own key, so a new draft replaces only the earlier draft of the
            // same type. A type other than "0", "1" or "2" builds the JSON but stores nothing.
            if ("0".equals(type)) {
                usb.edit().putString("new_feed", jsonObject.toString()).commit();
            }

            if ("1".equals(type)) {
                usb.edit().putString("friend_circle_draft", jsonObject.toString()).commit();
            }

            if ("2".equals(type)) {
                usb.edit().putString("topic_feed", jsonObject.toString()).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取草稿文字
     * @param type  0 新的说说 1 好友圈 2 话题
     */
    public static String getFeedDraftText(String type , String aiaiNum) {
        String text = null;
        String data = null;

        if ("0".equals(type)) {
            data = usb.getString("new_feed", "");
        }

        if ("1".equals(type)) {
            data = usb.getString("friend_circle_draft", "");
        }

        if ("2".equals(type)) {
            data = usb.getString("topic_feed", "");
        }

        // An empty stored string fails JSON parsing and the exception is caught. So a missing
        // draft, a draft for another account, or a type mismatch all return null.
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (aiaiNum.equals(jsonObject.optString("aiaiNum")) && type.equals(jsonObject.optString("isFriendCircle"))) {
                text = jsonObject.optString("text");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 获取草稿图片
     * @param type  0 新的说说 1 好友圈 2 话题
     */
    public static Uri[] getFeedDraftImages(String type , String aiaiNum) {
        Uri[] uris = null;
        String data = null;

        if ("0".equals(type)) {
            data = usb.getString("new_feed", "");
        }

        if ("1".equals(type)) {
            data = usb.getString("friend_circle_draft", "");
        }

        if ("2".equals(type)) {
            data = usb.getString("topic_feed", "");
        }
        try {
            // There are always 9 slots: with 2 stored images, slots 0 and 1 hold URIs and slots 2
            // to 8 stay null, so callers must skip nulls.
            Uri[] uriTemp = new Uri[9];
            JSONObject jsonObject = new JSONObject(data);
            if (aiaiNum.equals(jsonObject.optString("aiaiNum"))) {
                if ( type.equals(jsonObject.optString("isFriendCircle"))) {
                    // A draft without an image array leaves jsonArray null; the
                    // NullPointerException is caught and the method returns null.
                    JSONArray jsonArray = jsonObject.optJSONArray("image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        uriTemp[i] = Uri.parse(jsonArray.getString(i));
                    }
                    uris = uriTemp;
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray("image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        uriTemp[i] = Uri.parse(jsonArray.getString(i));
                    }
                    uris = uriTemp;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        return uris;
    }


    public static void saveLastFeed(String feedId, String aiaiNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aiaiNum", aiaiNum);
            jsonObject.put("lastFeedId", feedId);
            usb.edit().putString("lastFeed", jsonObject.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLastFeedId(String aiaiNum) {
        // Returns the saved id only for the same account. No saved data or a different account
        // gives null, and a saved object without lastFeedId gives an empty string.
        String data = usb.getString("lastFeed", "");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (aiaiNum.equals(jsonObject.optString("aiaiNum"))) {
                return jsonObject.optString("lastFeedId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
