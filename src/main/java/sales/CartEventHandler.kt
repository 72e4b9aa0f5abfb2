/*
 * A single callback type whose kind picks the cart event it handles: item increment, decrement,
 * removal and selection, image preview, and observed values for currency, pending carts, items,
 * total, the update signal and the cart index. Item events act at once when this fragment's cart
 * is the selected one. Otherwise they first select the fragment's cart and post a CartItemAction
 * to the root view, so the change runs on a later message-loop pass. Every quantity change
 * reapplies tax, refreshes state and emits cartUpdated.
 */
package sales

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.products.actions.ProductImageFragment
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Product
import java.util.Locale

/**
 * The data must match the type that each kind casts it to, or the cast throws ClassCastException.
 */
class CartEventHandler(val fragment: CartFragment, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(data: Any?) {
        when (kind) {
            0 -> { // onIncrement
                val cartItem = data as CartItem
                fragment.soundHelper?.playCartSound()
                // The cart is changed directly only when this fragment's cart is the selected one.
                if (fragment.isCartSelected()) {
                    fragment.salesViewModel.currentCart()?.also { cart ->
                        cart.incrementItem(cartItem)
                        fragment.salesViewModel.applyTax()
                        fragment.salesViewModel.refreshState()
                        // Tax and state are recomputed after the count changes, and then
                        // cartUpdated notifies observers.
                        fragment.salesViewModel.cartUpdated.value = Unit
                    }
                } else {
                    fragment.salesViewModel.selectCart(fragment.cartIndex)
                    // Posting queues the increment (CartItemAction kind 1) on the view's message
                    // queue, so it runs after this handler returns and after selectCart has been
                    // called.
                    fragment.binding!!.root.post(CartItemAction(fragment, cartItem, 1))
                }
            }
            1 -> { // onDecrement
                val cartItem = data as CartItem
                fragment.soundHelper?.playCartSound()
                if (fragment.isCartSelected()) {
                    fragment.salesViewModel.currentCart()?.also { cart ->
                        cart.decrementItem(cartItem)
                        fragment.salesViewModel.applyTax()
                        fragment.salesViewModel.refreshState()
                        fragment.salesViewModel.cartUpdated.value = Unit
                    }
                } else {
                    fragment.salesViewModel.selectCart(fragment.cartIndex)
                    // This is the same deferral, using CartItemAction kind 2 for the decrement.
                    fragment.binding!!.root.post(CartItemAction(fragment, cartItem, 2))
                }
            }
            2 -> { // onRemove
                val cartItem = data as CartItem
                fragment.soundHelper?.playCartSound()
                if (fragment.isCartSelected()) {
                    fragment.salesViewModel.removeCartItem(cartItem)
                } else {
                    fragment.salesViewModel.selectCart(fragment.cartIndex)
                    // This is the same deferral, using CartItemAction kind 0 for the removal.
                    fragment.binding!!.root.post(CartItemAction(fragment, cartItem, 0))
                }
            }
            3 -> { // onSelect
                val cartItem = data as CartItem
                if (fragment.isCartSelected()) {
                    fragment.showCartItemDialog(cartItem)
                } else {
                    fragment.salesViewModel.selectCart(fragment.cartIndex)
                    // Kind 3 falls to CartItemAction's else branch, which opens the item dialog.
                    fragment.binding!!.root.post(CartItemAction(fragment, cartItem, 3))
                }
            }
            4 -> { // onPreviewImage
                val product = data as Product
                // Nothing to preview without a local image or a drive reference
                if (product.localImagePath.isNullOrBlank()) {
                    if (product.driveFileId.isNullOrBlank()) {
                        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.product_image_unavailable), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // Either of the image path or the drive reference may be null or blank here,
                // because only one of them needs to be present.
                val name = product.name
                val localImagePath = product.localImagePath
                val driveFileId = product.driveFileId
                val imageDialog = ProductImageFragment()
                val bundle = Bundle()
                bundle.putString("product_name", name)
                bundle.putString("local_image_path", localImagePath)
                bundle.putString("drive_reference", driveFileId)
                imageDialog.arguments = bundle
                imageDialog.show(fragment.childFragmentManager, "cart-product-image")
            }
            5 -> { // showCurrency
                // A null settings value falls back to the default currency string.
                val settings = data as AppSettings?
                fragment.binding!!.currencyLabel.text = settings?.currency ?: fragment.getString(R.string.default_currency)
            }
            6 -> { // pendingCarts
                // Any change in pending carts refreshes the cart view.
                val size = data as Int?
                fragment.refreshCart()
            }
            7 -> { // cartItems
                // Items are applied only when this cart is selected, so only the selected cart's
                // view shows the observed list.
                val items = data as List<*>?
                if (fragment.isCartSelected()) {
                    // toList gives the adapter its own list instance. A null list throws
                    // NullPointerException at items!!.
                    fragment.cartAdapter.submitList(items!!.toList())
                    // An empty list shows emptyView and hides contentView, and any item reverses
                    // both.
                    fragment.binding!!.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    fragment.binding!!.contentView.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
                }
            }
            8 -> { // cartTotal
                val total = data as Double?
                if (fragment.isCartSelected()) {
                    // Locale.US keeps a dot as the decimal separator; for example, 12.5 shows as
                    // 12.50.
                    fragment.binding!!.totalText.text = String.format(Locale.US, "%.2f", total)
                }
            }
            9 -> { // cartUpdated
                // The update carries no data, so only the signal matters.
                data as Unit?
                fragment.refreshCart()
                fragment.updateCartTitle()
            }
            else -> { // 10 - cartIndex
                // A change of cart index only updates the title.
                val idx = data as Int?
                fragment.updateCartTitle()
            }
        }
    }
}
