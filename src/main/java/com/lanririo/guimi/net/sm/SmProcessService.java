/*
 * Declares the app's remote calls as a Retrofit interface, where each method maps to one POST
 * endpoint and returns an RxJava Observable of the parsed response type. Most calls are
 * form-url-encoded and send one field named "data" holding a JSON string that the caller builds,
 * so Retrofit URL-encodes that string into the body as data=.... The three upload calls instead
 * send multipart bodies, with a PartMap of text parts followed by prebuilt file parts. Responses
 * that only report success or failure use BaseNetModel, while the others use a dedicated value
 * type.
 */
package com.lanririo.guimi.net.sm;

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

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit builds the implementation, so each Observable only performs its request once it is
 * subscribed, and each subscription sends its own request; this needs an RxJava call adapter on
 * the Retrofit instance. uploadLocation and updateLoginUserinfo post to the same path and differ
 * only in the JSON the caller passes.
 */
public interface SmProcessService {

    /**
     * 上传token(语音)
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/voice/token")
    Observable<SmVoiceUploadTokenInfo> getUploadVoiceToken(@Field(value = "data") String dataJson);

    /**
     * 上传定位信息
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/updateaccountinfo")
    Observable<BaseNetModel> uploadLocation(@Field(value = "data") String dataJson);

    /**
     * 更新通话设置
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/voice_video_config")
    Observable<BaseNetModel> updateCallSetting(@Field(value = "data") String dataJson);

    /**
     * 上传头像
     */
    @Multipart
    @POST(value = "/api/v1/user/uploadaccountpic")
    Observable<BaseNetModel> uploadAvatar(@PartMap Map<String, RequestBody> data,
                                          @Part MultipartBody.Part[] image);

    /**
     * 更新登录用户信息
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/updateaccountinfo")
    Observable<BaseNetModel> updateLoginUserinfo(@Field(value = "data") String dataJson);

    /**
     * 上报通话状态
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/call/report")
    Observable<BaseNetModel> reportCallStatu(@Field(value = "data") String dataJson);

    /**
     * 开始认证
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/certify")
    Observable<SmCertificationSubmitInfo> startCertify(@Field(value = "data") String dataJson);

    /**
     * 完善账户信息
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/completeaccountinfo")
    Observable<BaseNetModel> updateAccountInfo(@Field(value = "data") String dataJson);

    /**
     * 获取随机轮训结果
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/accosted/randomlist")
    Observable<SmChatRondeUserinfo> getChatRondeUserinfo(@Field(value = "data") String dataJson);

    /**
     * 获取视频流列表
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/video_list")
    Observable<SmVideoFeedInfo> getVideoFeddListInfo(@Field(value = "data") String dataJson);

    /**
     * 发feeds
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/feeds/add_feeds")
    Observable<BaseNetModel> postFeed(@Field(value = "data") String dataJson);

    /**
     * 获取我的视频列表
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/my_video")
    Observable<SmMyVideoInfo> getMyVideolistInfo(@Field(value = "data") String dataJson);

    /**
     * 删除视频
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/video_update")
    Observable<BaseNetModel> deleteMyVideo(@Field(value = "data") String dataJson);

    /**
     * 获取语音流列表
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/voice_list")
    Observable<SmVoiceFeedInfo> getVoiceFeedListInfo(@Field(value = "data") String dataJson);

    /**
     * 删除语音
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/user/remove_voice")
    Observable<BaseNetModel> deleteVoiceMessage(@Field(value = "data") String dataJson);

    /**
     * 获取个人主页用户视频流列表
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/video/video_list_by_user")
    Observable<SmVideoFeedInfo> getUserVideoListInfo(@Field(value = "data") String dataJson);

    /**
     * 获取附近在线个人具体信息
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/accosted/nearbyonline")
    Observable<SmUserInfo> getAccostUserInfo(@Field(value = "data") String dataJson);

    /**
     * 群、群类别、群标签
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/list")
    Observable<LyGroupListInfo> getGroupListInfo(@Field(value = "data") String dataJson);

    /**
     * The request is the single JSON "data" field.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/tags")
    Observable<LyGroupTagListInfo> getGroupTagInfo(@Field(value = "data") String dataJson);

    /**
     * Same single-field JSON form as the tag call, but the response is read as group classes
     * rather than tags.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/class")
    Observable<LyGroupClassInfo> getGroupClassInfo(@Field(value = "data") String dataJson);

    /**
     * Matches uploadAvatar in shape but posts to the feeds upload path and returns the upload
     * result. Each array element becomes its own part, so an empty array sends only the PartMap
     * text parts.
     */
    @Multipart
    @POST(value = "/api/v1/feeds/upload")
    Observable<SmUploadPicResultInfo> uploadPic(@PartMap Map<String, RequestBody> data,
                                                @Part MultipartBody.Part[] image);

