// Stand-in for the payment SDK's billing state (see ../utilities/MA_PreferenceData.kt): unpaid,
// unless a test's own call sets it paid.
package com.ma.paymentsdk.objects

import android.content.Context
import com.ma.paymentsdk.utilities.MA_PreferenceData

object MA_Billing {
    private const val PAID = "paid"

    fun getBillingStatus(context: Context) = MA_PreferenceData.prefs(context).getBoolean(PAID, false)

    fun isAppNeedsUpdate(context: Context) = false

    /** For tests only. */
    fun setPaidForTest(context: Context, paid: Boolean) {
        MA_PreferenceData.prefs(context).edit().putBoolean(PAID, paid).apply()
    }
}
