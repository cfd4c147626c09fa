/*
 * Turns one text message from the socket server into a ReaderPacket. parsePacket reads the message
 * as a JSON object and picks a packet subclass from its action field. It copies any
 * action-specific fields out of extra_data, then sets the fields every packet shares from action,
 * tk, status and msg. Packets for the msg action come from a lazily built static pool instead of
 * being created new, so that pool is state shared by all calls. Text that fails JSON parsing, or
 * an object without action, becomes a plain packet coded invalid.
 */
package com.garvatix.forever.connect;

import android.text.TextUtils;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.ApplyReaderPacket;
import com.garvatix.forever.connect.model.AuthSuccessfulReadPacket;
import com.garvatix.forever.connect.model.CallEndReadPacket;
import com.garvatix.forever.connect.model.CallStartReadPacket;
import com.garvatix.forever.connect.model.CallStopRecieverPacket;
import com.garvatix.forever.connect.model.GlobalMsgReadPacket;
import com.garvatix.forever.connect.model.InsufficientBalanceReadPacket;
import com.garvatix.forever.connect.model.PacketPool;
import com.garvatix.forever.connect.model.ReaderPacket;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * socket 服务器推荐过来的数据包解析处理类
 */
public class PacketParserUtils {
    private static final String logTag = PacketParserUtils.class.getSimpleName();
    /**
     * Built on the first msg packet and reused for every later one; it stays null until then.
     */
    private static PacketPool<GlobalMsgReadPacket> globalMsgPool;

    /**
     * Creates the pool only when none exists yet, so repeated calls keep one pool. It is given a
     * factory for new GlobalMsgReadPacket instances and a check that accepts only that type.
     */
    private  static void initGlobalMsgPool(){
        if (globalMsgPool == null) {
            globalMsgPool = new PacketPool<>(GlobalMsgReadPacket::new,
                    object -> object instanceof GlobalMsgReadPacket, true);
        }
    }

