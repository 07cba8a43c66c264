/*
 * Shows a list of videos, passed in as JSON arguments, in four horizontal sections with category
 * tabs above them. When the view is created, the list is parsed and its favorite flags are set
 * from DbManager. Then adapters, tabs, section contents and click handlers are set up in that
 * order, because the tabs and sections read the parsed list and the sections need the adapters.
 * Picking a tab refills all four sections from a category subset, and a like is written to
 * DbManager and to the list before the sections are redrawn. Returning from the full list screen
 * re-reads favorites from the database.
 */
package company.it.amazingeffects.fragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.appunite.appunitevideoplayer.PlayerActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import company.it.amazingeffects.R
import company.it.amazingeffects.activity.VideoFullActivity
import company.it.amazingeffects.adapter.OnVideoActionClick
import company.it.amazingeffects.adapter.VideoAdapter
import company.it.amazingeffects.data.db.DbManager
import company.it.amazingeffects.data.db.VideoModel
import company.it.amazingeffects.data.model.Video
import company.it.amazingeffects.util.toJson

import kotlinx.android.synthetic.main.fragment_content.*

import org.jetbrains.anko.support.v4.share

class ContentFragment : Fragment(), OnVideoActionClick {
    private lateinit var mNewAdapter: VideoAdapter
    private lateinit var mAllVideoAdapter: VideoAdapter
    private lateinit var mTopRatedAdapter: VideoAdapter
    private lateinit var mTopWatchedAdapter: VideoAdapter
    /**
     * Master list of parsed videos; getData replaces the instance, and the favorite flags on its
     * items are kept in step with DbManager.
     */
    var mVideoList: MutableList<Video> = mutableListOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        getData()
        initRecyclers()
        initTabs()
        fillRecyclers()
        setOnClickListeners()
    }

    // Each section gets the same videos in its own random order.
    private fun fillRecyclers() {
        mVideoList.shuffle()
        mTopRatedAdapter.addDataToAdapter(mVideoList)
        mVideoList.shuffle()
        mNewAdapter.addDataToAdapter(mVideoList)
        mVideoList.shuffle()
        mTopWatchedAdapter.addDataToAdapter(mVideoList)
        mVideoList.shuffle()
        mAllVideoAdapter.addDataToAdapter(mVideoList)
    }

    private fun setOnClickListeners() {
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    setFiltredListByCategory(tab.text.toString())
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })

        tvNewMore.setOnClickListener {
            // All four links use request code 1, and onActivityResult ignores both the code and
            // the result, so any return refreshes favorites.
            startActivityForResult(VideoFullActivity.startIntent(requireContext(), mNewAdapter.data), 1)
        }

        tvAllVideoMore.setOnClickListener {
            startActivityForResult(VideoFullActivity.startIntent(requireContext(), mAllVideoAdapter.data), 1)
        }

        tvTopRatedMore.setOnClickListener {
            startActivityForResult(VideoFullActivity.startIntent(requireContext(), mTopRatedAdapter.data), 1)
        }

        tvTopWatchedMore.setOnClickListener {
            startActivityForResult(VideoFullActivity.startIntent(requireContext(), mTopWatchedAdapter.data), 1)
        }
    }

    private fun setFiltredListByCategory(category: String) {
        // The Home tab matches case-insensitively and yields mVideoList itself, so the shuffles
        // below also reorder the master list; any other tab yields a new filtered list.
        val list: MutableList<Video> = if (category.equals(getString(R.string.home), true)) {
            mVideoList
        } else {
            mVideoList.filter {
                // Tab text is uppercased but matching ignores case, so tab NATURE picks videos
                // with category Nature or nature; if nothing matches, every section gets an empty
                // list.
                it.category.equals(category, true)
            }.toMutableList()
        }
        list.shuffle()
        mTopRatedAdapter.addDataToAdapter(list)
        list.shuffle()
        mNewAdapter.addDataToAdapter(list)
        list.shuffle()
        mTopWatchedAdapter.addDataToAdapter(list)
        list.shuffle()
        mAllVideoAdapter.addDataToAdapter(list)
    }

    private fun getData() {
        // Clearing only matters when arguments is null, since otherwise the assignment below
        // replaces the list.
        mVideoList.clear()
        arguments?.let {
            // A missing "video" string makes Gson return null, which falls back to an empty list.
            mVideoList = Gson().fromJson(it.getString("video"), object : TypeToken<MutableList<Video>>() {}.type) ?: mutableListOf()
        }
        // Favorites are matched by URL, so every video sharing a favorite URL is flagged.
        val favoriteVideoList = DbManager.getAllFavoriteVideoUrl()
        mVideoList.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }
    }

    private fun initTabs() {
        val homeTab = tabs.newTab()
        homeTab.text = getString(R.string.home)
        tabs.addTab(homeTab)

        // toSet drops duplicates after uppercasing and keeps first-seen order, so categories
        // Funny, funny, Nature give the tabs HOME, FUNNY, NATURE.
        mVideoList.map { it.category.toUpperCase() }.toSet().forEach {
            val tab = tabs.newTab()
            tab.text = it
            tabs.addTab(tab)
        }
    }

    companion object {
        /**
         * Stores the list as JSON under the key "video", the same key getData reads back.
         */
        fun startIntent(video: List<Video>): ContentFragment {
            val fragment = ContentFragment()
            val bundle = Bundle()
            bundle.putString("video", video.toJson())
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun notifyAllAdapters() {
        // Each notifyDataAll is queued on the UI thread through the view's post, so it runs after
        // the current callback returns.
        tvNewMore.post({
            mNewAdapter.notifyDataAll()
        })
        tvTopWatchedMore.post({
            mTopWatchedAdapter.notifyDataAll()
        })
        tvTopRatedMore.post({
            mTopRatedAdapter.notifyDataAll()
        })
        tvAllVideoMore.post({
            mAllVideoAdapter.notifyDataAll()
        })
    }

    private fun initRecyclers() {
        mNewAdapter = VideoAdapter(this)
        mAllVideoAdapter = VideoAdapter(this)
        mTopRatedAdapter = VideoAdapter(this)
        mTopWatchedAdapter = VideoAdapter(this)

        rvTopRated.layoutManager = LinearLayoutManager(requireContext(), LinearLayout.HORIZONTAL, false)
        rvNew.layoutManager = LinearLayoutManager(requireContext(), LinearLayout.HORIZONTAL, false)
        rvTopWached.layoutManager = LinearLayoutManager(requireContext(), LinearLayout.HORIZONTAL, false)
        rvAllVideo.layoutManager = LinearLayoutManager(requireContext(), LinearLayout.HORIZONTAL, false)

        rvTopRated.adapter = mTopRatedAdapter
        rvNew.adapter = mNewAdapter
        rvTopWached.adapter = mTopWatchedAdapter
        rvAllVideo.adapter = mAllVideoAdapter
    }

    override fun onLikePressed(item: Video, isLikeSet: Boolean) {
        if (isLikeSet) {
            // The database is written before the in-memory flags, keyed by URL only.
            DbManager.saveFavoriteVideo(VideoModel(item.url))
        } else {
            DbManager.removeFavoriteVideo(VideoModel(item.url))
        }

        // Every item with the same URL is updated, not only the one that was tapped.
        mVideoList.forEach {
            if (it.url == item.url) {
                it.isFavorite = isLikeSet
            }
        }

        notifyAllAdapters()
    }

    /**
     * Flags are reloaded from the database rather than kept from memory, so favorites changed on
     * another screen appear here; each adapter's data is set as well as mVideoList.
     */
    private fun changeFavoriteStatus() {
        val favoriteVideoList = DbManager.getAllFavoriteVideoUrl()

        mVideoList.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }

        mNewAdapter.data.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }

        mTopWatchedAdapter.data.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }

        mTopRatedAdapter.data.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }

        mAllVideoAdapter.data.forEach {
            it.isFavorite = favoriteVideoList.contains(it.url)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Flags are set first so the redraws queued next show them.
        changeFavoriteStatus()
        notifyAllAdapters()
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onShareVideo(item: Video) {
        // The text carries the app name, video title and URL, and the app name is also passed as
        // the subject.
        share("Awesome video in ${getString(R.string.app_name)} App! Video \"${item.nameVideo}\" to download, press link: ${item.url}", getString(R.string.app_name))
    }

    override fun onVideoNeedPlay(item: Video) {
        // Plays the URL in the library's player screen, titled with the video name.
        startActivity(PlayerActivity.getVideoPlayerIntent(requireContext(), item.url, item.nameVideo, R.drawable.ic_video_play))
    }

}
