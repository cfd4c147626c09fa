/*
 * Supplies the page, tag and filter map used as request inputs, then receives the SmUserInfo
 * result.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmUserInfo;

import java.util.Map;

public interface IAccostGetuserInfoView extends IBaseView{
    int getPage();
    String geTag();
    Map<String, String> getFilterParamsMap();
    void handleResultData(SmUserInfo info);
}
