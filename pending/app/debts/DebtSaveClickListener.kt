package app.debts

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.database.AppViewModelFactory
import com.google.android.material.textfield.TextInputEditText
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.ui.debts.DebtsFragment
import kotlinx.coroutines.launch

class DebtSaveClickListener(
    private val binding: AppViewModelFactory,
    private val debtor: Debtor?,
    private val fragment: DebtsFragment,
    private val dialog: g.f_2
) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialogBinding = binding
        val name = com.google.android.gms.internal.mlkit_common.a.h(dialogBinding.nameInput as TextInputEditText)
        val phone = com.google.android.gms.internal.mlkit_common.a.h(dialogBinding.phoneInput as TextInputEditText)

        // Returning before dismiss keeps the dialog open so the name can be entered.
        if (name.isEmpty()) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.msg_name_required), Toast.LENGTH_SHORT).show()
            return
        }

        val viewModel = fragment.viewModel
        if (debtor != null) {
            // Copy keeps the id and other fields, so the existing row is updated.
            val updated = debtor.copy(name = name, phone = phone)
            // A missing preference reads as "A", so only an explicit "B" blocks the change.
            val deviceLetter = viewModel.getApplication<Application>()
                .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A")
            // device "B" may not change debtors
            if ((deviceLetter ?: "A") == "B") {
                viewModel.statusMessage.i("action_not_available_device")
            } else {
                viewModel.viewModelScope.launch { viewModel.repository.updateDebtor(updated) }
            }
        } else {
            val created = Debtor(name = name, phone = phone)
            val deviceLetter = viewModel.getApplication<Application>()
                .getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
                .getString("device_letter", "A")
            // device "B" may not add debtors
            if ((deviceLetter ?: "A") == "B") {
                viewModel.statusMessage.i("action_not_available_device")
            } else {
                viewModel.viewModelScope.launch { viewModel.repository.insertDebtor(created) }
            }
        }
        // The dialog closes even when device "B" was refused, and it does not wait for the
        // launched database write.
        dialog.dismiss()
    }
}
