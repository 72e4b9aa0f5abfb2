package sales

import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.ui.sales.SalesFragment
import kotlinx.coroutines.launch

/**
 * The sales screen's callbacks, by kind: 0 a product tile tapped, 1 the number of carts, 2 the
 * selected cart, 3 the sale stored, 4 a status message, 5 a failed checkout, 6 a product added,
 * 11 the product list, 12 the settings, 10 a scanned code (added to the cart when known). 7 camera, 8 gallery and
 * 9 a long-pressed tile are the camera and product-form work (pending).
 */
class SalesFragmentObserver(val fragment: SalesFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> fragment.salesViewModel.addProductToCart(value as Product)
            1 -> fragment.cartPagerAdapter.notifyDataSetChanged()
            2 -> {
                val index = value as Int? ?: return
                val pager = fragment.binding?.cartPager ?: return
                if (pager.currentItem != index) pager.setCurrentItem(index, true)
            }
            3 -> {
                val sale = value as Sale? ?: return
                toast(fragment.getString(R.string.sale_saved, sale.invoiceRef))
            }
            4 -> {
                val message = value as String? ?: return
                val text = when (message) {
                    "no_items" -> fragment.getString(R.string.no_items)
                    "action_not_available_device" -> fragment.getString(R.string.action_not_available_device)
                    // Kind 3 shows the stored sale with its invoice number.
                    "sale_completed" -> null
                    else -> message
                }
                if (text != null) toast(text)
                // Shown once: a new view of the screen does not repeat it.
                fragment.salesViewModel.lastError.value = null
            }
            5 -> {
                val error = value as String? ?: return
                toast(error)
            }
            6 -> if (value == true) fragment.cameraHelper?.playCartSound()
            11 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.productGridAdapter.submitList(value as List<Product>?)
            }
            12 -> {
                val settings = value as AppSettings? ?: return
                val binding = fragment.binding ?: return
                (binding.productGrid.layoutManager as GridLayoutManager).spanCount = maxOf(1, settings.gridColumns)
                if (fragment.productGridAdapter.showImages != settings.useProductImageBackground) {
                    fragment.productGridAdapter.showImages = settings.useProductImageBackground
                    fragment.productGridAdapter.notifyDataSetChanged()
                }
                val params = binding.panel.layoutParams as ConstraintLayout.LayoutParams
                params.guidePercent = settings.salesDividerPosition
                binding.panel.layoutParams = params
            }
            10 -> fragment.viewLifecycleOwner.lifecycleScope.launch { LookupByBarcodeJob(fragment.salesViewModel, value as String).invoke() }
            else -> TODO("pending")
        }
    }

    private fun toast(text: String) = Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT).show()
}
