/*
 * Carries out the reports screen's reactions to view model updates and user actions, with the kind
 * given at construction choosing the branch. invoke casts its argument to the type that branch
 * expects and always returns Unit. Some branches only write figures, the currency symbol or a list
 * into the fragment's binding and adapters. Others show a toast or a confirmation dialog, navigate
 * to details, start the invoice editor check, or apply a day picked in ReportsClickListener. The
 * two list branches apply a list only when monthModeState matches their mode.
 */
package app.viewmodel

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.listeners2.ConfirmClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.ui.reports.ReportsFragment
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

// Observer and callback bodies of ReportsFragment, picked by kind
class ReportsFragmentCallback(private val fragment: ReportsFragment, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A null key does nothing; known keys map to string resources and any other key is
                // shown as it is.
                val msgKey = value as String?
                if (msgKey != null) {
                    val msg = when {
                        msgKey == "sale_deleted" -> fragment.getString(R.string.sale_deleted_success)
                        msgKey == "invoice_has_debt" -> fragment.getString(R.string.invoice_cannot_delete_partial_payment)
                        else -> msgKey
                    }
                    Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_SHORT).show()
                    // Clearing the event keeps it from being shown again, and any null this
                    // delivers is skipped by the check above.
                    fragment.viewModel.snackbarEvent.value = null
                }
            }
            1 -> {
                val sale = value as Sale
                // Pressing Delete hands the sale to ConfirmClickListener kind 4; Cancel only
                // dismisses the dialog.
                MaterialAlertDialogBuilder(fragment.requireContext(), com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog_Centered)
                    .setTitle(fragment.getString(R.string.delete_sale))
                    .setMessage(fragment.getString(R.string.delete_sale_message))
                    .setPositiveButton(fragment.getString(R.string.delete), ConfirmClickListener(4, fragment, sale))
                    .setNegativeButton(fragment.getString(R.string.cancel), null)
                    .show()
            }
            2 -> {
                val sale = value as Sale
                // Running in lifecycleScope cancels the check if the fragment is destroyed before
                // it finishes.
                fragment.lifecycleScope.launch {
                    OpenInvoiceEditorCoroutine(fragment, sale).run()
                }
            }
            3 -> {
                val sale = value as Sale
                val invoiceRef = sale.invoiceRef
                val bundle = Bundle().apply {
                    putString("invoiceRef", invoiceRef)
                }
                val navController = fragment.findNavController()
                // Navigate only when the current destination offers this action
                val currentDest = navController.currentDestination
                // navigate throws when the current destination lacks the action, as after a double
                // tap that has already left the reports screen.
                if (currentDest?.getAction(R.id.action_reports_to_details) != null) {
                    navController.navigate(R.id.action_reports_to_details, bundle, null)
                }
            }
            4 -> {
                val ms = value as Long

                // UTC consume karo, local timezone mein calendar banao
                val utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // Reading the fields in UTC recovers the picked day. Midnight UTC on the first of
                // a month is still the previous evening in a zone five hours behind, so local
                // fields would be one day early.
                utcCal.timeInMillis = ms

                // Only the date fields are replaced, so localCal keeps the current time of day.
                val localCal = Calendar.getInstance()
                localCal.set(Calendar.YEAR, utcCal.get(Calendar.YEAR))
                localCal.set(Calendar.MONTH, utcCal.get(Calendar.MONTH))
                localCal.set(Calendar.DAY_OF_MONTH, utcCal.get(Calendar.DAY_OF_MONTH))

                fragment.viewModel.selectedCalendar.value = localCal
                fragment.viewModel.refresh()
            }
            5 -> {
                // A null settings row or a null currency falls back to the default_currency
                // string.
                val settings = value as AppSettings?
                val symbol = settings?.currency ?: fragment.getString(R.string.default_currency)
                fragment.binding.currencySymbol.text = symbol
                fragment.binding.monthlyReturnsCurrency.text = symbol
                fragment.binding.balanceCurrency.text = symbol
                // Each adapter is rebound only when its symbol actually changes, because
                // notifyDataSetChanged redraws every row.
                if (fragment.saleDetailAdapter.currencySymbol != symbol) {
                    fragment.saleDetailAdapter.currencySymbol = symbol
                    fragment.saleDetailAdapter.notifyDataSetChanged()
                }
                if (fragment.dailySummaryAdapter.currency != symbol) {
                    fragment.dailySummaryAdapter.currency = symbol
                    fragment.dailySummaryAdapter.notifyDataSetChanged()
                }
            }
            6 -> {
                fragment.binding.monthLabelText.text = value as String?
            }
            7 -> {
                val amount = value as Double
                // Locale.US fixes a dot as the decimal separator with two places: 1234.5 shows as
                // 1234.50 whatever the device locale.
                fragment.binding.totalDebtText.text = String.format(Locale.US, "%.2f", amount)
            }
            8 -> {
                val cost = value as Double
                fragment.binding.totalPaidText.text = String.format(Locale.US, "%.2f", cost)
            }
            9 -> {
                val profit = value as Double
                fragment.binding.balanceText.text = String.format(Locale.US, "%.2f", profit)
            }
            10 -> {
                val count = value as Int
                fragment.binding.saleCountText.text = count.toString()
            }
            11 -> {
                val monthMode = value as Boolean
                // true shows the per-day summary adapter and false the individual sales adapter;
                // the matching list arrives through kind 12 or the last branch.
                fragment.binding.recyclerView.adapter = if (monthMode) fragment.dailySummaryAdapter else fragment.saleDetailAdapter
            }

            12 -> {
                val list = value as List<Sale>
                // Lists for the other mode are ignored. A null monthModeState value fails both this check
                // and the one below, so neither list is applied.
                if (fragment.viewModel.monthModeState.value == false) {
                    fragment.saleDetailAdapter.submitList(list)
                    // The empty view and the list swap visibility, so exactly one of them shows.
                    fragment.binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    fragment.binding.recyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            else -> {
                // Every kind not matched above takes the summary list, applied only when
                // monthModeState is true.
                val list = value as List<Sale>
                if (fragment.viewModel.monthModeState.value == true) {
                    fragment.dailySummaryAdapter.submitList(list)
                    fragment.binding.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    fragment.binding.recyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
        return Unit
    }
}