    /**
     * Null or empty text throws IllegalArgumentException, so callers must pass exactly one
     * message. Each branch of the switch assigns a packet before the shared fields are filled in.
     */
    public static ReaderPacket parsePacket(String message) throws Exception {
        ReaderPacket parseResultPacket = null;
        if (TextUtils.isEmpty(message)) {
            throw  new IllegalArgumentException("message ");
        }

        LogUtils.logDebug(logTag, "开始解析包，messag : " + message);
        JSONObject jsonObject = null;
        try {
            // A parse error is only logged and leaves jsonObject null, which the check below turns
            // into the invalid packet.
            jsonObject = (JSONObject)new JSONTokener(message).nextValue();
        } catch (JSONException e) {
            LogUtils.logDebug(logTag, "message转化JSONObject失败，解析成非法包");
        }

        // For example, the text {"status":"ok"} parses but has no action, so it returns here with
        // code invalid and none of tk, status or msg copied.
        if (jsonObject == null || !jsonObject.has("action")) {
            parseResultPacket = new ReaderPacket();
            parseResultPacket.setCode("invalid");
            return parseResultPacket;
        }

        switch (jsonObject.getString("action")) {
            case "auth_status":
                LogUtils.logDebug(logTag, "解析认证成功回包");
                traceStep("解析处理认证成功回包");
                parseResultPacket = new AuthSuccessfulReadPacket();
                break;

            case "call_invite_status":
                LogUtils.logDebug(logTag, "解析申请包回包");
                traceStep("解析处理申请包回包");
                parseResultPacket = new ApplyReaderPacket();
                // The cast is a typed view of the same object, so setting the apply id here fills
                // the packet that is returned.
                ApplyReaderPacket acceptReaderPacket = (ApplyReaderPacket) parseResultPacket;
                if (jsonObject.has("extra_data")) {
                    // If extra_data is not an object, getJSONObject throws and the empty catch
                    // swallows it, leaving the apply id unset instead of failing the whole packet.
                    try {
                        JSONObject extraObject = jsonObject.getJSONObject("extra_data");
                        if (extraObject.has("order_no")) {
                            acceptReaderPacket.setApplyId(extraObject.getString("order_no"));
                        }
                    } catch (JSONException e) {

                    }
                }
                break;

            case "call_stop_status":
                LogUtils.logDebug(logTag, "解析强制挂断回包");
                traceStep("解析强制挂断回包");
                parseResultPacket = new CallStopRecieverPacket();
                break;
            case "call_start_status":
                LogUtils.logDebug(logTag, "解析通话开始回包");
                traceStep("解析处理通话开始回包");
                parseResultPacket = new CallStartReadPacket();
                break;
            case "call_end_status":
                LogUtils.logDebug(logTag, "解析通话结束回包");
                traceStep("解析处理通话结束回包");
                parseResultPacket = new CallEndReadPacket();
                // Each field below is set only when its key is present, so absent keys leave the
                // packet's own defaults.
                CallEndReadPacket callEndReadPacket = (CallEndReadPacket) parseResultPacket;
                if (jsonObject.has("extra_data")) {
                    JSONObject extraObject = jsonObject.optJSONObject("extra_data");
                    // The receiver nickname is stored as the order number. Consumers must read it
                    // back through getOrderNo.
                    if (extraObject.has("gift_info")) {
                        // Gift name, picture and id come from the nested gift_info object, while
                        // the count sits directly in extra_data.
                        JSONObject giftObject = extraObject.optJSONObject("gift_info");
                        if (giftObject.has("gift_name")) {
                            callEndReadPacket.setGiftName(giftObject.optString("gift_name"));
                        }
                        if (giftObject.has("gift_pic")) {
                            callEndReadPacket.setGiftPic(giftObject.optString("gift_pic"));
                        }

                        if (giftObject.has("id")) {
                            callEndReadPacket.setGiftId(giftObject.optString("id"));
                        }
                    }
                    if (extraObject.has("gift_count")) {
                        callEndReadPacket.setGiftCount(extraObject.optString("gift_count"));
                    }
                    // order_no fills the call order number, a separate field from the one
                    // to_nickname fills.
                    if (extraObject.has("order_no")) {
                        callEndReadPacket.setCallOrderNo(extraObject.optString("order_no"));
                    }

                    if (extraObject.has("from_nickname")) {
                        callEndReadPacket.setFromNickname(extraObject.optString("from_nickname"));
                    }

                    if (extraObject.has("to_nickname")) {
                        callEndReadPacket.setOrderNo(extraObject.optString("to_nickname"));
                    }

                }
                break;

            case "call_notice_status":
                LogUtils.logDebug(logTag, "解析余额不足包");
                traceStep("解析处理余额不足包");
                parseResultPacket = new InsufficientBalanceReadPacket();
                break;

            case "msg":
                LogUtils.logDebug(logTag, "解析全站公告回包");
                traceStep("解析处理全站公告回包");
                initGlobalMsgPool();
                // Taken from the shared pool rather than constructed, so the returned object may
                // have been handed out before. The whole message object is stored as its body.
                ReaderPacket globalMsgPacket = globalMsgPool.acquire();
                parseResultPacket = globalMsgPacket;
                ((GlobalMsgReadPacket)globalMsgPacket).setBody(jsonObject);
                break;

            default:
                LogUtils.logDebug(logTag, "解析默认包");
                // An unrecognised action still yields a base packet carrying its action, tk,
                // status and msg values.
                parseResultPacket = new ReaderPacket();
                break;
        }

        // Every packet that reaches here gets the action string as its code; only the early return
        // above uses invalid.
        parseResultPacket.setCode(jsonObject.getString("action"));

        if (jsonObject.has("tk")) {
            parseResultPacket.setSendTime(jsonObject.getString("tk"));
        }

        if (jsonObject.has("status")) {
            parseResultPacket.setResult(jsonObject.getString("status"));
        }
        if (jsonObject.has("msg")) {
            parseResultPacket.setMessage(jsonObject.getString("msg"));
        }

        return parseResultPacket;
    }

    private static void traceStep(String msg) {
    }

}
