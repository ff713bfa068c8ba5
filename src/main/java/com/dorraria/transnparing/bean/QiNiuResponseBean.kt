package com.dorraria.transnparing.bean

// 上传七牛的返回值
data class QiNiuResponseBean(
    var hash: String,
    var key:String
)
