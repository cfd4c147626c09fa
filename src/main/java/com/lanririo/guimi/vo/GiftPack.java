/*
 * Holds one red-packet record parsed from server JSON and carries it between Android components as
 * a Parcelable. parseJson fills the fields and builds the owner avatar URL from the first entry of
 * a comma-separated picture list. It also parses each element of "list" into a nested GrabInfo,
 * which repeats the same parse-and-parcel pattern for one grab entry. writeToParcel and the Parcel
 * constructor must write and read fields in exactly the same order, including the typed GrabInfo
 * list in the middle.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftPack implements Parcelable{

	public static final String ID = "gift_pack_id";
	public static final String DESC = "gift_pack_desc";

	public static final int TYPE_RED_PACKET_PUBLIC = 0;
	public static final int TYPE_RED_PACKET_PRIVATE = 1;

	public static final int PERMISSIONG_HAVE_GET = 1;
	public static final int PREMISSION_NO_GET = 0;


    public String id;
    public String ownerAiaiNum;
    public String ownerNickName;
    public String ownerAvatarUrl;
    public String giftId;
    public String giftName;
    public int giftNum;
    public int packNum;
    public String desc;
    public int leftCount;
    public boolean isGrab;
    public int grabCount;
    public boolean isTimeout;
    public int type;
    /**
     * Starts empty, so a packet without a "list" array still has a non-null list after parseJson.
     */
    public List<GrabInfo> grabList = new ArrayList<>();
    public int permission;
    public int isVip;
    public int gender;
    public int giftGroupType;  //普通礼物分类
    public String svgaUrl;

    /**
     * Required keys are read with getString/getInt, and a missing one throws a JSONException that
     * makes the method return null. Optional keys fall back to 0, an empty string or the field
     * defaults.
     */
    public static GiftPack parseJson(JSONObject jsonObject) {
    	GiftPack giftPack = null;
    	try {
    		giftPack = new GiftPack();
			giftPack.id = jsonObject.getString("red_id");
			giftPack.desc = jsonObject.getString("desc");
			giftPack.ownerAiaiNum = jsonObject.getString("envelop_uid");
			giftPack.ownerNickName = jsonObject.getString("envelop_nick");
			giftPack.giftId = jsonObject.getString("gift_id");
			giftPack.giftName = jsonObject.getString("gift_name");
			giftPack.giftNum = jsonObject.getInt("gift_num");
			giftPack.packNum = jsonObject.getInt("red_count");
			// A flag is true only for the value 1; any other value, including an absent key, gives
			// false.
			giftPack.isGrab = jsonObject.optInt("is_grab") == 1;
			giftPack.leftCount = jsonObject.optInt("left_count");
			giftPack.isTimeout = (jsonObject.optInt("is_timeout") == 1);
            String pic_list = jsonObject.optString("envelop_pic_list");
            giftPack.isVip = jsonObject.optInt("envelop_vip_type");
            giftPack.gender = jsonObject.optInt("envelop_gender");
			if (!TextUtils.isEmpty(pic_list)){
                // Only the first picture is used: "a.jpg,b.jpg" gives downloadPicPathUrl + "a.jpg"
                // with the common query appended.
                String[] pics = pic_list.split(",");
                if (pics != null && pics.length > 0){
                    giftPack.ownerAvatarUrl = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + pics[0]);
                }
            }

            JSONObject grabInfoObject = jsonObject.optJSONObject("grab_info");

            if (grabInfoObject != null){
                giftPack.grabCount = grabInfoObject.optInt("num");
            }

            JSONArray listArr = jsonObject.optJSONArray("list");

            // A non-object element makes getJSONObject throw, so the whole pack parse returns
            // null. A grab entry missing its own required keys is added as null, because
            // GrabInfo.parseJson returns null instead of throwing.
            if (listArr != null && listArr.length() > 0){
                List<GrabInfo> grabList = new ArrayList<>();
                for (int i = 0; i < listArr.length(); i++) {
                    grabList.add(GrabInfo.parseJson(listArr.getJSONObject(i)));
                }
                giftPack.grabList = grabList;
            }


			// The has checks leave type and permission at 0 (TYPE_RED_PACKET_PUBLIC,
			// PREMISSION_NO_GET) when the keys are absent.
			if (jsonObject.has("red_type")){
                giftPack.type = jsonObject.optInt("red_type");
			}

			if (jsonObject.has("is_receive_red")){
				giftPack.permission = jsonObject.optInt("is_receive_red");
			}

			giftPack.giftGroupType = jsonObject.optInt("gift_cat_type");
			giftPack.svgaUrl = jsonObject.optString("svga_url");

		} catch (JSONException e) {
			giftPack = null;
			e.printStackTrace();
		}
    	return giftPack;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.ownerAiaiNum);
		dest.writeString(this.ownerNickName);
		dest.writeString(this.ownerAvatarUrl);
		dest.writeString(this.giftId);
		dest.writeString(this.giftName);
		dest.writeInt(this.giftNum);
		dest.writeInt(this.packNum);
		dest.writeString(this.desc);
		dest.writeInt(this.leftCount);
		// Booleans are stored as byte 1 or 0 and read back as true for any nonzero byte.
		dest.writeByte(this.isGrab ? (byte) 1 : (byte) 0);
		dest.writeInt(this.grabCount);
		dest.writeByte(this.isTimeout ? (byte) 1 : (byte) 0);
		dest.writeInt(this.isVip);
		dest.writeInt(this.gender);
		dest.writeTypedList(this.grabList);
		dest.writeInt(this.giftGroupType);
		dest.writeString(this.svgaUrl);
		dest.writeInt(this.type);
		dest.writeInt(this.permission);
	}

	public GiftPack() {
	}

	protected GiftPack(Parcel in) {
		this.id = in.readString();
		this.ownerAiaiNum = in.readString();
		this.ownerNickName = in.readString();
		this.ownerAvatarUrl = in.readString();
		this.giftId = in.readString();
		this.giftName = in.readString();
		this.giftNum = in.readInt();
		this.packNum = in.readInt();
		this.desc = in.readString();
		this.leftCount = in.readInt();
		this.isGrab = in.readByte() != 0;
		this.grabCount = in.readInt();
		this.isTimeout = in.readByte() != 0;
		this.isVip = in.readInt();
		this.gender = in.readInt();
		// Passing GrabInfo.CREATOR rebuilds each element through the GrabInfo(Parcel) constructor.
		this.grabList = in.createTypedArrayList(GrabInfo.CREATOR);
		this.giftGroupType = in.readInt();
		this.svgaUrl = in.readString();
		this.type = in.readInt();
		this.permission = in.readInt();
	}

	public static final Parcelable.Creator<GiftPack> CREATOR = new Parcelable.Creator<GiftPack>() {
		@Override
		public GiftPack createFromParcel(Parcel source) {
			return new GiftPack(source);
		}

		@Override
		public GiftPack[] newArray(int size) {
			return new GiftPack[size];
		}
	};

	/**
	 * One user's grab of a packet. parseJson leaves isGetMost at 0, but its value is still written
	 * to and read from the parcel.
	 */
	public static class GrabInfo implements Parcelable {
        public String aiaiNum;
        public String nickName;
        public String time;
        public String avatar;
        public int grabNum;
        public int isVip;
        public int gender;
		public int isGetMost = 0;

        /**
         * uid, nick, create_time and grab_num are required, and a missing one makes this return
         * null. The avatar uses only the first entry of pic_list.
         */
        public static GrabInfo parseJson(JSONObject jsonObject){
            GrabInfo grabInfo = null;
            try {
                grabInfo = new GrabInfo();
                grabInfo.aiaiNum = jsonObject.getString("uid");
                String pic_list = jsonObject.optString("pic_list");
                if (!TextUtils.isEmpty(pic_list)){
                    String[] pics = pic_list.split(",");
                    if (pics != null && pics.length > 0){
                        grabInfo.avatar = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + pics[0]);
                    }
                }
                grabInfo.nickName = jsonObject.getString("nick");
				grabInfo.time = jsonObject.getString("create_time");
                grabInfo.grabNum = jsonObject.getInt("grab_num");
				grabInfo.isVip = jsonObject.optInt("vipType");
				grabInfo.gender = jsonObject.optInt("gender");
            } catch (JSONException e) {
				grabInfo = null;
				e.printStackTrace();
            }

            return grabInfo;
        }

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.aiaiNum);
			dest.writeString(this.nickName);
			dest.writeString(this.time);
			dest.writeString(this.avatar);
			dest.writeInt(this.grabNum);
			dest.writeInt(this.isVip);
			dest.writeInt(this.gender);
			dest.writeInt(this.isGetMost);
		}

		public GrabInfo() {
		}

		protected GrabInfo(Parcel in) {
			this.aiaiNum = in.readString();
			this.nickName = in.readString();
			this.time = in.readString();
			this.avatar = in.readString();
			this.grabNum = in.readInt();
			this.isVip = in.readInt();
			this.gender = in.readInt();
			this.isGetMost = in.readInt();
		}

		public static final Creator<GrabInfo> CREATOR = new Creator<GrabInfo>() {
			@Override
			public GrabInfo createFromParcel(Parcel source) {
				return new GrabInfo(source);
			}

			@Override
			public GrabInfo[] newArray(int size) {
				return new GrabInfo[size];
			}
		};
	}


}
