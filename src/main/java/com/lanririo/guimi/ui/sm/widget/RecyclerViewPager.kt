/*
 * A horizontal RecyclerView that snaps to one item at a time. It reports the selected page and
 * forwards load-more requests to lambdas the caller supplies. The constructor installs a
 * horizontal LinearLayoutManager and a PagerSnapHelper. It also adds two scroll listeners: one
 * reports the first completely visible position each time scrolling goes idle, and the other is a
 * SmRecylcerViewEndlessScrollListener. onItemSelected and onLoadMoreData both start as no-ops, so
 * nothing is reported until they are assigned.
 */
package com.lanririo.guimi.ui.sm.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 带有分页效果的recyclerview
 *
 */
class RecyclerViewPager : RecyclerView, SmRecylcerViewEndlessScrollListener.OnLoadMoreListener {

    private var onItemSelectedCallback: (position: Int?) -> Unit = {}
    var onItemSelected: (position: Int?) -> Unit
        get() = onItemSelectedCallback
        set(value) {
            onItemSelectedCallback = value
        }
    private var onLoadMoreCallback: () -> Unit = {}
    var onLoadMoreData: () -> Unit
        get() = onLoadMoreCallback
        set(value) {
            onLoadMoreCallback = value
        }


    /**
     * Delegates to the two-argument constructor, so this path gets the same layout manager,
     * snapping and listeners.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr:AttributeSet?):super(context, attr){
        setLayoutManager(LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false))
        PagerSnapHelper().attachToRecyclerView(this)

        this.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                recyclerView?.let {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE//停止滚动
                        -> (it.layoutManager as? LinearLayoutManager)?.also {
                            // findFirstCompletelyVisibleItemPosition returns
                            // RecyclerView.NO_POSITION (-1) when no item is fully visible, so the
                            // callback can receive -1.
                            onItemSelected(it.findFirstCompletelyVisibleItemPosition())
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                        }
                        RecyclerView.SCROLL_STATE_SETTLING -> {
                        }
                        else -> {}
                    }
                }
            }
        })
        //添加分页加载更多事件监听
        this.addOnScrollListener(SmRecylcerViewEndlessScrollListener())
    }


    /**
     * Runs whatever onLoadMoreData holds at call time, so reassigning the property changes the
     * handler without registering anything again.
     */
    override fun onLoadMore() {
        onLoadMoreData()
    }

}
