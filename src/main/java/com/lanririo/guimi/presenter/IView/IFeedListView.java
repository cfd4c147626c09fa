/*
 * List view that supplies an Android Context and receives a List of Feed, plus the has-more flag
 * from its parent.
 */
package com.lanririo.guimi.presenter.IView;

import android.content.Context;

import com.lanririo.guimi.vo.Feed;

import java.util.List;

public interface IFeedListView extends IListInfoBaseView {
    Context getMContext();
    void handleResultData(List<Feed> list);
}
