package com.lanririo.guimi.event;

/**
 * 视频、语音通话重新呼叫事件
 */
public class VideoAndVoiceCallReCallEvent {
}
