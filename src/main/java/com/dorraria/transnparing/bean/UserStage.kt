/*
 * Mutable value holder pairing a stage id with its name.
 */
package com.dorraria.transnparing.bean

data class UserStage (
    var stageId: Int,
    var stageName: String
)
