/*
 * Describes one chat room and builds lists of rooms from server JSON. Each room has an id, name,
 * description, picture, current and maximum occupancy and the owner's number. parseList calls
 * parse for each element of the array.
 */
package com.lanririo.guimi.vo;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomInfo implements Serializable {
    public String roomId;
    public String name;
    public String desc;
    public String pic;
    public int currentNumber;
    public int maxNumber;
    public String ownerAiaiNum;

    /**
     * A null array gives an empty list.
     */
    public static List<ChatRoomInfo> parseList(JSONArray roomList) {
        List<ChatRoomInfo> list = new ArrayList<>();
        if (roomList != null) {
            for (int i = 0; i < roomList.length(); i++) {
                try {
                    list.add(parse(roomList.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                }
            }
        }
        return list;
    }

    /**
     * Missing keys give an empty string or 0, so a room without max_users reports a maximum of 0.
     */
    public static ChatRoomInfo parse(JSONObject jsonObject) {
        ChatRoomInfo info = new ChatRoomInfo();
        info.roomId = jsonObject.optString("chat_room_id");
        info.name = jsonObject.optString("name");
        info.desc = jsonObject.optString("desc");
        info.pic = jsonObject.optString("pic_url");
        info.currentNumber = jsonObject.optInt("count");
        info.maxNumber = jsonObject.optInt("max_users");
        info.ownerAiaiNum = jsonObject.optString("owner_aiai_num");
        return info;
    }
}
