/*
 * Shows one full-page SmItemLayoutPlayer per feed entry and drives playback around attach and
 * detach. Binding sizes the player, loads its thumbnail, stores the video URL on the holder and
 * tags the player with its position. The path reaches the player only when the holder is attached
 * to the window. When the player tagged with firstPlayIndex first attaches, onFirstPlayViewInit
 * fires once. Detaching pauses the player and removes it from the tracked list that onDestroy
 * stops.
 */
package com.lanririo.guimi.ui.sm.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lanririo.guimi.ui.sm.widget.SmItemLayoutPlayer
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo

class SmPlayerVideoAdapter(private val mList: List<SmVideoFeedInfo.ResultBean.ListBean>, firstPlayIndex: Int) : RecyclerView
.Adapter<SmPlayerVideoAdapter.InnerViewHoler>() {
    private var firstPlayIndex: Int = firstPlayIndex
    private var firstPlayViewInitCallback: () -> Unit = {}
    var onFirstPlayViewInit: () -> Unit
        get() = firstPlayViewInitCallback
        set(value) {
            firstPlayViewInitCallback = value
        }
    // Filled only through addPlayViewToList; the adapter itself never adds to it.
    private val playerViewListLazy = lazy { mutableListOf<SmItemLayoutPlayer>() }
    private val mPlayerViewList by playerViewListLazy

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holer: InnerViewHoler?, position: Int) {
        holer?.also {
            val bean = mList[position]
            it.playView.setVideoInfo(bean.video_width.toFloat(), bean.video_height.toFloat(), bean.video_thumb_img)
            // mVideoPath is lateinit and is read in onViewAttachedToWindow, which RecyclerView
            // calls only after the holder has been bound.
            it.mVideoPath = bean.video_url
            // The position tag is what onViewAttachedToWindow compares against firstPlayIndex.
            it.playView.tag = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): InnerViewHoler {
        // parent!! throws if a null parent is passed.
        return InnerViewHoler(RelativeLayout(parent!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT)
            // The player is the wrapper's only child, at index 0, which InnerViewHoler.playView
            // depends on.
            this.addView(SmItemLayoutPlayer(parent.context).apply SmItemLayoutPlayer@ {
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            })
        })

    }

    override fun onViewAttachedToWindow(holder: InnerViewHoler) {
        holder.also {
            //进入当前播放器设置当前播放地址
            it.playView.setVideoPath(it.mVideoPath)
            // With firstPlayIndex 3, the callback fires when item 3 first attaches; after that, -1
            // never matches a position, so it does not fire again.
            if (it.playView.tag is Int && it.playView.tag == firstPlayIndex) {
                onFirstPlayViewInit()
                firstPlayIndex = -1
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: InnerViewHoler) {
        holder.also {
            //先暂停，并从播放器列表中移除
            it.playView.pause()
            // The contains check keeps detach harmless for players that were never registered
            // through addPlayViewToList.
            if (mPlayerViewList.contains(it.playView))
                mPlayerViewList.remove(it.playView)
        }
    }

    fun addPlayViewToList(playView: SmItemLayoutPlayer) = mPlayerViewList.add(playView)

    fun onDestroy() {
        // Stops only the players still in the list; views already detached were removed and only
        // paused.
        mPlayerViewList.forEach {
            it.stop()
        }
    }

    class InnerViewHoler(itemView: RelativeLayout) : RecyclerView.ViewHolder(itemView) {
        lateinit var mVideoPath:String
        /**
         * Casts the wrapper's first child lazily on first access, so a wrapper with a different
         * child type fails only when playView is first read.
         */
        private val playViewLazy = lazy { itemView.getChildAt(0) as SmItemLayoutPlayer }
        val playView by playViewLazy
    }
}
