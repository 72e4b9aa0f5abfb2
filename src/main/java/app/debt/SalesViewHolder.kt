package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.SaleHistoryCardBinding

class SalesViewHolder(val adapter: CartAndSalesAdapter, val binding: SaleHistoryCardBinding) : RecyclerView.ViewHolder(binding.root)
