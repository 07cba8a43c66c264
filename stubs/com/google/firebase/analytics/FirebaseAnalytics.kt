// Stand-in for Firebase Analytics, whose SDK sends its events to Google's servers: it keeps the
// events logged, where a test can read them.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    object Event {
        const val VIEW_ITEM = "view_item"
    }

    object Param {
        const val ITEM_NAME = "item_name"
    }

    companion object {
        val events = mutableListOf<Pair<String, Bundle?>>()

        /**
         * A new object each call, context ignored; Firebase returns one shared instance.
         */
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
