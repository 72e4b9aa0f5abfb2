/*
 * Renders one of two kinds of list rows, chosen once by which constructor runs: editable cart
 * lines or sale history cards. The mode decides the layout inflated in onCreateViewHolder, the
 * view holder class, the DiffCallback kind and how onBindViewHolder fills each row. viewType is
 * ignored, so one instance never mixes item kinds, and every submitted item must match the mode
 * because bind casts it to CartItem or Sale. Bind reads formatting settings back through
 * holder.adapter. It hands taps to CartClickListener or SaleClickListener together with the
 * adapter, the item and a numeric code.
 */
package app.debt

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.card.MaterialCardView
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.isMiscProduct

import com.ixsalia.app.databinding.ProductCardBinding
import com.ixsalia.app.databinding.SaleHistoryCardBinding
import sales.CartItem
import androidx.viewbinding.ViewBindings

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CartAndSalesAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    // 0 = cart lines, 1 = sale history cards
    val type: Int
    /**
     * Star-projected so that either constructor can store its CartItem or Sale callbacks in the
     * same field.
     */
    val onItemClick: Function1<*, Unit>
    val onEditClick: Function1<*, Unit>
    val onDeleteClick: Function1<*, Unit>
    /**
     * Mutable, so a symbol can be set after construction. Sales rows read it on every bind, so
     * rows bound afterwards pick up the new value.
     */
    var currencySymbol: Any
    /**
     * Typed Any because the cart constructor stores whatever it is given, while the sales
     * constructor builds a SimpleDateFormat that bind casts back.
     */
    val timeFormat: Any

    /**
     * Cart mode compares items with DiffCallback kind 0, which matches CartItem by cartItemId.
     * Cart binding reads neither currencySymbol nor timeFormat.
     */
    constructor(onItemClick: Function1<CartItem, Unit>, onEditClick: Function1<CartItem, Unit>, onDeleteClick: Function1<CartItem, Unit>, currencySymbol: Function1<CartItem, Unit>, timeFormat: Function1<CartItem, Unit>) : super(DiffCallback(0)) {
        type = 0
        this.onItemClick = onItemClick
        this.onEditClick = onEditClick
        this.onDeleteClick = onDeleteClick
        this.currencySymbol = currencySymbol
        this.timeFormat = timeFormat
    }

    /**
     * Sales mode passes kind 7, which matches no named branch in DiffCallback and so falls through
     * to the Sale comparison.
     */
    constructor(onItemClick: Function1<Sale, Unit>, onEditClick: Function1<Sale, Unit>, onDeleteClick: Function1<Sale, Unit>) : super(DiffCallback(7)) {
        type = 1
        this.onItemClick = onItemClick
        this.onEditClick = onEditClick
        this.onDeleteClick = onDeleteClick
        currencySymbol = ""
        // Sale times show as 24-hour HH:mm in the fixed Africa/Tripoli zone rather than the device
        // zone, so a sale shows the same clock time on any device.
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        simpleDateFormat.timeZone = TimeZone.getTimeZone("Africa/Tripoli")
        timeFormat = simpleDateFormat
    }

    /**
     * Each piece of row state (text colors, enablement, alpha, listeners) is set on every path,
     * because recycled holders would otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val string: String
        when (this.type) {
            0 -> {
                val holder = holder as CartViewHolder
                val item = getItem(position)
                val cartItem = item as CartItem
                val binding = holder.binding
                val context = (binding.root as LinearLayout).context
                val product = cartItem.product
                // Name priority: a misc product shows R.string.txt_misc, otherwise an adjusted
                // line shows its localized adjustment name, otherwise the product name.
                val miscProduct = isMiscProduct(product)
                val adjustmentType = cartItem.adjustmentType
                string = if (miscProduct) {
                    context.getString(R.string.txt_misc)
                } else if (cartItem.hasAdjustment()) Product.getLocalizedAdjustmentName(
                    context,
                    adjustmentType
                ) else product.name
                val view4 = binding.view4 as TextView
                view4.text = string
                val isTax = cartItem.isTax()
                val view5 = binding.view5 as TextView
                // Tax lines show the product's sellingPrice as a percentage with one decimal, e.g.
                // 14.0 becomes "14.0%"; %% emits a literal percent sign.
                if (isTax) {
                    view5.text = String.format(Locale.US, "%.1f%%", product.sellingPrice)
                } else {
                    val quantity = cartItem.quantity
                    // Whole quantities print without decimals: 3.0 gives "3", while 2.5 gives
                    // "2.50". Locale.US keeps a dot separator whatever the device locale.
                    view5.text = if (quantity % 1.0 == 0.0) quantity.toInt().toString() else String.format(
                        Locale.US,
                        "%.2f",
                        quantity
                    )
                }
                // The amount comes from CartItem.lineTotal(), e.g. 12.5 shows as "12.50".
                val string2 = String.format(Locale.US, "%.2f", cartItem.lineTotal())
                val view6 = binding.view6 as TextView
                view6.text = string2
                // Cleared first so a recycled row doesn't keep a name listener from an earlier
                // plain line; only the non-adjusted branch adds one back.
                view4.setOnClickListener(null)
                val hasAdjustment = cartItem.hasAdjustment()
                val linearLayout = binding.root as LinearLayout
                val cartAdapter = holder.adapter
                if (hasAdjustment) {
                    try {
                        // The adjustment type's own color wins, and a null result falls back to
                        // the product's buttonColor string.
                        var adjustmentColor = Product.getAdjustmentColor(adjustmentType)
                        if (adjustmentColor == null) {
                            adjustmentColor = product.buttonColor
                        }
                        // If parseColor throws, control jumps to the catch, and none of the lines
                        // below in this block run.
                        val parseColor = Color.parseColor(adjustmentColor)
                        linearLayout.setBackground(null)
                        view4.setTextColor(parseColor)
                        view5.setTextColor(parseColor)
                        view6.setTextColor(parseColor)
                    } catch (th: Exception) {
                        // Fallback when the color can't be parsed: a crimson name with
                        // pos_blue_light quantity and total.
                        view4.setTextColor(linearLayout.context.getColor(R.color.crimson))
                        view5.setTextColor(linearLayout.context.getColor(R.color.pos_blue_light))
                        view6.setTextColor(linearLayout.context.getColor(R.color.pos_blue_light))
                    }
                } else {
                    // Plain lines get fixed colors, and they are the only rows whose name is
                    // tappable (code 0).
                    linearLayout.setBackground(null)
                    view4.setTextColor(linearLayout.context.getColor(android.R.color.holo_blue_dark))
                    view5.setTextColor(linearLayout.context.getColor(R.color.pos_blue_light))
                    view6.setTextColor(linearLayout.context.getColor(R.color.pos_blue_light))
                    view4.setOnClickListener(CartClickListener(cartAdapter, cartItem, 0))
                }
                val isTax2 = cartItem.isTax()
                val imageButton3 = binding.view3 as ImageButton
                val imageButton = binding.view1 as ImageButton
                val imageButton2 = binding.view2 as ImageButton
                // Tax lines can't be changed from the card. All three buttons are disabled and
                // dimmed to 30% alpha, and the quantity tap is removed. Button listeners stay
                // attached, but disabled buttons don't respond to taps.
                if (isTax2) {
                    imageButton2.setEnabled(false)
                    imageButton.setEnabled(false)
                    imageButton3.setEnabled(false)
                    imageButton2.setAlpha(0.3f)
                    imageButton.setAlpha(0.3f)
                    imageButton3.setAlpha(0.3f)
                    view5.setOnClickListener(null)
                    view5.setClickable(false)
                } else {
                    // Other lines restore enablement and full alpha. They then attach codes 1 to 3
                    // to view2, view1 and view3, and code 4 to the quantity text.
                    imageButton2.setEnabled(true)
                    imageButton.setEnabled(true)
                    imageButton3.setEnabled(true)
                    imageButton2.setAlpha(1.0f)
                    imageButton.setAlpha(1.0f)
                    imageButton3.setAlpha(1.0f)
                    imageButton2.setOnClickListener(CartClickListener(cartAdapter, cartItem, 1))
                    imageButton.setOnClickListener(CartClickListener(cartAdapter, cartItem, 2))
                    imageButton3.setOnClickListener(CartClickListener(cartAdapter, cartItem, 3))
                    view5.setOnClickListener(CartClickListener(cartAdapter, cartItem, 4))
                    view5.setClickable(true)
                }
            }
            else -> {
                val holder = holder as SalesViewHolder
                val item = getItem(position)
                val sale = item as Sale
                val binding = holder.binding
                val context = (binding.root as MaterialCardView).context
                val invoiceRef = sale.invoiceRef
                // An empty invoiceRef falls back to the numeric id with a hash, e.g. id 42 gives
                // "#42". Otherwise invoiceRef is shown unchanged.
                val id = if (invoiceRef.length == 0) "#" + sale.id else invoiceRef
                // The invoice label uses the device locale, unlike the amounts below, which use
                // Locale.US.
                val format = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.sales_invoice_fmt),
                    *arrayOf(id)
                )
                val view3 = binding.view3 as TextView
                view3.text = format
                val cartAdapter = holder.adapter
                // This cast holds in sales mode, where the constructor built this
                // SimpleDateFormat.
                val simpleDateFormat = cartAdapter.timeFormat as SimpleDateFormat
                // Date(long) treats saleDate as milliseconds since the epoch.
                val date = Date(sale.saleDate)
                val time = simpleDateFormat.format(date)
                val view5 = binding.view5 as TextView
                view5.text = time
                var currencySymbol = cartAdapter.currencySymbol as String
                // An empty symbol, which the sales constructor starts with, falls back to
                // R.string.app_default_currency.
                if (currencySymbol.length == 0) {
                    currencySymbol = context.getString(R.string.app_default_currency)
                }
                // E.g. totalAmount 150.0 with symbol "X" gives "150.00 X".
                val string3 = String.format(Locale.US, "%.2f %s", sale.totalAmount, currencySymbol)
                val totalText = binding.view6 as TextView
                totalText.text = string3
                val string4 = String.format(
                    Locale.US,
                    context.getString(R.string.item_profit_fmt),
                    *arrayOf(sale.profit)
                )
                val profitText = binding.view4 as TextView
                profitText.text = string4
                val materialCardView = binding.root as MaterialCardView
                // Zero profit counts as non-negative and is shown green; only a negative profit
                // uses the debt color.
                profitText.setTextColor(
                    materialCardView.context.getColor(
                        if (sale.profit >= 0.0) R.color.debping_green else R.color.debping_debt
                    )
                )
                (binding.view1 as ImageButton).setOnClickListener(SaleClickListener(cartAdapter, sale, 0))
                (binding.view2 as ImageButton).setOnClickListener(SaleClickListener(cartAdapter, sale, 1))
                // view1 and view2 get codes 0 and 1, and a tap elsewhere on the card gets code 2,
                // each paired with this sale.
                materialCardView.setOnClickListener(SaleClickListener(cartAdapter, sale, 2))
            }
        }
    }

    /**
     * viewType is ignored, and the adapter's mode alone picks product_card or sale_history_card.
     * Inflating with attachToRoot false leaves attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        when (this.type) {
            0 -> {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.product_card, parent, false)
                // Required children are checked one by one, and missingId is updated before each
                // lookup, so the exception names the first child that is absent.
                var missingId: Int = R.id.card_btn_change_line_qty
                val findChildViewById1: ImageButton? = ViewBindings.findChildViewById<View>(
                    view,
                    R.id.card_btn_change_line_qty
                ) as ImageButton?
                if (findChildViewById1 != null) {
                    missingId = R.id.card_btn_delete_line
                    val findChildViewById2: ImageButton? =
                        ViewBindings.findChildViewById<View>(view, R.id.card_btn_delete_line) as ImageButton?
                    if (findChildViewById2 != null) {
                        missingId = R.id.card_btn_edit_line
                        val findChildViewById3: ImageButton? =
                            ViewBindings.findChildViewById<View>(view, R.id.card_btn_edit_line) as ImageButton?
                        if (findChildViewById3 != null) {
                            missingId = R.id.layout_purchase_section
                            if ((ViewBindings.findChildViewById<View>(view, R.id.layout_purchase_section) as LinearLayout?) != null) {
                                missingId = R.id.layout_purchase_section_line_item
                                if ((ViewBindings.findChildViewById<View>(
                                        view,
                                        R.id.layout_purchase_section_line_item
                                    ) as LinearLayout?) != null
                                ) {
                                    missingId = R.id.text_product_name
                                    val findChildViewById5: TextView? =
                                        ViewBindings.findChildViewById<View>(view, R.id.text_product_name) as TextView?
                                    if (findChildViewById5 != null) {
                                        missingId = R.id.text_product_qty
                                        val findChildViewById6: TextView? =
                                            ViewBindings.findChildViewById<View>(view, R.id.text_product_qty) as TextView?
                                        if (findChildViewById6 != null) {
                                            missingId = R.id.text_product_total
                                            val findChildViewById7: TextView? =
                                                ViewBindings.findChildViewById<View>(view, R.id.text_product_total) as TextView?
                                            if (findChildViewById7 != null) {
                                                // The binding is built only when every lookup
                                                // succeeded. The root must be a LinearLayout, which
                                                // bind also casts to.
                                                return CartViewHolder(
                                                    this, ProductCardBinding(
                                                        view as LinearLayout,
                                                        findChildViewById1,
                                                        findChildViewById2,
                                                        findChildViewById3,
                                                        findChildViewById5,
                                                        findChildViewById6,
                                                        findChildViewById7
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when any lookup returned null. getResourceName turns the id into its
                // full resource name for the message.
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(missingId)
                )
            }
            else -> {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sale_history_card, parent, false)
                // The same first-missing check runs for the sale card, whose root must be a
                // MaterialCardView.
                var id: Int = R.id.btn_edit_sale
                val findChildViewById10: ImageButton? = ViewBindings.findChildViewById<View>(
                    view,
                    R.id.btn_edit_sale
                ) as ImageButton?
                if (findChildViewById10 != null) {
                    id = R.id.btn_remove_sale
                    val findChildViewById11: ImageButton? =
                        ViewBindings.findChildViewById<View>(view, R.id.btn_remove_sale) as ImageButton?
                    if (findChildViewById11 != null) {
                        id = R.id.item_sale_invoice
                        val findChildViewById12: TextView? =
                            ViewBindings.findChildViewById<View>(view, R.id.item_sale_invoice) as TextView?
                        if (findChildViewById12 != null) {
                            id = R.id.item_sale_time
                            val findChildViewById13: TextView? =
                                ViewBindings.findChildViewById<View>(view, R.id.item_sale_time) as TextView?
                            if (findChildViewById13 != null) {
                                id = R.id.item_sale_total
                                val findChildViewById14: TextView? =
                                    ViewBindings.findChildViewById<View>(view, R.id.item_sale_total) as TextView?
                                if (findChildViewById14 != null) {
                                    id = R.id.item_sale_transid
                                    val findChildViewById15: TextView? =
                                        ViewBindings.findChildViewById<View>(view, R.id.item_sale_transid) as TextView?
                                    if (findChildViewById15 != null) {
                                        return SalesViewHolder(
                                            this, SaleHistoryCardBinding(
                                                view as MaterialCardView,
                                                findChildViewById10,
                                                findChildViewById11,
                                                findChildViewById12,
                                                findChildViewById13,
                                                findChildViewById14,
                                                findChildViewById15
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.getResources().getResourceName(id)
                )
            }
        }
    }
}
