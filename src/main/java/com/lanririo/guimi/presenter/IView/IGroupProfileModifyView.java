/*
 * Supplies a group id and a string map of fields; mofifySuccess signals completion.
 */
package com.lanririo.guimi.presenter.IView;

import java.util.Map;

public interface IGroupProfileModifyView extends IBaseView {
    String getGroupId();
    Map<String, String> getParamsMap();
    void mofifySuccess();
}
