// Stand-in for the payment SDK's configuration (see utilities/MA_PreferenceData.kt): it keeps the
// country and the fire-ad flag.
package com.ma.paymentsdk

import android.content.Context
import com.ma.paymentsdk.utilities.MA_PreferenceData

class MobiboxConfig(context: Context, debug: Boolean, country: String, fireAd: Boolean) {
    init {
        MA_PreferenceData.prefs(context).edit().putString("country", country).putBoolean("fireAd", fireAd).apply()
    }
}
