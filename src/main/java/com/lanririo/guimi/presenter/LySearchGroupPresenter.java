/*
 * Searches groups by the view's keyword and hands the view either the search result or the error
 * text. When the keyword is null or empty, it only calls the view's empty-keyword handler.
 */
package com.lanririo.guimi.presenter;

import android.text.TextUtils;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.ISearchView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyGroupSearchInfo;

public class LySearchGroupPresenter extends BaseNetPresenter{

    private final ISearchView view;

    public LySearchGroupPresenter(ISearchView mView){
        view  = mView;
    }

    public void searchGroup(){

        // TextUtils.isEmpty treats null and "" alike, so neither one sends a request.
        if(TextUtils.isEmpty(view.getKeyWord())){
            view.emptyKeyWord();
        }else{
            SmApi.getInstance().searchGroupInfo(view.getKeyWord(), new CommonNetworkCallback(lifecycleManager) {
                @Override
                protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                    // The model is cast to LyGroupSearchInfo, and the view is told of success
                    // before it receives the data.
                    LyGroupSearchInfo result  = (LyGroupSearchInfo) baseNetModel;
                    handleSearchResult(result);

                }

                protected void handleSearchResult(LyGroupSearchInfo info){
                    view.requestSuccess();
                    view.handleNetData(info);
                }

                @Override
                protected void onRealNetRequestFail(String errorMsg) {
                    view.requestFail(errorMsg);
                }
            });
        }
    }
}
