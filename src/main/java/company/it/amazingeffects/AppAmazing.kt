/*
 * Application subclass that sets up app-wide libraries before any screen runs. attachBaseContext,
 * which Android calls before onCreate, installs multidex, makes the default Realm configuration
 * current and turns on activity tracking for the crash screen. onCreate then enables vector
 * resources and starts Branch with logging and its Facebook app-link check.
 */
package company.it.amazingeffects

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.support.v7.app.AppCompatDelegate

import cat.ereza.customactivityoncrash.config.CaocConfig

import company.it.amazingeffects.util.RealmUtils

import io.branch.referral.Branch
import io.realm.Realm

class AppAmazing : Application() {
  override fun onCreate() {
    super.onCreate()
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    Branch.enableLogging()
    Branch.getAutoInstance(this).enableFacebookAppLinkCheck()
  }

  override fun attachBaseContext(newBase: Context) {
    super.attachBaseContext(newBase)
    // MultiDex is installed first so that classes kept in secondary dex files can be loaded by the
    // Realm and crash setup that follow.
    MultiDex.install(this)
    initRealm()
    initCustomActivityOnCrash()
  }

  private fun initRealm() {
    Realm.init(this)
    Realm.setDefaultConfiguration(RealmUtils.getDefaultRealmConfiguration())
  }

  private fun initCustomActivityOnCrash() {
    CaocConfig.Builder.create()
        .trackActivities(true)
        .apply()
  }
}
