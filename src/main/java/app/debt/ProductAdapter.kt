/*
 * Lists products as cards that show a name, a price, a pin marker, and either an image or a colour
 * fill. onCreateViewHolder binds the card's child views into a ProductListItemBinding by hand and
 * throws as soon as one is missing, and onBindViewHolder then fills them from each Product. The
 * colour fill from buttonColor is shown when showImages is off, when the item is the misc product,
 * or when ImageLoader.resolve returns null. Taps go to an ItemActionClickListener and long presses
 * go to a ProductLongClickListener, and both carry the adapter and the item.
 */
package app.debt

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.Callback
import app.images.ImageLoader
import com.ixsalia.app.databinding.ProductListItemBinding
import app.listeners2.ItemActionClickListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import java.util.Locale

class ProductAdapter(
    val selectCallback: Callback,
    val editCallback: Callback
) : ListAdapter<Product, RecyclerView.ViewHolder>(DiffCallback(5)) {

    /**
     * This is read on each bind, so changing it only affects rows as they are rebound, and rows
     * already on screen keep their mode until then.
     */
    var showImages = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_list_item, parent, false)

        // Enlaza las vistas del item; si falta alguna se informa su ID
        var missingId = R.id.grid_pin_icon
        // missingId is advanced just before each lookup, so when a lookup returns null it already
        // holds the ID of the view that was not found.
        val pinIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.grid_pin_icon)
        if (pinIcon != null) {
            missingId = R.id.grid_product_image
            val productImage = ViewBindings.findChildViewById<ImageView>(view, R.id.grid_product_image)
            if (productImage != null) {
                missingId = R.id.grid_color_box
                val colorBox = ViewBindings.findChildViewById<LinearLayout>(view, R.id.grid_color_box)
                if (colorBox != null) {
                    missingId = R.id.grid_product_name
                    val nameView = ViewBindings.findChildViewById<TextView>(view, R.id.grid_product_name)
                    if (nameView != null) {
                        missingId = R.id.grid_product_price
                        val priceView = ViewBindings.findChildViewById<TextView>(view, R.id.grid_product_price)
                        if (priceView != null) {
                            missingId = R.id.grid_image_overlay
                            val imageOverlay = ViewBindings.findChildViewById<View>(view, R.id.grid_image_overlay)
                            if (imageOverlay != null) {
                                // The root is cast to MaterialCardView, so the layout's root must
                                // be that type or this throws ClassCastException.
                                val binding = ProductListItemBinding(
                                    view as MaterialCardView, pinIcon, productImage, colorBox,
                                    nameView, priceView, imageOverlay
                                )
                                return ProductViewHolder(this, binding)
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProductViewHolder
        val item = getItem(position)

        val binding = viewHolder.binding

        val context = binding.root.context

        // The misc product always shows the localized misc_product_name string instead of its
        // stored name.
        binding.nameView.text = if (item.isMiscProduct()) context.getString(R.string.misc_product_name) else item.name
        // Locale.US keeps a dot as the separator. For example, 3.5 prints as "3.50".
        binding.priceView.text = String.format(Locale.US, "%.2f", item.sellingPrice)

        // Pin visibility
        binding.pinIcon.visibility = if (item.isPinned) View.VISIBLE else View.GONE

        val adapter = viewHolder.adapter

        // Lógica de Carga/Limpieza de Imagen con ImageLoader
        val imagePathOrId = if (adapter.showImages && !item.isMiscProduct()) {
            // This is only called when images are enabled and the item is not the misc product,
            // and a null result falls through to the colour branch.
            ImageLoader.resolve(item.localImagePath, item.driveFileId)
        } else {
            null
        }

        val overlayView: View = binding.imageOverlay
        val colorBox: LinearLayout = binding.colorBox
        val imgView: ImageView = binding.productImage

        if (imagePathOrId != null) {
            // Mostrar Imagen (Local o Drive)
            imgView.visibility = View.VISIBLE
            overlayView.visibility = View.VISIBLE
            // This clears a colour fill left from the recycled row's previous bind so it does not
            // show behind the image.
            colorBox.setBackgroundColor(Color.TRANSPARENT) // Limpiar color

            ImageLoader.register(imgView.context)
            val requestBuilder = Glide.with(imgView.context).load(imagePathOrId).transform(CenterCrop())
            val transitionOptions = DrawableTransitionOptions.withCrossFade()
            // Glide ties the request to imgView, so binding the same view again replaces any
            // earlier load on it.
            requestBuilder.transition(transitionOptions).into(imgView)
        } else {
            // Ocultar Imagen y Mostrar Color
            imgView.visibility = View.GONE
            overlayView.visibility = View.GONE

            // Limpiar imagen residual
            Glide.with(imgView.context).clear(imgView)

            // Mostrar color
            try {
                // An unparseable buttonColor makes parseColor throw, and the catch below turns
                // that into a fixed fill.
                val color = Color.parseColor(item.buttonColor)
                val shape = GradientDrawable().apply {
                    setColor(color)
                    // The radius is zero, so the fill covers the whole box edge to edge.
                    cornerRadius = 0f // Sin bordes redondos para relleno completo
                }
                colorBox.background = shape
            } catch (e: Exception) {
                // Any failure in building the colour fill, whatever its cause, ends in this one
                // fixed colour.
                colorBox.setBackgroundColor(0xFF4CAF50.toInt())
            }
        }

        // Click listeners
        binding.root.setOnClickListener(ItemActionClickListener(4, viewHolder.adapter, item))
        // The long-press listener gets the same adapter and item as the click listener, and it is
        // replaced on every bind along with it.
        binding.root.setOnLongClickListener(ProductLongClickListener(viewHolder.adapter, item))
    }
}
