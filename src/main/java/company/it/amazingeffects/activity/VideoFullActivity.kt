/*
 * Shows a full-screen list of videos that arrives as a JSON string in the launching Intent, built
 * by startIntent and parsed back in onCreate. The parsed list is handed to a FullListAdapter, and
 * this activity acts as that adapter's OnVideoActionClick callback for sharing, liking and
 * playing. mVideoList and the adapter hold the same Video objects, so a like updates both at once.
 * Leaving by the up arrow or by back always finishes the activity with RESULT_OK.
 */
package company.it.amazingeffects.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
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
import android.support.v7.app.AppCompatActivity

class VideoFullActivity : AppCompatActivity(), OnVideoActionClick {

    /**
     * Starts empty, so the list stays empty when the Intent carries no extras.
     */
    private var mVideoList: MutableList<Video> = ArrayList()
    private lateinit var mAllVideoAdapter: FullListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_list)

        supportActionBar?.title = getString(R.string.more)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The anonymous TypeToken keeps the generic List<Video> type, which Gson needs to build
        // Video elements.
        intent.let {
            if (it.extras != null) {
                val json = it.extras?.getString(VIDEO)
                mVideoList = Gson().fromJson(json, object : TypeToken<List<Video>>() {}.type)
            }
        }

        // Visibility is only changed when there is at least one video; otherwise rvFull keeps the
        // visibility set in the layout.
        if(!mVideoList.isEmpty()) {
            rvFull.visibility = View.VISIBLE
        }

        // initRecyclers must run first, because fillRecycler reads the lateinit adapter and would
        // throw if it were not yet assigned.
        initRecyclers()
        fillRecycler()
    }

    private fun fillRecycler() {
        // The adapter copies the references into its own list, so it shares the Video instances
        // with mVideoList.
        mAllVideoAdapter.addDataToAdapter(mVideoList)
    }

    private fun initRecyclers() {
        mAllVideoAdapter = FullListAdapter(this@VideoFullActivity)
        rvFull.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvFull.adapter = mAllVideoAdapter
    }

    override fun onSupportNavigateUp(): Boolean {
        // Both exits report RESULT_OK, whether or not anything was liked.
        setResult(Activity.RESULT_OK)
        finish()
        return true
    }

    override fun onBackPressed() {
        onSupportNavigateUp()
    }


    override fun onShareVideo(item: Video) {
        // For example, a video named Sky becomes: Awesome video in <app name> App! Video "Sky" to
        // download, press link: <url>.
        val message = "Awesome video in ${getString(R.string.app_name)} App! Video \"${item.nameVideo}\" " +
                "to download, press link: ${item.url}"
        share(message, getString(R.string.app_name))
    }

    override fun onLikePressed(item: Video, isLikeSet: Boolean) {
        // The stored record is keyed only by the video URL.
        val videoModel = VideoModel(item.url)
        if (isLikeSet) {
            DbManager.saveFavoriteVideo(videoModel)
        } else {
            DbManager.removeFavoriteVideo(videoModel)
        }

        // Every entry with a matching URL is updated. Because the adapter holds the same objects,
        // the next rebind shows the new heart state.
        for (m in mVideoList) {
            if (m.url == item.url) {
                m.isFavorite = isLikeSet
            }
        }
        // Posted rather than called directly, so the full rebind runs after the checkbox callback
        // that triggered it has returned.
        rvFull.post {
            mAllVideoAdapter.notifyDataSetChanged()
        }
    }

    override fun onVideoNeedPlay(item: Video) {
        startActivity(PlayerActivity.getVideoPlayerIntent(this@VideoFullActivity,
                item.url, item.nameVideo, R.drawable.ic_video_play))
    }

    companion object {
        private const val VIDEO = "video"

        /**
         * Pairs with onCreate: the list is written under the VIDEO key here and read back from
         * that key there.
         */
        fun startIntent(context: Context, video: List<Video>): Intent {
            val intent = Intent(context, VideoFullActivity::class.java)
            val json = video.toJson()
            intent.putExtra(VIDEO, json)
            return intent
        }
    }
}
