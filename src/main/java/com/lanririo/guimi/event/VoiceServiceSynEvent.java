/*
 * Same shape as VideoServiceSynEvent: a final int operation type and a final int value read
 * according to that type.
 */
package com.lanririo.guimi.event;

public class VoiceServiceSynEvent {

    // OPEN_PLATE:打开面板
    // CLOSE_PLATE:关闭面板
    // REFURBISH_SPEAK_STATUS:刷新管麦难免按钮状态
    // UPLOAD_USER_LIST:更新上麦用户列表
    // KEY_ID_CONNECT_SUCCESSFUL:语音面板连接成功事件

    public final int syncType;//操作类型

    public final int syncValue;//对应的值

    public VoiceServiceSynEvent(int syncType, int syncValue){
        this.syncType = syncType;
        this.syncValue = syncValue;
    }
}
