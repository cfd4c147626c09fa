package com.lanririo.guimi.event;

/**
 * 卧底游戏界面发生变化
 */
public class GameUndercoverUIChangeEvent {
}