    /**
     * Takes exactly one MultipartBody.Part, so only a single audio file goes per request. The part
     * must carry its own name and content type because the annotation gives none.
     */
    @Multipart
    @POST(value = "/api/v1/user/upload_voice")
    Observable<BaseNetModel> uploadAudio(@PartMap Map<String, RequestBody> data,
                                         @Part MultipartBody.Part audio);

    /**
     * Fetches whether the user may create a group; callers can query this before startCreateGroup,
     * whose reply holds no permission data.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/create_info")
    Observable<CreateGroupPermissonInfo> getCreateGroupPermission(@Field(value = "data") String dataJson);

    /**
     * Only a BaseNetModel comes back, so the caller learns success or failure but not the new
     * group's details.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/create")
    Observable<BaseNetModel> startCreateGroup(@Field(value = "data") String dataJson);

    /**
     * The JSON must say which group to change, since the path carries no group id.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/update")
    Observable<BaseNetModel> updateGroupInfo(@Field(value = "data") String dataJson);

    /**
     * Disbands the whole group, while exitGroup only removes the current user from it.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/delete")
    Observable<BaseNetModel> disbandGroup(@Field(value = "data") String dataJson);

    /**
     * Search results come back as their own type, not as the list type returned by
     * getGroupListInfo.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/search")
    Observable<LyGroupSearchInfo> searchGroupInfo(@Field(value = "data") String dataJson);

    /**
     * Fetches one group's details; the group to look up is named inside the JSON string.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/info")
    Observable<LyGroupInfo> getGroupInfo(@Field(value = "data") String dataJson);

    /**
     * The reply is a typed join-apply result, so the caller can read what the server returned
     * after applying.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/join")
    Observable<LyApplyJoinGroupSuccessInfo> joinGroup(@Field(value = "data") String dataJson);

    /**
     * Withdraws a join application made through joinGroup.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/cancel_join")
    Observable<BaseNetModel> cancelJoinGroupApply(@Field(value = "data") String dataJson);

    /**
     * Leaves a group the user already belongs to; unlike cancelJoinGroupApply, it acts on
     * membership, not on a pending application.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/group/quit")
    Observable<BaseNetModel> exitGroup(@Field(value = "data") String dataJson);


    @FormUrlEncoded
    @POST(value = "api/v1/coin/conf")
    Observable<SmVipKindInfo> getVipKind(@Field(value = "data") String dataJson);

    /**
     * Buys a plan and returns the purchase result, which the caller reads from SmBuyVipInfo.
     */
    @FormUrlEncoded
    @POST(value = "/api/v1/combo/buy")
    Observable<SmBuyVipInfo> buyVip(@Field(value = "data") String dataJson);


    /**
     * Fetches the current user's invite data, which the exchange call below pays out against.
     */
    @FormUrlEncoded
    @POST(value ="/api/v1/user/getinviteinfo")
    Observable<SmInviteInfo> getInviteInfo(@Field(value = "data") String dataJson);

    /**
     * With no leading slash, this path also resolves against the base URL's path, like getVipKind.
     */
    @FormUrlEncoded
    @POST(value = "api/v1/shop/exchange_reward")
    Observable<SmInviteRewardExchangeResultInfo> exchangeInviteReward(@Field(value = "data") String dataJson);


    /**
     * Returns the main topic list as feed labels.
     */
    @FormUrlEncoded
    @POST(value ="/api/v1/topic/main/list")
    Observable<SmFeedLabelInfo> getAllTopic(@Field(value = "data") String dataJson);

    /**
     * This path also has no leading slash, so it resolves against the base URL's path, not the
     * host root.
     */
    @FormUrlEncoded
    @POST(value ="api/v1/activity_ad_list")
    Observable<SmActivityImageInfo> getAcitveImgage(@Field(value = "data") String dataJson);

    /**
     * Posts a log report in the same data field; only a BaseNetModel comes back.
     */
    @FormUrlEncoded
    @POST(value ="/api/v1/catch_log")
    Observable<BaseNetModel> reportLog(@Field(value = "data") String dataJson);

}
