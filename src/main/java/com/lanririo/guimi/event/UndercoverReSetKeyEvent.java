package com.lanririo.guimi.event;

/**
 * 卧底游戏谁描述关键词的时候
 */
public class UndercoverReSetKeyEvent {

    /**
     * Carries the keyword being described, stored as given.
     */
    public final String word;

    public UndercoverReSetKeyEvent(String word){
        this.word = word;
    }
}
