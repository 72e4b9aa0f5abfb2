package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.ProductCardBinding
import com.ixsalia.app.databinding.ProductListItemBinding
import com.ixsalia.app.databinding.SaleHistoryCardBinding

/** A product tile of ProductAdapter. */
class ProductViewHolder(val adapter: ProductAdapter, val binding: ProductListItemBinding) : RecyclerView.ViewHolder(binding.root)

/** A cart line of CartAndSalesAdapter. */
class CartViewHolder(val adapter: CartAndSalesAdapter, val binding: ProductCardBinding) : RecyclerView.ViewHolder(binding.root)

/** A sale card of CartAndSalesAdapter. */
class SalesViewHolder(val adapter: CartAndSalesAdapter, val binding: SaleHistoryCardBinding) : RecyclerView.ViewHolder(binding.root)
