/*
 * Keeps one shared copy of the DiDi configuration and the user's free usage counts, reading each
 * lazily and fetching from the server when none is known. The config is looked up in memory, then
 * in preferences under "didi_config", then requested; its handler stores the reply in both places
 * and posts DiDiConfigEvent. The counts use -1 as unknown and are filled together by
 * DidiFollowHandler, which posts DiDiFreeEvent; they can also be changed locally between fetches.
 * Two flags, set when a request starts and cleared in onFinish, stop a second request of the same
 * kind while one is pending.
 */
package com.lanririo.guimi.vo.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.event.DiDiConfigEvent;
import com.lanririo.guimi.event.DiDiFreeEvent;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.DiDiProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.DiDiConfig;
import com.lanririo.guimi.vo.gson.DiDiFreeInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滴滴相关业务的配置管理类
 */

public class DiDiConfigManager {
    private static final String TAG = "DiDiConfigManager";
    private static final String SP_DIDI_CONFIG = "didi_config";
    private DiDiConfig diDiConfig;
    private boolean isRequestDidiConfig=false;
    private boolean isRequestDidiFollow=false;

    private DiDiConfigManager(){

    }
    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call, and class loading runs that creation once.
     */
    private static class DiDiConfigManagerHolder{
        public static  DiDiConfigManager INSTANCE = new DiDiConfigManager();
    }
    public static DiDiConfigManager getInstance(){
       return DiDiConfigManagerHolder.INSTANCE;
    }

    /**
     * Returns at once when a config is cached in memory or in preferences. Otherwise it starts a
     * server request and returns null unless the handler has already run, so callers should listen
     * for DiDiConfigEvent to get the fetched value.
     */
    public DiDiConfig getDiDiConfig(){
        if (diDiConfig!=null){
            return diDiConfig;
        }else {
            diDiConfig =getDidiConfigFromSp();
            if (diDiConfig!=null){
                return diDiConfig;
            }
            getDidiConfigFromServer();
        }
        return diDiConfig;
    }

    public void getDidiConfigFromServer() {
        // The flag is set before the request is sent and cleared by DidiConfigHandler.onFinish, so
        // repeated calls during one pending request send it only once.
        if (isRequestDidiConfig){
            LogUtils.info(TAG,"DIDI config date has alread get from server...");
            return;
        }
        isRequestDidiConfig=true;
        AccountProcessor accountProcessor = new AccountProcessor(GuimiApplication.getInstance());
        accountProcessor.getDiDiConfig(new DidiConfigHandler(), AccountHandler.getInstance().getAccessToken());

    }

    private DiDiConfig getDidiConfigFromSp(){
        String didiConfig = PrefUtils.getString(SP_DIDI_CONFIG, "");
        DiDiConfig config =null;
        // An empty stored string, which is also the default when nothing was saved, means no
        // cached config and yields null.
        if (StringUtils.isNotEmpty(didiConfig)){
            try{
                config=    new Gson().fromJson(didiConfig,DiDiConfig.class);
            }catch (Exception e){
                // a broken cached config is treated as missing
            }
        }
        return config;
    }

    /**
     * Failures only reach the log and no event is posted, so listeners waiting for DiDiConfigEvent
     * or DiDiFreeEvent hear nothing when a request fails.
     */
    void doOnGetFail(String info){
        LogUtils.info(TAG,info);
    }

    /**
     * -1 means not yet known. Being static, the counts belong to the class rather than to the
     * instance.
     */
    private static int freeFollowNum=-1;


    /**
     * Any negative value starts a fetch. The value returned is the current one, which stays
     * negative until the handler updates it.
     */
    public int getMyFreeFollowNumbersToday(Context context) {
        if (freeFollowNum <0){
            getDiDiFreeInfoFromServer(context);
        }
        return freeFollowNum;
    }

