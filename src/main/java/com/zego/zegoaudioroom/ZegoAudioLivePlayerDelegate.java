package com.zego.zegoaudioroom;

/**
 *
 * 连麦服务状态回调(以下)
 */

public interface ZegoAudioLivePlayerDelegate {

    /***
     * 连麦拉流状态
     * @param errCode  错误码
     * @param stream  流信息
     */
    void onPlayStateUpdate(int errCode, ZegoAudioStream stream);
}
