// Stand-in for the payment SDK's install referrer receiver (see ../utilities/MA_PreferenceData.kt):
// it keeps the referrer received.
package com.ma.paymentsdk.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ma.paymentsdk.utilities.MA_PreferenceData

class MA_CampaignTrackingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            MA_PreferenceData.prefs(context).edit().putString("referrer", intent?.getStringExtra("referrer")).apply()
        }
    }
}
