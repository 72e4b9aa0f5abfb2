/*
 * Fills the invoice view from the repository: the store header from settings, the date and
 * customer from the sale, one inflated row per sale item, and a summed total. It also stores
 * storeName, currency, customerName and lineItems on the activity, and the click listener checks
 * lineItems before printing or sharing. Because it implements suspend (CoroutineScope) -> Unit, an
 * instance can be passed directly wherever a coroutine block is expected. Its view updates have to
 * run on the main thread.
 */
package app.invoice.print

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.invoice.InvoiceViewActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

class InvoiceContentLoader(
    private val app: IxsaLiaApp,
    private val activity: InvoiceViewActivity,
    private val invoiceNumber: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the call only delegates to load.
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val settings = app.repository.getSettings()

        // Store name, falling back to the default when blank
        var storeName = settings?.storeName?.trim() ?: ""
        // Trimming comes before the blank test, so missing settings, a null name or a
        // whitespace-only name all fall back to the resource default.
        if (storeName.isBlank()) {
            storeName = activity.getString(R.string.your_shop_name)
        }
        activity.storeName = storeName
        // Unlike the store name, the currency gets no blank check and falls back only when
        // settings or its currency is null.
        activity.currency = settings?.currency ?: activity.getString(R.string.default_currency)
        activity.binding.storeName.text = activity.storeName

        val businessAddress = settings?.businessAddress ?: ""
        val contactInfo = settings?.contactInfo ?: ""
        // Blank address or contact rows are set to GONE, so they take up no space in the card.
        if (!businessAddress.isBlank()) {
            activity.binding.businessAddress.text = businessAddress
            activity.binding.businessAddress.visibility = View.VISIBLE
        } else {
            activity.binding.businessAddress.visibility = View.GONE
        }

        if (!contactInfo.isBlank()) {
            activity.binding.contactInfo.text = contactInfo
            activity.binding.contactInfo.visibility = View.VISIBLE
        } else {
            activity.binding.contactInfo.visibility = View.GONE
        }

        activity.binding.invoiceNumber.text = "#" + invoiceNumber

        // When no sale matches, dateText keeps whatever it already showed; the pattern puts two
        // spaces between date and time.
        val sale = app.repository.getSaleByInvoiceNumber(invoiceNumber)
        if (sale != null) {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault())
            val formattedDate = dateFormat.format(Date(sale.saleDate))
            activity.binding.dateText.text = formattedDate
        }

        // customerName becomes null when no sale was found, and this hides the customer row.
        activity.customerName = sale?.customerName
        if (!activity.customerName.isNullOrBlank()) {
            activity.binding.customerName.text = activity.customerName
            activity.binding.customerContainer.visibility = View.VISIBLE
        } else {
            activity.binding.customerContainer.visibility = View.GONE
        }

        // Items are looked up by invoice number separately from the sale, and an empty list is
        // stored as is, which makes the button handler refuse to print or share.
        val items = app.repository.getSaleItems(invoiceNumber)
        activity.lineItems = items
        // Clearing first keeps a repeated load from duplicating rows.
        activity.binding.itemsContainer.removeAllViews()
        var invoiceTotal = 0.0

        for (item in items) {
            val isAdjustment = item.adjustmentType == 4
            // Zero tax lines are hidden when the settings ask for it
            if (isAdjustment && settings != null && settings.hideTaxIfZero && item.subtotal == 0.0) {
                invoiceTotal += item.subtotal
                continue
            }

            val inflater = LayoutInflater.from(activity)
            val itemView = inflater.inflate(R.layout.item_invoice_line, activity.binding.itemsContainer, false)
            // When the localized adjustment name is an empty string, the product name is used
            // instead.
            var adjName = Product.getLocalizedAdjustmentName(activity, item.adjustmentType)
            if (adjName.isEmpty()) {
                adjName = item.productName
            }
            itemView.findViewById<TextView>(R.id.item_name).text = adjName

            if (isAdjustment) {
                // For adjustment rows the quantity column shows sellingPrice as a percentage with
                // one decimal, for example 15.0 gives "15.0%", and the price column stays empty.
                itemView.findViewById<TextView>(R.id.item_qty).text =
                    String.format(Locale.US, "%.1f%%", item.sellingPrice)
                itemView.findViewById<TextView>(R.id.item_price).text = ""
            } else {
                // Whole quantities drop their decimals, so 3.0 gives "3" while 2.5 gives "2.50".
                val qtyText = if (item.quantity % 1.0 == 0.0) {
                    item.quantity.toInt().toString()
                } else {
                    String.format(Locale.US, "%.2f", item.quantity)
                }

                itemView.findViewById<TextView>(R.id.item_qty).text = qtyText
                itemView.findViewById<TextView>(R.id.item_price).text =
                    String.format(Locale.US, "%.2f", item.sellingPrice)
            }

            itemView.findViewById<TextView>(R.id.item_total).text =
                String.format(Locale.US, "%.2f", item.subtotal)
            activity.binding.itemsContainer.addView(itemView)

            // Rows are tinted only when getAdjustmentColor returns non-null; parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            val colorString = Product.getAdjustmentColor(item.adjustmentType)
            val itemColor: Int? = if (colorString != null) Color.parseColor(colorString) else null

            if (itemColor != null) {
                itemView.findViewById<TextView>(R.id.item_name).setTextColor(itemColor)
                itemView.findViewById<TextView>(R.id.item_qty).setTextColor(itemColor)
                itemView.findViewById<TextView>(R.id.item_price).setTextColor(itemColor)
                itemView.findViewById<TextView>(R.id.item_total).setTextColor(itemColor)
            }

            // The total is a plain sum of every subtotal, adjustments included, so 10.00 + 5.50 +
            // 1.55 shows as "17.05" followed by the currency.
            invoiceTotal += item.subtotal
        }

        activity.binding.totalText.text =
            String.format(Locale.US, "%.2f %s", invoiceTotal, activity.currency)
    }
}
