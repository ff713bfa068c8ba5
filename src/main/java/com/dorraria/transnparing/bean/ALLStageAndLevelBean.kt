/*
 * Pairs a list of UserLevel entries with a list of UserStage entries, both reassignable.
 */
package com.dorraria.transnparing.bean

data class ALLStageAndLevelBean(
    var userLevels: List<UserLevel>,
    var userStages: List<UserStage>
)
