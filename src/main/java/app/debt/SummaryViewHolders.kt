package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.DailyRowBinding
import com.ixsalia.app.databinding.ProductRowBinding

/** A daily-summary row of [SummaryAdapter]. */
class DailyViewHolder(val adapter: SummaryAdapter, val binding: DailyRowBinding) : RecyclerView.ViewHolder(binding.root)

/** A product row of [SummaryAdapter]. */
class ProductViewHolder(val adapter: SummaryAdapter, val binding: ProductRowBinding) : RecyclerView.ViewHolder(binding.root)
