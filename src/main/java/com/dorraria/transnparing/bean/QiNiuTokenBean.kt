/*
 * Holds an upload token with its timeout and upload and download URLs.
 */
package com.dorraria.transnparing.bean

data class QiNiuTokenBean(
    val token: String,
    val timeout: Long,
    val uploadUrl: String,
    val downloadUrl: String
)
