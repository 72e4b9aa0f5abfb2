/*
 * Handles a pick from a list of CountryOption entries. Kind 0 serves the settings fragment: it
 * saves the country, currency code, uppercased device letter and a setup-complete flag, then saves
 * the currency symbol with the store name through SaveCountryTask. Any other kind only sets
 * selectedCountry on the setup activity.
 */
package app.settings.handlers

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.viewModelScope
import app.country.CountryOption
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import com.ixsalia.app.ui.settings.SettingsFragment
import java.util.Currency
import kotlinx.coroutines.launch

class SettingsItemClickListener(private val adapter: ArrayAdapter<CountryOption>, private val target: Any, private val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val selectedCountry = adapter.getItem(position)?.country ?: return
                // Kind 0 requires target to be a SettingsFragment, or this cast throws
                // ClassCastException.
                val fragment = target as SettingsFragment
                val ctx = fragment.requireContext()
                val activationPrefs = fragment.requireContext().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                // Defaults to "A" and is written back uppercased, so "b" is stored as "B".
                val deviceLetter = activationPrefs.getString("device_letter", "A") ?: "A"
                val countryCode = selectedCountry.code
                var currencyCode = selectedCountry.currency

                // The preferences keep the currency code, not the symbol worked out below. apply()
                // writes in the background.
                ctx.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
                    .putString("device_letter", deviceLetter.uppercase())
                    .putString("selected_country", countryCode)
                    .putString("selected_currency", currencyCode)
                    .putBoolean("device_setup_complete", true)
                    .apply()

                // Resolve the currency symbol for the current locale, keeping the code if that fails
                val locale = fragment.requireContext().resources.configuration.locales[0]
                // An unknown code makes Currency.getInstance throw, and the code is kept. A known
                // one becomes the locale's symbol, e.g. "USD" in a US English locale becomes "$".
                currencyCode = try {
                    Currency.getInstance(currencyCode).getSymbol(locale)
                } catch (e: Exception) {
                    currencyCode
                }

                val vm = fragment.viewModel
                // Settings that are not loaded yet give an empty store name.
                val storeName = vm.settings.value?.storeName ?: ""
                vm.viewModelScope.launch(block = SaveCountryTask(vm, storeName, currencyCode!!))
            }
            else -> {
                val selectedCountry = adapter.getItem(position)?.country ?: return
                // Any kind other than 0 requires a DeviceSetupActivity, or this cast throws.
                val setupActivity = target as DeviceSetupActivity
                setupActivity.selectedCountry = selectedCountry
            }
        }
    }
}
