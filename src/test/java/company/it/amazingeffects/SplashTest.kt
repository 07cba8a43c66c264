/*
 * Drives SplashActivity through its start-up paths under Robolectric: the normal load that hands
 * the videos to MainActivity, no network, a failed load and its retry, deep links that open
 * billing first, and the lookup and billing results that pick the next screen. State lives in
 * shared preferences, system properties and static stub fields, so each test sets it before
 * launch, and the Firestore file property is cleared in finally.
 */
package company.it.amazingeffects

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ma.paymentsdk.MA_BillingActivity
import com.ma.paymentsdk.objects.MA_Billing
import company.it.amazingeffects.AppHost.startedScreen
import company.it.amazingeffects.activity.MainActivity
import company.it.amazingeffects.activity.SplashActivity
import company.it.amazingeffects.data.model.Video
import company.it.amazingeffects.sharedPref.AppPreferencesHelper
import company.it.amazingeffects.util.Utility
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = AppHost.app
    /**
     * Branch's initSession turns these query parameters into referring params: OpenPage asks for
     * the billing screen first, and firead=False turns the fire-ad flag off.
     */
    private val billingLink = "amazingeffects://open?OpenPage=BillingActivity&firead=False"

    @Test
    fun launchHandsFirestoreVideosToMainScreen() {
        val splash = AppHost.launch()

        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The videos travel as one JSON string extra, read back into a List<Video> through a Gson
        // TypeToken.
        val videos: List<Video> = Gson().fromJson(main.getStringExtra("video"), object : TypeToken<List<Video>>() {}.type)
        assertEquals(listOf("Fire", "Neon", "Rain"), videos.map { it.nameVideo })
        assertEquals(listOf(125, 3725, 59), videos.map { it.duration })
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineSplashAsksToTryAgainOrClose() {
        // No active network makes the splash show a retry alert instead of loading.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val splash = AppHost.launch()

        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.internet_connection_bad), shadowOf(alert).message)
        assertEquals(app.getString(R.string.cant_connect_to_the_server), shadowOf(alert).title)
        // Trying again while still offline must build a second alert, not reuse the first.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(alert, again)
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idle()
        assertTrue(splash.isFinishing)
        assertNull(startedScreen(splash))
    }

    @Test
    fun failedLoadShowsToastAndNoMainScreen() {
        // Points Firestore's get() at a file that does not exist, so its task fails.
        System.setProperty("firestore.file", "missing.json")
        try {
            val splash = AppHost.launch()

            assertEquals(app.getString(R.string.internet_connection_bad), ShadowToast.getTextOfLatestToast())
            assertNull(startedScreen(splash))
            // No progress dialog may still be showing once the load has failed.
            assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
            // Cleared before the retry so it reads the default file and succeeds; finally clears
            // it again in case an assert above failed, since properties outlive the test.
            System.clearProperty("firestore.file")
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle()
            assertEquals(MainActivity::class.java.name, startedScreen(splash))
        } finally {
            System.clearProperty("firestore.file")
        }
    }

    @Test
    fun deepLinkOpensBillingThenMainScreen() {
        val splash = AppHost.launch(billingLink)

        // The link is taken apart before billing opens: the app's flag is set, and the SDK's
        // preferences keep the params as JSON under deeplinkReferrer and fireAd as false.
        assertTrue(AppPreferencesHelper(app).isOpenBillingActivity)
        val sdk = app.getSharedPreferences("ma_paymentsdk", 0)
        assertEquals("BillingActivity", JSONObject(sdk.getString("deeplinkReferrer", "")).getString("OpenPage"))
        assertFalse(sdk.getBoolean("fireAd", true))
        val billing = shadowOf(splash).nextStartedActivityForResult
        assertEquals(MA_BillingActivity::class.java.name, billing.intent.component!!.className)
        assertEquals(MA_BillingActivity::class.java.name, startedScreen(splash))
        // Leaving for billing and coming back runs stop, restart and start; none of these may
        // start a screen on its own.
        with(InstrumentationRegistry.getInstrumentation()) {
            callActivityOnStop(splash)
            callActivityOnRestart(splash)
            callActivityOnStart(splash)
        }
        shadowOf(splash).receiveResult(billing.intent, Activity.RESULT_CANCELED, null)
        AppHost.idle()
        // generateSequence drains every intent started since, until null, so a list of exactly one
        // MainActivity proves coming back started nothing extra.
        assertEquals(listOf(MainActivity::class.java.name), generateSequence { startedScreen(splash) }.toList())
    }

    @Test
    fun linkWithoutOpenPageGoesStraightToMainScreen() {
        // Without OpenPage the flag stays false and billing is skipped.
        val splash = AppHost.launch("amazingeffects://open?firead=false")

        assertFalse(AppPreferencesHelper(app).isOpenBillingActivity)
        assertEquals(MainActivity::class.java.name, startedScreen(splash))
    }

    @Test
    fun fireAdIsFalseOnlyForFalseInAnyCase() {
        // Only the string false, in any case, turns ads off: FaLsE gives false, no gives true, and
        // a missing key gives true.
        assertFalse(Utility.getFireAD(JSONObject().put("firead", "FaLsE")))
        assertTrue(Utility.getFireAD(JSONObject().put("firead", "no")))
        assertTrue(Utility.getFireAD(JSONObject()))
    }

    @Test
    fun subscriberLookupStatusChoosesTheScreen() {
        MA_Billing.setPaidForTest(app, true)
        val splash = AppHost.launch() as SplashActivity
        assertEquals(MainActivity::class.java.name, startedScreen(splash))

        // The callback is called directly with other statuses: 0, the paid case, led to main
        // above, while 1 and 2 both open billing.
        for (status in listOf(1, 2)) {
            splash.lookupResult(status, null, false, null, null)
            assertEquals(MA_BillingActivity::class.java.name, startedScreen(splash))
        }
    }

    @Test
    fun billingResultOpensMainAndLogsPurchaseOnlyWhenPaid() {
        val splash = AppHost.launch(billingLink)
        val billing = shadowOf(splash).nextStartedActivityForResult
        // The stub keeps its events in a static list shared by every test in this JVM, so it is
        // emptied first.
        FirebaseAnalytics.events.clear()

        // RESULT_OK opens main but logs nothing while unpaid; once paid, the same result also logs
        // exactly one view_item event.
        shadowOf(splash).receiveResult(billing.intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, startedScreen(splash))
        assertTrue(FirebaseAnalytics.events.isEmpty())

        MA_Billing.setPaidForTest(app, true)
        shadowOf(splash).receiveResult(billing.intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, startedScreen(splash))
        val (event, params) = FirebaseAnalytics.events.single()
        assertEquals(FirebaseAnalytics.Event.VIEW_ITEM, event)
        assertEquals("user_bought_subscription", params!!.getString(FirebaseAnalytics.Param.ITEM_NAME))
    }
}
