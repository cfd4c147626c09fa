/*
 * Shared paging and refresh handling for list fragments. A LimitPageUtil tracks the page and
 * whether a request may start, and the subclass does the actual fetch in startRefresh and
 * startLoadMoreData. A presenter reports back through requestSuccess or requestFail, which update
 * the page util and stop the pull-to-refresh spinner. Subclasses must assign loadingLayout and may
 * assign refreshListView.
 */
package com.lanririo.guimi.ui.sm.fragment;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IBaseListView;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.ToastUtil;

public abstract class BaseListViewFragment  extends BaseFragment implements IBaseListView,
        SmPullRefreshListView.onRefreshListener ,
        SmRecylcerView.OnLoadMoreDataListener {

    /**
     * requestFail calls this without a null check, so a subclass must assign it before any request
     * can fail.
     */
    protected LoadingLayout loadingLayout;
    protected SmPullRefreshListView refreshListView;
    private LimitPageUtil pageUtil=new LimitPageUtil();

    @Override
    public int getPage() {
        return  pageUtil.getPage();
    }

    public void noMoreData(){
        pageUtil.noMoreData();
    }

    public void hasMoreData(){
        pageUtil.hasMoreData();
    }

    @Override
    public void requestSuccess() {
        pageUtil.getDataSuccess();
        if (refreshListView!=null){
            refreshListView.finishRefresh();
        }
    }

    @Override
    public void requestFail( String msg) {
        pageUtil.finishRequest();
        loadingLayout.onHide();
        // When the list already shows data, the error is only toasted; with nothing on screen it
        // is shown full-page through errorForEmptyData.
        if (!isEmptyData()){
            ToastUtil.showToast(getContext(),msg);
        }else {
            errorForEmptyData(msg);
        }
        if (refreshListView!=null){
            refreshListView.finishRefresh();
        }
    }

    @Override
    public void onLoadMoreData() {
        // Load-more only starts when the page util allows it, and request marks one in flight
        // before the subclass begins fetching.
        if (pageUtil.isCanRequest()){
            pageUtil.request();
            startLoadMoreData();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh ignores isCanRequest: it goes back to the first page, marks a request in flight
        // and always fetches.
        pageUtil.reset();
        pageUtil.request();
        startRefresh();
    }

    protected abstract void startLoadMoreData();
    protected abstract void startRefresh();

    public   boolean isFirstPage(){
        return pageUtil.isFirstPage();
    }

    protected abstract boolean isEmptyData();

    public  void emptyData(){
        if (loadingLayout!=null){
            loadingLayout.onShow(getEmptyDataDesc(), R.drawable.ic_star, true);
        }
    }
    public void errorForEmptyData(String error){
        if (loadingLayout!=null){
            loadingLayout.onShow(error, R.drawable.ic_warning_gray, true);
        }
    }
}
