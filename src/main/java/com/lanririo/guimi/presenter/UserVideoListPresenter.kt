/*
 * Loads one page of a user's video feed and hands the outcome back to the view. loadUserVideoList
 * reads the user id and page from the view at call time and passes them to SmApi. The callback is
 * created with the presenter's lifecycleManager, and it reports either success followed by the
 * data, or the failure message.
 */
package com.lanririo.guimi.presenter

import com.lanririo.guimi.net.sm.CommonNetworkCallback
import com.lanririo.guimi.net.sm.SmApi
import com.lanririo.guimi.presenter.IView.IUserVideoListView
import com.lanririo.guimi.vo.sm.BaseNetModel
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo

class UserVideoListPresenter(iView:IUserVideoListView):BaseNetPresenter() {
   val view:IUserVideoListView = iView
    fun loadUserVideoList() {
        SmApi.getInstance().getUserVideoListInfo(view.getUId(),view.getPage(), object : CommonNetworkCallback<SmVideoFeedInfo>(this.lifecycleManager) {
            override fun onRealNetRequestSuccuss(model: SmVideoFeedInfo?) {
                handleSuccess(model as SmVideoFeedInfo?)
            }
            override fun onRealNetRequestFail(fail: String?) {
                view?.requestFail(fail)
            }
            // On success the view first gets requestSuccess and then handleNetData, and the feed
            // passed on may be null.
            protected fun handleSuccess(info: SmVideoFeedInfo?) {
                view?.requestSuccess()
                view?.handleNetData(info)
            }
        })
    }
}
