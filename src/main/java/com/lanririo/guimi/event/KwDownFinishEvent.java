package com.lanririo.guimi.event;

/**
 *
 *  下载完采用回调即可，
 *  点歌台高亮播放完毕
 */
public class KwDownFinishEvent {
}
