package com.ixsalia.app

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.ixsalia.app.ui.settings.LanguageSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app started as a user starts it: the manifest's launcher activity in the manifest's
 * application. `-Ddevice=A` (or B) starts it on a device that is set up; without it, a fresh install.
 * [start] prints what the first screen shows (README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun setUpDevice(letter: String) {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", letter).commit()
    }

    /** Launches the launcher activity and runs the main looper until the first screen stands. */
    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && (main as? MainActivity)?.let { !it.isMainScreenShown() } == true &&
            shadowOf(main).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val next = shadowOf(main).peekNextStartedActivity() ?: return main
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    private fun MainActivity.isMainScreenShown() = runCatching { binding.title.text.isNotEmpty() }.getOrDefault(false)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        System.getProperty("device")?.let { setUpDevice(it) }
        val screen = launch()
        println("== ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println(it) }
    }

    @Test
    fun aSetUpDeviceOpensTheMainScreenWithDrawerAndTitle() {
        setUpDevice("A")
        val main = launch() as MainActivity
        assertNotNull(main.findViewById<DrawerLayout>(R.id.drawerLayout))
        assertEquals(main.getString(R.string.app_name), main.binding.title.text.toString())
    }

    @Test
    fun aFreshInstallStartsWithTheLanguageList() {
        assertEquals(LanguageSelectionActivity::class.java, launch().javaClass)
    }
}
