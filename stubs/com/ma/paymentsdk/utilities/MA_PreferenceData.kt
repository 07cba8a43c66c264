// Stand-in for the com.ma.paymentsdk billing SDK, which is not served: it sells nothing and
// answers unpaid. Its values are kept in shared preferences.
package com.ma.paymentsdk.utilities

import android.content.Context

object MA_PreferenceData {

    fun setStringPref(key: String, context: Context, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    internal fun prefs(context: Context) = context.getSharedPreferences("ma_paymentsdk", Context.MODE_PRIVATE)
}
