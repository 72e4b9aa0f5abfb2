/*
 * Applies values observed on the settings screen, with kind choosing how. Kind 0 takes the
 * settings row, possibly null, and writes its language, store, grid, image-background and tax
 * values into the fragment's views. Any other kind takes a status string and shows it as a toast.
 * The image switch's listener is detached while its value is set and reattached afterward, and
 * after a toast statusMessage is cleared so the message is not shown twice.
 */
package app.settings.handlers

import app.runnables.ChipGroupRestoreRunnable
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.settings.SettingsFragment
import app.locale.LanguageTagUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.util.Locale

class SettingsUpdateCallback(
    val fragment: SettingsFragment,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val s = value as AppSettings?
                val rawLanguage = s?.language?.trim().orEmpty()
                // A null row or blank language falls back to "en". A stored " fr " trims to "fr"
                // and shows as "Français": the name in its own language, with a capital first
                // letter.
                val language = LanguageTagUtils.normalizeTag(rawLanguage.ifEmpty { "en" })
                val locale = Locale.forLanguageTag(language)
                val displayName = locale.getDisplayName(locale)
                    .replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }
                // Passing false stops the dropdown from filtering on this text; dismissing and
                // clearing focus keep it closed.
                fragment.binding.languageDropdown.setText(displayName, false)
                fragment.binding.languageDropdown.dismissDropDown()
                fragment.binding.languageDropdown.clearFocus()
                // With no row, only the language is shown and the other inputs are left as they
                // are.
                if (s != null) {
                    val context = fragment.requireContext()
                    fragment.binding.storeNameInput.setText(s.storeName?.trim().orEmpty().ifBlank { context.getString(R.string.default_store_name) })
                    fragment.binding.currencyInput.setText(s.currency)
                    fragment.binding.addressInput.setText(s.businessAddress)
                    fragment.binding.contactInput.setText(s.contactInfo)
                    // Boxed so the posted runnable reads the final column count
                    val columns = Ref.IntRef()
                    columns.element = s.gridColumns
                    // A stored 2 is rewritten as 4 in the database and shown as 4 at once, without
                    // waiting for the save to finish.
                    if (columns.element == 2) {
                        val viewModel = fragment.viewModel
                        viewModel.viewModelScope.launch { saveGridColumnsJob(viewModel, 4) }
                        columns.element = 4
                    }

                    fragment.binding.gridColumnsGroup.setOnCheckedStateChangeListener(null)
                    when (columns.element) {
                        // Values other than 3 to 6, such as 1 or 7, show the 4-column chip without
                        // changing what is stored.
                        3 -> fragment.binding.gridColumns3Chip.isChecked = true
                        4 -> fragment.binding.gridColumns4Chip.isChecked = true
                        5 -> fragment.binding.gridColumns5Chip.isChecked = true
                        6 -> fragment.binding.gridColumns6Chip.isChecked = true
                        else -> fragment.binding.gridColumns4Chip.isChecked = true
                    }

                    fragment.binding.gridColumnsGroup.post(
                        ChipGroupRestoreRunnable(
                            fragment,
                            fragment.binding.gridColumnsGroup,
                            columns,
                            2,
                        )
                    )
                    fragment.binding.useImageBackgroundSwitch.setOnCheckedChangeListener(null)
                    fragment.binding.useImageBackgroundSwitch.isChecked =
                        s.useProductImageBackground
                    fragment.binding.useImageBackgroundSwitch.setOnCheckedChangeListener(
                        CheckChangeListener(fragment, 0)
                    )
                    // Zero or negative rates show an empty field. Locale.US keeps a dot as the
                    // separator, so 7.5 shows as "7.50" on any device.
                    fragment.binding.taxRateInput.setText(if (s.taxRate > 0.0) String.format(
                        Locale.US,
                        "%.2f",
                        s.taxRate
                    ) else "")
                    fragment.binding.hideTaxSwitch.isChecked = s.hideTaxIfZero
                    fragment.binding.saveSettingsButton.setOnClickListener(
                        SettingsClickListener(
                            fragment,
                            2
                        )
                    )
                }
            }

            else -> {
                var msg = value as String?
                if (msg != null) {
                    // "settings_saved" is the key the save jobs post and is swapped for its
                    // translated text; any other string is shown as is.
                    if (msg == "settings_saved") {
                        msg = fragment.getString(R.string.settings_saved)
                    }
                    Toast.makeText(fragment.requireContext(), msg, android.widget.Toast.LENGTH_SHORT)
                        .show()
                    fragment.viewModel.statusMessage.value = null
                }
            }
        }
    }
}
