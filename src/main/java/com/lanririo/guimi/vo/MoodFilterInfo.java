/*
 * Holds a mood filter's text, a code and two int values, res and res_show, all set by its one
 * constructor.
 */
package com.lanririo.guimi.vo;

public class MoodFilterInfo {
    public String txt;
    public String code;
    public int res;
    public int res_show;
    public MoodFilterInfo(String txt, String code, int res, int res_show){
        this.txt = txt;
        this.code = code;
        this.res = res;
        this.res_show = res_show;
    }
}
