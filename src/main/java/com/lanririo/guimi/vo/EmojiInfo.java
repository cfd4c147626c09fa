/*
 * Parses emoji packs from JSON and moves them through a Parcel. Each pack has an id, title, cover,
 * permission flag and a list of EmojiSingleInfo items. parse passes the pack id to
 * EmojiSingleInfo.parseList so each item is tied to its pack. The int constants give named values
 * for isPermission and emojiType, among others.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiInfo implements Parcelable {
    public static final int NO_EMOTION_PERMISSION = 0;
    public static final int HAVE_EMOTION_PERMISSION = 1;

    public static final int EMOJI_SHOW_TYPE_FOUR = 0;
    public static final int EMOJI_SHOW_TYPE_EIGHT = 1;

    public static final int EMOTION_TYPE_NORMAL = 0; // 普通表情类型
    public static final int EMOTION_TYPE_DICE = 1; // 骰子表情类型

    public String id;
    public String title;
    public int isPermission;
    public String iconUrl; // 表情包封面
    public List<EmojiSingleInfo> emojiInfoList;
    public int emojiType; // 表情分两类，普通表情和骰子表情
    public int facePackTemp = 0;

    public EmojiInfo() {
    }

    /**
     * An element that fails to parse is skipped silently, so the result can be shorter than the
     * array. A null array throws NullPointerException.
     */
    public static List<EmojiInfo> parseList(JSONArray array) {
        List<EmojiInfo> EmojiInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                EmojiInfoList.add(parse(jsonObject));
            } catch (Exception e) {
            }
        }
        return EmojiInfoList;
    }

    /**
     * Only keys present in the object are read. Missing keys leave null strings, a null item list,
     * and 0 for isPermission and facePackTemp.
     */
    public static EmojiInfo parse(JSONObject object) {
        EmojiInfo emojiInfo = new EmojiInfo();
        if (object.has("id")) {
            emojiInfo.id = object.optString("id");
        }
        if (object.has("title")) {
            emojiInfo.title = object.optString("title");
        }
        // id must be read before pics because its value is passed to each item; a pics array with
        // no id key passes null.
        if (object.has("pics")) {
            List<EmojiSingleInfo> singleInfoList = EmojiSingleInfo.parseList(object.optJSONArray("pics"), emojiInfo.id);
            emojiInfo.emojiInfoList = singleInfoList;
        }
        if (object.has("pic")) {
            emojiInfo.iconUrl = object.optString("pic");
        }
        if (object.has("is_permission")) {
            emojiInfo.isPermission = object.optInt("is_permission");
        }
        if (object.has("face_pack_temp")) {
            emojiInfo.facePackTemp = object.optInt("face_pack_temp");
        }
        return emojiInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.isPermission);
        dest.writeTypedList(this.emojiInfoList);
        dest.writeString(this.iconUrl);
        dest.writeInt(this.emojiType);
        dest.writeInt(this.facePackTemp);
    }

    /**
     * Reads back in writeToParcel order, rebuilding the items through EmojiSingleInfo.CREATOR.
     */
    protected EmojiInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.isPermission = in.readInt();
        this.emojiInfoList = in.createTypedArrayList(EmojiSingleInfo.CREATOR);
        this.iconUrl = in.readString();
        this.emojiType = in.readInt();
        this.facePackTemp = in.readInt();
    }

    public static final Parcelable.Creator<EmojiInfo> CREATOR = new Parcelable.Creator<EmojiInfo>() {
        @Override
        public EmojiInfo createFromParcel(Parcel source) {
            return new EmojiInfo(source);
        }

        @Override
        public EmojiInfo[] newArray(int size) {
            return new EmojiInfo[size];
        }
    };
}
