/*
 * View contract supplying user id and page, both as strings.
 */
package com.lanririo.guimi.presenter.IView

import com.lanririo.guimi.vo.sm.SmVideoFeedInfo

interface IUserVideoListView:IBaseNetView<SmVideoFeedInfo> {
    fun getUId():String
    fun getPage():String
}
