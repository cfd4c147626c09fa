/*
 * Wraps either an ID-photo label or a mood filter, and records in mode which constructor filled
 * it, so readers know which of the two fields is set.
 */
package com.lanririo.guimi.vo;

public class AccostFilterWrapperInfo {

    public static final int ID_PHOTO_MODE  = 0;
    public static final int MOODE_MODE  = 1;

    public IdPhotolabelIfno idPhotolabelIfno;
    public MoodFilterInfo moodeFilterInfo;

    public  int mode;

    public AccostFilterWrapperInfo(IdPhotolabelIfno idPhotolabelIfno) {
        this.idPhotolabelIfno = idPhotolabelIfno;
        mode = ID_PHOTO_MODE;
    }

    public AccostFilterWrapperInfo(MoodFilterInfo moodeFilterInfo) {
        this.moodeFilterInfo = moodeFilterInfo;
        mode = MOODE_MODE;
    }
}
