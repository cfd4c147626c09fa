/*
 * Turns the current user's voice-call or video-call availability on or off on the server and, on
 * success, copies the new value into the logged-in user held by AccountHandler. Both public
 * methods store the caller's listener in the shared field and send the status as 1 (on) or 0 (off)
 * through the matching processor. The handler receives -1 for the switch that is not being
 * changed, so only the requested flag is updated locally. A non-zero ret, a missing ret or any
 * exception is routed to onFailClient, which reports onFail.
 */
package com.lanririo.guimi.vo.manager;

import android.content.Context;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.processor.impl.VoiceCallProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UpdateUserInfoManager {
    private static class UserInfoManagerHolder {
        private static UpdateUserInfoManager instance = new UpdateUserInfoManager();
    }

    public static UpdateUserInfoManager getInstance() {
        return UserInfoManagerHolder.instance;
    }

    private UpdateUserInfoManager() {
    }

    public interface UpdateListener {
        void onSuccess();

        void onFail();
    }

    /**
     * Each call replaces this listener, so a response is reported to the listener stored last.
     */
    UpdateListener updateListener;

    public void changeUserVoiceCallSwitch(Context ctx, boolean inOpen, UpdateListener updateListener) {
        this.updateListener = updateListener;
        VoiceCallProcessor processor = new VoiceCallProcessor(ctx);
        int status = inOpen ? 1 : 0;
        processor.postNewStatus(new UpdateVideoUserInfoHandler(status, -1), AccountHandler.getInstance().getAccessToken(), status);
    }

    public void changeUserVideoCallSwitch(Context ctx, boolean inOpen, UpdateListener updateListener) {
        this.updateListener = updateListener;
        VideoCallProcessor processor = new VideoCallProcessor(ctx);
        int status = inOpen ? 1 : 0;
        processor.postStatus(new UpdateVideoUserInfoHandler(-1, status), AccountHandler.getInstance().getAccessToken(), status);
    }

    class UpdateVideoUserInfoHandler extends NativeJsonHttpResponseHandler {
        /**
         * 1 means on, 0 means off, and -1 marks the switch this request does not touch.
         */
        private int voiceSwitch, videoSwitch;

        public UpdateVideoUserInfoHandler(int voiceSwitch, int videoSwitch) {
            this.voiceSwitch = voiceSwitch;
            this.videoSwitch = videoSwitch;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // getInt throws when ret is missing, and the catch below turns that into a
                // failure.
                if (0 == response.getInt("ret")) {
                    if (-1 != voiceSwitch) {
                        AccountHandler.getInstance().getLoginUser().setVoiceSwitch(voiceSwitch == 1);
                    }
                    if (-1 != videoSwitch) {
                        AccountHandler.getInstance().getLoginUser().setVideoSwitch(videoSwitch == 1);
                    }
                    if(updateListener != null){
                        updateListener.onSuccess();
                    }
                } else {
                    onFailClient("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailClient("");
            }
        }

        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            if(updateListener != null){
                updateListener.onFail();
            }
        }
    }
}
