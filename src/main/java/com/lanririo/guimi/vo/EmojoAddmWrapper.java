/*
 * Describes one row of an emoji-pack list, which is either a category heading or a downloadable
 * pack, and passes it between components as a Parcelable. The constructor that takes only a name
 * builds a heading with typeCatagory 1. parseJson builds a pack entry with typeCatagory 0 from
 * server JSON, and parseArrayJson turns a JSON array into such entries. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojoAddmWrapper implements Parcelable{

    /**
     * The row kinds stored in typeCatagory: 0 for a pack entry from parseJson and 1 for a heading
     * from the name constructor.
     */
    public static final int TYPE_EMOJI_ADD_CONTENT = 0;
    public static final int TYPE_EMOJI_ADD_TITLE = 1;
    public static final int TYPE_EMOJI_HOST = 1;
    public static final int TYPE_EMOJI_MORE = 2;
    public static final String TYPE_EMOJI_HOST_NAME = "热门";
    public static final String TYPE_EMOJI_MORE_NAME = "更多";

    /**
     * Values to compare against isDown and isPermission, which are read as plain ints from is_down
     * and is_permission.
     */
    public static final int TYPE_EMOJI_NO_DOWN = 0;
    public static final int TYPE_EMOJI_HAVE_DOWN = 1;
    public static final int TYPE_EMOJI_NO_PERMISSION = 0;
    public static final int TYPE_EMOJI_HAVE_PERMISSION = 1;

    public int isShowVip;
    public int isPermission; //是否有权限下载  显示下载按钮
    public int isDown;  //是否已经下载了
    public int facePackId;
    public int facePackType;
    public String title;
    public String id;
    public String pic;
    public String content;
    public int typeCatagory;
    public String categoryName;

    /**
     * Heading row: only categoryName and typeCatagory are set, and every other field keeps null or
     * 0.
     */
    public EmojoAddmWrapper(String categoryName) {
        this.categoryName = categoryName;
        typeCatagory = 1;
    }

    public EmojoAddmWrapper(){

    }

    /**
     * Each field is set only when its key exists, so a missing int stays 0, which equals the
     * not-downloaded and no-permission values.
     */
    public static EmojoAddmWrapper parseJson(JSONObject json) {
        EmojoAddmWrapper result = new EmojoAddmWrapper();
        if (json.has("id")) {
            result.id = json.optString("id");
        }

        if (json.has("title")) {
            result.title = json.optString("title");
        }

        if (json.has("pic")) {
            result.pic = json.optString("pic");
        }

        if (json.has("content")) {
            result.content = json.optString("content");
        }

        if (json.has("face_pack_type")) {
            result.facePackType = json.optInt("face_pack_type");
        }

        if (json.has("is_permission")) {
            result.isPermission = json.optInt("is_permission");
        }

        if (json.has("is_down")) {
            result.isDown = json.optInt("is_down");
        }

        if (json.has("face_pack_id")) {
            result.facePackId = json.optInt("face_pack_id");
        }

        if (json.has("is_vip_free")) {
            result.isShowVip = json.optInt("is_vip_free");
        }

        // Marks the row as pack content rather than a heading, even when no keys matched.
        result.typeCatagory = 0;
        return result;
    }

    public static List<EmojoAddmWrapper> parseArrayJson(JSONArray array){
        List<EmojoAddmWrapper> result = new ArrayList<>();
        // The try wraps the whole loop, so the first bad element silently stops parsing and the
        // entries parsed so far are returned; for example, a failure at index 3 of 10 yields 3
        // entries. A null array gives an empty list.
        try {
            for (int i = 0; i< array.length(); i++){
                JSONObject json = array.getJSONObject(i);
                result.add(parseJson(json));
            }
        } catch (Exception e){

        }
        return result;
    }

    public static final Creator<EmojoAddmWrapper> CREATOR = new Creator<EmojoAddmWrapper>() {
        @Override
        public EmojoAddmWrapper createFromParcel(Parcel in) {
            return new EmojoAddmWrapper(in);
        }

        @Override
        public EmojoAddmWrapper[] newArray(int size) {
            return new EmojoAddmWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field by field: four strings, four ints,
        // categoryName, then typeCatagory.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(pic);
        dest.writeString(content);
        dest.writeInt(facePackType);
        dest.writeInt(isPermission);
        dest.writeInt(isDown);
        dest.writeInt(facePackId);
        dest.writeString(categoryName);
        dest.writeInt(typeCatagory);
    }

    protected EmojoAddmWrapper(Parcel in) {
        id = in.readString();
        title = in.readString();
        pic = in.readString();
        content = in.readString();
        facePackType = in.readInt();
        isPermission = in.readInt();
        isDown = in.readInt();
        facePackId = in.readInt();
        categoryName = in.readString();
        typeCatagory = in.readInt();
    }
}
