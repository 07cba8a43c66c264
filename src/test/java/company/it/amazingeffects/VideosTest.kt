/*
 * Checks the Videos fragment's four sections, its category tabs, each row's heart, share and
 * thumbnail, the More screen and the favorites screen. Every test reaches MainActivity from a
 * plain launch; rows are found by video name through the adapters' data, and each heart tap is
 * checked against DbManager's stored URLs as well as the boxes on screen.
 */
package company.it.amazingeffects

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.appunite.appunitevideoplayer.PlayerActivity
import company.it.amazingeffects.activity.FullFavoriteVideo
import company.it.amazingeffects.activity.MainActivity
import company.it.amazingeffects.activity.VideoFullActivity
import company.it.amazingeffects.adapter.FullListAdapter
import company.it.amazingeffects.adapter.VideoAdapter
import company.it.amazingeffects.data.db.DbManager
import company.it.amazingeffects.data.db.VideoModel
import company.it.amazingeffects.fragment.ContentFragment
import kotlinx.android.synthetic.main.activity_full_list.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_content.*
import kotlinx.android.synthetic.main.item_video.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideosTest {
    /**
     * The URLs stored for Fire and Neon; favorites are saved and listed by URL in DbManager.
     */
    private val fireUrl = "https://media.amazingeffects.company/fire.mp4"
    private val neonUrl = "https://media.amazingeffects.company/neon.mp4"
    private lateinit var main: MainActivity

    private fun showVideos(): ContentFragment {
        // The splash's next screen, started as it would be; a launch without a link goes straight
        // to main.
        main = AppHost.next(AppHost.launch()) as MainActivity
        main.nav_view.menu.performIdentifierAction(R.id.item_videocam, 0)
        // Idle lets the fragment transaction from the drawer item commit before the container is
        // read.
        AppHost.idle()
        return main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as ContentFragment
    }

    /**
     * The section lists and the More and favorites lists use different adapters, both of which
     * expose data.
     */
    private fun names(list: RecyclerView) = when (val adapter = list.adapter) {
        is VideoAdapter -> adapter.data
        else -> (adapter as FullListAdapter).data
    }.map { it.nameVideo }

    private fun row(list: RecyclerView, name: String): View {
        val position = names(list).indexOf(name)
        // Only rows on screen have a view holder, so the list is scrolled to the row and laid out
        // first.
        list.scrollToPosition(position)
        AppHost.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A row that showed [from]'s thumbnail, bound again to [to], which has none. */
    @Suppress("UNCHECKED_CAST")
    private fun rebindShowsNoThumbnail(list: RecyclerView, from: String, to: String) {
        // A drawable is set by hand, then the same holder is bound to the video without a
        // thumbnail; binding must clear the image, not leave the old one as a recycled row would.
        val row = row(list, from)
        row.ivThumbnail.setImageResource(R.drawable.ic_video_play)
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(list.getChildViewHolder(row), names(list).indexOf(to))
        assertNull(row.ivThumbnail.drawable)
    }

    private fun tapHeart(row: View) {
        // Marked pressed first, as a finger leaves it, before the click toggles the box.
        row.cbHeart.isPressed = true
        row.cbHeart.performClick()
        AppHost.idle()
    }

    @Test
    fun sectionsAndCategoryTabs() {
        // Stored before the screen opens, so Fire's heart starts checked.
        DbManager.saveFavoriteVideo(VideoModel(fireUrl))
        val content = showVideos()
        val sections = listOf(content.rvTopRated, content.rvNew, content.rvTopWached, content.rvAllVideo)

        assertEquals(listOf("Home", "NATURE", "CITY"), (0 until content.tabs.tabCount).map { content.tabs.getTabAt(it)!!.text })
        // Sorted, since each section orders videos its own way.
        sections.forEach { assertEquals(listOf("Fire", "Neon", "Rain"), names(it).sorted()) }
        // NATURE keeps Fire and Rain in every section; going back to Home restores all three.
        content.tabs.getTabAt(1)!!.select()
        sections.forEach { assertEquals(listOf("Fire", "Rain"), names(it).sorted()) }
        content.tabs.getTabAt(0)!!.select()
        sections.forEach { assertEquals(listOf("Fire", "Neon", "Rain"), names(it).sorted()) }

        val neon = row(content.rvNew, "Neon")
        assertEquals("02:05", neon.tvVideoTime.text.toString())
        assertEquals("5/5", neon.tvRating.text.toString())
        assertFalse(neon.cbHeart.isChecked)
        assertTrue(row(content.rvNew, "Fire").cbHeart.isChecked)
        rebindShowsNoThumbnail(content.rvNew, "Fire", "Neon")
    }

    @Test
    fun moreListsTheSectionsVideos() {
        val content = showVideos()
        // Top rated's More opens a full list with the same videos in the same order.
        content.tvTopRatedMore.performClick()

        val more = AppHost.next(main) as VideoFullActivity
        assertEquals(View.VISIBLE, more.rvFull.visibility)
        assertEquals(names(content.rvTopRated), names(more.rvFull))
        rebindShowsNoThumbnail(more.rvFull, "Fire", "Neon")
    }

    @Test
    fun heartShareAndPlayFromRows() {
        val content = showVideos()

        // A heart set in one section shows in another and is stored once; clearing it there
        // empties the store and unticks the first box.
        tapHeart(row(content.rvTopRated, "Fire"))
        assertEquals(listOf(fireUrl), DbManager.getAllFavoriteVideoUrl())
        assertTrue(row(content.rvAllVideo, "Fire").cbHeart.isChecked)
        tapHeart(row(content.rvAllVideo, "Fire"))
        assertTrue(DbManager.getAllFavoriteVideoUrl().isEmpty())
        assertFalse(row(content.rvTopRated, "Fire").cbHeart.isChecked)

        // Share goes through a chooser, whose EXTRA_INTENT holds the text with the video's name
        // and URL.
        row(content.rvNew, "Fire").ivShare.performClick()
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Awesome video in Amazing Effects App! Video \"Fire\" to download, press link: $fireUrl",
            send.getStringExtra(Intent.EXTRA_TEXT))
        row(content.rvNew, "Fire").ivThumbnail.performClick()
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(fireUrl, player.getStringExtra(PlayerActivity.URL))
        assertEquals("Fire", player.getStringExtra(PlayerActivity.TITLE))
    }

    @Test
    fun backFromMoreReloadsHeartsFromStore() {
        val content = showVideos()
        content.tvAllVideoMore.performClick()
        // More is started for a result here, so its intent is taken from that queue and started by
        // hand.
        val request = shadowOf(main).nextStartedActivityForResult
        val more = AppHost.start(request.intent) as VideoFullActivity

        tapHeart(row(more.rvFull, "Neon"))
        assertTrue(row(more.rvFull, "Neon").cbHeart.isChecked)
        more.onBackPressed()
        assertTrue(more.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(more).resultCode)
        // Main's rows are not refreshed when the heart is tapped elsewhere; they show the new
        // state only after the result arrives and they reload from the store.
        assertFalse(row(content.rvNew, "Neon").cbHeart.isChecked)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        AppHost.idle()
        assertTrue(row(content.rvNew, "Neon").cbHeart.isChecked)
    }

    @Test
    fun favoritesListOnlyStoredVideos() {
        main = AppHost.next(AppHost.launch()) as MainActivity
        shadowOf(main).clickMenuItem(R.id.item_favorite)
        // With nothing stored the list is empty and hidden.
        val none = AppHost.next(main) as FullFavoriteVideo
        assertTrue(names(none.rvFull).isEmpty())
        assertEquals(View.GONE, none.rvFull.visibility)

        DbManager.saveFavoriteVideo(VideoModel(neonUrl))
        // A new favorites screen reads the store again and lists only Neon, its heart checked;
        // unticking it removes Neon from the store.
        shadowOf(main).clickMenuItem(R.id.item_favorite)
        val favorites = AppHost.next(main) as FullFavoriteVideo
        assertEquals(listOf("Neon"), names(favorites.rvFull))
        val neon = row(favorites.rvFull, "Neon")
        assertTrue(neon.cbHeart.isChecked)
        tapHeart(neon)
        assertTrue(DbManager.getAllFavoriteVideoUrl().isEmpty())
    }
}
