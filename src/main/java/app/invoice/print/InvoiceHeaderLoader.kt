/*
 * Reads the store settings, the sale record and the sale items from the app repository and fills
 * in the invoice header, customer section, line-item rows and total. It also stores storeName,
 * currency, customerName and lineItems on the fragment, and InvoiceClickListener checks these
 * before printing or exporting. The class is a suspend function type that takes a CoroutineScope,
 * so an instance can be passed directly as a coroutine block. The fragment's binding must be
 * non-null while it runs, because every view access uses !!.
 */
package app.invoice.print

import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.invoice.InvoiceFragment
import android.view.LayoutInflater
import android.view.View
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

class InvoiceHeaderLoader(
    val app: IxsaLiaApp,
    val fragment: InvoiceFragment,
    val invoiceNumber: String
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is ignored; invoking the loader only calls load.
     */
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val settings = app.repository.getSettings()
        val context = fragment.requireContext()
        // A missing, empty or whitespace-only store name falls back to the localized placeholder.
        fragment.storeName = settings?.storeName?.trim()?.takeIf { it.isNotBlank() } ?: context.getString(R.string.your_shop_name)
        fragment.currency = settings?.currency ?: fragment.getString(R.string.default_currency)
        fragment.binding!!.tvStoreName.text = fragment.storeName
        val addr = settings?.businessAddress ?: ""
        val contact = settings?.contactInfo ?: ""
        if (addr.isNotBlank()) {
            fragment.binding!!.tvStoreAddress.text = addr
            fragment.binding!!.tvStoreAddress.visibility = View.VISIBLE
        } else {
            fragment.binding!!.tvStoreAddress.visibility = View.GONE
        }
        if (contact.isNotBlank()) {
            fragment.binding!!.tvStoreContact.text = contact
            fragment.binding!!.tvStoreContact.visibility = View.VISIBLE
        } else {
            fragment.binding!!.tvStoreContact.visibility = View.GONE
        }
        fragment.binding!!.tvInvoiceNumber.text = "#$invoiceNumber"
        // The sale date is passed to java.util.Date, which reads it as epoch milliseconds. If no
        // sale is found, tvInvoiceDate keeps whatever text it already had.
        val formatter = SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.getDefault())
        val sale = app.repository.getSaleByInvoiceNumber(invoiceNumber)
        if (sale != null) fragment.binding!!.tvInvoiceDate.text = formatter.format(java.util.Date(sale.saleDate))
        fragment.customerName = sale?.customerName
        // The customer section is shown only when the sale has a name that is not blank; otherwise
        // the whole layout is hidden.
        if (sale?.customerName != null && !sale.customerName.isNullOrBlank()) {
            fragment.binding!!.tvCustomerName.text = fragment.customerName
            fragment.binding!!.layoutCustomer.visibility = View.VISIBLE
        } else {
            fragment.binding!!.layoutCustomer.visibility = View.GONE
        }
        // The container is cleared before rows are added, so loading again replaces the rows
        // instead of adding duplicates.
        fragment.lineItems = app.repository.getSaleItems(invoiceNumber)
        val container = fragment.binding!!.layoutLineItems
        container.removeAllViews()
        var subtotal = 0.0
        val c = fragment.requireContext()
        for (item in fragment.lineItems) {
            // Rows with adjustmentType 4 are skipped entirely when hideTaxIfZero is set and their
            // subtotal is 0.0. Adding their zero subtotal leaves the total unchanged.
            val isAdj = item.adjustmentType == 4
            if (isAdj && settings != null && settings.hideTaxIfZero && item.subtotal == 0.0) {
                subtotal += item.subtotal
                continue
            }
            val row = LayoutInflater.from(c).inflate(R.layout.item_invoice_line, fragment.binding!!.layoutLineItems, false)
            val adjustmentLabel = Product.getLocalizedAdjustmentName(c, item.adjustmentType)
            // A non-empty localized adjustment name takes the place of the product name.
            val displayName = adjustmentLabel.takeIf { it.isNotEmpty() } ?: item.productName
            row.findViewById<android.widget.TextView>(R.id.tvInvoiceProductName).text = displayName
            if (isAdj) {
                // Adjustment rows show sellingPrice as a percentage in the quantity column, for
                // example 15.0 becomes "15.0%", and leave the unit price blank.
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceQty).text = String.format(java.util.Locale.US, "%.1f%%", item.sellingPrice)
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceUnitPrice).text = ""
            } else {
                // Whole quantities drop their decimals, so 3.0 shows as "3", while 2.5 shows as
                // "2.50".
                val qtyStr = if (item.quantity % 1.0 == 0.0) {
                    item.quantity.toInt().toString()
                } else {
                    String.format(java.util.Locale.US, "%.2f", item.quantity)
                }
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceQty).text = qtyStr
                // Formatting with Locale.US keeps the decimal separator as '.' whatever the device
                // locale is.
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceUnitPrice).text = String.format(java.util.Locale.US, "%.2f", item.sellingPrice)
            }
            row.findViewById<android.widget.TextView>(R.id.tvInvoiceTotal).text = String.format(java.util.Locale.US, "%.2f", item.subtotal)
            fragment.binding!!.layoutLineItems.addView(row)
            val colorHex = Product.getAdjustmentColor(item.adjustmentType)
            // Only types for which getAdjustmentColor returns a color string are tinted, and then
            // all four text columns get the same color.
            if (colorHex != null) {
                val rowColor = android.graphics.Color.parseColor(colorHex)
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceProductName).setTextColor(rowColor)
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceQty).setTextColor(rowColor)
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceUnitPrice).setTextColor(rowColor)
                row.findViewById<android.widget.TextView>(R.id.tvInvoiceTotal).setTextColor(rowColor)
            }
            // The total sums every item's subtotal, skipped rows included; for example, 10.0 and
            // 5.5 give "15.50" followed by the currency.
            subtotal = subtotal + item.subtotal
        }
        fragment.binding!!.tvTotalAmount.text = String.format(java.util.Locale.US, "%.2f %s", subtotal, fragment.currency)
    }
}
