/*
 * Renders one of two kinds of list rows, fixed by which constructor runs: daily summary cards
 * (DiffCallback kind 1) or product rows (kind 6). onCreateViewHolder picks daily_row or
 * product_row by that mode and ignores viewType, and onBindViewHolder reads its settings back
 * through holder.adapter. Because the fields are typed Any, each mode keeps different values in
 * them. Taps go to ItemActionClickListener or ProductClickListener with the adapter, the item and
 * a numeric code.
 */
package app.debt

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct

import app.data.dao.DailySummary
import com.ixsalia.app.databinding.DailyRowBinding
import app.images.ImageLoader
import app.listeners2.ItemActionClickListener
import com.ixsalia.app.databinding.ProductRowBinding
import androidx.viewbinding.ViewBindings

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SummaryAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    // 0 = daily summary rows, 1 = product rows
    val type: Int
    /**
     * In daily mode this is a SimpleDateFormat that bind casts back. In product mode it holds the
     * onImageClick function.
     */
    val dateFormat: Any
    /**
     * Nullable: in product mode a null value hides the purchase button, and in daily mode it holds
     * the DailySummary callback.
     */
    val onPurchaseClick: Function1<*, Unit>?
    var currency: Any?

    constructor(onSellClick: Function1<DailySummary, Unit>) : super(DiffCallback(1)) {
        // Daily mode keeps its single DailySummary callback in onPurchaseClick. currency starts
        // empty, so bind falls back to R.string.app_currency until it is set.
        type = 0
        // Parsed dates render with full weekday and month names in the device locale.
        dateFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault())
        this.onPurchaseClick = onSellClick
        currency = ""
    }

    /**
     * Product mode allows null purchase and sell callbacks, each of which hides its button, while
     * the image callback is required.
     */
    constructor(onPurchaseClick: Function1<Product, Unit>?, onSellClick: Function1<Product, Unit>?, onImageClick: Function1<Product, Unit>) : super(DiffCallback(6)) {
        type = 1
        this.onPurchaseClick = onPurchaseClick
        // currency and dateFormat double as storage for the sell and image callbacks. Bind reads
        // currency back as a nullable function.
        currency = onSellClick
        dateFormat = onImageClick
    }

    /**
     * Each branch casts the holder and the item to its mode's types, so an item of the other kind
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.type) {
            0 -> {
                val holder = holder as DailyViewHolder
                val summary = getItem(position) as DailySummary
                val dateStr = summary.dateString
                var date: Date? = null
                try {
                    // dateString is expected as yyyy-MM-dd, parsed with Locale.US. Any failure is
                    // swallowed and leaves date null.
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateStr)
                } catch (e: Exception) {
                }
                val binding = holder.binding
                val dateText = binding.dateText as TextView
                val adapter = holder.adapter
                // A dateString that can't be parsed is shown unchanged.
                var newText: String? = dateStr
                if (date != null) {
                    newText = (adapter.dateFormat as SimpleDateFormat).format(date)
                }
                dateText.text = newText
                var currencySymbol = adapter.currency as String
                val root = binding.root as MaterialCardView
                // Read on every bind, so a currency set later applies to rows bound afterwards.
                // This adapter falls back to app_currency, not app_default_currency.
                if (currencySymbol.length == 0) {
                    currencySymbol = root.context.getString(R.string.app_currency)
                }
                // Locale.US keeps a dot separator, e.g. totalAmount 1234.5 with symbol "X" gives
                // "1234.50 X".
                val string = String.format(
                    Locale.US,
                    "%.2f %s",
                    summary.totalAmount,
                    currencySymbol
                )
                (binding.totalText as TextView).text = string
                val string2 = String.format(
                    Locale.US,
                    root.context.getString(R.string.item_profit_fmt),
                    *arrayOf(summary.profit)
                )
                val profitText = binding.profitText as TextView
                profitText.text = string2
                // Zero profit is shown green; only negative values use the debt color.
                profitText.setTextColor(
                    root.context.getColor(
                        if (summary.profit >= 0.0) R.color.debping_green else R.color.debping_debt
                    )
                )
                // The whole card is the tap target, with code 2 and this summary.
                root.setOnClickListener(ItemActionClickListener(2, adapter, summary))
            }
            else -> {
                val holder = holder as ProductRowViewHolder
                val item = getItem(position)
                val product = item as Product
                val binding = holder.binding
                val nameText = binding.textProductTitle as TextView
                val colorSection = binding.visualColorSection as View
                val root = binding.root as MaterialCardView

                // Misc products show R.string.txt_misc instead of their name.
                nameText.text =
                    if (isMiscProduct(product)) root.context.getString(R.string.txt_misc) else product.name
                nameText.setTextColor(root.context.getColor(android.R.color.holo_blue_dark))
                val adapter = holder.adapter
                // The title gets code 0 and the image gets code 1.
                nameText.setOnClickListener(ProductClickListener(adapter, product, 0))
                val productImage = binding.imageView as ImageView
                productImage.setOnClickListener(ProductClickListener(adapter, product, 1))
                val purchasePrice =
                    String.format(Locale.US, "%.2f", product.purchasePrice)
                val purchaseText = binding.textPurchasePrice as TextView
                purchaseText.text = purchasePrice
                val sellingPrice = String.format(Locale.US, "%.2f", product.sellingPrice)
                val sellingText = binding.textSellingPrice as TextView
                sellingText.text = sellingPrice
                // Both the local path and driveFileId go to ImageLoader for this ImageView.
                ImageLoader.load(productImage, product.localImagePath, product.driveFileId)
                try {
                    val parseColor = Color.parseColor(product.buttonColor)
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.setColor(parseColor)
                    gradientDrawable.setCornerRadius(4.0f)
                    colorSection.setBackground(gradientDrawable)
                } catch (th: Exception) {
                    // The background is set on both paths, so a recycled row never keeps the
                    // previous product's swatch. An unparseable buttonColor gets a fixed ARGB int.
                    colorSection.setBackgroundColor(-11751600)
                }
                val purchaseCallback = adapter.onPurchaseClick
                val purchaseButton = binding.btnPurchase as ImageButton
                // The purchase button shows only when a purchase callback was given and the
                // product isn't misc.
                if (purchaseCallback != null && !isMiscProduct(product)) {
                    purchaseButton.setVisibility(View.VISIBLE)
                    purchaseButton.setOnClickListener(ProductClickListener(adapter, product, 2))
                } else {
                    // GONE rather than INVISIBLE, so the hidden button takes no space and can't be
                    // tapped.
                    purchaseButton.setVisibility(View.GONE)
                }
                // The sell button follows the same callback and misc rule as the purchase button,
                // using the function kept in currency and code 3.
                val sellCallback = adapter.currency as Function1<*, *>?
                val sellButton = binding.btnSale as ImageButton
                if (sellCallback != null && !isMiscProduct(product)) {
                    sellButton.setVisibility(View.VISIBLE)
                    sellButton.setOnClickListener(ProductClickListener(adapter, product, 3))
                } else {
                    sellButton.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Required children are checked in order, and missingId names the first missing one in the
     * exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var missingId: Int
        val view: View
        when (this.type) {
            0 -> {
                // viewType is ignored. Daily mode inflates daily_row without attaching it, which
                // leaves that to RecyclerView.
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daily_row, parent, false)
                missingId = R.id.item_profit
                val findChildViewById: TextView? =
                    ViewBindings.findChildViewById<View>(view, R.id.item_profit) as TextView?
                if (findChildViewById != null) {
                    missingId = R.id.item_total_sales
                    val findChildViewById2: TextView? =
                        ViewBindings.findChildViewById<View>(view, R.id.item_total_sales) as TextView?
                    if (findChildViewById2 != null) {
                        missingId = R.id.text_date
                        val findChildViewById3: TextView? =
                            ViewBindings.findChildViewById<View>(view, R.id.text_date) as TextView?
                        if (findChildViewById3 != null) {
                            var newRoot: MaterialCardView =
                                view as MaterialCardView
                            // DailyRowBinding is filled through settable fields rather than a
                            // constructor. The root cast throws ClassCastException unless
                            // daily_row's root is a MaterialCardView.
                            return DailyViewHolder(
                                this, DailyRowBinding().apply { root = newRoot
                                    profitText = findChildViewById
                                    totalText = findChildViewById2
                                    dateText = findChildViewById3
                                }
                            )
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }
            else -> {
                // Product mode checks seven children in order, from btn_sale to
                // visual_color_section.
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_row, parent, false)
                missingId = R.id.btn_sale
                val findChildViewById4: ImageButton? =
                    ViewBindings.findChildViewById<View>(view, R.id.btn_sale) as ImageButton?
                if (findChildViewById4 != null) {
                    missingId = R.id.btn_purchase
                    val findChildViewById5: ImageButton? =
                        ViewBindings.findChildViewById<View>(view, R.id.btn_purchase) as ImageButton?
                    if (findChildViewById5 != null) {
                        missingId = R.id.image_view
                        val findChildViewById6: ImageView? =
                            ViewBindings.findChildViewById<View>(view, R.id.image_view) as ImageView?
                        if (findChildViewById6 != null) {
                            missingId = R.id.text_product_title
                            val findChildViewById7: TextView? =
                                ViewBindings.findChildViewById<View>(view, R.id.text_product_title) as TextView?
                            if (findChildViewById7 != null) {
                                missingId = R.id.text_purchase_price
                                val findChildViewById8: TextView? =
                                    ViewBindings.findChildViewById<View>(view, R.id.text_purchase_price) as TextView?
                                if (findChildViewById8 != null) {
                                    missingId = R.id.text_selling_price
                                    val findChildViewById9: TextView? =
                                        ViewBindings.findChildViewById<View>(view, R.id.text_selling_price) as TextView?
                                    if (findChildViewById9 != null) {
                                        missingId = R.id.visual_color_section
                                        // visual_color_section only has to be a View, because bind
                                        // paints its background with the product color.
                                        val findChildViewById10: View? = ViewBindings.findChildViewById<View>(view, R.id.visual_color_section)
                                        if (findChildViewById10 != null) {
                                            return ProductRowViewHolder(
                                                this, ProductRowBinding(
                                                    view as MaterialCardView,
                                                    findChildViewById4,
                                                    findChildViewById5,
                                                    findChildViewById6,
                                                    findChildViewById7,
                                                    findChildViewById8,
                                                    findChildViewById9,
                                                    findChildViewById10
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }
        }
    }
}
