/*
 * Screen that shows only the favorited videos out of a list passed in as JSON. onCreate decodes
 * the "video" extra, keeps the entries whose url DbManager reports as favorite, and hands them to
 * FullListAdapter. The adapter calls back through OnVideoActionClick to share, like or play an
 * item. A like toggle writes to the database, updates the in-memory list and then redraws it. Back
 * and up both finish with RESULT_OK.
 */
package company.it.amazingeffects.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import com.appunite.appunitevideoplayer.PlayerActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import company.it.amazingeffects.R
import company.it.amazingeffects.adapter.FullListAdapter
import company.it.amazingeffects.adapter.OnVideoActionClick
import company.it.amazingeffects.data.db.DbManager
import company.it.amazingeffects.data.db.VideoModel
import company.it.amazingeffects.data.model.Video
import company.it.amazingeffects.util.toJson

import kotlinx.android.synthetic.main.activity_full_list.*

import org.jetbrains.anko.share

class FullFavoriteVideo : AppCompatActivity(), OnVideoActionClick {
  private val mVideoList = mutableListOf<Video>()
  private lateinit var mAllVideoAdapter: FullListAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_full_list)
    supportActionBar?.title = getString(R.string.favorite)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    if (intent.extras != null) {
      val videoListString = intent.extras!!.getString("video")
      // Gson needs a TypeToken to learn the element type of the generic List, since
      // List<Video>::class alone loses it.
      val listType = object : TypeToken<List<Video>>() {}.type
      val videoList = Gson().fromJson<List<Video>>(videoListString, listType)
      val favoriteVideoUrls = DbManager.getAllFavoriteVideoUrl()
      // Example: given videos with urls a, b and c where only b is stored as a favorite, only b is
      // kept, with isFavorite set to true.
      videoList.forEach { video ->
        if (favoriteVideoUrls.contains(video.url)) {
          video.isFavorite = true
          mVideoList.add(video)
        }
      }
    }
    if (mVideoList.isNotEmpty()) {
      rvFull.visibility = android.view.View.VISIBLE
    }

    initRecyclers()
    fillRecycler()
  }

  companion object {
    /**
     * Builds the intent that onCreate reads back: the whole list travels as one JSON string under
     * the "video" key.
     */
    fun startIntent(context: Context, video: List<Video>): Intent {
      return Intent(context, FullFavoriteVideo::class.java).apply {
        putExtra("video", video.toJson())
      }
    }
  }

  private fun fillRecycler() {
    mAllVideoAdapter.addDataToAdapter(mVideoList)
  }

  private fun initRecyclers() {
    mAllVideoAdapter = FullListAdapter(this@FullFavoriteVideo)
    rvFull.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    rvFull.adapter = mAllVideoAdapter
  }

  override fun onSupportNavigateUp(): Boolean {
    // MainActivity starts this screen with request code 1, and this result is passed on to
    // ContentFragment while that fragment is visible.
    setResult(Activity.RESULT_OK)
    finish()
    return true
  }

  /**
   * Back takes the same path as up, so the result is set whichever way the user leaves.
   */
  override fun onBackPressed() {
    onSupportNavigateUp()
  }


  override fun onShareVideo(item: Video) {
    share(
        "Awesome video in " + getString(R.string.app_name) + " App! Video \"" +
            item.nameVideo + "\" to download, press link: " + item.url,
        (getString(R.string.app_name)))
  }

  /**
   * Unliking does not remove the item from this screen; it stays in mVideoList with isFavorite set
   * to false.
   */
  override fun onLikePressed(item: Video, isLikeSet: Boolean) {
    val v = VideoModel(url = item.url)
    if (isLikeSet) {
      DbManager.saveFavoriteVideo(v)
    } else {
      DbManager.removeFavoriteVideo(v)
    }
    mVideoList.forEach {
      if (it.url == item.url) {
        it.isFavorite = isLikeSet
      }
    }

    // The redraw is posted to rvFull's message queue, so it runs after the current callback
    // returns rather than inside it.
    rvFull.post {
      mAllVideoAdapter.notifyDataSetChanged()
    }
  }

  override fun onVideoNeedPlay(item: Video) {
    startActivity(
        PlayerActivity.getVideoPlayerIntent(
            this, item.url,
            item.nameVideo, R.drawable.ic_video_play))
  }

}
