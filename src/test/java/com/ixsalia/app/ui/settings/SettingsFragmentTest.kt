package com.ixsalia.app.ui.settings

import com.ixsalia.app.ui.settings.SettingsScreen.app
import com.ixsalia.app.ui.settings.SettingsScreen.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    @After
    fun close() = SettingsScreen.closeDatabase()

    private fun settingsRow() = runBlocking { app.repository.getSettings()!! }

    @Test
    fun storeNameAndCurrencyAreSavedAndShownAgain() {
        val settings = SettingsScreen.open()
        settings.binding.storeNameInput.setText("Corner Shop")
        settings.binding.currencyInput.setText("€")
        settings.binding.btnSaveSettings.performClick()
        waitFor("the saved row") { settingsRow().storeName == "Corner Shop" }
        assertEquals("€", settingsRow().currency)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Settings saved" }
    }
}
