/*
 * Fetches a page of accost user info and reports the outcome to its view through a callback built
 * with the presenter's lifecycle manager.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IAccostGetuserInfoView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmUserInfo;

public class AccostGetUserInfoPresenter extends BaseNetPresenter{
	private IAccostGetuserInfoView view;
	public AccostGetUserInfoPresenter(IAccostGetuserInfoView view){
		this.view = view;
	}
	public void loadUserInfo() {
		CommonNetworkCallback callback = new CommonNetworkCallback(
				lifecycleManager) {

			@Override
			protected void onRealNetRequestSuccuss(BaseNetModel baseModel) {
				handleUserInfo((SmUserInfo) baseModel);
			}

			// Hands the data to the view before signalling success, so the view already has the
			// result when requestSuccess runs.
			protected void handleUserInfo(SmUserInfo baseModel) {
				view.handleResultData(baseModel);
				view.requestSuccess();
			};

			@Override
			protected void onRealNetRequestFail(String tips) {
				view.requestFail(tips);
			}
		};
		// Page size is fixed at 20; the page number, tag and filter map are read from the view
		// when the call is made.
		SmApi.getInstance().getAccoutUserInfo(view.getPage(), 20,
				view.geTag(), view.getFilterParamsMap(), callback);
	}
}
