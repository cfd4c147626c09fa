/*
 * Requests for gifts, exchanges, red packets and face packs. Every method returns void. All
 * methods except cancelRequests take a JsonHttpResponseHandler and a token first and report only
 * through that handler; cancelRequests takes just a boolean. Exchange accounts have add, update,
 * delete and paged-list calls. Red packets have send, detail, grab and records calls for places,
 * and a separate send, detail and grab set for groups.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;
import java.util.List;
import java.util.TreeMap;
import org.json.JSONArray;

public interface IGiftProcessor {
    void cancelRequests(boolean mayInterruptIfRunning);
    void getGiftRecords(JsonHttpResponseHandler responseHandler, String token, String type, int page);
    void getExchangeableGifts(JsonHttpResponseHandler responseHandler, String token);
    /**
     * The same inputs as sendGiftToUser plus a feedId, which ties the gift to one feed.
     */
    void sendGift(JsonHttpResponseHandler responseHandler, String token, String giftId, int count, int coin, String toUid, boolean isPublicNotice, String feedId);
    void sendGiftToUser(JsonHttpResponseHandler responseHandler, String token, String giftId, int count, int coin, String toUid, boolean isPublicNotice);
    void getOwnGiftList(JsonHttpResponseHandler responseHandler, String token);
    void getChatPageGiftList(JsonHttpResponseHandler responseHandler, String token);
    void getMyGiftList(JsonHttpResponseHandler responseHandler, String token, String aiaiNum);
    /**
     * Carries gifts in two forms, a List of string TreeMaps and a JSONArray; exchangeType is a
     * boxed Integer, so unlike the int amount it can hold null.
     */
    void createExchangeOrder(JsonHttpResponseHandler responseHandler, String token, int exchangeAmountCash, String exchangeGift, List<TreeMap<String, String>> gifts, JSONArray jArrayPresentOrder, String accountId, String accountName, Integer exchangeType);
    void cancelExchangeOrder(JsonHttpResponseHandler responseHandler, String token, String orderId);
    void cancelExchangeOrderByType(JsonHttpResponseHandler responseHandler, String token, String orderId, boolean isExchangeGift);
    /**
     * isDefault is an int here, in updateExchangeAccount and in the list filter, not a boolean.
     */
    void addExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String accountId, String accountName, int isDefault);
    void deleteExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String id);
    void updateExchangeAccount(JsonHttpResponseHandler responseHandler, String token, String id, String accountId, String accountName, int isDefault);
    void getExchangeAccountList(JsonHttpResponseHandler responseHandler, String token, int page, int limit, int isDefault);
    /**
     * grabRedPacket takes the same placeType and placeId pair that is given here.
     */
    void sendRedPacket(JsonHttpResponseHandler responseHandler, String token, String giftId, int giftNum, int redCount, int placeType, String placeId, String desc, boolean isPublicNotice);
    void getRedPacketDetail(JsonHttpResponseHandler responseHandler, String token, String redId);
    void grabRedPacket(JsonHttpResponseHandler responseHandler, String token, String redId, int placeType, String placeId);
    void getRedPacketRecords(JsonHttpResponseHandler responseHandler, String token, String redId, int page);
    void getFacePackList(JsonHttpResponseHandler responseHandler, String token);
    void recordFacePackUse(JsonHttpResponseHandler responseHandler, String token, String packId, String imgId);
    void sendGroupRedPacket(JsonHttpResponseHandler responseHandler, String token, String groupId);
    void getGroupRedPacketDetail(JsonHttpResponseHandler responseHandler, String token, String redId);
    void grabGroupRedPacket(JsonHttpResponseHandler responseHandler, String token, String redId, String groupId);
    /**
     * Paged by page and limit, whereas getRedPacketRecords takes only a page.
     */
    void getRedPacketReceivers(JsonHttpResponseHandler responseHandler, String token, String redId, int page, int limit);
    /**
     * Extends sendRedPacket's inputs with the receivers given three ways: as a JSONArray, as a
     * List of strings and as one string.
     */
    void sendRedPacketWithMembers(JsonHttpResponseHandler responseHandler, String token, String giftId, int giftNum, int redCount, int placeType, String placeId, String desc, boolean isPublicNotice, JSONArray jReceiversArray, List<String> receivers, String receiversStr);
}
