/*
 * Settings screen that shows a back-enabled action bar and wires two text rows: one opens a share
 * chooser with a promotional text, the other opens an email composer addressed to the contact
 * string resource.
 */
package company.it.amazingeffects.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import company.it.amazingeffects.R
import org.jetbrains.anko.email
import org.jetbrains.anko.share

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        supportActionBar?.setTitle(getString(R.string.settings))
        // Showing the up arrow only has an effect because onSupportNavigateUp below handles it.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        findViewById<AppCompatTextView>(R.id.tvShare).setOnClickListener {
            share("Take a look at \"" + getString(R.string.app_name) +"\" https://play.google.com/store/apps/details?id=company.it.amazingeffects")
        }

        findViewById<AppCompatTextView>(R.id.tvAboutUs).setOnClickListener {
            // The subject is the app name followed by " feedback", so the recipient can tell which
            // app the message came from.
            email(getString(R.string.email_contact), getString(R.string.app_name) + " feedback")
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up behaves exactly like Back, and returning true marks the navigation as handled.
        onBackPressed()
        return true
    }
}
