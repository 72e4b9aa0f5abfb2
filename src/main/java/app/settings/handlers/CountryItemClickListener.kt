/*
 * Handles a tap in the country dropdown. It maps the tapped label back to an entry in items,
 * closes the dropdown and launches SelectCountryTask with that country's code.
 */
package app.settings.handlers

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import app.locale.CountryCodes
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

class CountryItemClickListener(private val adapter: ArrayAdapter<String>, private val items: List<Pair<String?, String>>, private val fragment: SettingsFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val displayText = adapter.getItem(position) ?: return
        // The entry is found by comparing labels, so the first match wins if two labels are the
        // same. An unknown label or a null country name ends the tap quietly.
        val selected = items.firstOrNull { it.second == displayText } ?: return
        val countryName = selected.first ?: return
        fragment._binding!!.countryDropdown.dismissDropDown()
        fragment._binding!!.countryDropdown.clearFocus()
        val code = CountryCodes.codeFor(countryName)
        // A detached fragment stops here, after the dropdown has already closed.
        val ctx = fragment.activity ?: return
        // Launched in the view's lifecycle scope, so the task is cancelled if the view is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = SelectCountryTask(fragment, code, ctx))
    }
}
