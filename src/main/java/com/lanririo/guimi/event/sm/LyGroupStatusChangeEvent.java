package com.lanririo.guimi.event.sm;

/**
 * @describe 更新群状态
 */
public class LyGroupStatusChangeEvent {
}
