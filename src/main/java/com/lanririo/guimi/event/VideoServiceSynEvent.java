/*
 * Pairs an int operation type with an int value whose meaning depends on it; neither is checked
 * here.
 */
package com.lanririo.guimi.event;

/**
 * 语音房间面板回调
 */
public class VideoServiceSynEvent {

    // OPEN_PLATE:打开面板
    // CLOSE_PLATE:关闭面板
    // REFURBISH_SPEAK_STATUS:刷新管麦难免按钮状态
    // UPLOAD_USER_LIST:更新上麦用户列表
    // KEY_ID_CONNECT_SUCCESSFUL:语音面板连接成功事件

    public final int syncType;//操作标识符

    public final int syncValue;//对应操作的值

    public VideoServiceSynEvent(int syncType, int syncValue){
        this.syncType = syncType;
        this.syncValue = syncValue;
    }
}
