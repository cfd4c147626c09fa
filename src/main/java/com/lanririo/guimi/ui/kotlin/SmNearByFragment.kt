/*
 * Lists nearby users on top of BaseListFragment, using AccostGetUserInfoPresenter. That presenter
 * reads the page, tag and filter map from this fragment through IAccostGetuserInfoView. init adds
 * an SmAdView as a header that scrolls away with the list. setMFilterMap stores new filters and
 * restarts from the first page.
 */
package com.lanririo.guimi.ui.kotlin

import android.support.design.widget.AppBarLayout

import com.lanririo.guimi.presenter.AccostGetUserInfoPresenter
import com.lanririo.guimi.presenter.IView.IAccostGetuserInfoView
import com.lanririo.guimi.ui.sm.widget.SmAdView
import com.lanririo.guimi.ui.sm.widget.adapter.SmUserInfoAdapter
import com.lanririo.guimi.vo.sm.SmUserInfo

class SmNearByFragment : BaseListFragment<SmUserInfo,SmUserInfo.ResultBean.ListBean>(), IAccostGetuserInfoView {
    private var currentTag:String = "0"
    private var filterParamsMap:Map<String,String>? = null

    override fun init() {
        super.init()
        // super.init has already sent the first request, and mAdapter resolves lazily, so this
        // adapter must be set before handleNetData first runs.
        listView.adapter = SmUserInfoAdapter(mList)
        val params = AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.WRAP_CONTENT)
        // With SCROLL_FLAG_SCROLL, the ad header scrolls out of view along with the list.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL)
        val view = SmAdView(context)
        view.layoutParams = params
        addTopView(view)
        view.getAds(3)
    }

    public fun setMFilterMap(filterParamsMap: Map<String,String>?) {
        this.filterParamsMap = filterParamsMap
        // Resets the pager, so the filtered results start from the first page.
        super.onRefresh()
    }

    override fun getPage(): Int {
        return mLimitPager.getPage()
    }

    override fun geTag(): String {
        // Sent as the "online" value; "0" lists nearby users whether online or not, as
        // SmBaseUserinfoFragment type 0 does.
        return currentTag
    }

    override fun getFilterParamsMap(): Map<String, String>? {
        return filterParamsMap
    }

    override fun handleResultData(info: SmUserInfo?) {
       // A null result is dropped; otherwise the base class merges it.
       info?.let {
            super.handleNetData(it)
        }
    }

    override fun initPresenter() {
        mPresenter = AccostGetUserInfoPresenter(this)
    }

    override fun getNetData() {
        (mPresenter as AccostGetUserInfoPresenter).loadUserInfo()
    }

    override fun getListData(data: SmUserInfo): List<SmUserInfo.ResultBean.ListBean> {
        return data.result.list
    }

    override fun checkIsNoMoreData(info: SmUserInfo): Boolean {
        // Only is_end == 1 ends paging, and any other value keeps load-more enabled.
        return info.result.is_end == 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
