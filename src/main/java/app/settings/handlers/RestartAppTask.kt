/*
 * Saves the store name into the settings. It creates a settings row when none exists; otherwise it
 * passes the new name together with the current currency to updateStoreCountry. The restart
 * happens only while the fragment is still attached and the activity is not finishing. The save
 * itself always runs first.
 */
package app.settings.handlers

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.settings.SettingsFragment
import app.country.BiometricAuthHelper

internal class RestartAppTask(private val fragment: SettingsFragment, private val storeName: String, private val activity: FragmentActivity) {
    suspend fun run() {
        // Save store name
        val app = (fragment.requireActivity().application as IxsaLiaApp)
        val current = app.repository.getSettings()
        if (current == null) {
            app.repository.saveSettings(AppSettings(storeName = storeName))
        } else {
            app.repository.updateStoreCountry(storeName, current.currency)
        }

        if (!fragment.isAdded) return
        if (activity.isFinishing) return
        // The app's one restart: MainActivity alone in a new task, then the process ends.
        (activity as MainActivity).restartApp()
    }
}
