// Stand-in for Google Analytics' install referrer receiver, whose play-services-analytics parts are
// not served: it keeps the referrer received, where a test can read it.
package com.google.android.gms.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CampaignTrackingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only keeps the referrer; Google's receiver hands it on to Analytics.
        referrer = intent?.getStringExtra("referrer")
    }

    companion object {
        var referrer: String? = null
    }
}
