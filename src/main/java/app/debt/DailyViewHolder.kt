/*
 * A RecyclerView holder for a daily row, keeping its binding and its SummaryAdapter.
 */
package app.debt

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.DailyRowBinding

class DailyViewHolder(val adapter: SummaryAdapter, val binding: DailyRowBinding) : RecyclerView.ViewHolder(binding.root)
