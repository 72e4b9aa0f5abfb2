package app.settings.handlers

import android.widget.ArrayAdapter
import androidx.fragment.app.FragmentActivity
import app.country.CountryOption
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.CoroutineScope

/**
 * A country chosen by its code: picked in the settings' country list, so it is stored and its
 * currency saved as a tap on that list does (SettingsItemClickListener 0).
 */
class SelectCountryTask(
    private val fragment: SettingsFragment,
    private val code: String,
    private val activity: FragmentActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.isFinishing) return
        val dropdown = fragment._binding?.countryDropdown ?: return
        @Suppress("UNCHECKED_CAST")
        val adapter = dropdown.adapter as ArrayAdapter<CountryOption>
        val position = (0 until adapter.count).firstOrNull { adapter.getItem(it)?.country?.code.equals(code, ignoreCase = true) } ?: return
        SettingsItemClickListener(adapter, fragment, 0).onItemClick(null, null, position, 0L)
    }
}
