/*
 * Runnable that applies a cart item change after the fragment's cart has been selected;
 * CartEventHandler posts it. Kind 0 removes the item, 1 increments it, 2 decrements it, and any
 * other kind opens the item dialog.
 */
package sales

class CartItemAction(val fragment: CartFragment, val cartItem: CartItem, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.salesViewModel.removeCartItem(cartItem)
            // If no cart is current when this runs, nothing happens.
            1 -> fragment.salesViewModel.currentCart()?.let { cart ->
                cart.incrementItem(cartItem)
                fragment.salesViewModel.applyTax()
                fragment.salesViewModel.refreshState()
                fragment.salesViewModel.cartUpdated.value = Unit
            }
            2 -> fragment.salesViewModel.currentCart()?.let { cart ->
                cart.decrementItem(cartItem)
                fragment.salesViewModel.applyTax()
                fragment.salesViewModel.refreshState()
                fragment.salesViewModel.cartUpdated.value = Unit
            }
            else -> fragment.showCartItemDialog(cartItem)
        }
    }
}
