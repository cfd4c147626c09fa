/*
 * Maps SDK codes 1 to 6 to retry and temporary-disconnect events for playing and publishing, and
 * back again through parse.
 */
package com.zego.zegoaudioroom;

/**媒体连接服务相关事件**/
public enum ZegoAudioLiveEvent {

     /**请求与服务器建立连接失败，且进行中**/
     Audio_Play_BeginRetry(0x01),
     /**已重新连接上服务器，拉流服务恢复正常**/
     Audio_Play_RetrySuccess(0x02),
     /**请求与服务器建立连接失败，且进行中**/
     Audio_Publish_BeginRetry(0x03),
     /**已重新连接上服务器，推流服务恢复正常**/
     Audio_Publish_RetrySuccess(0x04),

     /**拉流者网络临时中断，状态会再被重连**/
     Audio_Play_TempDisconnected(0x05),
     /**推流流网络临时中断，状态会再被重连**/
     Audio_Publish_TempDisconnected(0x06);

     private int value = 0;
     private ZegoAudioLiveEvent(int value) { //必须是private的，否则编译错误
          this.value = value;
     }

     public int intValue() {
          return value;
     }
     /**
      * Relies on the codes running from 1 to 6 in declaration order. For example, 3 gives
      * values()[2], which is Audio_Publish_BeginRetry, while 0 or 7 gives null.
      */
     public static ZegoAudioLiveEvent parse(int value) {
          if (value < Audio_Play_BeginRetry.value || value > Audio_Publish_TempDisconnected.value) {
               return null;
          }
          else{
               return ZegoAudioLiveEvent.values()[value-1];
          }
     }


}
