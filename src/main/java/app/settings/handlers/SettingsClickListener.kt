/*
 * Handles clicks on the settings screen, and the action code fixed at construction chooses what a
 * click does. Codes 0 and 1 run backup and share jobs, 2 and 6 read the form and launch saves, and
 * 3 and 4 go through a Bluetooth permission request. Code 5 expands or collapses the extra
 * section, and 7 or any other code asks for confirmation in a dialog. The save jobs post their
 * result to the view model's statusMessage instead of answering here.
 */
package app.settings.handlers

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

class SettingsClickListener(
    val fragment: SettingsFragment,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // These two run in the fragment's lifecycleScope and are cancelled with it, while the
            // saves below run in the view model's scope.
            0 -> fragment.lifecycleScope.launch { backupDatabaseJob(fragment) }

            1 -> fragment.lifecycleScope.launch { shareDatabaseJob(fragment) }

            2 -> {
                // Blank or unparseable text gives 0.0: " 12.5 " becomes 12.5, but "12,5" or ""
                // becomes 0.0.
                val rate = fragment.binding.taxRateInput.text.toString().trim().toDoubleOrNull() ?: 0.0
                val hideIfZero = fragment.binding.hideTaxSwitch.isChecked
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { saveTaxSettingsJob(viewModel, rate, hideIfZero) }
            }

            // Codes 3 and 4 differ only in the code given to SettingsBluetoothAction: 1 here and 0
            // below.
            3 -> fragment.requestBluetoothPermissions(
                SettingsBluetoothAction(
                    fragment,
                    1
                )
            )

            4 -> fragment.requestBluetoothPermissions(
                SettingsBluetoothAction(
                    fragment,
                    0
                )
            )

            5 -> {
                // One visibility check drives all three changes: a visible section is hidden and
                // gets the show-more label and a down arrow.
                val visible = fragment.binding.extraSection.visibility == View.VISIBLE
                fragment.binding.extraSection.visibility = if (visible) View.GONE else View.VISIBLE
                fragment.binding.toggleLabel.setText(if (visible) R.string.settings_show_more else R.string.settings_show_less)
                fragment.binding.toggleArrow.text = if (visible) "▾" else "▴"
            }

            6 -> {
                val name = fragment.binding.storeNameInput.text.toString()
                val currency = fragment.binding.currencyInput.text.toString()
                val address = fragment.binding.addressInput.text.toString()
                val contact = fragment.binding.contactInput.text.toString()

                // Store info is saved only when a name is given. A missing currency falls back to
                // the default_currency_ugx string, and a missing name skips this save.
                if (name.isNotEmpty() && currency.isNotEmpty()) {
                    val viewModel = fragment.viewModel
                    viewModel.viewModelScope.launch { saveStoreInfoJob(viewModel, name, currency) }
                } else if (name.isNotEmpty()) {
                    val viewModel = fragment.viewModel
                    val defaultCurrency = fragment.getString(R.string.default_currency_ugx)
                    viewModel.viewModelScope.launch { saveStoreInfoJob(viewModel, name, defaultCurrency) }
                }

                // Address and contact are saved on every press, blank or not, in their own
                // coroutine.
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { saveContactInfoJob(viewModel, address, contact) }
            }

            // Code 7 and every unmatched code open a dialog whose confirm button runs
            // SettingsDialogClickListener, with code 1 here and 0 for the rest; cancel only
            // dismisses the dialog.
            7 -> MaterialAlertDialogBuilder(fragment.requireContext(), R.style.Theme_IxsaLia_AlertDialog)
                .setTitle(fragment.getString(R.string.action_clear_data))
                .setMessage(fragment.getString(R.string.action_restore_confirm))
                .setPositiveButton(
                    fragment.getString(R.string.action_confirm),
                    SettingsDialogClickListener(fragment, 1)
                )
                .setNegativeButton(fragment.getString(R.string.action_cancel), null)
                .show()

            else -> MaterialAlertDialogBuilder(fragment.requireContext(), R.style.Theme_IxsaLia_AlertDialog)
                .setTitle(fragment.getString(R.string.action_wipe_database))
                .setMessage(fragment.getString(R.string.action_wipe_confirm))
                .setPositiveButton(
                    fragment.getString(R.string.action_confirm),
                    SettingsDialogClickListener(fragment, 0)
                )
                .setNegativeButton(fragment.getString(R.string.action_cancel), null)
                .show()
        }
    }
}
