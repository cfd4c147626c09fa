/*
 * Fetches one feed's detail through a FeedsProcessor, decodes it with Gson into a VideoDetail, and
 * hands it to the listener given with that call. The processor is built from the first caller's
 * Context and then reused. Each call makes a new GetVideoDetailHandler that holds its own
 * listener, so a reply is reported to the listener from the call that asked for it.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.VideoDetail;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Singleton that fetches one video's detail and reports through the listener passed with each request.
 */
public class VideoDetailManager {

    public interface OnGetVideoDetailListener{
        void onSuccess(VideoDetail videoDetail);
        void onFail(String errMsg);
    }

    private OnGetVideoDetailListener listener;
    private FeedsProcessor mFeedProcessor;

    private VideoDetailManager() {
    }

    private static class VideoDetailManagerHolder{
        /**
         * Created when getInstance first loads the holder class, and JVM class initialization
         * makes that happen once.
         */
        private static VideoDetailManager INSTANCE = new VideoDetailManager();
    }

    public static VideoDetailManager getInstance() {
        return VideoDetailManagerHolder.INSTANCE;
    }

    public void getVideoDetail(Context context, String feedId, OnGetVideoDetailListener listener){
        // Each request's handler keeps its own listener, so a reply goes to the caller that asked for it.
        this.listener = listener;

        // Only the first Context passed in is kept, and later calls reuse this processor.
        if (mFeedProcessor==null){
            mFeedProcessor= new FeedsProcessor(context);
        }
        mFeedProcessor.getFeedStatus(new GetVideoDetailHandler(listener), AccountHandler.getInstance().getAccessToken(), feedId);
    }

    class GetVideoDetailHandler extends NativeJsonHttpResponseHandler {
        private final OnGetVideoDetailListener listener;

        GetVideoDetailHandler(OnGetVideoDetailListener listener) {
            this.listener = listener;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
            super.onSuccess(statusCode, headers, jsonObj);
            // A ret of 0 means success. Any other value, or a missing "result" that makes toString
            // throw, is reported through onFail with the message ErrorProcessor builds from the
            // whole response.
            int ret = jsonObj.optInt("ret");
            if (ret == 0) {
                try {
                    JSONObject json_feed = jsonObj.optJSONObject("result");
                    VideoDetail videoDetail = new Gson().fromJson(json_feed.toString(), VideoDetail.class);
                    if (null != listener){
                        listener.onSuccess(videoDetail);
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
