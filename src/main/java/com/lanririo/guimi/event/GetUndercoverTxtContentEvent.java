/*
 * Carries the civilian and undercover words; both parameters are Strings, so swapping them at a
 * call site still compiles.
 */
package com.lanririo.guimi.event;

/**
 * 卧底专用，获取卧底，平民词语
 */
public class GetUndercoverTxtContentEvent {

    public final String civilianWord;
    public final String undercoverWord;

    public GetUndercoverTxtContentEvent(String civilianWord, String undercoverWord){
        this.civilianWord = civilianWord;
        this.undercoverWord = undercoverWord;
    }
}
