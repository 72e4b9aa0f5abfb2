package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.ProductRowBinding

class ProductViewHolder(val adapter: SummaryAdapter, val binding: ProductRowBinding) : RecyclerView.ViewHolder(binding.root)
