/*
 * Turns the cart's items into a saved sale. It totals selling and purchase amounts, inserts the
 * Sale with its SaleItem rows under the device letter read from shared preferences, and records a
 * debt movement for each qualifying debtor item. It then resets or removes the cart. The id
 * returned by insertSaleWithItems becomes the invoice reference for the debt movements, the posted
 * lastSaleId and the returned copy of the sale. Observers learn of each change through postValue
 * on the view model's LiveData fields.
 */
package sales

import android.content.SharedPreferences
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CompleteSaleJob(
    private val items: List<CartItem>,
    private val viewModel: SalesViewModel,
    private val cart: Cart,
) {
    suspend fun invoke(): Sale {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        var totalAmount = 0.0
        for (item in items) {
            totalAmount += item.lineTotal()
        }

        var totalPurchase = 0.0
        for (item in items) {
            totalPurchase += item.product.purchasePrice * item.quantity
        }

        // Profit is the sum of line totals minus the sum of purchase price times quantity; e.g.
        // one line of quantity 2, purchase price 3.0 and lineTotal 10.0 gives 10.0 - 6.0 = 4.0.
        val totalProfit = totalAmount - totalPurchase

        val prefs: SharedPreferences =
            viewModel.context.getSharedPreferences("activation_prefs", 0)
        // A missing key, or a stored null, falls back to "A".
        val deviceLetter = prefs.getString("device_letter", "A") ?: "A"

        val saleDate: String = fmt.format(Date())
        val customerName: String? = cart.customerName
        val numberOfItems = items.size

        var sale = Sale(
            saleDate = saleDate,
            customerName = customerName,
            totalAmount = totalAmount,
            totalPurchase = totalPurchase,
            totalProfit = totalProfit,
            numberOfItems = numberOfItems
        )

        val saleItems = ArrayList<SaleItem>(items.size)
        for (item in items) {
            val product = item.product
            // Items with an adjustment record 0.0 as unit purchase price, while totalPurchase
            // above is computed separately from the product's purchase price.
            val basePurchase = if (item.hasAdjustment()) 0.0 else product.purchasePrice
            saleItems.add(
                SaleItem(
                    saleId = 0L,
                    productId = product.id,
                    productName = product.name,
                    adjustmentType = item.adjustmentType,
                    quantity = item.quantity,
                    unitPurchasePrice = basePurchase,
                    unitSellingPrice = product.sellingPrice,
                    lineTotal = item.lineTotal(),
                    debtorId = item.debtorId
                )
            )
        }

        val saleId: String = viewModel.repository.saleDao.insertSaleWithItems(sale, saleItems, deviceLetter)

        // Debt movements only for debtor items of adjustment type 3
        for (item in items) {
            val debtorId = item.debtorId
            // The item quantity is used as the debt amount, so a zero or negative quantity adds no
            // movement.
            if (debtorId != null && item.adjustmentType == 3 && item.quantity > 0.0) {
                val movement = DebtMovement(
                    debtorId = debtorId,
                    invoiceRef = saleId,
                    debtAmount = item.quantity,
                    payAmount = 0.0,
                    deviceLetter = deviceLetter,
                    timestamp = System.currentTimeMillis()
                )
                viewModel.repository.insertDebtMovement(movement)
            }
        }

        viewModel.lastSaleId.postValue(saleId)

        // No selection counts as cart 0. Cart 0 is cleared in place; any other cart is removed.
        val activeCartId = viewModel.selectedIndex.value ?: 0

        if (activeCartId == 0) {
            cart.items.clear()
            cart.customerName = null
            viewModel.selectedIndex.postValue(0)
            viewModel.refreshState()
            viewModel.cartUpdated.postValue(Unit)
        } else {
            viewModel.removeCart(activeCartId)
        }

        // lastError also carries this fixed success marker; LookupByBarcodeJob posts unknown
        // barcodes to the same field.
        viewModel.lastError.postValue("sale_completed")
        // The local sale was built without invoiceRef, so a copy carrying the saleId is returned.
        return sale.copy(invoiceRef = saleId)
    }
}
