package com.lanririo.guimi.event.sm;

/**
 * @describe 视频删除
 */
public class SmVideoDeleteEvente { }
