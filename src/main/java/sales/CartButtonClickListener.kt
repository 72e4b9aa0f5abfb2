package sales

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ixsalia.app.R

/**
 * Click handler for the cart screen buttons; [action] picks the button.
 * If the tapped cart is not the selected one, it is selected first and the
 * action is posted to run afterwards.
 */
internal class CartButtonClickListener(
    private val fragment: CartFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0 adds a cart, 1 clears, 2 checks out, and anything else opens the item editor.
        when (action) {
            // add a new cart tab and scroll to it
            0 -> {
                fragment.salesViewModel.addNewCart()
                // addNewCart appends, so the new cart is the last page.
                fragment.requireView().findViewById<ViewPager2>(R.id.cartPager)
                    ?.setCurrentItem(fragment.salesViewModel.carts.toList().size - 1, true)
            }
            1 -> if (fragment.isCartSelected()) fragment.salesViewModel.clearCart() else {
                fragment.salesViewModel.selectCart(fragment.cartIndex)
                // Posting defers the clear to a later main-thread pass, after the tapped cart has
                // been selected.
                fragment.binding.cartPager.post(CartDeferredAction(fragment, 1))
            }
            2 -> if (fragment.isCartSelected()) fragment.salesViewModel.checkout() else {
                fragment.salesViewModel.selectCart(fragment.cartIndex)
                fragment.binding.cartPager.post(CartDeferredAction(fragment, 2))
            }
            else -> if (fragment.isCartSelected()) fragment.showItemEditDialog() else {
                fragment.salesViewModel.selectCart(fragment.cartIndex)
                fragment.binding.cartPager.post(CartDeferredAction(fragment, 0))
            }
        }
    }
}
