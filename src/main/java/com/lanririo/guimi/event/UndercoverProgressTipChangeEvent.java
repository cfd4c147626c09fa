/*
 * An immutable event: the constructor takes all four values, and depending on progressType a
 * receiver reads either the two counts or progressText.
 */
package com.lanririo.guimi.event;

/**
 * 谁是卧底的进度变了: type 1 the two counters, type 2 the tip text.
 */
public class UndercoverProgressTipChangeEvent {

    public final int progressType;
    public final String progressText;
    public final int undercoverCount;
    public final int commonCount;

    public UndercoverProgressTipChangeEvent(int progressType, String progressText, int undercoverCount, int commonCount) {
        this.progressType = progressType;
        this.progressText = progressText;
        this.undercoverCount = undercoverCount;
        this.commonCount = commonCount;
    }
}
