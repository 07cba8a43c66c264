/*
 * Boots the app under Robolectric the way a device would and follows it from screen to screen.
 * launch runs installProviders before anything else, so providers exist before the launcher
 * activity's code runs, then hands the resolved launcher intent to start. start and next both end
 * in idle, so work a screen posted while being created has run before a test looks at it.
 */
package company.it.amazingeffects

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, as a device does it: the manifest's content providers (Robolectric creates
 * none), then the activity that the launcher intent resolves to, and each screen that one starts.
 */
object AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    fun installProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
    }

    fun launch(link: String? = null): Activity {
        installProviders()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A null link leaves the intent without data, as a plain tap on the launcher icon does.
        return start(intent.setData(link?.let(Uri::parse)))
    }

    fun start(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get().also { idle() }
    }

    /** The class name of the screen that [from] started last, or null. */
    fun startedScreen(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /** The screen that [from] started last, or null. */
    fun next(from: Activity): Activity? = shadowOf(from).nextStartedActivity?.let { start(it) }

    /**
     * Advances the paused main looper by one second, running everything posted with delays up to
     * that.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
