/*
 * Tracks paging state for a list loader. The page counter advances only in getDataSuccess(). A set
 * noMoreData() flag blocks further requests, and the requesting flag blocks overlapping ones from
 * request() until finishRequest() or getDataSuccess(). Callers check isCanRequest() before each
 * load and call reset() to start again from page 0.
 */
package com.lanririo.guimi.ui.sm.smUIUtil;

/**
 * 限制页数的工具类
 * 返回数据后页数加1, 没有更多数据后不能继续发起请求
 * 当前正在请求中, 不能继续发起请求
 */

public class LimitPageUtil {

    private int page = 0;
    private boolean nomoreData = false;
    private boolean requesting = false;

    /**
     * 重置
     */
    public void reset(){
        page = 0;
        nomoreData = false;
        requesting = false;
    }

    /**
     * 返回数据成功
     */
    public void getDataSuccess(){
        finishRequest();
        page++;
    }

    public void request(){
        requesting = true;
    }

    public void finishRequest(){
        requesting = false;
    }

    public boolean isCanRequest(){
        return !nomoreData && !requesting;
    }

    public void noMoreData(){
        nomoreData = true;
    }

    public void hasMoreData(){
        nomoreData = false;
    }

    public boolean isFirstPage(){
        return page == 0;
    }

    public int getPage() {
        return page;
    }

    public boolean isNomoreData() {
        return nomoreData;
    }
}
