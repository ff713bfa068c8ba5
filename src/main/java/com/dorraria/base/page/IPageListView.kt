/*
 * Contract through which the paged presenter reaches its refresh layout and reports each load
 * result.
 */
package com.dorraria.base.page

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface IPageListView {
    val refreshLoadView: RefreshLayout

    fun showPageListSuc()

    fun showPageListFailed()
}
