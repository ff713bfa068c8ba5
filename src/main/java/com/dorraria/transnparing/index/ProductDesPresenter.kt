/*
 * Empty presenter typed to ProductDesActivity, with no members of its own.
 */
package com.dorraria.transnparing.index

import com.dorraria.base.BasePresenter

class ProductDesPresenter : BasePresenter<ProductDesActivity>() {

}
