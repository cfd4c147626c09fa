package com.lanririo.guimi.event.sm;

/**
 * @describe 语音或视频通话 - 余额不足
 */
public class CallInsufficientBalanceEvent { }
