/*
 * Main screen with a navigation drawer that swaps a purchase web-view fragment and a video content
 * fragment in one container. initView decodes the "video" JSON extra into mVideoList, builds the
 * content fragment from it, wires the drawer and shows the purchase fragment first. The options
 * menu opens the favorites screen with the same list. An upgrade button launches the billing
 * activity and is shown in onResume only when a preference allows it and billing reports no
 * purchase. Activity results are forwarded to the content fragment while it is visible.
 */
package company.it.amazingeffects.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ma.paymentsdk.MA_BillingActivity
import com.ma.paymentsdk.objects.MA_Billing

import company.it.amazingeffects.R
import company.it.amazingeffects.data.model.Video
import company.it.amazingeffects.fragment.ContentFragment
import company.it.amazingeffects.fragment.WebViewFragment
import company.it.amazingeffects.sharedPref.AppPreferencesHelper

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
  private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle
  private lateinit var mContentFragment: ContentFragment
  // One instance is created with the activity and put back into the container on each selection.
  private var mPurchaseFragment: WebViewFragment = WebViewFragment()
  // Stays empty until initView decodes the intent extra.
  private var mVideoList: List<Video> = mutableListOf()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    initView()
  }

  private fun initFragments() {
    mContentFragment = ContentFragment.startIntent(mVideoList)
  }

  private fun initView() {
    // Requires an intent with extras; the video list arrives as a JSON string under "video".
    val videoListString = intent.extras!!.getString("video")
    val listType = object: TypeToken<List<Video>>() {}.type
    mVideoList = Gson().fromJson(videoListString, listType)
    // initFragments must run after the decode, because the content fragment is built from
    // mVideoList.
    initFragments()
    initBurger()
    initFirstView()
    onClickListener()
  }

  private fun onClickListener() {
    btnUpgrade.setOnClickListener {
      callPurchaseScreen()
    }
  }

  private fun callPurchaseScreen() {
    val intentBilling = Intent(this, MA_BillingActivity::class.java)
    // Uses SplashActivity's billing request code; the result passes through onActivityResult
    // below.
    startActivityForResult(intentBilling, SplashActivity.BILLING_CODE)
  }

  private fun initFirstView() {
    nav_view.setCheckedItem(R.id.item_webview)
    supportFragmentManager
        .beginTransaction()
        .replace(R.id.fragmentContainer, mPurchaseFragment, mPurchaseFragment.javaClass.simpleName)
        .commit()
    tvPrivacyPolicy.setOnClickListener {
      startActivity(PrivacyActivity.startIntent(this))
    }
  }

  override fun onResume() {
    super.onResume()
    // Example: with the preference true and a billing status of false the button is shown; once
    // billing reports true, or the preference is false, it is hidden. Because this runs on each
    // resume, it updates when the user comes back from billing.
    if (AppPreferencesHelper(this).isOpenBillingActivity
        && !MA_Billing.getBillingStatus(this)) {
      btnUpgrade.visibility = android.view.View.VISIBLE
    } else {
      btnUpgrade.visibility = android.view.View.GONE
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.main_menu, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    when (item?.itemId) {
      // The favorites screen gets the full list and filters it itself; its result returns under
      // request code 1.
      R.id.item_favorite -> {
        //start full list
        startActivityForResult(
            FullFavoriteVideo.startIntent(this, mVideoList), 1)
        return true
      }
      // The home arrow toggles the drawer instead of navigating up.
      android.R.id.home -> {
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
          drawerLayout.closeDrawer(Gravity.START)
        } else {
          drawerLayout.openDrawer(Gravity.START)
        }
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  private fun initBurger() {
    // Toggle subclass that rebuilds the options menu and resyncs the burger icon each time the
    // drawer finishes opening or closing.
    actionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string
        .open, R.string.close) {
      override fun onDrawerClosed(drawerView: android.view.View) {
        super.onDrawerClosed(drawerView)
        invalidateOptionsMenu()
        syncState()
      }

      override fun onDrawerOpened(drawerView: android.view.View) {
        super.onDrawerOpened(drawerView)
        invalidateOptionsMenu()
        syncState()
      }

    }
    actionBarDrawerToggle.drawerArrowDrawable.color = resources.getColor(R.color.white)
    drawerLayout.setDrawerListener(actionBarDrawerToggle)

    // Each item either opens SettingsActivity or replaces the container with one of the two kept
    // fragments, tagged by class simple name. The drawer closes in every case, and returning true
    // marks the item as selected.
    nav_view.setNavigationItemSelectedListener { menuItem: MenuItem ->
      when (menuItem.itemId) {
        R.id.item_setting -> {
          startActivity(Intent(this, SettingsActivity::class.java))
        }
        R.id.item_videocam -> {
          supportFragmentManager
              .beginTransaction()
              .replace(
                  R.id.fragmentContainer, mContentFragment,
                  mContentFragment.javaClass.simpleName)
              .commit()
        }
        R.id.item_webview -> {
          supportFragmentManager
              .beginTransaction()
              .replace(
                  R.id.fragmentContainer, mPurchaseFragment,
                  mPurchaseFragment.javaClass.simpleName)
              .commit()
        }
      }

      drawerLayout.closeDrawers()
      true
    }

    // The toolbar becomes the action bar only here, after the toggle has been built around it;
    // setDisplayHomeAsUpEnabled then makes the icon report android.R.id.home.
    if (toolbar != null) {
      setSupportActionBar(toolbar)
    }
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    actionBarDrawerToggle.syncState()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // The lookup uses the tag the fragment was added with. Results go to it only while it is on
    // screen, and the activity's own handling runs afterward either way.
    val fragment = supportFragmentManager.findFragmentByTag(mContentFragment.javaClass.simpleName)
    if (fragment != null && fragment.isVisible) {
      mContentFragment.onActivityResult(requestCode, resultCode, data)
    }
    super.onActivityResult(requestCode, resultCode, data)
  }
}
