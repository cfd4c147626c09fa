/*
 * Immutable event payload that pairs a changed profile value with an int code telling which kind
 * of field it was.
 */
package com.lanririo.guimi.event.sm;

import com.lanririo.guimi.ui.LyGroupProfileModifyActivity;

/**
 * @describe 修改某个资料成功
 */
public class LyGroupProfileChangeEvent {

    public final String value;

    /**
     * Holds one of the LyGroupProfileModifyActivity.LyGroupProfileModifyType values, as the
     * constructor's annotation requires.
     */
    public final int modifyType;


    /**
     * @param modifyType the value of class:LyGroupProfileModifyActivity.LyGroupProfileModifyType
     */
    public LyGroupProfileChangeEvent(@LyGroupProfileModifyActivity.LyGroupProfileModifyType int modifyType, String value) {
        this.modifyType = modifyType;
        this.value = value;
    }
}
