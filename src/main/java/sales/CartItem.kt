package sales

import com.ixsalia.app.data.db.entity.Product
import java.util.UUID

/**
 * A single line item inside an active in-memory cart.
 *
 * [adjustmentType] is 0 for a plain item; 4 marks a tax line.
 *   - [debtorId]   links this line to a debtor
 *   - [debtorName] is kept alongside for display
 */
data class CartItem(
    val product:        Product,
    val quantity:       Double,
    val cartItemId:     String = UUID.randomUUID().toString(),
    val adjustmentType: Int    = 0,
    val debtorId:       Long?   = null,
    val debtorName:     String? = null
) {
    val isTax: Boolean get() = adjustmentType == 4

    /**
     * Line total.
     * TAX items: quantity IS the tax amount (not quantity × price).
     * Other items: quantity × selling price.
     */
    val lineTotal: Double get() = when {
        // E.g. a tax of 1.5 is stored as quantity 1.5, regardless of the product's price.
        isTax -> quantity
        else  -> quantity * product.sellingPrice
    }

    /**
     * Any non-zero type counts, tax included, which keeps tax lines out of subtotal.
     */
    val hasAdjustment: Boolean get() = adjustmentType != 0

    // Called as functions by the adapters and the sales jobs.
    fun lineTotal(): Double = lineTotal

    fun hasAdjustment(): Boolean = hasAdjustment

    @JvmName("isTaxLine")
    fun isTax(): Boolean = isTax
}
