package app.debt

import android.view.View
import com.ixsalia.app.data.db.entity.Sale

/** Clicks on a sale history card: 0 edit, 1 delete, 2 the card itself (view the invoice). */
class SaleClickListener(private val adapter: CartAndSalesAdapter, private val sale: Sale, private val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        val callback = when (kind) {
            0 -> adapter.onEditClick
            1 -> adapter.onDeleteClick
            else -> adapter.onItemClick
        }
        (callback as (Sale) -> Unit)(sale)
    }
}
