package sales

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import java.util.UUID

/**
 * Mutable cart model backing the UI.
 */
data class Cart(
    val id: String                   = UUID.randomUUID().toString(),
    val items:  MutableList<CartItem> = mutableListOf(),
    val createdAt: Long              = System.currentTimeMillis(),
    var customerName: String?        = null          // customer label
) {
    // ── Mutations ─────────────────────────────────────────────────────────────

    /**
     * Increments the plain (non-adjustment) line of [product] if there is one,
     * otherwise appends a new line. Misc products always get their own line.
     */
    fun addOrIncrementItem(product: Product, qty: Double) {
        // Plain lines are matched by product id, and adjustment lines and misc products never
        // merge.
        val idx = if (!isMiscProduct(product))
            items.indexOfFirst { it.product.id == product.id && !it.hasAdjustment }
        else
            -1

        if (idx != -1) {
            val existing = items[idx]
            // copy keeps cartItemId and the slot, so the line's identity and position survive the
            // increment.
            items[idx] = existing.copy(quantity = existing.quantity + qty)
        } else {
            // new products and misc products are appended as a separate line
            items.add(CartItem(product = product, quantity = qty))
        }
    }

    fun addItem(product: Product, qty: Double, adjustmentType: Int = 0) {
        // Every adjustment line is dropped before appending, tax included, so tax has to be
        // re-applied afterwards.
        clearAdjustments()
        items.add(CartItem(product = product, quantity = qty, adjustmentType = adjustmentType))
    }

    fun incrementItem(item: CartItem) {
        // The lookup is by cartItemId, so two lines of the same product change independently.
        val idx = items.indexOfFirst { it.cartItemId == item.cartItemId }
        if (idx != -1) items[idx] = items[idx].copy(quantity = items[idx].quantity + 1.0)
    }

    fun decrementItem(item: CartItem) {
        val idx = items.indexOfFirst { it.cartItemId == item.cartItemId }
        if (idx == -1) return
        // A quantity of 1.0 or less removes the line, so 0.5 disappears instead of going negative.
        if (items[idx].quantity > 1.0) items[idx] = items[idx].copy(quantity = items[idx].quantity - 1.0)
        else removeItem(item)
    }

    /**
     * Sets an exact quantity for the item identified by [item.cartItemId].
     * Passing 0.0 or a negative value removes the item.
     */
    fun setItemQuantity(item: CartItem, qty: Double) {
        val idx = items.indexOfFirst { it.cartItemId == item.cartItemId }
        if (idx == -1) return
        if (qty > 0.0) items[idx] = items[idx].copy(quantity = qty) else removeItem(item)
    }

    fun removeItem(item: CartItem) {
        items.removeAll { it.cartItemId == item.cartItemId }
    }

    /** Removes every adjustment line. */
    fun clearAdjustments() {
        items.removeAll { it.hasAdjustment }
    }

    /** Removes tax entries only — called before recalculating so accumulation is impossible. */
    fun clearTax() {
        items.removeAll { it.isTax }
    }

    fun addTaxItem(taxAmt: Double, percent: Double) {
        // Any old tax line is replaced, so there is at most one, and an amount of 0 leaves none.
        clearTax()
        if (taxAmt > 0.0) {
            val rawName = "Tax"
            val miscProduct = Product(-400L, rawName, null, null, 0.0, percent, "#1976D2")
            // 4 marks a tax line
            items.add(CartItem(product = miscProduct, quantity = taxAmt, adjustmentType = 4))
        }
    }

    // ── Derived values ────────────────────────────────────────────────────────
    fun total():    Double = items.sumOf { it.lineTotal }

    /**
     * Pre-tax subtotal: lines without an adjustment only.
     * This is the base used to calculate tax (and the TAX line amount itself).
     */
    fun subtotal(): Double = items.filter { !it.hasAdjustment }.sumOf { it.lineTotal }

    /** Grand total: subtotal plus the tax lines. */
    fun grandTotal(): Double = subtotal() + items.filter { it.isTax }.sumOf { it.lineTotal }
}
