package app.settings.handlers

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.viewModelScope
import app.country.CountryOption
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import java.util.Currency
import kotlinx.coroutines.launch

/**
 * With kind 0 the country is stored and saved for SettingsFragment. Any other kind only records
 * the choice on DeviceSetupActivity.
 */
class SettingsItemClickListener(private val adapter: ArrayAdapter<CountryOption>, private val target: Any, private val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> TODO("pending")
            else -> {
                val selectedCountry = adapter.getItem(position)?.country ?: return
                val setupActivity = target as DeviceSetupActivity
                setupActivity.selectedCountry = selectedCountry
            }
        }
    }
}
