// Stand-in for the payment SDK's billing screen (see utilities/MA_PreferenceData.kt): a plain
// screen that sells nothing and returns RESULT_CANCELED.
package com.ma.paymentsdk

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class MA_BillingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Billing is not available" })
        setResult(RESULT_CANCELED)
    }
}
