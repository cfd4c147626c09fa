/*
 * Holds one order's wish codes, read from JSON by parse and parselistInfo and passed between
 * Android components as a Parcelable. Fields absent from the JSON stay null and the code list
 * stays empty. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishCodeInfo implements Parcelable{
    public String orderId;//订单id
    public String aiaiNum;//爱爱号
    public String goodsId;//商品id
    public String goodsFightId;// 团购id
    public String goodsNum;//商品购买份数
    public String orderTime;//订单生成时间
    /**
     * Starts as an empty list so parse can append to it; the Parcel constructor replaces it with
     * the list read back.
     */
    public List<String> wishCodeList=new ArrayList<String>();
    public WishCodeInfo(){

    }

    /**
     * Each key is read only when present, so a missing key leaves its field null rather than the
     * empty string optString would give. If wish_goods_code is present but is not an array, array
     * is null and the loop throws.
     */
    public static WishCodeInfo parse(JSONObject object){
        WishCodeInfo code=new WishCodeInfo();
        if(object.has("order_id")){
            code.orderId=object.optString("order_id");
        }
        if(object.has("aiai_num")){
            code.aiaiNum=object.optString("aiai_num");
        }
        if(object.has("goods_id")){
            code.goodsId=object.optString("goods_id");
        }
        if(object.has("goods_fight_id")){
            code.goodsFightId=object.optString("goods_fight_id");
        }
        if(object.has("goods_num")){
            code.goodsNum=object.optString("goods_num");
        }
        if(object.has("order_time")){
            code.orderTime=object.optString("order_time");
        }
        if(object.has("wish_goods_code")){
            JSONArray array=object.optJSONArray("wish_goods_code");
            for(int i=0;i<array.length();i++){
                String str=array.optString(i);
                code.wishCodeList.add(str);
            }
        }

        return code;
    }


    /**
     * The loop sits inside the try, so the first element that fails stops parsing and the entries
     * read before it are returned. A null array gives an empty list.
     */
    public static  List<WishCodeInfo> parselistInfo(JSONArray array){
        List<WishCodeInfo> list=new ArrayList<>();
        try {
            for(int i=0;i<array.length();i++){
                WishCodeInfo   info=parse(array.getJSONObject(i));
                list.add(info);
            }
        }catch (Exception e){

        }

        return list ;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value.
     */
    protected WishCodeInfo(Parcel in) {
        orderId = in.readString();
        aiaiNum=in.readString();
        goodsId=in.readString();
        goodsFightId=in.readString();
        goodsNum=in.readString();
        orderTime=in.readString();
        wishCodeList=in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(aiaiNum);
        dest.writeString(goodsId);
        dest.writeString(goodsFightId);
        dest.writeString(goodsNum);
        dest.writeString(orderTime);
        dest.writeStringList(wishCodeList);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<WishCodeInfo> CREATOR = new Creator<WishCodeInfo>() {
        @Override
        public WishCodeInfo createFromParcel(Parcel in) {
            return new WishCodeInfo(in);
        }

        @Override
        public WishCodeInfo[] newArray(int size) {
            return new WishCodeInfo[size];
        }
    };
}
