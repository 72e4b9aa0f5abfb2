/*
 * Shows each debtor with a remaining balance as a list row with the name, the formatted balance
 * and optional pay and settle buttons. CustomerDebtViewHolder keeps a reference back to this
 * adapter, so binding reads the callbacks and currency symbol through viewHolder.owner. Each bind
 * attaches new CustomerDebtClickListener instances that carry the adapter, the item and a code: 0
 * for the row, 1 for pay, 2 for settle. The pay button appears whenever its callback is set. The
 * settle button also needs the balance to be at or below 0.001.
 */
package app.debt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.debts.DebtorWithBalance
import app.debts.DebtsUiCallback
import com.ixsalia.app.R
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

// ═══════════════════════════════════════════════════════════════════════════
// ADAPTERS
// ═══════════════════════════════════════════════════════════════════════════

class CustomerDebtAdapter(
    val onItemClick: DebtsUiCallback?,
    val onPayClick: DebtsUiCallback?,
    val onSettleClick: DebtsUiCallback?
) : ListAdapter<DebtorWithBalance, RecyclerView.ViewHolder>(DiffCallback(4)) {

    /**
     * When this is left empty, binding falls back to the label_currency string resource.
     */
    var currencySymbol: String = ""

    /** The symbol under the name the screens set it by. */
    var currency: String by this::currencySymbol

    /**
     * Every view type gets the same holder, so the cast in onBindViewHolder holds because this is
     * the only place holders are created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.debtor_list_item, parent, false)
        return CustomerDebtViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CustomerDebtViewHolder
        val item = getItem(position) as DebtorWithBalance

        viewHolder.nameView.text = item.debtor.name

        // Coloring the amount based on value
        val currencySym = viewHolder.owner.currencySymbol.ifEmpty {
            viewHolder.itemView.context.getString(R.string.label_currency)
        }
        val balance = item.remainingBalance
        // Locale.US keeps a dot as the decimal separator on any device locale. For example, 12.5
        // with symbol "$" shows "12.50 $".
        viewHolder.balanceView.text = String.format(
            Locale.US,
            "%.2f %s",
            balance,
            currencySym
        )

        // The 0.001 tolerance treats tiny floating-point remainders as zero. A balance of 0.0005
        // shows black and counts as settled below, while 0.002 shows swipe_red.
        val color = if (balance > 0.001) {
            holder.itemView.context.getColor(R.color.swipe_red)
        } else {
            holder.itemView.context.getColor(R.color.black)
        }
        viewHolder.balanceView.setTextColor(color)


        // Listeners are rebuilt on every bind because holders are recycled and would otherwise
        // keep the previous item.
        holder.itemView.setOnClickListener(CustomerDebtClickListener(viewHolder.owner, item, 0))

        val pay = viewHolder.payButton
        // Visibility is set on both branches, so a recycled row never keeps a button from an
        // earlier item.
        if (viewHolder.owner.onPayClick != null) {
            pay.visibility = View.VISIBLE
            pay.setOnClickListener(CustomerDebtClickListener(viewHolder.owner, item, 1))
        } else {
            pay.visibility = View.GONE
        }

        val settle = viewHolder.settleButton
        // Settle uses the same 0.001 threshold as the colour, so it shows exactly on the rows
        // drawn black.
        if (viewHolder.owner.onSettleClick != null && balance <= 0.001) {
            settle.visibility = View.VISIBLE
            settle.setOnClickListener(CustomerDebtClickListener(viewHolder.owner, item, 2))
        } else {
            settle.visibility = View.GONE
        }
    }

}
