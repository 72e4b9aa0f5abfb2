package app.debt

import android.view.View
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import sales.CartItem

/** A long press on a product tile: the adapter's edit callback. */
class ProductLongClickListener(val adapter: ProductAdapter, val product: Product) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.editCallback(product)
        return true
    }
}

/**
 * A control of a cart line, by index: 0 the name (image preview, with the line's product), 1
 * delete, 2 minus, 3 plus, 4 the quantity (quantity dialog). The cart adapter's callbacks, in
 * their order: plus, minus, delete, quantity, preview.
 */
class CartClickListener(val adapter: CartAndSalesAdapter, val item: CartItem, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        when (index) {
            0 -> (adapter.timeFormat as (Any?) -> Unit)(item.product)
            1 -> (adapter.onDeleteClick as (Any?) -> Unit)(item)
            2 -> (adapter.onEditClick as (Any?) -> Unit)(item)
            3 -> (adapter.onItemClick as (Any?) -> Unit)(item)
            else -> (adapter.currencySymbol as (Any?) -> Unit)(item)
        }
    }
}

/** A control of a sale card, by index: 0 edit, 1 delete, 2 the card itself (open). */
class SaleClickListener(val adapter: CartAndSalesAdapter, val sale: Sale, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        when (index) {
            0 -> (adapter.onEditClick as (Sale) -> Unit)(sale)
            1 -> (adapter.onDeleteClick as (Sale) -> Unit)(sale)
            else -> (adapter.onItemClick as (Sale) -> Unit)(sale)
        }
    }
}
