/*
 * Lists debtors with search, and lets the user add, edit, pay or settle them. onViewCreated builds
 * a fragment-scoped debts view model and an activity-scoped settings view model. It then chooses
 * click callbacks by device letter and observes the filtered list, the settings and a status
 * through callbacks tied to the view's lifecycle. onResume reloads the debtors on every return,
 * for example after the payment screen closes. showDebtorDialog serves both adding and editing.
 */
package com.ixsalia.app.ui.debts

import app.debt.CustomerDebtAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.databinding.DialogDebtorBinding
import com.ixsalia.app.databinding.FragmentDebtsBinding
import app.debts.DebtSaveClickListener
import app.debts.DebtsUiCallback
import app.debts.DebtsViewModel
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import viewmodel.DebtsViewModelFactory

class DebtsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every !! relies on the view existing.
     */
    var binding: FragmentDebtsBinding? = null
    lateinit var viewModel: DebtsViewModel
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var debtorListAdapter: CustomerDebtAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDebtsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val app = requireActivity().application as IxsaLiaApp
        val factory = DebtsViewModelFactory(app.repository, app)
        viewModel = ViewModelProvider(this, factory)[DebtsViewModel::class.java]
        // Scoped to the activity, so it is the same settings instance that other fragments of that
        // activity get.
        settingsViewModel = ViewModelProvider(requireActivity(), SettingsViewModelFactory(app.repository))[SettingsViewModel::class.java]

        // Devices with letter "B" may only view debtors, not collect or edit.
        val deviceType = requireContext().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).getString("device_letter", "A") ?: "A"
        val isTypeB = deviceType == "B"

        // A row opens the edit dialog, the pay button the payment screen, and the settle button
        // (shown once nothing is owed) deletes the debtor.
        debtorListAdapter = CustomerDebtAdapter(
            onItemClick = if (isTypeB) null else DebtsUiCallback(this, 4),
            onPayClick = DebtsUiCallback(this, 3),
            onSettleClick = if (isTypeB) null else DebtsUiCallback(this, 5)
        )

        binding!!.debtorList.layoutManager = LinearLayoutManager(requireContext())
        binding!!.debtorList.adapter = debtorListAdapter

        // Runs on every text change; a null text is passed as "".
        binding!!.searchInput.addTextChangedListener { text -> viewModel.filterDebtors(text?.toString() ?: "") }

        // Reads the same preference again, so this always agrees with isTypeB.
        val currentDeviceType = requireContext().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).getString("device_letter", "A") ?: "A"
        if (currentDeviceType == "B") {
            binding!!.addButton.visibility = View.GONE
        } else {
            binding!!.addButton.setOnClickListener { showDebtorDialog(null) }
        }

        // Observing with viewLifecycleOwner drops these observers at onDestroyView, so none
        // touches the binding after it is set to null.
        viewModel.filteredDebtors.observe(viewLifecycleOwner, DebtsUiCallback(this, 0))

        // The settings' currency is shown beside each balance.
        settingsViewModel.settings.observe(viewLifecycleOwner, DebtsUiCallback(this, 1))

        viewModel.status.observe(viewLifecycleOwner, DebtsUiCallback(this, 2))
    }

    /**
     * Releases the destroyed view hierarchy, because the fragment itself can outlive its view.
     */
    override fun onDestroyView() { super.onDestroyView(); binding = null }

    /**
     * Reloads on every resume, so edits made on other screens appear when the user comes back.
     */
    override fun onResume() { super.onResume(); viewModel.loadDebtors() }

    /**
     * A null debtor means adding: the fields stay empty and the title is the add text. Otherwise
     * the debtor's name and phone prefill the form.
     */
    fun showDebtorDialog(debtor: Debtor?) {
        val dialogBinding = DialogDebtorBinding.inflate(LayoutInflater.from(requireContext()))

        debtor?.let {
            dialogBinding.nameInput.setText(it.name)
            dialogBinding.phoneInput.setText(it.phone)
        }

        val title = if (debtor == null) getString(R.string.debt_add_customer) else getString(R.string.debt_action_edit)

        // The null positive listener is replaced in the show listener below.
        val dialog = AlertDialog.Builder(requireContext(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
            .setTitle(title)
            .setView(dialogBinding.root)
            .setPositiveButton(getString(R.string.common_save), null)
            .setNegativeButton(getString(R.string.common_cancel), null)
            .create()

        // The positive button is wired after showing so an invalid form keeps the dialog open.
        dialog.setOnShowListener {
            // The save listener gets the form, the debtor (null when adding), the fragment and the
            // dialog itself.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(DebtSaveClickListener(dialogBinding, debtor, this, dialog))
        }

        dialog.show()
    }
}
