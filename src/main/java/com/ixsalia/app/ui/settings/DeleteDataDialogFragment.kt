package com.ixsalia.app.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.settings.handlers.SettingsClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R

/**
 * The settings' "delete data" choice: clear all of the app's data, or wipe the database. Each asks
 * for its confirmation through SettingsClickListener (7 and 8).
 */
class DeleteDataDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val settings = parentFragmentManager.fragments.firstNotNullOf { it as? SettingsFragment }
        val choices = arrayOf(getString(R.string.action_clear_data), getString(R.string.action_wipe_database))
        return MaterialAlertDialogBuilder(requireContext(), R.style.Theme_IxsaLia_AlertDialog)
            .setItems(choices) { _, which -> SettingsClickListener(settings, if (which == 0) 7 else 8).onClick(settings.requireView()) }
            .setNegativeButton(getString(R.string.action_cancel), null)
            .create()
    }
}
