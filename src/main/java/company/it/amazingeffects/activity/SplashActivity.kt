/*
 * Start-up screen that decides where the user goes after launch. When onStart runs, a Branch
 * session is opened; its callback reads any deep-link parameters and then starts the one-time
 * connectivity check and Firestore download of the "video" collection. Once the download succeeds,
 * the billing checks pick one of three routes: a subscriber lookup, the payment SDK's billing
 * screen, or MainActivity carrying the videos as JSON. The lookup callback and the billing
 * screen's result both end in the same MainActivity hand-off. The isDataRequested flag and the
 * lateinit progress dialog are the state that keeps this sequence in order.
 */
package company.it.amazingeffects.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.ma.paymentsdk.MA_BillingActivity
import com.ma.paymentsdk.MA_Lookup
import com.ma.paymentsdk.MobiboxConfig
import com.ma.paymentsdk.interfaces.MA_OnLookUp
import com.ma.paymentsdk.objects.MA_Billing
import com.ma.paymentsdk.utilities.MA_PreferenceData
import company.it.amazingeffects.R
import company.it.amazingeffects.data.model.Video
import company.it.amazingeffects.sharedPref.AppPreferencesHelper
import company.it.amazingeffects.util.Utility
import company.it.amazingeffects.util.toJson
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.jetbrains.anko.alert
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : AppCompatActivity(), MA_OnLookUp {

    /**
     * Collects only videos that have a non-empty url; startMainScreen serializes it into the
     * MainActivity intent.
     */
    private var mVideoList: MutableList<Video> = mutableListOf()
    private lateinit var mProgressDialog: ProgressDialog
    /**
     * Set once the first check starts, so later onStart calls (for example, after returning from
     * the billing screen) do not download the data again.
     */
    private var isDataRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
    }

    /**
     * The progress dialog must be created before the download starts, because the completion
     * listener dismisses the lateinit mProgressDialog.
     */
    internal fun checkInternet() {
        isDataRequested = true
        if (isOnline()) {
            startProgress()
            startDownloadingData()
        } else {
            showAlert()
        }
    }

    private fun showAlert() {

        alert(getString(R.string.internet_connection_bad), getString(R.string.cant_connect_to_the_server)) {

            positiveButton(getString(R.string.try_again)) {
                checkInternet()
            }

            negativeButton(getString(R.string.close)) {
                finish()
            }

            // The dialog cannot be dismissed by tapping outside or pressing Back, so the user must
            // either retry (which runs the whole check again) or close the activity.
            isCancelable = false

        }.show()
    }

    private fun isOnline(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // A null activeNetworkInfo means there is no active network, so this returns false.
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    private fun startDownloadingData() {
        FirebaseFirestore.getInstance()
                .collection("video")
                .get()
                .addOnCompleteListener {
                    // Dismissed on both success and failure, so a retry through showAlert can
                    // create a fresh dialog.
                    mProgressDialog.dismiss()
                    if (it.isSuccessful) {
                        it.result.forEach {
                            val video = it.toObject(Video::class.java)

                            // Documents whose url is empty are skipped, so MainActivity never
                            // receives them.
                            if (video.url.isNotEmpty()) mVideoList.add(video)
                        }

                        checkWhatShowPurchaseAndMainScreen()
                    } else {

                        Toast
                                .makeText(
                                        this@SplashActivity,
                                        getString(R.string.internet_connection_bad),
                                        Toast.LENGTH_LONG)
                                .show()
                        showAlert()
                    }
                }
    }

    private fun startProgress() {
        mProgressDialog = ProgressDialog(this).apply {
            show()
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setContentView(R.layout.dialog_progress)
            isIndeterminate = true
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    private fun startMainScreen() {
        // The videos travel as one JSON string under the "video" key, and finish removes the
        // splash from the back stack.
        startActivity(Intent(this, MainActivity::class.java).apply { putExtra("video", mVideoList.toJson()) })
        finish()
    }

    private fun checkWhatShowPurchaseAndMainScreen() {
        checkBilling()
    }

    companion object {
        /**
         * Request code that onActivityResult uses to recognize the billing screen's result.
         */
        val BILLING_CODE: Int = 11
        private val EVENT_BUY_SUBSCRIPTION = "user_bought_subscription"

        fun getStartIntent(context: Context): Intent {
            val splashIntent = Intent(context, SplashActivity::class.java)
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP closes any
            // activities above an existing splash in the task.
            splashIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return splashIntent
        }
    }

    private lateinit var lookup: MA_Lookup


    override fun onStart() {
        super.onStart()

        Branch.getInstance().initSession(object : Branch.BranchReferralInitListener {

            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                if (error == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.e("BRANCH SDK", referringParams.toString())

                    // Deep-link handling uses the latest referring params rather than the callback
                    // argument.
                    val sessionParams = Branch.getInstance().getLatestReferringParams()
                    Log.e("sessions params :", sessionParams.toString())
                    Log.e("install params :", Branch.getInstance().firstReferringParams.toString())

                    processDeepLinkParams(sessionParams)

                } else {
                    Log.e("BRANCH SDK", error!!.message)
                }

                // Runs whether or not Branch reported an error, so a failed session still leads to
                // the data load. The deep-link flag is therefore already stored before
                // checkBilling reads it.
                if (!isDataRequested) checkInternet()
            }

        }, this.intent.data, this)
    }

    private fun processDeepLinkParams(deeplinkObj: JSONObject) {
        try {
            if (deeplinkObj.has("OpenPage")) {

                // Only the exact value "BillingActivity" triggers this path. Any other OpenPage
                // value, or a missing key, leaves the preference flag unchanged.
                if (deeplinkObj["OpenPage"].toString() == "BillingActivity") {
                    AppPreferencesHelper(this).isOpenBillingActivity = true
                    // Stores the whole params JSON with every backslash removed.
                    MA_PreferenceData.setStringPref("deeplinkReferrer", this, deeplinkObj.toString().replace("\\", ""))

                    val deviceCountryName = java.util.Locale.getDefault().toString()
                    val sharedPrefFireAD = Utility.getFireAD(deeplinkObj)
                    Log.e("jprocessDeepLinkParams", "fireAd: $sharedPrefFireAD")

                    MobiboxConfig(this, false, deviceCountryName, sharedPrefFireAD)
                }
            }
        } catch (e: JSONException) {
            Log.e("json problem", e.toString())
        }
    }

    private fun checkBilling() {

        // Order sets priority. For example, if the billing status is true, the lookup runs even
        // when the deep-link flag is set. If the status is false and the flag is true, the billing
        // screen opens. If both are false, MainActivity opens directly.
        when {
            MA_Billing.getBillingStatus(this) -> {
                Log.i("checkBilling()", "called MA_Billing.getBillingStatus(this)")
                callLookup()
            }
            AppPreferencesHelper(this).isOpenBillingActivity -> {
                Log.i("checkBilling()", "called AppPreferencesHelper(this).isOpenBillingActivity")
                callPurchaseScreen()
            }
            else -> {
                Log.i("checkBilling()", "startMainScreen()")
                startMainScreen()
            }


        }
    }

    private fun callPurchaseScreen() {
        val intent = Intent(this@SplashActivity, MA_BillingActivity::class.java)
        startActivityForResult(intent, BILLING_CODE)
    }

    private fun callLookup() {
        lookup = MA_Lookup(this)
        lookup.LookUpSubscriber(this)
    }

    /**
     * When the payment SDK reports that the app needs an update, the activity finishes without
     * opening any screen.
     */
    override fun lookupResult(status: Int, msg: String?, isFreeTrial: Boolean?, subscriptionDate: String?, expiryDate: String?) {

        if (MA_Billing.isAppNeedsUpdate(this))
            finish()
        else {
            try {
                // A status of 1, 2 or 3 opens the billing screen, while any other value (for
                // example 0) goes straight to MainActivity.
                if (status == 2 || status == 3) {
                    callPurchaseScreen()
                } else if (status == 1)
                    callPurchaseScreen()
                else
                    startMainScreen()
            } catch (e: Exception) {

            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both RESULT_OK and RESULT_CANCELED lead to MainActivity. Any other result code leaves
        // the splash showing.
        if (requestCode == BILLING_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                if (MA_Billing.getBillingStatus(this)) {
                    startMainScreen()
                    // The subscription event is logged only when the result is OK and the billing
                    // status is true afterwards.
                    trackEvent()
                } else {
                    startMainScreen()
                }
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                startMainScreen()
            }
        }
    }


    /**
     * ****************************** FireBase event logger ********************************
     */


    private fun trackEvent() {
        // Sends a VIEW_ITEM analytics event whose item name is the subscription event constant.
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, EVENT_BUY_SUBSCRIPTION)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

}
