/*
 * Holds a Serializable record of an id, a user_id and a name, defaulting to zero and empty.
 */
package com.android.jcdjq.bean

import java.io.Serializable

data class InputWordBean(
    var id: Int=0,
    var user_id: Int=0,
    var name: String=""
):Serializable
