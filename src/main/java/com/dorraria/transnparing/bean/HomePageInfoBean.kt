/*
 * Groups a free trial package, latest lesson and sale packages.
 */
package com.dorraria.transnparing.bean

data class HomePageInfoBean(
    var freeTrialPackage: FreeTrialPackage,
    var latestLesson: LatestLesson,
    var salePackages: List<SalePackage>
)
