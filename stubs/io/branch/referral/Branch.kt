// Stand-in for Branch's SDK, which resolves links on its own servers that can't be had here. One
// instance; a session takes the link's query parameters as the referring params (the latest; the
// first session's are also the first), then calls the listener with no error.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class Branch private constructor() {
    private var latestReferringParams = JSONObject()

    var firstReferringParams: JSONObject? = null
        private set

    fun enableFacebookAppLinkCheck() {
    }

    /**
     * Calls the listener before returning; Branch's SDK calls it later, once its servers answer.
     */
    fun initSession(callback: BranchReferralInitListener, data: Uri?, activity: Activity): Boolean {
        latestReferringParams = JSONObject()
        data?.queryParameterNames?.forEach { latestReferringParams.put(it, data.getQueryParameter(it)) }
        if (firstReferringParams == null) firstReferringParams = latestReferringParams
        callback.onInitFinished(latestReferringParams, null)
        return true
    }

    fun getLatestReferringParams() = latestReferringParams

    interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    companion object {
        private val instance = Branch()

        fun enableLogging() {
        }

        fun getAutoInstance(context: Context) = instance

        fun getInstance() = instance
    }
}

class BranchError(val message: String)
