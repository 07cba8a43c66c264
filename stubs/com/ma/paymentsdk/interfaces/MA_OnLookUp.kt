// Stand-in for the payment SDK's lookup callback (see ../utilities/MA_PreferenceData.kt).
package com.ma.paymentsdk.interfaces

interface MA_OnLookUp {
    fun lookupResult(status: Int, msg: String?, isFreeTrial: Boolean?, subscriptionDate: String?, expiryDate: String?)
}
