/*
 * Validates and saves a debtor from the dialog's name and phone fields when the save button is
 * clicked. When a debtor was passed in, a copy carrying the new name and phone is saved; otherwise
 * a new Debtor is created. Before saving, both paths read a device letter from the
 * "activation_prefs" preferences, and the letter "B" posts a status key instead of saving.
 */
package app.debts

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.ixsalia.app.databinding.DialogDebtorBinding
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.debts.DebtsFragment
import kotlinx.coroutines.launch

class DebtSaveClickListener(
    private val binding: DialogDebtorBinding,
    private val debtor: Debtor?,
    private val fragment: DebtsFragment,
    private val dialog: androidx.appcompat.app.AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val name = trimmedText(binding.nameInput)
        val phone = trimmedText(binding.phoneInput)

        // Returning here leaves the dialog open so the user can enter a name.
        if (name.isEmpty()) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.msg_name_required), Toast.LENGTH_SHORT).show()
            return
        }

        val viewModel = fragment.viewModel
        if (debtor != null) {
            // copy keeps the debtor's other properties, such as its id, so this edits the existing
            // record.
            val updated = debtor.copy(name = name, phone = phone)
            // A missing preference counts as "A", so saving is allowed.
            val deviceLetter = viewModel.getApplication<Application>()
                .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A")
            // device "B" may not change debtors
            if ((deviceLetter ?: "A") == "B") {
                viewModel.statusMessage.postValue("action_not_available_device")
            } else {
                viewModel.saveDebtor(updated)
            }
        } else {
            val created = Debtor(name = name, phone = phone)
            val deviceLetter = viewModel.getApplication<Application>()
                .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A")
            // device "B" may not add debtors
            if ((deviceLetter ?: "A") == "B") {
                viewModel.statusMessage.postValue("action_not_available_device")
            } else {
                viewModel.saveDebtor(created)
            }
        }
        // The dialog is dismissed even when device "B" blocked the save.
        dialog.dismiss()
    }
}
