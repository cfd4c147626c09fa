/*
 * Loads one page of a topic's video list through a FeedsProcessor and turns the response into
 * VideoListData rows, passing topic-level values to the listener alongside them. The processor is
 * created from the first Context and reused, and each call builds a handler that holds that call's
 * listener. The handler checks ret, reads the topic fields from "result", and converts each list
 * element by its data_type: video rows with Gson and ad rows with VideoAd.parseJsonObject. Any
 * exception during that parsing is reported through onFail.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.VideoAd;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads a topic's video list and reports each request to the listener passed in with it.
 */
public class VideoListDataManager {
    public interface OnGetVideoListDataListener{
        void onSuccess(List<VideoListData> videoListDataList, String topicBgPic, boolean isRelease, String topicId, boolean isEnd);
        void onFail(String errMsg);
    }

    private OnGetVideoListDataListener listener;
    private FeedsProcessor processor;

    private VideoListDataManager() {
    }

    private static class VideoListDataManagerHolder{
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static VideoListDataManager INSTANCE = new VideoListDataManager();
    }

    public static VideoListDataManager getInstance() {
        return VideoListDataManagerHolder.INSTANCE;
    }

    /**
     * 获取话题视频列表
     * @param topicId 话题ID
     * @param page 页码
     * @param pageSize 页面条数
     * @param filter 过滤条件
     */
    public void getVideoListData(Context context, String topicId, int page, int pageSize, String filter, OnGetVideoListDataListener listener){
        // Each request reports to the listener passed in with it, even when requests overlap.
        this.listener = listener;

        // Only the first Context is kept, so later requests reuse this processor even when given
        // another Context.
        if (processor == null){
            processor = new FeedsProcessor(context);
        }
        processor.getTopicVideoList(new GetVideoListDataHandler(listener), AccountHandler.getInstance().getAccessToken(), topicId, page, pageSize, filter);
    }

    class GetVideoListDataHandler extends NativeJsonHttpResponseHandler {
        private final OnGetVideoListDataListener listener;

        GetVideoListDataHandler(OnGetVideoListDataListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
            super.onSuccess(statusCode, headers, jsonObj);

            int ret = jsonObj.optInt("ret");
            if (ret == 0) {
                try {
                    JSONObject jsonObject = jsonObj.optJSONObject("result");
                    // With a listener, a missing "result" ends here with onFail. Without a
                    // listener, the lines below throw on the null object and the catch has no
                    // listener to report to.
                    if (jsonObject == null){
                        if (null != listener){
                            listener.onFail(ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), jsonObj));
                            return;
                        }
                    }
                    // The same total is copied into every row's totalNum.
                    int total_num = jsonObject.optInt("total_num"); // 视频总数量
                    String topic_bg_pic = jsonObject.optString("topic_bg_pic");
                    boolean isRelease = jsonObject.optInt("is_release") == 1;
                    int isEnd = jsonObject.optInt("is_end"); // 活动是否结束，is_end==1就是结束了
                    // Read as a number and turned into text, so a missing or non-numeric topic_id
                    // becomes "0".
                    String topicId = jsonObject.optInt("topic_id") + "";
                    // Only an is_end of 1 marks the list as finished, and a missing key reads as
                    // 0, which means not finished.
                    boolean isLoadFinish = isEnd == 1;
                    List<VideoListData> videoListDataList = new ArrayList<>();

                    // A missing "list" leaves array null, and a non-object element makes
                    // getJSONObject throw. Either way the whole response goes to onFail rather
                    // than returning a partial list.
                    JSONArray array = jsonObject.optJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);

                        VideoListData videoListData = new VideoListData();
                        videoListData.totalNum = total_num;

                        // Rows with a data_type other than 1 or 2 are dropped, so the returned
                        // list can be shorter than the server's list.
                        int type = object.optInt("data_type");
                        videoListData.type = type;
                        if (type == VideoListData.TYPE_VIDEO){
                            VideoDetail videoDetail = gson.fromJson(object.toString(), VideoDetail.class);
                            videoListData.videoDetail = videoDetail;

                            videoListDataList.add(videoListData);
                        } else if (type == VideoListData.TYPE_AD){
                            VideoAd videoAd = VideoAd.parseJsonObject(object);
                            videoListData.videoAd = videoAd;

                            videoListDataList.add(videoListData);
                        }
                    }

                    if (null != listener){
                        listener.onSuccess(videoListDataList, topic_bg_pic, isRelease, topicId, isLoadFinish);
                    }
                } catch (Exception e) {
                    if (null != listener){
                        listener.onFail(ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), jsonObj));
                    }
                }
            } else {
                if (null != listener){
                    listener.onFail(ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), jsonObj));
                }
            }
        }

        /**
         * Forwards errorMsg unchanged to the listener.
         */
        @Override
        public void onFailClient(String errorMsg) {
            super.onFailClient(errorMsg);

            if (null != listener){
                listener.onFail(errorMsg);
            }
        }
    }
}
