/*
 * Holds the views of one debtor row, looked up once when the holder is created, plus the owning
 * adapter whose callbacks and currency symbol binding and click listeners read.
 */
package app.debt

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.ixsalia.app.R
import androidx.recyclerview.widget.RecyclerView

class CustomerDebtViewHolder(
    val owner: CustomerDebtAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.debtor_name)
    val balanceView: TextView = itemView.findViewById(R.id.debt_balance)
    val payButton: ImageButton = itemView.findViewById(R.id.pay_debt_btn)
    val settleButton: ImageButton = itemView.findViewById(R.id.settle_debt_btn)
}
