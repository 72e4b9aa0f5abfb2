/*
 * Holds a language row's binding, with the row's root as the holder's view.
 */
package app.settings.handlers

import androidx.recyclerview.widget.RecyclerView
import com.ixsalia.app.databinding.LanguageItemBinding

class LanguageViewHolder(val binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root)
