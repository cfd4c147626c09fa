/*
 * Receives the SmFeedLabelInfo result; it reads no inputs from the view.
 */
package com.lanririo.guimi.presenter.IView;

import com.lanririo.guimi.vo.sm.SmFeedLabelInfo;

/**
 * 标签list
 */
public interface IFeedLabelView extends IBaseView {
    void handleResultData(SmFeedLabelInfo data);
}
