/*
 * Wraps a Retrofit service in a lazily created singleton and turns each app call (account, feed,
 * VIP, invite, video, voice, call report, log and chat group requests) into one HTTP request.
 * Every method copies its arguments into a TreeMap, so keys are iterated in sorted order. It then
 * turns that map into one string with ParamsOkhttpUtils.genParams, passes the string to the
 * matching SmProcessService method and applies CommonRxHelper.transformer(). Methods that return
 * an Observable leave subscribing, and so sending, to the caller. Methods that take a
 * CommonNetworkCallback subscribe it at once, so the request starts during the call and results
 * arrive only through the callback. The three upload methods send the parameter string as a text
 * part named "data", alongside one or more file parts.
 */
package com.lanririo.guimi.net.sm;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garvatix.database.local.CallStatuLocalInfo;
import com.common.net.CommonRetrofitFactory;
import com.common.net.CommonRxHelper;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.ParamsOkhttpUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.CreateGroupPermissonInfo;
import com.lanririo.guimi.vo.sm.LyApplyJoinGroupSuccessInfo;
import com.lanririo.guimi.vo.sm.LyGroupClassInfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;
import com.lanririo.guimi.vo.sm.LyGroupSearchInfo;
import com.lanririo.guimi.vo.sm.LyGroupTagListInfo;
import com.lanririo.guimi.vo.sm.SmActivityImageInfo;
import com.lanririo.guimi.vo.sm.SmBuyVipInfo;
import com.lanririo.guimi.vo.sm.SmCertificationSubmitInfo;
import com.lanririo.guimi.vo.sm.SmChatRondeUserinfo;
import com.lanririo.guimi.vo.sm.SmFeedLabelInfo;
import com.lanririo.guimi.vo.sm.SmInviteInfo;
import com.lanririo.guimi.vo.sm.SmInviteRewardExchangeResultInfo;
import com.lanririo.guimi.vo.sm.SmMyVideoInfo;
import com.lanririo.guimi.vo.sm.SmUploadPicResultInfo;
import com.lanririo.guimi.vo.sm.SmUserInfo;
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo;
import com.lanririo.guimi.vo.sm.SmVipKindInfo;
import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;
import com.lanririo.guimi.vo.sm.SmVoiceUploadTokenInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SmApi {

    /******************************* 单例SmApi ******************************/
    private static class Holder {
        /**
         * The JVM initializes Holder once, on the first call to getInstance, so the instance and
         * its Retrofit service are built only when first needed and every caller gets the same
         * object without explicit locking.
         */
        private static SmApi INSTANCE = new SmApi();
    }

    public static SmApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Being private, this constructor leaves Holder.INSTANCE as the only instance.
     */
    private SmApi() {
    }

    /**
     * Built during construction of the single instance and used by every request method, so all
     * calls share the Retrofit configuration held by CommonRetrofitFactory.
     */
    private SmProcessService smService = CommonRetrofitFactory.getInstance()
            .getRetrofit()
            .create(SmProcessService.class);

    /******************************* SM APIS ******************************/
    /**
     * 上传头像
     */
    public Observable<BaseNetModel> uploadAvatar(String piclist, Uri[] uris,
                                                 String[] partNames) {
        // Unlike the other builders here, this one puts the access token into the parameters
        // itself.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", AccountHandler.getInstance().getAccessToken());
        params.put("piclist", piclist);
        String paramsStr = ParamsOkhttpUtils.genParams(params);

        Observable<BaseNetModel> observable = null;
        // With null or empty uris no request is built and null is returned, so callers must check
        // before subscribing.
        if ((uris != null) && (uris.length > 0)) {
            MultipartBody.Part[] partFiles = new MultipartBody.Part[uris.length];
            for (int i = 0; i < uris.length; i++) {
                // The URI's path component is used directly as a local file path.
                File f = new File(uris[i].getPath());
                // Every file is labelled image/png whatever its real format is.
                RequestBody requestF = RequestBody.create(MediaType.parse(
                        "image/png"), f);
                // partNames is indexed in step with uris, so it needs at least uris.length entries
                // or an ArrayIndexOutOfBoundsException is thrown here.
                partFiles[i] = MultipartBody.Part.createFormData(partNames[i],
                        f.getName(), requestF);

            }

            // The sorted parameter string travels as a plain-text part named "data" next to the
            // file parts.
            Map<String, RequestBody> data = new HashMap<>();
            data.put("data", convertToRequestBody(paramsStr));
            observable = smService.uploadAvatar(data, partFiles)
                    .compose(CommonRxHelper.transformer());
        }
        return observable;
    }

    /**
     * 更改登录用户信息
     */
    public Observable<BaseNetModel> updateAccountInfo(String nickName, String qq,
                                                      String wx, String inviteCode, String gender) {
        // Empty or null qq, wx, inviteCode and nickName are left out so the request omits those
        // keys. gender is always put, even when null or empty.
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(qq)) {
            params.put("qqNum", qq);
        }
        if (!TextUtils.isEmpty(wx)) {
            params.put("weixinNum", wx);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invite_code", inviteCode);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        params.put("gender", gender);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.updateAccountInfo(paramsStr).compose(CommonRxHelper
                .transformer());
    }

    /**
     * 上传多张图片
     */
    public Observable<SmUploadPicResultInfo> uploadPic(String piclist, List<Uri> uris, String[] des) {
        // No token is added here, unlike in uploadAvatar.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("piclist", piclist);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        Observable<SmUploadPicResultInfo> observable = null;
        // Returns null when uris is null or empty, so callers must check before subscribing.
        if ((uris != null) && (uris.size() > 0)) {
            MultipartBody.Part[] partFiles = new MultipartBody.Part[uris.size()];
            for (int i = 0; i < uris.size(); i++) {
                File f = new File(uris.get(i).getPath());
                RequestBody requestF = RequestBody.create(
                        MediaType.parse("image/png"), f);
                // Each file part is named by des[i], so des needs at least uris.size() entries.
                partFiles[i] = MultipartBody.Part.createFormData(des[i], f.getName(),
                        requestF);
            }

            Map<String, RequestBody> data = new HashMap<>();
            data.put("data", convertToRequestBody(paramsStr));
            observable = smService.uploadPic(data, partFiles)
                    .compose(CommonRxHelper.transformer());
        }
        return observable;
    }

    public Observable<BaseNetModel> uploadAudio(String audioLocalPath,
                                                String audioTime) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("voice_time", audioTime);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        // The file is not checked for existence here; OkHttp reads it only when the request body
        // is written.
        File f = new File(audioLocalPath);
        RequestBody requestF = RequestBody.create(
                MediaType.parse("audio/amr"), f);
        // The recording goes in one part named "voice", labelled audio/amr, and its duration goes
        // through the "data" part as voice_time.
        MultipartBody.Part partf = MultipartBody.Part.createFormData("voice",
                f.getName(), requestF);
        Map<String, RequestBody> data = new HashMap<>();
        data.put("data", convertToRequestBody(paramsStr));
        return smService.uploadAudio(data, partf)
                .compose(CommonRxHelper
                        .transformer());
    }

    /**
     * 提交身份认证
     */
    public Observable<SmCertificationSubmitInfo> startCertify(String content,
                                                           List<String> picPaths) {
        // A null picPaths throws a NullPointerException in the loop below, before any request is
        // made.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("certify_text", content);
        for (int i = 0; i < picPaths.size(); i++) {
            // Picture keys count from 1, so three paths become pic1, pic2 and pic3.
            params.put("pic" + (i + 1), picPaths.get(i));
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.startCertify(paramsStr).compose(CommonRxHelper
                .transformer());
    }

    /**
     * 获取搭讪用户列表
     */
    public void getAccoutUserInfo(int page, int limit, String online,
                                  Map<String, String> searchModel,
                                  CommonNetworkCallback<SmUserInfo> callback) {
        // The request is subscribed before this method returns, and results reach the caller only
        // through callback.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        params.put("online", online);
        // Entries from searchModel are put after the fixed ones, so a key such as "page" or
        // "limit" in searchModel replaces the value set above.
        if (searchModel != null) {
            for (Map.Entry<String, String> entry : searchModel.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getAccostUserInfo(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }

    /**
     * 上传位置信息
     */
    public void uploadLocation(String longitude, String latitude, String city,
                               CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Longitude is sent as location_x and latitude as location_y.
        params.put("location_x", longitude);
        params.put("location_y", latitude);
        params.put("city", city);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.uploadLocation(paramsStr).compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }


    /**
     * 发表动态
     */
    public Observable<BaseNetModel> postFeed(String content, List<String> pics,
                                          String label) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("content", content);
        params.put("topic_id", label);
        // anonymous is always sent as "0", so posts from this method are never marked anonymous.
        params.put("anonymous", "0");
        // is_pic tells the server whether picture keys follow. Two pics give is_pic=1, pic_1 and
        // pic_2, while null or empty gives is_pic=0 and no picture keys.
        if ((pics != null) && (pics.size() > 0)) {
            params.put("is_pic", "1");
            for (int i = 0; i < pics.size(); i++) {
                params.put("pic_" + String.valueOf(i + 1), pics.get(i));
            }
        } else {
            params.put("is_pic", "0");
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.postFeed(paramsStr)
                .compose(CommonRxHelper
                        .transformer());
    }

    /**
     * 获取找话题列表
     */
    public void getAllTopicFeed(CommonNetworkCallback<SmFeedLabelInfo> callback) {
        // Even with no parameters the empty map still goes through genParams, so this request uses
        // the same encoding as the others.
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getAllTopic(paramsStr)
                .compose(CommonRxHelper.transformer()).subscribe(callback);
    }


    /**
     * 获取VIP商品
     */
    public void getVipKind(CommonNetworkCallback<SmVipKindInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getVipKind(paramsStr)
                .compose(CommonRxHelper.transformer()).subscribe(callback);
    }

    /**
     * 购买VIP
     */
    public void buyVip(String product_id, int payType,
                       CommonNetworkCallback<SmBuyVipInfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // product_id is sent under the key combo_id, and payType is sent as its decimal string.
        params.put("combo_id", product_id);
        params.put("pay_type", String.valueOf(payType));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.buyVip(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }

    /**
     * 获取聊天用户信息
     */
    public void getChatRondeUserinfo(CommonNetworkCallback<SmChatRondeUserinfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getChatRondeUserinfo(paramsStr).compose(CommonRxHelper
                .transformer()).subscribe(callback);
    }

    /**
     * 获得邀请信息
     */
    public void getInviteInfo(CommonNetworkCallback<SmInviteInfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getInviteInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 邀请兑换
     */
    public void exchangeInviteReward(String amount, int exchangeType, String account_id,
                                     String account_name, CommonNetworkCallback<SmInviteRewardExchangeResultInfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // amount must parse as a whole number. "50" becomes 5000, while "12.5", an empty string or
        // null throws NumberFormatException on the calling thread before any request is made.
        long result = Long.valueOf(amount) * 100;
        params.put("amount", String.valueOf(result));
        params.put("exchange_type", String.valueOf(exchangeType));
        params.put("account_id", account_id);
        params.put("account_name", account_name);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.exchangeInviteReward(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }


    /**
     * 获得活动图片
     */
    public void getAcitveImgage(int acitve_id,
                                CommonNetworkCallback<SmActivityImageInfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The id argument is sent under the key "type".
        params.put("type", String.valueOf(acitve_id));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getAcitveImgage(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 更新登录用户信息（自定义字段）
     */
    public void updateLoginUserinfo(Map<String, String> params,
                                    CommonNetworkCallback<BaseNetModel> callback) {
        // Copying into a TreeMap sorts the caller's keys whatever map type was passed. A null map
        // throws NullPointerException in the loop, and so would a null key under TreeMap's natural
        // ordering.
        TreeMap<String, String> params_ = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            params_.put(entry.getKey(), entry.getValue());
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params_);
        smService.updateLoginUserinfo(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }

    /**
     * 获取视频广场流
     */
    public void getVideoFeddListInfo(int page, CommonNetworkCallback<SmVideoFeedInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        // Page size is fixed at 20 here and in the other feed and group list calls; only the page
        // number comes from the caller.
        params.put("limit", String.valueOf(20));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getVideoFeddListInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 获取我的视频列表
     */
    public void getMyVideolistInfo(int page, CommonNetworkCallback<SmMyVideoInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(20));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getMyVideolistInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 删除视频
     */
    public void deleteMyVideo(String videoId, CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // remove_video is always "1" and video_id names the video.
        params.put("remove_video", "1");
        params.put("video_id", videoId);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.deleteMyVideo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 更新通话设置
     */
    public Observable<BaseNetModel> updateCallSetting(String voiceSwitch,
                                                          String videoSwitch, String voicePrice,
                                                          String videoPrice, String residueTime) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("voice_switch", voiceSwitch);
        params.put("video_switch", videoSwitch);
        params.put("voice_call_price", voicePrice);
        params.put("video_call_price", videoPrice);
        // residueTime is sent under the key "display".
        params.put("display", residueTime);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.updateCallSetting(paramsStr)
                .compose(CommonRxHelper.transformer());
    }

    /**
     * 删除语音留言
     */
    public void deleteVoiceMessage(CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.deleteVoiceMessage(paramsStr).compose(CommonRxHelper
                .transformer()).subscribe(callback);
    }

    /**
     * 获得语音聊天流
     */
    public void getVoiceFeedListInfo(String page,
                                     CommonNetworkCallback<SmVoiceFeedInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // page is passed through unchanged as a string, unlike the int page used by the video feed
        // calls.
        params.put("page", page);
        params.put("limit", String.valueOf(20));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getVoiceFeedListInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 获得用户视频流
     */
    public void getUserVideoListInfo(String uid, String page,
                                     CommonNetworkCallback<SmVideoFeedInfo> callback) {
        // The same fixed page size of 20 applies, with uid choosing whose videos are listed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", String.valueOf(20));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getUserVideoListInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 获得上传录音唯一token
     */
    public Observable<SmVoiceUploadTokenInfo> getUploadVoiceToken() {
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        // Returned unsubscribed, so no request is made until the caller subscribes.
        return smService.getUploadVoiceToken(paramsStr).compose(CommonRxHelper
                .transformer());
    }

    /**
     * 上报通话
     */
    public void reportCallStatu(CallStatuLocalInfo info, CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Every field comes from info, so a null info throws NullPointerException before any
        // request. Start time, end time and type are turned into strings with String.valueOf.
        params.put("order_no", info.getOrderNo());
        params.put("from_uid", info.getFromUid());
        params.put("to_uid", info.getToUid());
        params.put("start_time", String.valueOf(info.getStartTime()));
        params.put("end_time", String.valueOf(info.getEndTime()));
        params.put("call_type", String.valueOf(info.getType()));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.reportCallStatu(paramsStr).compose(CommonRxHelper
                .transformer()).subscribe(callback);
    }

    /**
     * 上报日志
     */
    public Observable<BaseNetModel> reportLog(String catchLog) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("catch_log", catchLog);
        // The Android API level goes as a decimal string, for example 29 becomes "29".
        params.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        // The device description always carries the fixed "longConnection#" prefix before the text
        // from Tools.getDeviceInfo.
        params.put("device", "longConnection#" + Tools.getDeviceInfo(
                GuimiApplication.getInstance()));
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.reportLog(paramsStr)
                .compose(CommonRxHelper.transformer());
    }

    /**
     * 获得群分类目录列表
     */
    public void getGroupTagInfo(CommonNetworkCallback<LyGroupTagListInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getGroupTagInfo(paramsStr).compose(CommonRxHelper
                .transformer()).subscribe(callback);
    }

    /**
     * 获得群列表
     */
    public void getGroupListInfo(int page, String id,
                                 CommonNetworkCallback<LyGroupListInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(20));
        // id picks the group category and is sent as tag_id, with pages of 20.
        params.put("tag_id", id);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getGroupListInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 申请加入群
     */
    public void joinGroup(String id,
                          CommonNetworkCallback<LyApplyJoinGroupSuccessInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // group_id is the only parameter, and the request is subscribed immediately.
        params.put("group_id", id);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.joinGroup(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 编辑群资料
     *
     * @param groupId  群id
     */
    public void updateGroupInfo(String groupId, Map<String, String> groupMap,
                                CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // group_id is put first, so a non-empty "group_id" entry in groupMap would replace it.
        params.put("group_id", groupId);
        for (Map.Entry<String, String> entry : groupMap.entrySet()) {
            // Null or empty values are skipped, so only the fields the caller filled in are sent.
            if (!TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.updateGroupInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 编辑群资料
     *
     * @param groupId  群id
     */
    public Observable<BaseNetModel> updateGroupInfo(String groupId, Map<String, String> groupMap) {
        // Builds the same parameters as the callback overload above but returns the Observable
        // unsubscribed, leaving the timing of the request to the caller.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("group_id", groupId);
        for (Map.Entry<String, String> entry : groupMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.updateGroupInfo(paramsStr).compose(CommonRxHelper
                .transformer());
    }

    /**
     * 获得群资料
     */
    public void getGroupInfo(String groupId, CommonNetworkCallback<LyGroupInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("group_id", groupId);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getGroupInfo(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 退群
     */
    public void exitGroup(String groupId, CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Same single group_id parameter as getGroupInfo, sent to the exit endpoint.
        params.put("group_id", groupId);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.exitGroup(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }


    /**
     * 解散群
     */
    public void disbandGroup(String groupId, CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Same single group_id parameter, sent to the disband endpoint.
        params.put("group_id", groupId);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.disbandGroup(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }

    /**
     * 取消加入群申请
     *
     * @param groupId  group_id
     */
    public void cancelJoinGroupApply(String groupId,
                                     CommonNetworkCallback<BaseNetModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // group_id names the group whose pending join request is withdrawn.
        params.put("group_id", groupId);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.cancelJoinGroupApply(paramsStr).compose(CommonRxHelper
                .transformer())
                .subscribe(callback);
    }


    /**
     * 群搜索
     *
     * @param keyWork  搜索的关键字
     */
    public void searchGroupInfo(String keyWork,
                                CommonNetworkCallback<LyGroupSearchInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // The search text is sent under the key k_word.
        params.put("k_word", keyWork);
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.searchGroupInfo(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }

    /**
     * 请求创群权限
     */
    public void getCreateGroupPermission(CommonNetworkCallback<CreateGroupPermissonInfo> callback) {
        // No parameters are sent; the response type carries the permission result.
        TreeMap<String, String> params = new TreeMap<>();
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getCreateGroupPermission(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }

    /**
     * 获得群分类
     */
    public void getGroupClassInfo(CommonNetworkCallback<LyGroupClassInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Unlike the other paged calls, page and limit are fixed at "0" and "500", so one request
        // asks for up to 500 classes at once.
        params.put("page", "0");
        params.put("limit", "500");
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        smService.getGroupClassInfo(paramsStr)
                .compose(CommonRxHelper.transformer())
                .subscribe(callback);
    }


    /**
     * 创群
     * @param classId    分类id
     * @param groupName  群名称
     * @param groupDes   群描述
     * @param groupImg   群图像
     */
    public Observable<BaseNetModel> startCreateGroup(String classId, String groupName,
                                                         String groupDes, String groupImg,
                                                         String tickets) {
        // tickets is sent as given alongside the group fields, and none of these values are
        // checked for null or empty here.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("class_id", classId);
        params.put("group_name", groupName);
        params.put("group_description", groupDes);
        params.put("group_pic1", groupImg);
        params.put("tickets", tickets);
        // The owner is read from the logged-in user, and getAiaiNum is called directly on
        // getLoginUser's result, so this needs a logged-in user to exist when the method runs.
        params.put("group_owner", AccountHandler.getInstance().getLoginUser().getAiaiNum());
        String paramsStr = ParamsOkhttpUtils.genParams(params);
        return smService.startCreateGroup(paramsStr)
                .compose(CommonRxHelper.transformer());
    }



    /**
     * Wraps the generated parameter string as a text/plain body; the three multipart upload
     * methods use it for their "data" part.
     */
    private static RequestBody convertToRequestBody(String param) {
		RequestBody requestBody =
				RequestBody.create(MediaType.parse("text/plain"), param);
        return requestBody;
    }
}
