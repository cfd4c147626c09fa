/*
 * Parses lottery prizes from JSON and arranges them for a three-by-three grid with the draw button
 * in the middle cell.
 */
package com.lanririo.guimi.vo;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignLotteryInfo {
    public String description;
    public int type;
    /**
     * Stays -1 when the JSON has no id, as in the blank button cell.
     */
    public int id = -1;
    public String url;
    public String gameCoin;

    //九宫格排列方式：界面位置 -> 原数据索引
    private static SparseArray<Integer> sparseArrayParse;

    /**
     * Each field is only set when its key exists, so absent keys leave null, 0 or -1.
     */
    public static SignLotteryInfo parseInfo(JSONObject mObj) {
        SignLotteryInfo signLotteryInfo = new SignLotteryInfo();
        if(mObj.has("id")){
            signLotteryInfo.id = mObj.optInt("id");
        }
        if(mObj.has("prize_name")){
            signLotteryInfo.description = mObj.optString("prize_name");
        }
        if(mObj.has("type")){
            signLotteryInfo.type = mObj.optInt("type");
        }
        if(mObj.has("img")){
            signLotteryInfo.url = mObj.optString("img");
        }
        if(mObj.has("game_coin")){
            signLotteryInfo.gameCoin = mObj.optString("game_coin");
        }
        return signLotteryInfo;
    }

    public static List<SignLotteryInfo> parseJsonArrayInfo(JSONArray mArray) {
        List<SignLotteryInfo> signLotteryInfoList = new ArrayList<SignLotteryInfo>();
        try {
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mObj = mArray.getJSONObject(i);
                signLotteryInfoList.add(parseInfo(mObj));
            }
        } catch (Exception e) {
            // On a parse failure the partial list is returned in source order, without the grid
            // layout or the button cell.
            return signLotteryInfoList;
        }
        //按界面从上到下、从左到右的顺序重新排列数据
         initSpareArrayParse();
        List<SignLotteryInfo> signLotteryInfoParseList = new ArrayList<SignLotteryInfo>();
        // Requires at least eight parsed prizes; position j takes the prize at source index
        // sparseArrayParse.get(j).
        for (int j = 0; j < 8; j++) {
            signLotteryInfoParseList.add(j,signLotteryInfoList.get(sparseArrayParse.get(j)));
        }
        //抽奖按钮，默认添加到第四个索引的位置，即中心位置
        signLotteryInfoParseList.add(4,new SignLotteryInfo());
        return signLotteryInfoParseList;
    }

    private static void initSpareArrayParse() {
        // Rebuilt on every call into the shared static field.
        sparseArrayParse = new SparseArray<Integer>();
        sparseArrayParse.append(0,7);
        sparseArrayParse.append(1,0);
        sparseArrayParse.append(2,1);
        sparseArrayParse.append(3,6);
        sparseArrayParse.append(4,2);
        sparseArrayParse.append(5,5);
        sparseArrayParse.append(6,4);
        sparseArrayParse.append(7,3);
    }
}
