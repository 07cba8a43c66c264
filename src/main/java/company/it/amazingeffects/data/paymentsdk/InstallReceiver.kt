/*
 * Forwards every broadcast it gets, unchanged, to two campaign tracking receivers.
 */
package company.it.amazingeffects.data.paymentsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.ma.paymentsdk.broadcast.MA_CampaignTrackingReceiver

class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Runs first, so an exception here stops the analytics receiver below from running.
        MA_CampaignTrackingReceiver().onReceive(context, intent)
        CampaignTrackingReceiver().onReceive(context, intent)
    }

}
