// Stand-in for the payment SDK's subscriber lookup (see utilities/MA_PreferenceData.kt): status 0
// while billing is paid, else 1 (not subscribed).
package com.ma.paymentsdk

import android.content.Context
import com.ma.paymentsdk.interfaces.MA_OnLookUp
import com.ma.paymentsdk.objects.MA_Billing

class MA_Lookup(private val context: Context) {

    fun LookUpSubscriber(onLookUp: MA_OnLookUp) {
        val paid = MA_Billing.getBillingStatus(context)
        onLookUp.lookupResult(if (paid) 0 else 1, null, false, null, null)
    }
}
