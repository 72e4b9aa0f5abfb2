/*
 * Binds the six text cells of dynamic_text_list_item to movement fields. The layout's view IDs are
 * reused under other roles, so the property name tells what the adapter writes there, not the ID.
 */
package app.debt

import android.view.View
import android.widget.TextView
import com.ixsalia.app.R
import androidx.recyclerview.widget.RecyclerView

class DebtMovementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Referencias a las vistas definidas en dynamic_text_list_item.xml
    val dateText: TextView = itemView.findViewById(R.id.product_name)
    val invoiceRefText: TextView = itemView.findViewById(R.id.price)
    val debtAmountText: TextView = itemView.findViewById(R.id.quantity)
    val payAmountText: TextView = itemView.findViewById(R.id.productid)
    val balanceText: TextView = itemView.findViewById(R.id.status_input)
    /**
     * Despite the delete_button ID, this is typed as a TextView and only receives the device
     * letter text.
     */
    val deviceLetterText: TextView = itemView.findViewById(R.id.delete_button) // Muestra la letra del dispositivo
}
