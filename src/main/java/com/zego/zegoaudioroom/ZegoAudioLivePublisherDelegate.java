package com.zego.zegoaudioroom;

import java.util.HashMap;

/**
 * 连麦服务状态回调(以下)
 */

public interface ZegoAudioLivePublisherDelegate {

    /***
     *  推流回调,同时意味着连麦推流状态变化
     * @param errCode  错误码
     * @param streamId  推流流ID
     * @param info  附加信息
     */
    void onPublishStateUpdate(int errCode, String streamId, HashMap<String, Object> info);


    /**
     * 获取外部音频数据
     * @param requiredDataLen 请求的数据长度
     */
    ZegoAuxData onAuxCallback(int requiredDataLen);
}
