/*
 * Keeps one boolean flag in the app's default SharedPreferences, read and written straight through
 * a property.
 */
package company.it.amazingeffects.sharedPref

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class AppPreferencesHelper(context: Context) {

    private val mPrefs: SharedPreferences

    companion object {
        private const val PREF_KEY_OBJECT_USER = "PREF_KEY_BILLING"
    }

    init {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Reads false until set; apply() updates memory now and saves to disk asynchronously.
     */
    var isOpenBillingActivity: Boolean
        get() = mPrefs.getBoolean(PREF_KEY_OBJECT_USER, false)
        set(st) = mPrefs.edit().putBoolean(PREF_KEY_OBJECT_USER, st).apply()



}
