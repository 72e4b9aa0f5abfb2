package app.debt

import android.view.View
import androidx.fragment.app.findFragment
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import kotlinx.coroutines.launch
import sales.TogglePinJob

/**
 * Clicks on a product row of [SummaryAdapter]: 0 the name pins or unpins the product, 1 the image,
 * 2 and 3 the row's two buttons, each calling the adapter's callback for it.
 */
class ProductClickListener(private val adapter: SummaryAdapter, private val product: Product, private val kind: Int) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> v.findFragment<ProductsFragment>().let { it.lifecycleScope.launch { TogglePinJob(it.viewModel, product).invoke() } }
            1 -> (adapter.dateFormat as (Product) -> Unit).invoke(product)
            2 -> (adapter.onPurchaseClick as ((Product) -> Unit)?)?.invoke(product)
            else -> (adapter.currency as ((Product) -> Unit)?)?.invoke(product)
        }
    }
}
