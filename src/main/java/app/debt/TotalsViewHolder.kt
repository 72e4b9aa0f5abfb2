/*
 * Holds a totals row: it finds its amount, in-or-out and label TextViews once at construction and
 * keeps the owning DebtInvoiceAdapter.
 */
package app.debt

import android.view.View
import android.widget.TextView

import com.ixsalia.app.R

import androidx.recyclerview.widget.RecyclerView

class TotalsViewHolder(val adapter: DebtInvoiceAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val amountView: TextView = view.findViewById(R.id.debtor_detail_total_amount)
    val detailView: TextView = view.findViewById(R.id.debtor_detail_total_in_or_out)
    val titleView: TextView = view.findViewById(R.id.debtor_detail_total_label)
}
