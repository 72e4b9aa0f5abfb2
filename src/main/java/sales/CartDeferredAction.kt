/*
 * Runnable that runs one deferred cart action chosen by kind: 0 item edit dialog, 1 clear cart, 2
 * checkout.
 */
package sales

class CartDeferredAction(val fragment: CartFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> fragment.showItemEditDialog()
            1 -> fragment.salesViewModel.clearCart()
            2 -> fragment.salesViewModel.checkout()
            else -> fragment.salesViewModel.loading.value?.let { fragment.salesViewModel.loading.value = !it } ?: run {
                fragment.salesViewModel.loading.value = true
            }
        }
    }
}
