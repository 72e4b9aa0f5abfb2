package com.ixsalia.app.ui.settings

import android.content.Context
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings screen as a user reaches it: a set-up device, the main screen, the bottom bar's settings. */
object SettingsScreen {
    val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp

    fun setUpDevice(letter: String) {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", letter).commit()
    }

    /** Runs the main looper until the check passes; coroutines on Dispatchers.IO run on real threads. */
    fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(check).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun startMain(letter: String = "A"): MainActivity {
        setUpDevice(letter)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the main screen") { main.binding.title.text.isNotEmpty() }
        return main
    }

    /** The settings fragment in the main screen's nav host (the graph is set here until the sales screen sets it). */
    fun open(main: MainActivity = startMain()): SettingsFragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nc = host.navController
        nc.graph = nc.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.settingsFragment) }
        waitFor("the settings screen") { host.childFragmentManager.primaryNavigationFragment is SettingsFragment }
        return host.childFragmentManager.primaryNavigationFragment as SettingsFragment
    }

    /** Closes the app's database and forgets it, so the next test opens its own. */
    fun closeDatabase() {
        AppDatabase.getDatabase(app).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
}
