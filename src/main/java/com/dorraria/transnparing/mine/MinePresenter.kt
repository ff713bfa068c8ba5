/*
 * Presenter for MineFragment with no members of its own.
 */
package com.dorraria.transnparing.mine

import com.dorraria.base.BasePresenter

class MinePresenter : BasePresenter<MineFragment>() {

}
