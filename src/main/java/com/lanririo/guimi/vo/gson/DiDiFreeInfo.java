/*
 * Plain bean of one user's free-use figures. The user number, level and vip flag are kept as
 * Strings. The follow totals and the voice, video and yt free counts are kept as ints. No method
 * relates residue_follow_total to follow_total, so nothing checks that the remainder stays at or
 * below the total.
 */
package com.lanririo.guimi.vo.gson;

/**
 * 滴滴免费信息。
 */
public class DiDiFreeInfo {
    private String aiai_num;
    private String user_level;
    /**
     * user_vip is a String here, unlike the int is_vip in DiDiOrder, so code comparing the two
     * must convert one of them.
     */
    private String user_vip;
    private int follow_total;
    private int residue_follow_total;
    /**
     * When not supplied, these free counts stay at the int default 0, the same value as a used-up
     * count.
     */
    private int voice_free;
    private int video_free;
    private int yt_free;

    public String getAiai_num() {
        return aiai_num;
    }

    public void setAiai_num(String aiai_num) {
        this.aiai_num = aiai_num;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_vip() {
        return user_vip;
    }

    public void setUser_vip(String user_vip) {
        this.user_vip = user_vip;
    }

    public int getFollow_total() {
        return follow_total;
    }

    public void setFollow_total(int follow_total) {
        this.follow_total = follow_total;
    }

    public int getResidue_follow_total() {
        return residue_follow_total;
    }

    public void setResidue_follow_total(int residue_follow_total) {
        this.residue_follow_total = residue_follow_total;
    }

    public int getVoice_free() {
        return voice_free;
    }

    public void setVoice_free(int voice_free) {
        this.voice_free = voice_free;
    }

    public int getVideo_free() {
        return video_free;
    }

    public void setVideo_free(int video_free) {
        this.video_free = video_free;
    }

    public int getYt_free() {
        return yt_free;
    }

    public void setYt_free(int yt_free) {
        this.yt_free = yt_free;
    }
}
