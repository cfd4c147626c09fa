/*
 * Fetches the mix music list from the server and hands the parsed MixMusic objects to the caller's
 * listener. getMixMusicList stores the listener in the singleton, builds a MixMusicProcessor and
 * starts the request with a GetMixMusicHandler and the current access token. The handler parses
 * the JSON response and reports back through the stored listener, by onSuccess or through
 * doOnRequestFail.
 */
package com.lanririo.guimi.vo;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.MixMusicProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.MixMusic;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 配乐音乐管理器
 */
public class MixMusicManager {
    private MixMusicProcessor mixMusicProcessor;
    /**
     * Shared by every caller of the singleton. A second getMixMusicList call made before the first
     * response arrives replaces it, so whichever response comes back goes to the latest listener.
     */
    OnGetMixMusicListener listener;

    private MixMusicManager() {
    }

    public static MixMusicManager getInstance() {
        return MixMusicManagerHolder.INSTANCE;
    }

    public interface OnGetMixMusicListener {
        void onSuccess(List<MixMusic> list);

        void onFail(String msg);
    }

    public void getMixMusicList(Context context, OnGetMixMusicListener listener) {
        this.listener = listener;
        // A fresh processor is built on each call and bound to the caller's context.
        mixMusicProcessor = new MixMusicProcessor(context);
        mixMusicProcessor.getMixMusicList(new GetMixMusicHandler(), AccountHandler.getInstance().getAccessToken());
    }

    private void doOnRequestFail(String msg) {
        if (listener != null) {
            listener.onFail(msg);
        }
    }

    private static class MixMusicManagerHolder {
        private static MixMusicManager INSTANCE = new MixMusicManager();
    }

    class GetMixMusicHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            super.onSuccess(statusCode, headers, json);

            try {
                // ret 0 means success. Each element of result.music is then converted to a
                // MixMusic with Gson, keeping the server's order.
                if (json.has("ret") && json.getInt("ret") == 0) {
                    JSONObject result = json.optJSONObject("result");
                    JSONArray musicArray = result.optJSONArray("music");
                    List<MixMusic> list = new ArrayList<MixMusic>();
                    for (int i = 0; i < musicArray.length(); i++) {
                        JSONObject musicObject = musicArray.optJSONObject(i);
                        MixMusic music = new Gson().fromJson(musicObject.toString(), MixMusic.class);
                        list.add(music);
                    }
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                } else if (json.has("errormsg")) {
                    doOnRequestFail(json.getString("errormsg"));
                } else {
                    doOnRequestFail(GuimiApplication.getInstance().getString(R.string.wl_request_fail));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                doOnRequestFail(GuimiApplication.getInstance().getString(R.string.wl_request_fail));
            }
        }

        /**
         * Client-side failures pass their message straight to the listener.
         */
        @Override
        public void onFailClient(String message) {
            super.onFailClient(message);
            doOnRequestFail(message);
        }
    }
}
