package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.ProductRowBinding

/** A product row of SummaryAdapter (ProductAdapter's tiles have ProductViewHolder). */
class ProductRowViewHolder(val adapter: SummaryAdapter, val binding: ProductRowBinding) : RecyclerView.ViewHolder(binding.root)
