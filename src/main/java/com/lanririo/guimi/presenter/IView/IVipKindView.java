/*
 * Receives SmVipKindInfo through one callback and reads no inputs from the view.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmVipKindInfo;

public interface IVipKindView extends IBaseView {
    void handleResultData(SmVipKindInfo info);
}
