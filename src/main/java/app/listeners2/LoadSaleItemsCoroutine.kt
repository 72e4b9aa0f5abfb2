package app.listeners2

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import sales.Cart

internal suspend fun loadSaleItems(viewModel: SaleViewModel, id: String) {
    // An unknown sale number returns early and leaves the view model untouched.
    val sale: Sale = viewModel.repository.getSaleByInvoiceNumber(id) ?: return
    viewModel.sale = sale
    viewModel.cart.customerName = sale.customerName
    val saleItems: List<SaleItem> = viewModel.repository.getSaleItems(id)
    val cart: Cart = viewModel.cart
    cart.items.clear()
    saleItems.forEach { saleItem ->
        if (saleItem.adjustmentType != 4) {
            val existing: Product? = viewModel.repository.productDao.getById(saleItem.productId)
            // Any type other than 0 counts as an adjustment, and it is added through addItem with
            // its type kept.
            val isAdjustment: Boolean = saleItem.adjustmentType != 0
            if (existing != null) {
                if (isAdjustment) {
                    cart.addItem(
                        existing.copy(purchasePrice = existing.sellingPrice),
                        saleItem.quantity,
                        saleItem.adjustmentType
                    )
                } else {
                    // The line keeps the prices it was sold at (Cash Sales' own price changes per sale).
                    cart.addOrIncrementItem(existing.copy(purchasePrice = saleItem.purchasePrice, sellingPrice = saleItem.sellingPrice), saleItem.quantity)
                }
            } else {
                // If the product no longer exists, it is rebuilt from the values stored on the
                // sale item and marked inactive. For adjustments, the purchase price is set to the
                // selling price, matching the branch above.
                val product: Product = Product(
                    id = saleItem.productId,
                    name = saleItem.productName,
                    purchasePrice = if (isAdjustment) saleItem.sellingPrice else saleItem.purchasePrice,
                    sellingPrice = saleItem.sellingPrice,
                    isActive = false
                )
                if (isAdjustment) {
                    cart.addItem(product, saleItem.quantity, saleItem.adjustmentType)
                } else {
                    cart.addOrIncrementItem(product, saleItem.quantity)
                }
            }
            // A debt line keeps the debtor it was moved to, so a save compares its debt.
            if (saleItem.debtorId != null) cart.items[cart.items.lastIndex] = cart.items.last().copy(debtorId = saleItem.debtorId)
        }
    }
    // Tax is recalculated only once every item is in the cart, and before the totals are
    // refreshed.
    viewModel.recalculateTax()
    viewModel.refreshTotals()
}

/** The class form the edit screen launches: loads sale [id] into the cart of [viewModel]. */
class LoadSaleItemsCoroutine(val viewModel: SaleViewModel, val id: String, continuation: Any?) {
    suspend fun run() = loadSaleItems(viewModel, id)
}
