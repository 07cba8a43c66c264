/*
 * Drives MainActivity under Robolectric, starting it from the very intent the splash passed on,
 * and checks what it shows and which screens its buttons, drawer items and menu open. A screen
 * that a tap starts is not run; startedScreen only reads the class name off the intent the
 * activity handed to the system. Settings and privacy are started straight from their own intents,
 * and the last test sends the install referrer broadcast to the app's receivers.
 */
package company.it.amazingeffects

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.ma.paymentsdk.MA_BillingActivity
import com.ma.paymentsdk.objects.MA_Billing
import company.it.amazingeffects.AppHost.startedScreen
import company.it.amazingeffects.activity.FullFavoriteVideo
import company.it.amazingeffects.activity.MainActivity
import company.it.amazingeffects.activity.PrivacyActivity
import company.it.amazingeffects.activity.SettingsActivity
import company.it.amazingeffects.fragment.ContentFragment
import company.it.amazingeffects.fragment.WebViewFragment
import company.it.amazingeffects.sharedPref.AppPreferencesHelper
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.privacy_policy.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = AppHost.app

    /** The main screen's intent, as the splash hands it on. */
    private fun mainIntent() = shadowOf(AppHost.launch()).nextStartedActivity

    private fun shown(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Test
    fun mainScreenShowsPurchasePageFirst() {
        // With no link the billing flag is left unset, which is why the upgrade button is expected
        // to be gone.
        val main = AppHost.start(mainIntent()) as MainActivity

        val page = shown(main) as WebViewFragment
        assertEquals(app.getString(R.string.purchase_page_url), shadowOf(page.view as WebView).lastLoadedUrl)
        assertTrue(main.nav_view.menu.findItem(R.id.item_webview).isChecked)
        assertEquals(View.GONE, main.btnUpgrade.visibility)
        main.tvPrivacyPolicy.performClick()
        assertEquals(PrivacyActivity::class.java.name, startedScreen(main))
    }

    @Test
    fun upgradeButtonShowsOnlyWhileBillingFlagSetAndUnpaid() {
        val intent = mainIntent()
        // Set between splash and main, so main reads the flag as true when it is created.
        AppPreferencesHelper(app).isOpenBillingActivity = true
        val main = AppHost.start(intent) as MainActivity

        assertEquals(View.VISIBLE, main.btnUpgrade.visibility)
        main.btnUpgrade.performClick()
        assertEquals(MA_BillingActivity::class.java.name, startedScreen(main))
        // Paying does not change the screen already shown; a new main built from the same intent
        // must hide the button again.
        MA_Billing.setPaidForTest(app, true)
        assertEquals(View.GONE, (AppHost.start(intent) as MainActivity).btnUpgrade.visibility)
    }

    @Test
    fun drawerItemsHomeButtonAndMenu() {
        val main = AppHost.start(mainIntent()) as MainActivity
        // No frame is drawn here, so the drawer's slide is stepped to its end by hand.
        fun settle() {
            AppHost.idle()
            main.drawerLayout.computeScroll()
            AppHost.idle()
        }
        fun choose(item: Int) {
            // Opened without animation, so only the closing slide needs settling.
            main.drawerLayout.openDrawer(Gravity.START, false)
            main.nav_view.menu.performIdentifierAction(item, 0)
            settle()
            // Every drawer choice closes the drawer, whether it swaps the fragment or starts
            // another screen.
            assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START))
        }

        choose(R.id.item_videocam)
        assertTrue(shown(main) is ContentFragment)
        choose(R.id.item_webview)
        assertTrue(shown(main) is WebViewFragment)
        choose(R.id.item_setting)
        assertEquals(SettingsActivity::class.java.name, startedScreen(main))

        // The toolbar's home button toggles the drawer: the first press opens it, the second
        // closes it.
        shadowOf(main).clickMenuItem(android.R.id.home)
        settle()
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START))
        shadowOf(main).clickMenuItem(android.R.id.home)
        settle()
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START))
        // Favorites is an options menu item, not a drawer entry, and starts its own screen.
        shadowOf(main).clickMenuItem(R.id.item_favorite)
        assertEquals(FullFavoriteVideo::class.java.name, startedScreen(main))
    }

    @Test
    fun settingsShareStoreLinkAndEmailUs() {
        val settings = AppHost.start(Intent(app, SettingsActivity::class.java))

        settings.findViewById<View>(R.id.tvShare).performClick()
        // Share goes through a chooser, so the actual send intent is the one wrapped in its
        // EXTRA_INTENT.
        val send = shadowOf(settings).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Take a look at \"Amazing Effects\" https://play.google.com/store/apps/details?id=company.it.amazingeffects",
            send.getStringExtra(Intent.EXTRA_TEXT))
        settings.findViewById<View>(R.id.tvAboutUs).performClick()
        val email = shadowOf(settings).nextStartedActivity
        // Email Us uses ACTION_SENDTO with a mailto: URI, so only mail apps would answer it.
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:" + app.getString(R.string.email_contact), email.dataString)
    }

    @Test
    fun privacyPolicyShowsFirestoreText() {
        val privacy = AppHost.start(PrivacyActivity.startIntent(app)) as PrivacyActivity

        assertEquals("We keep your favorite videos on this device only.", privacy.tvPrivacyPolicyText.text.toString())
    }

    @Test
    fun installReferrerReachesPaymentSdkThenAnalytics() {
        // The Play Store's install broadcast, limited to this app's package so only its own
        // manifest receivers get it.
        val referrer = Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store")
        app.sendBroadcast(referrer.setPackage(app.packageName))
        // Broadcasts are delivered on the main looper, so nothing is received until it runs.
        AppHost.idle()

        // The payment SDK's receiver keeps the referrer in its own preferences file, while the
        // Analytics receiver keeps it in a static field.
        assertEquals("utm_source=store", app.getSharedPreferences("ma_paymentsdk", 0).getString("referrer", null))
        assertEquals("utm_source=store", CampaignTrackingReceiver.referrer)
    }
}
