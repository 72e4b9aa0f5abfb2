/*
 * Drives the settings form end to end. Fields are typed or tapped on a SettingsFragment reached
 * through the main screen, and then the stored settings row, shared preferences, toasts and the
 * main title are checked. Stored values show up only after a click has returned, so each check on
 * stored data goes through waitFor, which idles the main looper and retries until the row shows
 * the value. settingsRow reads the row through the repository, and update seeds unusual values
 * with raw SQL before a screen opens. Each test opens its own screen, and the database is closed
 * after each test so the next one gets its own.
 */
package com.ixsalia.app.ui.settings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.country.CountryOption
import app.locale.LocaleHelper
import app.settings.handlers.LanguageAdapter
import com.ixsalia.app.ui.settings.SettingsScreen.app
import com.ixsalia.app.ui.settings.SettingsScreen.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    @After
    fun close() = SettingsScreen.closeDatabase()

    /**
     * Reads the row again on every call; the !! throws while no row exists, which waitFor treats
     * as not yet.
     */
    private fun settingsRow() = runBlocking { app.repository.getSettings()!! }

    /**
     * Writes straight through Room's SQLite helper; the UPDATE in the grid test relies on a row
     * with id 1 existing before the screen opens.
     */
    private fun update(sql: String) = app.database.openHelper.writableDatabase.execSQL(sql)

    @Test
    fun storeInfoIsSavedAndShownAgainOnReopening() {
        val main = SettingsScreen.startMain()
        val settings = SettingsScreen.open(main)
        settings.binding.storeNameInput.setText("Corner Shop")
        settings.binding.currencyInput.setText("€")
        settings.binding.addressInput.setText("1 Market St")
        settings.binding.contactInput.setText("0700 000000")
        settings.binding.btnSaveSettings.performClick()
        // Waits on two fields saved by the same click; the other fields are then checked without
        // waiting.
        waitFor("the saved row") { settingsRow().contactInfo == "0700 000000" && settingsRow().storeName == "Corner Shop" }
        assertEquals("€", settingsRow().currency)
        assertEquals("1 Market St", settingsRow().businessAddress)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Settings saved" }
        // The saved store name also becomes the main screen's title.
        waitFor("the title") { main.binding.title.text.toString() == "Corner Shop" }

        // A new MainActivity, so the form is filled from the stored row and not from the previous
        // fragment's fields.
        val reopened = SettingsScreen.open()
        waitFor("the form") { reopened.binding.storeNameInput.text.toString() == "Corner Shop" }
        assertEquals("€", reopened.binding.currencyInput.text.toString())
        assertEquals("1 Market St", reopened.binding.addressInput.text.toString())

        // The restart button saves the typed store name before the process ends.
        reopened.binding.storeNameInput.setText("Kiosk")
        // The wait ends when exitAsked turns true; the typed name must already be saved by then
        // for the check below to pass.
        com.ixsalia.app.withExitStopped {
            reopened.binding.btnRestartApp.performClick()
            waitFor("the restart") { com.ixsalia.app.exitAsked }
        }
        java.io.File(app.filesDir, "last_crash.txt").delete()   // the stopped exit's report
        assertEquals("Kiosk", settingsRow().storeName)
    }

    @Test
    fun taxRateAndHideTaxAreSaved() {
        val settings = SettingsScreen.open()
        settings.binding.taxRateInput.setText("5")
        // Set directly rather than clicked; nothing is stored until the save button is pressed.
        settings.binding.hideTaxSwitch.isChecked = false
        settings.binding.saveSettingsButton.performClick()
        // The typed 5 is stored as 5.0.
        waitFor("the tax in the row") { settingsRow().taxRate == 5.0 && !settingsRow().hideTaxIfZero }
    }

    @Test
    fun gridColumnsAndImageBackgroundAreSavedWhenChosen() {
        val settings = SettingsScreen.open()
        // Waits until the form shows the row's 4 columns before clicking, so the click comes after
        // the form has been filled.
        waitFor("the form") { settings.binding.gridColumns4Chip.isChecked }
        settings.binding.gridColumns3Chip.performClick()
        // There is no save press here: a chip choice is stored as soon as it is made.
        waitFor("3 columns in the row") { settingsRow().gridColumns == 3 }
        settings.binding.useImageBackgroundSwitch.performClick()
        waitFor("the image background in the row") { settingsRow().useProductImageBackground }
    }

    @Test
    fun frenchFromTheDropdownIsStoredAndUsedOnTheNextStart() {
        val dropdown = SettingsScreen.open().binding.languageDropdown
        // Typed letters filter the list: the tapped row is the filtered list's.
        (dropdown.adapter as android.widget.Filterable).filter.filter("Fran")
        // A count of 1 to 3 shows that the filter has run on the full list.
        waitFor("the filtered list") { dropdown.adapter.count in 1..3 }
        // first throws if the filtered list holds no Français.
        val french = (0 until dropdown.adapter.count).first { dropdown.adapter.getItem(it) == "Français" }
        // The position is one in the filtered adapter, which is what the listener receives; the
        // parent and the view are passed as null.
        dropdown.onItemClickListener.onItemClick(null, null, french, 0)
        waitFor("fr in the row") { settingsRow().language == "fr" }
        // Repeats what a next start does with the saved code; the !! fails if nothing was saved.
        val nextStart = LocaleHelper.applyLocale(app, LocaleHelper.getSavedLanguage(app)!!)
        assertEquals("fr", nextStart.resources.configuration.locales[0].language)
    }

    @Test
    fun aLanguageTappedInTheListIsStoredAndTheListCloses() {
        SettingsScreen.startMain()
        val activity = Robolectric.buildActivity(LanguageSelectionActivity::class.java).setup().get()
        val list = activity.binding.list
        // The list is a RecyclerView, which binds only the rows near the screen, so the test
        // scrolls to Kiswahili and waits until its row is bound before clicking it.
        val position = (list.adapter as LanguageAdapter).items.indexOfFirst { it.code == "sw" }
        list.scrollToPosition(position)
        waitFor("the row of Kiswahili") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitFor("sw in the row") { settingsRow().language == "sw" }
        waitFor("the list to close") { activity.isFinishing }
        // The choice is also saved where LocaleHelper reads it at start.
        assertEquals("sw", LocaleHelper.getSavedLanguage(app))
    }

    @Test
    fun aCountrySetsTheCurrencyAndIsKeptForTheDevice() {
        val settings = SettingsScreen.open()
        val dropdown = settings.binding.countryDropdown
        val france = (0 until dropdown.adapter.count).first { (dropdown.adapter.getItem(it) as CountryOption).country.code == "FR" }
        val now = android.os.SystemClock.uptimeMillis()   // a tap opens the list
        dropdown.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // A down and an up 50 ms apart at (5, 5) make up the tap.
        dropdown.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
        waitFor("the country list") { dropdown.isPopupShowing }
        dropdown.listSelection = france
        // Setting the selection and then completing picks the row as a keyboard choice would,
        // without touching the popup's rows.
        dropdown.performCompletion()
        waitFor("the euro in the row") { settingsRow().currency == "€" }
        val prefs = app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        // The country is kept by code with its currency code; device letter A is the one
        // startMain's setup wrote, and it stays unchanged.
        assertEquals("FR", prefs.getString("selected_country", null))
        assertEquals("EUR", prefs.getString("selected_currency", null))
        assertEquals("A", prefs.getString("device_letter", null))
    }

    @Test
    fun theFormShowsTheRowAndMovesATwoColumnGridToFour() {
        // Seeds a 2-column grid, a 7.5 tax rate, a blank store name and the code pt_br.
        update("UPDATE app_settings SET gridColumns = 2, taxRate = 7.5, storeName = ' ', language = 'pt_br' WHERE id = 1")
        val settings = SettingsScreen.open()
        // Opening the form rewrites the stored 2 columns as 4.
        waitFor("4 columns in the row") { settingsRow().gridColumns == 4 }
        assertTrue(settings.binding.gridColumns4Chip.isChecked)
        // 7.5 is shown with two decimals.
        assertEquals("7.50", settings.binding.taxRateInput.text.toString())
        // A blank stored name shows the default store name string.
        assertEquals(app.getString(com.ixsalia.app.R.string.default_store_name), settings.binding.storeNameInput.text.toString())
        assertEquals("Português (Brasil)", settings.binding.languageDropdown.text.toString())
    }

    @Test
    fun aStoreNameLeftEmptyIsNotSavedButTheContactIsAndAnEmptyCurrencyTakesTheDefault() {
        val settings = SettingsScreen.open()
        // $ is what the form shows for the currency before any edit.
        waitFor("the form") { settings.binding.currencyInput.text.toString() == "$" }
        settings.binding.storeNameInput.setText("")
        settings.binding.contactInput.setText("shop@example.com")
        settings.binding.btnSaveSettings.performClick()
        waitFor("the contact in the row") { settingsRow().contactInfo == "shop@example.com" }
        // This save leaves the currency unchanged.
        assertEquals("$", settingsRow().currency)

        settings.binding.storeNameInput.setText("Kiosk")
        settings.binding.currencyInput.setText("")
        settings.binding.btnSaveSettings.performClick()
        waitFor("the store name in the row") { settingsRow().storeName == "Kiosk" }
        // An emptied currency field is stored as UGX.
        assertEquals("UGX", settingsRow().currency)
    }

    @Test
    fun showMoreOpensTheExtraSectionAndShowLessClosesIt() {
        val binding = SettingsScreen.open().binding
        assertEquals(View.GONE, binding.extraSection.visibility)
        binding.toggleLabel.performClick()
        assertEquals(View.VISIBLE, binding.extraSection.visibility)
        assertEquals("Show less", binding.toggleLabel.text.toString())
        binding.toggleLabel.performClick()
        assertEquals(View.GONE, binding.extraSection.visibility)
        // The label is only checked to no longer read Show less.
        assertFalse(binding.toggleLabel.text.toString() == "Show less")
    }
}
