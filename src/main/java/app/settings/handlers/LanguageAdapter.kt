/*
 * Shows a fixed list of LanguageItem values as cards in a RecyclerView. onCreateViewHolder
 * inflates language_item and builds its binding by looking up each child view by ID.
 * onBindViewHolder writes the item's code and native name into that binding and gives the card an
 * ItemActionClickListener built from code 1, this adapter and the item.
 */
package app.settings.handlers

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.ixsalia.app.R
import com.ixsalia.app.databinding.LanguageItemBinding
import app.products.actions.CaseLambda
import app.listeners2.ItemActionClickListener
import androidx.viewbinding.ViewBindings

class LanguageAdapter(
    val items: List<LanguageItem>,
    val clickListener: CaseLambda,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = this.items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only LanguageViewHolder instances.
        val holder = holder as LanguageViewHolder
        val item = items[position]
        with(holder.binding) {
            nativeNameText.text = item.nativeName
            codeText.text = item.code
            card.setOnClickListener(ItemActionClickListener(1, this@LanguageAdapter, item))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.language_item, parent, false)
        // missingId follows the lookups (codeText first, then nativeNameText), so the exception
        // names the first child that was absent.
        var missingId = R.id.codeText
        val codeText = ViewBindings.findChildViewById<TextView>(view, R.id.codeText)
        if (codeText != null) {
            missingId = R.id.nativeNameText
            val nativeNameText = ViewBindings.findChildViewById<TextView>(view, R.id.nativeNameText)
            if (nativeNameText != null) {
                // Assumes the layout's root view is a MaterialCardView; any other root type fails
                // this cast.
                val card = view as MaterialCardView
                val binding = LanguageItemBinding(card, codeText, nativeNameText)
                return LanguageViewHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