    public void getDiDiFreeInfoFromServer(Context context){
        if (isRequestDidiFollow){
            LogUtils.info(TAG,"DIDI follow free date has alread get from server...");
            return;
        }
        DiDiProcessor processor = new DiDiProcessor(context);
        processor.getFollowTogetherFreeNumbers(AccountHandler.getInstance().getAccessToken(),new DidiFollowHandler());
        isRequestDidiFollow=true;
    }

    /**
     * Unlike the follow count, these three getters refetch only on exactly -1, so any other
     * negative value set through a setter is returned as is.
     */
    private static int  freeVoiceNum=-1, freeVideoNum=-1,freeYueTiaoNum=-1;
    public void setDiDiVoiceFreeNum(int voice_free) {
        freeVoiceNum = voice_free;
    }
    public  int  getDiDiVoiceFreeNum() {
        if (freeVoiceNum==-1){
            getDiDiFreeInfoFromServer(GuimiApplication.getInstance());
        }
        return freeVoiceNum;
    }

    public void setDiDiVideoFreeNum(int video_free) {
        freeVideoNum = video_free;
    }
    public  int  getDiDiVideoFreeNum() {
        if (freeVideoNum==-1){
            getDiDiFreeInfoFromServer(GuimiApplication.getInstance());
        }
        return freeVideoNum;
    }

    public void setDiDiYtFreeNum(int yt_free) {
        freeYueTiaoNum = yt_free;
    }
    public  int  getDiDiYtFreeNum() {
        if (freeYueTiaoNum==-1){
            getDiDiFreeInfoFromServer(GuimiApplication.getInstance());
        }
        return freeYueTiaoNum;
    }

    public void setFollowFreeNumbersToday(int numbers) {
        freeFollowNum = numbers;
    }

    /**
     * Subtracts locally, with no server round trip and no lower bound. For example, 1 minus 2
     * gives -1, after which getMyFreeFollowNumbersToday treats the count as unknown and fetches
     * again.
     */
    public void reduceFollowFreeNumbersToday(int count) {
        freeFollowNum=freeFollowNum-count;
    }

    class DidiFollowHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Only ret equal to 0 counts as success. All four counts from result are set
                // before DiDiFreeEvent is posted, so listeners see them updated together.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    JSONObject info = response.optJSONObject("result");
                    DiDiFreeInfo freeInfo = new Gson().fromJson(info.toString(), DiDiFreeInfo.class);
                    setFollowFreeNumbersToday(freeInfo.getResidue_follow_total());
                    setDiDiVoiceFreeNum(freeInfo.getVoice_free());
                    setDiDiVideoFreeNum(freeInfo.getVideo_free());
                    setDiDiYtFreeNum(freeInfo.getYt_free());

                    EventBus.getDefault().post(new DiDiFreeEvent());

                } else {
                    if (response.has("errormsg")) {
                        doOnGetFail(response.getString("errormsg"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                doOnGetFail("get didi follow fail");
            }
        }


        @Override
        public void onFailClient(String errorMessage) {
            super.onFailClient(errorMessage);
            doOnGetFail(errorMessage);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Clearing the flag here, after both success and failure, is what allows a later call
            // to fetch again.
            isRequestDidiFollow=false;
        }
    }

    class DidiConfigHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);

                try {
                    if (response.has("ret") && response.getInt("ret") == 0) {
                        JSONObject info = response.optJSONObject("result");
                        diDiConfig = new Gson().fromJson(info.toString(), DiDiConfig.class);
                        // The raw result text is saved under the same key that getDidiConfigFromSp
                        // reads, so a later start can use it without a request.
                        PrefUtils.putString(SP_DIDI_CONFIG, info.toString());
                        EventBus.getDefault().post(new DiDiConfigEvent());
                    } else {
                        if (response.has("errormsg")) {
                            doOnGetFail(response.getString("errormsg"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    doOnGetFail("get didi config fail");
                }

        }


        @Override
        public void onFailClient(String errorMessage) {
            super.onFailClient(errorMessage);
            doOnGetFail(errorMessage);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isRequestDidiConfig=false;
        }
    }



}
