// Stand-in for appunite's video player, which is not served; a renderer is not rebuilt. A plain
// screen showing the icon and title that its intent carries with the video's url.
package com.appunite.appunitevideoplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class PlayerActivity : Activity() {

    /**
     * Never reads the url extra and plays nothing; appunite's player plays the video at that URL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = intent.getStringExtra(TITLE)
            setCompoundDrawablesWithIntrinsicBounds(0, intent.getIntExtra(ICON, 0), 0, 0)
        })
    }

    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val ICON = "icon"

        fun getVideoPlayerIntent(context: Context, url: String, title: String, iconRes: Int): Intent =
            Intent(context, PlayerActivity::class.java).putExtra(URL, url).putExtra(TITLE, title).putExtra(ICON, iconRes)
    }
}
