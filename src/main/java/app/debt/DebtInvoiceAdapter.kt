package app.debt

import android.view.LayoutInflater
import android.view.ViewGroup
import app.listeners2.ItemActionClickListener
import app.products.actions.CaseLambda
import com.ixsalia.app.R
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

// Adapter para facturas de cliente
class DebtInvoiceAdapter(
    val listener: CaseLambda
) : ListAdapter<DebtInvoiceItem, RecyclerView.ViewHolder>(DiffCallback(2)) {

    var currencySymbol: String = ""

    /** The symbol under the name the screens set it by. */
    var currency: String by this::currencySymbol

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.totals_line_item, parent, false)
        return TotalsViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always creates a TotalsViewHolder.
        val viewHolder = holder as TotalsViewHolder
        val item = getItem(position) as DebtInvoiceItem

        // titleView = Número de factura
        viewHolder.titleView.text = item.invoiceRef

        // amountView = Fecha (debajo del invoice)
        viewHolder.amountView.text = item.dateString

        // detailView = Monto pendiente + símbolo de moneda
        val currencySym = viewHolder.adapter.currencySymbol.ifEmpty {
            // When the adapter's symbol is empty, the label_currency string is shown instead.
            viewHolder.itemView.context.getString(R.string.label_currency)
        }
        // Locale.US keeps "." as the decimal separator whatever the device locale. For example,
        // 12.5 with "$" shows as "12.50 $".
        viewHolder.detailView.text = java.lang.String.format(
            Locale.US,
            "%.2f %s",
            item.remainingDebt,
            currencySym
        )

        // Click listener
        viewHolder.itemView.setOnClickListener(ItemActionClickListener(3, viewHolder.adapter, item))
    }
}
