/*
 * Uploads or removes the user's signature voice clip, both through Define.uploadVoiceUrl. An
 * upload signs the token and duration first, then attaches the audio file as an audio/amr part; a
 * removal posts a remove_voice value with no file.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IAudioProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

public class AudioProcessor implements IAudioProcessor {

    private String logTag = getClass().getSimpleName();
    private AsyncHttpClient httpClient;

    private Context context;

    public AudioProcessor(Context context) {
        this.context = context;
        httpClient = XAAHttpClient.getInstance();
    }


    /**
     * The uuid argument is sent under the key token, and voiceLen is sent as the decimal string
     * voice_time.
     */
    public void uploadSignatureVoice(JsonHttpResponseHandler handler, String uuid, String voiceFile, int voiceLen) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("token", uuid);
        param.put("voice_time", voiceLen + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(param, context);
        if (requestParams != null) {
            LogUtils.info(logTag, "uploadSignatureVoice start url:" + Define.uploadVoiceUrl);
            try {
                // The file is added after signing, so it is not among the signed TreeMap entries;
                // RequestParams.put throws if the file cannot be found.
                requestParams.put("voice", new File(voiceFile), "audio/amr");
                httpClient.post(Define.uploadVoiceUrl, requestParams, handler);
            } catch (Exception e) {
               e.printStackTrace();
               // A failure here is reported like a failed request: status 0, no headers and the
               // exception, followed by onFinish; the cast selects the JSONObject overload of
               // onFailure.
               handler.onFailure(0, null, e, (JSONObject) null);
               handler.onFinish();
            }

        }
    }

    public void removeSignatureVoice(JsonHttpResponseHandler handler, String uuid, int remove) {
        TreeMap<String, String> param = new TreeMap<>();
        param.put("token", uuid);
        param.put("remove_voice", remove + "");
        RequestParams requestParams = ParamsUtils.buildSignedParams(param, context);
        LogUtils.info(logTag, "removeSignatureVoice start url:" + Define.uploadVoiceUrl);
        httpClient.post(Define.uploadVoiceUrl, requestParams, handler);
    }
}
