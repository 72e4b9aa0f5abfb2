/*
 * Drives MainActivity under Robolectric through its drawer items, the crash report shown on the
 * next start, the store title with the user's avatar, and the biometric lock overlay. Before each
 * test, setUpDevice clears the static lock flags of BiometricAuthHelper and writes the locale and
 * activation preferences. Each test then builds the activity with start, which waits for the title
 * or a first dialog. Drawer actions go through select, which idles a second of looper time so that
 * dialogs and started intents are in place before the asserts. After each test the database
 * singleton is released, so the next test opens a fresh one.
 */
package com.ixsalia.app

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.view.GravityCompat
import app.country.BiometricAuthHelper
import app.ui.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import android.view.View
import com.ixsalia.app.data.db.entity.GoogleUser
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The main shell: drawer items, crash report, app lock. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * resetDatabase closes the app's database, clears its singleton field and empties
     * FileProvider's root cache, so the next test works from its own app directory.
     */
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUpDevice() {
        // These flags are static and outlive a test, and the lock tests leave them set, so each
        // test begins with no prompt running and none required.
        BiometricAuthHelper.authInProgress = false
        BiometricAuthHelper.authRequired = false
        // English is set because the asserts compare English strings, and the activation
        // preferences mark the device as set up under letter A.
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
    }

    /**
     * Runs the main looper 50 ms of its clock at a time and sleeps 10 ms between rounds so
     * background work such as database reads can finish. After 30 s of wall time it returns
     * quietly even if the condition never held, and the caller's asserts then fail instead.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun start(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A filled-in title marks a normal start, and a shown dialog covers starts that open with
        // the crash report first. runCatching keeps a binding that isn't set yet from throwing.
        idleUntil { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) || ShadowDialog.getLatestDialog() != null }
        return main
    }

    private fun select(main: MainActivity, id: Int) {
        // The drawer opens without animation so the menu action runs at once, and idleFor(1 s)
        // lets the dialog or chooser started by the item appear.
        main.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        main.binding.navView.menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun drawerItemsOpenTheirDialogsAndIntentsAndClose() {
        val main = start()
        select(main, R.id.nav_about)
        assertEquals("Version 1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.about_version).text.toString())

        select(main, R.id.nav_share_app)
        // The share item starts a chooser, and the real share intent travels inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://store.example/pos/download.html"))

        select(main, R.id.nav_release_notes)
        val notes = ArrayList<android.view.View>()
        // The release notes view is found by its text, and the assert checks that the numbered
        // entry stays while bold markers and escaped line breaks are not shown raw.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(notes, "Sales with several carts", android.view.View.FIND_VIEWS_WITH_TEXT)
        val text = (notes.single() as TextView).text.toString()
        assertTrue(text.contains("1. Sales with several carts") && !text.contains("**") && !text.contains("\\n"))

        main.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
        // With the drawer open, back must only close it, and isFinishing staying false shows the
        // activity was kept.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the back key closed the drawer instead of leaving the app
        assertFalse(main.isFinishing)
    }

    @Test
    fun aCrashIsWrittenAndReportedOnceOnTheNextStart() {
        // The app has installed CrashHandler as the default handler, and here a new one is called
        // directly so the test thread isn't ended.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        CrashHandler(app, null).uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val report = File(app.filesDir, "last_crash.txt")
        assertTrue(report.readText().contains("IllegalStateException: boom"))

        // The next start reads the report, deletes the file before the dialog is answered and
        // shows it. The dialog count taken afterwards proves that a third start shows nothing new.
        val main = start()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertFalse(report.exists())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) }
        assertEquals(main.getString(R.string.app_name), main.binding.title.text.toString())

        // the run after shows no report
        val dialogs = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theTitleShowsTheStoreNameAndTheAvatarTheUsersPhoto() {
        // The store name and a signed-in user with a photo are stored before start, so the first
        // load shows both.
        val repository = (app as IxsaLiaApp).repository
        runBlocking {
            repository.settingsDao.updateStoreInfo("Corner Shop", "$")
            repository.googleUserDao.upsert(GoogleUser(uid = "u1", email = "a@shop.test", photoUrl = "https://photos.test/a.png"))
        }
        val main = start()
        idleUntil { main.binding.title.text.toString() == "Corner Shop" && main.binding.avatar.visibility == View.VISIBLE }
        assertEquals("Corner Shop", main.binding.title.text.toString())
        assertEquals(View.VISIBLE, main.binding.avatar.visibility)
    }

    @Test
    fun theRateDialogOpensTheStorePage() {
        val main = start()
        select(main, R.id.nav_rate)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the rate dialog opens the store page at its rating section.
        assertEquals("https://store.example/pos/download.html#rate-section", shadowOf(main).nextStartedActivity.data.toString())
    }

    @Test
    fun theLockOverlayStaysUntilTheBiometricPromptSucceeds() {
        // Reporting biometrics as available makes the start put the overlay over the app and open
        // a prompt.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val main = start()
        val overlay = main.overlayView
        assertNotNull(overlay)

        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // A successful prompt removes the overlay, and authInProgress is still true afterwards.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.overlayView)
        assertTrue(BiometricAuthHelper.authInProgress)

        // idle past the session timeout: a touch prompts again and is swallowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        // Six minutes of looper time with no touch sets authRequired.
        assertTrue(BiometricAuthHelper.authRequired)
        val touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        // dispatchTouchEvent returns true, so the touch was consumed by the lock rather than
        // passed on to the views.
        assertTrue(main.dispatchTouchEvent(touch))
    }

    @Test
    fun aFailedPromptKeepsTheOverlayUntilATouchPromptsAgainAndSucceeds() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val main = start()
        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // An error result leaves the overlay in place and keeps authentication required, and the
        // touch that follows opens a new prompt that can succeed.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(main.overlayView)
        assertTrue(BiometricAuthHelper.authRequired)
        assertTrue(main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)))
        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.overlayView)
    }

    @Test
    fun aRestartSkipsThePromptOnce() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // The skip mark lets one start pass without the overlay. Clearing authInProgress again, as
        // setUpDevice does, makes the second start judged afresh, and it locks.
        BiometricAuthHelper.markSkipAuthOnNextStart(app)
        assertNull(start().overlayView)
        BiometricAuthHelper.authInProgress = false
        assertNotNull(start().overlayView)
    }
}
