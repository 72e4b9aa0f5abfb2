/*
 * Walks a fresh install through MainActivity. With no saved language it starts
 * LanguageSelectionActivity; with a language but no finished setup it starts DeviceSetupActivity;
 * setup's result then brings it to the main screen. Robolectric records started activities without
 * running them, so next takes each started intent and builds the activity from it, and
 * returnToMain hands setup's result back to the waiting MainActivity. Assertions then read
 * activation_prefs, drive_image_prefs, the settings row and the saved Google user. The sign-out
 * test starts from a device A that is already set up and checks that what setup stored is cleared
 * and that the relaunch goes to setup again.
 */
package com.ixsalia.app.ui.setup

import app.country.DriveStandIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import app.settings.handlers.LanguageAdapter
import app.ui.loadGoogleUser
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.GoogleUser
import com.ixsalia.app.exitAsked
import com.ixsalia.app.withExitStopped
import com.ixsalia.app.ui.settings.LanguageSelectionActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A fresh install as a user goes through it: language, device setup, the main screen; and sign-out. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    /**
     * Getters, so each test reads its own application instance.
     */
    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val activation get() = app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)

    @After
    fun close() = AppDatabase.closeDatabase()

    /**
     * Unlike SettingsScreen.waitFor, the condition is checked before any idling and its exceptions
     * are not caught; a timeout throws IllegalStateException from check.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Starts from the launcher intent, as a tap on the app icon would, and does not wait for any
     * screen.
     */
    private fun startMain(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** The activity that [from] started (and now waits for), started as Robolectric would. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<Intent, T> {
        // peek leaves the intent queued; the next line takes it off the queue.
        waitFor("${type.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Built with the same intent, so the activity sees the extras it was started with.
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Any exception while reading the title counts as not shown.
     */
    private fun MainActivity.mainScreenShown() = runCatching { binding.title.text.isNotEmpty() }.getOrDefault(false)

    /** A language is saved: the start goes straight to device setup. */
    private fun openSetup(): Triple<MainActivity, Intent, DeviceSetupActivity> {
        // A saved language skips the language list, so the first activity started is setup.
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        val main = startMain()
        val (intent, setup) = next(main, DeviceSetupActivity::class.java)
        return Triple(main, intent, setup)
    }

    /** Setup closed with its result: the main activity goes on to its main screen. */
    private fun returnToMain(main: MainActivity, intent: Intent, setup: DeviceSetupActivity) {
        waitFor("setup to finish") { setup.isFinishing }
        // Setup's result code and intent reach MainActivity through the intent that started setup.
        shadowOf(main).receiveResult(intent, shadowOf(setup).resultCode, shadowOf(setup).resultIntent)
        waitFor("the main screen") { main.mainScreenShown() }
    }

    @Test
    fun choosingALanguageLeadsToDeviceSetup() {
        // The controller is kept so the activity can be recreated later.
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).setup()
        val (_, languages) = next(controller.get(), LanguageSelectionActivity::class.java)
        // The request code is needed to route the list's result to the recreated activity.
        val requestCode = shadowOf(controller.get()).nextStartedActivityForResult.requestCode
        val position = (languages.binding.list.adapter as LanguageAdapter).items.indexOfFirst { it.code == "en" }
        languages.binding.list.scrollToPosition(position)
        // Idling lets the RecyclerView bind the row it scrolled to, so the holder below is not
        // null.
        shadowOf(Looper.getMainLooper()).idle()
        languages.binding.list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor("the language list to close") { languages.isFinishing }
        assertEquals("en", app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).getString("language", null))

        // The new language recreates the activity behind the list, which then gets the list's result.
        controller.recreate()
        val main = controller.get()
        // Delivered through the new activity's result registry, with no data.
        main.activityResultRegistry.dispatchResult(requestCode, shadowOf(languages).resultCode, null)
        next(main, DeviceSetupActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        // A second start of setup would still be queued here.
        assertNull("device setup opens once", shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun continueStaysDisabledUntilTheAgreementIsTicked() {
        val (_, _, setup) = openSetup()
        val b = setup.binding
        // Choosing B alone does not enable Continue; the tick does, and removing the tick disables
        // it again.
        b.cardB.performClick()
        assertFalse(b.continueButton.isEnabled)
        b.agreeCheckBox.isChecked = true
        assertTrue(b.continueButton.isEnabled)
        b.agreeCheckBox.isChecked = false
        assertFalse(b.continueButton.isEnabled)
    }

    @Test
    fun setupAsBWithAPickedCountryLandsOnTheMainScreen() {
        val (main, intent, setup) = openSetup()
        val b = setup.binding
        // first throws if no row reads Kenya (KES).
        val kenya = (0 until b.countryInput.adapter.count).first { b.countryInput.adapter.getItem(it).toString() == "Kenya (KES)" }
        b.countryInput.onItemClickListener.onItemClick(null, null, kenya, 0)
        b.cardB.performClick()
        b.agreeCheckBox.isChecked = true
        b.continueButton.performClick()
        returnToMain(main, intent, setup)

        assertEquals("B", activation.getString("device_letter", null))
        // Kenya is stored by name here, with KES as its currency.
        assertEquals("Kenya", activation.getString("selected_country", null))
        assertEquals("KES", activation.getString("selected_currency", null))
        assertTrue(activation.getBoolean("device_setup_complete", false))
        // The currency from setup is also written to the settings row.
        assertEquals("KES", runBlocking { app.repository.getSettings() }!!.currency)
        // Device B signs in to nothing.
        assertNull(runBlocking { loadGoogleUser(app) })
    }

    @Test
    fun setupAsAWithAGoogleAccountLandsOnTheMainScreen() {
        // drive is stopped, and Google sign-in is cleared, in the finally block, so neither
        // carries over to the next test.
        val drive = DriveStandIn.start()
        try {
        // The phone's SIM names the country, which is preselected.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("ke")
        val (main, intent, setup) = openSetup()
        val b = setup.binding
        // The SIM's ke preselects Kenya without a tap.
        assertEquals("Kenya (KES)", b.countryInput.text.toString())
        b.cardA.performClick()
        b.agreeCheckBox.isChecked = true
        b.continueButton.performClick()

        // The user picks an account in Google's sign-in screen.
        val signIn = shadowOf(setup).nextStartedActivityForResult
        // The result carries just the account name.
        shadowOf(setup).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"))
        returnToMain(main, intent, setup)

        assertEquals("A", activation.getString("device_letter", null))
        assertEquals("Kenya", activation.getString("selected_country", null))
        assertTrue(activation.getBoolean("device_setup_complete", false))
        val user = runBlocking { loadGoogleUser(app) } as GoogleUser
        assertEquals("owner@example.com", user.email)
        // The uid is only checked for being non-blank.
        assertTrue(user.uid.isNotBlank())
        assertEquals("owner@example.com", app.getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE).getString("drive_account_email", null))
        // The account's Drive gets its "PPOS" folder, whose id is kept.
        val folder = drive.files.values.single { it.name == "PPOS" }
        // The folder's id is kept in drive_image_prefs.
        assertEquals(folder.id, app.getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE).getString("drive_root_folder_id", null))
        } finally {
            drive.stop()
            GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        }
    }

    @Test
    fun aCancelledGoogleSignInLeavesSetupOpenAndNothingSaved() {
        val (_, _, setup) = openSetup()
        val b = setup.binding
        b.cardA.performClick()
        b.agreeCheckBox.isChecked = true
        b.continueButton.performClick()
        // Continue turns off while sign-in is in progress.
        assertFalse(b.continueButton.isEnabled)

        val signIn = shadowOf(setup).nextStartedActivityForResult
        // A cancel carries no data.
        shadowOf(setup).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(setup.isFinishing)
        assertTrue(b.continueButton.isEnabled)
        // Nothing is left pending after the cancel, and setup is not marked complete.
        assertNull(setup.pendingSetup)
        assertFalse(activation.contains("device_setup_complete"))
    }

    @Test
    fun signingOutFromTheDrawerSendsTheNextStartBackToSetup() {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        // Prepared as a finished device-A setup, so the start goes straight to the main screen.
        activation.edit().putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        app.getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE).edit().putString("drive_account_email", "owner@example.com").commit()
        // Signed in through the sign-in stand-in, as setup on device A leaves it.
        val account = GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com")).result
        // Uses the account's id token, so Firebase holds a signed-in user too.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.idToken, null))
        // A saved Google user row, which sign-out is expected to remove.
        runBlocking { app.repository.googleUserDao.upsert(GoogleUser(uid = "u1", email = "owner@example.com")) }
        val main = startMain()
        waitFor("the main screen") { main.mainScreenShown() }

        // The red drawer item; the restart ends the process: stopped here, with the relaunch already asked for.
        assertEquals("Sign out", main.binding.navView.menu.findItem(R.id.nav_management).title.toString())
        withExitStopped {
            // Runs the Sign out item as a tap on it would.
            main.binding.navView.menu.performIdentifierAction(R.id.nav_management, 0)
            waitFor("the restart") { exitAsked }
        }
        // The Firebase stand-in keeps its user in a field the app never reads.
        assertNull(FirebaseAuth::class.java.getDeclaredField("currentUser").apply { isAccessible = true }.get(FirebaseAuth.getInstance()))
        // The Google account, the setup flag, the saved user and every Drive preference are all
        // cleared.
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
        // Read with true as the default, so the check passes only when the flag is stored as false
        // and fails if the key was removed.
        assertFalse(activation.getBoolean("device_setup_complete", true))
        assertNull(runBlocking { loadGoogleUser(app) })
        assertTrue(app.getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE).all.isEmpty())

        // The stopped exit reached the crash handler from the coroutine; a real exit leaves no report.
        java.io.File(app.filesDir, "last_crash.txt").delete()
        // The relaunch intent that the restart asked for.
        val relaunch = shadowOf(main).nextStartedActivity
        // Started with that intent, the app goes to device setup again because the setup flag is
        // false.
        next(startMain(relaunch), DeviceSetupActivity::class.java)
    }
}
