/*
 * Supplies an int type as the input and receives the resulting SmActivityImageInfo through a
 * single callback.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmActivityImageInfo;

public interface IActiveImageView extends IBaseView {
    int getType();
    void handleRusultInfo(SmActivityImageInfo smActivityImageInfo);
}
