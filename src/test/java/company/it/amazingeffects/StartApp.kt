/*
 * Reaches MainActivity by following, through AppHost.next, whatever screen each one starts, so any
 * screens in between, such as billing, are started and printed too. If the chain stops before
 * main, the test returns without printing sections. Section lists are read straight from each
 * RecyclerView's VideoAdapter data, not from the drawn rows.
 */
package company.it.amazingeffects

import android.support.v7.widget.RecyclerView
import company.it.amazingeffects.activity.MainActivity
import company.it.amazingeffects.adapter.VideoAdapter
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_content.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone does, with the Firestore stand-in's data from stubs/, and prints each
 * screen it reaches and, after Videos is chosen in the drawer, the videos of each section. It
 * asserts nothing: README runs it alone with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        var screen = AppHost.launch()
        println("Screen: ${screen.javaClass.simpleName}")
        while (screen !is MainActivity) {
            // The elvis return stops without failing, so a chain that never reaches main just
            // prints less.
            screen = AppHost.next(screen) ?: return
            println("Screen: ${screen.javaClass.simpleName}")
        }
        screen.nav_view.menu.performIdentifierAction(R.id.item_videocam, 0)
        AppHost.idle()
        // mapOf keeps insertion order, so the sections print top rated first and all videos last.
        val sections = mapOf("Top rated" to screen.rvTopRated, "New" to screen.rvNew,
            "Top watched" to screen.rvTopWached, "All videos" to screen.rvAllVideo)
        sections.forEach { (title, list) -> println("$title: ${names(list)}") }
    }

    private fun names(list: RecyclerView) = (list.adapter as VideoAdapter).data.map { it.nameVideo }
}
