/*
 * Base fragment for paged list screens backed by a network presenter. It inflates a layout and
 * binds its views, then on onActivityCreated runs init, which creates the presenter, wires
 * pull-to-refresh and load-more, and starts the first request. Paging state lives in mLimitPager,
 * and every response lands in handleNetData, which merges items into mList and redraws through the
 * endless adapter. Subclasses supply the presenter, the request, the item extraction and the
 * end-of-data test. They must also set listView.adapter to an SmRecylcerViewEndlessAdapter before
 * the first response is handled.
 */
package com.lanririo.guimi.ui.kotlin

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanririo.guimi.R
import com.lanririo.guimi.presenter.BaseNetPresenter
import com.lanririo.guimi.presenter.IView.IBaseNetView
import com.lanririo.guimi.ui.fragments.BaseFragment
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter
import com.lanririo.guimi.ui.widget.LoadingLayout
import com.lanririo.guimi.util.ToastUtil
import com.lanririo.guimi.vo.sm.BaseNetModel

import kotterknife.bindView

abstract class BaseListFragment<T1:BaseNetModel,T2> :BaseFragment(),IBaseNetView<T1>,SmPullRefreshListView.onRefreshListener,SmRecylcerView.OnLoadMoreDataListener{
    protected lateinit var mPresenter: BaseNetPresenter
    protected val mLimitPager:LimitPageUtil = LimitPageUtil()
    protected val mList:MutableList<T2> = mutableListOf()
    /**
     * The cast runs on first access and the result is then cached, so the adapter must already be
     * set, and a later adapter swap is not seen through mAdapter.
     */
    private val mAdapterLazy by lazy { listView.adapter as SmRecylcerViewEndlessAdapter }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return generalView(inflater, container, savedInstanceState)
    }

    /**
     * An override may inflate another layout, but it must still contain the four view ids bound
     * below.
     */
    open fun generalView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.base_list_fragment,container,false)
    }

    /**
     * These delegates look views up in the inflated layout, so they work only once generalView has
     * returned a view.
     */
    private val appBarLayout: AppBarLayout by bindView(R.id.app_bar_layout)
    protected val listView: SmRecylcerView by bindView(R.id.list_view)
    protected val loadingLayout: LoadingLayout by bindView(R.id.loading_layout)
    protected val pullRefreshLayout: SmPullRefreshListView by bindView(R.id.pull_refresh_layout)
    protected val mAdapter get() = mAdapterLazy

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    open fun init() {
        // The presenter must exist before onRefresh, which calls release and getNetData on the
        // lateinit mPresenter.
        initPresenter()
        listView.setOnLoadMoreDataListener(this)
        pullRefreshLayout.setOnRefreshListener(this)
        onRefresh()
        loadingLayout.setOnLoadingClickListener { onRefresh() }
        loadingLayout.onLoading()
        // With no arguments this adds nothing; subclasses pass their own headers.
        addTopView()
    }

    // Each entry is either a layout resource id or a ready view
    open fun addTopView(vararg resIds:Any) {
        // Entries that are neither Int nor View are skipped.
        resIds.forEach {
            when(it){
                is Int -> appBarLayout.addView(LayoutInflater.from(context).inflate(it,appBarLayout,false))
                is View -> appBarLayout.addView(it)
            }
        }
    }

    override fun onLoadMoreData() {
        // Load-more requests another page only when the pager allows a request.
        if (mLimitPager.isCanRequest) {
            getNetData()
        }
    }
    override fun onRefresh() {
        // The pager goes back to the first page before the presenter is released and the request
        // is sent.
        mLimitPager.reset()
        mPresenter.release()
        getNetData()
    }
    fun showEmptyData() {
        // A null description falls back to the default text.
        loadingLayout.onShow(getEmptyDataDesc()?:"暂无数据",R.drawable.ic_star,true)
    }
    fun showErrorData(desc:String?) {
        loadingLayout.onShow(desc?:"数据错误",R.drawable.ic_warning_gray,true)
    }
    open fun getEmptyDataDesc():String? {
        return "暂无数据"
    }
    abstract fun getListData(data:T1):List<T2>
    abstract fun initPresenter()
    abstract fun getNetData()
    override fun handleNetData(info: T1) {
        requestSuccess()
        loadingLayout.onHide()
        // On the first page the list is replaced, not appended. The pager advances only for a
        // non-empty batch, and the empty view appears only when the whole list is empty. For
        // example, a refresh with 0 items clears the list and shows the empty view. A later page
        // with 0 items, after 20 loaded, keeps all 20 and shows nothing.
        if (isFirstPage()) {
            mList.clear()
        }
        val listData = getListData(info)
        if (listData.size > 0) {
            mList.addAll(listData)
            mLimitPager.getDataSuccess()
        }
        mAdapter.setNoMoreData(checkIsNoMoreData(info))
        mAdapter.notifyDataSetChanged()
        if (mList.size == 0) {
            showEmptyData()
        }
    }
    abstract fun checkIsNoMoreData(info:T1):Boolean
    override fun requestSuccess() {
        pullRefreshLayout.finishRefresh()
    }
    override fun requestFail(message: String?) {
        pullRefreshLayout.finishRefresh()
        loadingLayout.onHide()
        // A first-page failure replaces the screen with the error view. Later failures only toast,
        // which keeps the loaded items.
        if (isFirstPage()) {
            showErrorData(message)
        } else {
            ToastUtil.showToast(context, message)
        }
        mLimitPager.finishRequest()
    }

    fun isFirstPage():Boolean {
        return mLimitPager.isFirstPage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
