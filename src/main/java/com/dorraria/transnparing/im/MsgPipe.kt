/*
 * Carries one incoming message as a type, a timestamp and key/value pairs that MsgMatcher copies
 * onto bean fields.
 */
package com.dorraria.transnparing.im

class MsgPipe {
    var type: String? = null
    var timestamp: Long? = null
    var pairs = arrayListOf<PairBean>()

    class PairBean {
        var key: String? = null
        var value: Any? = null

        constructor()
        constructor(key: String?, value: Any?) {
            this.key = key
            this.value = value
        }
    }
}
