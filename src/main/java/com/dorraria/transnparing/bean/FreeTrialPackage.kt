/*
 * Pairs a user package id with a topic id, both plain Ints.
 */
package com.dorraria.transnparing.bean

data class FreeTrialPackage(
    var userPackageId: Int,
    var topicId: Int
)
