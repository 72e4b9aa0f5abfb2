/*
 * Renders a customer's debt movements as table-like rows with the timestamp, invoice reference,
 * debt and payment amounts, running balance and device letter. The diff callback is passed in by
 * the caller, and DIFF_CALLBACK is a ready instance for that. Amounts at or below 0.001 print as a
 * dash. The running balance turns swipe_red above that threshold and black otherwise. Rows
 * alternate between two background colours by position.
 */
package app.debt

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixsalia.app.R
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebtMovementAdapter(diffCallback: DiffUtil.ItemCallback<DebtMovementDisplay>) :
    ListAdapter<DebtMovementDisplay, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * This is a shared instance that callers can hand to the constructor.
         */
        val DIFF_CALLBACK = DiffCallback<DebtMovementDisplay>(3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.dynamic_text_list_item,
            parent,
            false
        )
        return DebtMovementViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DebtMovementViewHolder
        val item = getItem(position) as DebtMovementDisplay

        val locale = Locale.US

        // 1. Date
        val sdf = SimpleDateFormat("yyyy/MM/dd\nHH:mm", locale)
        // A new formatter is built on each bind. Date(Long) takes the timestamp as epoch
        // milliseconds, and the pattern puts the date on one line and the 24-hour time on the
        // next, in the device's default time zone.
        viewHolder.dateText.text = sdf.format(Date(item.timestamp))

        // 2. Invoice Ref
        viewHolder.invoiceRefText.text = item.invoiceRef

        // 3. Debt Amount
        if (item.debtAmount > 0.001) {
            // A debt of 7 prints "7.00", while 0 or 0.0005 falls to the dash below, so a movement
            // without a debt shows "-" instead of 0.00.
            viewHolder.debtAmountText.text = String.format(locale, "%.2f", item.debtAmount)
        } else {
            viewHolder.debtAmountText.text = "-"
        }

        // 4. Pay Amount
        if (item.payAmount > 0.001) {
            // The same threshold applies to payments, so a pure debt movement shows "-" in this
            // column.
            viewHolder.payAmountText.text = String.format(locale, "%.2f", item.payAmount)
        } else {
            viewHolder.payAmountText.text = "-"
        }

        // 5. Running Balance
        val balanceStr = String.format(locale, "%.2f", item.runningBalance)
        // Unlike the two amounts, the balance is always printed, including zero and negative
        // values.
        viewHolder.balanceText.text = balanceStr

        val ctx = holder.itemView.context
        // Colour is set on both branches, so a recycled row never keeps the previous row's red.
        if (item.runningBalance > 0.001) {
            viewHolder.balanceText.setTextColor(ctx.getColor(R.color.swipe_red))
        } else {
            viewHolder.balanceText.setTextColor(ctx.getColor(R.color.black))
        }

        // 6. Device Letter
        viewHolder.deviceLetterText.text = item.deviceLetter

        // Fondo alterno
        holder.itemView.setBackgroundColor(if (position % 2 == 0) Color.parseColor("#FFFFFF") else Color.parseColor("#F5F5F5"))
    }
}
