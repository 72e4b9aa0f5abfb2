/*
 * Defines the Room row for a sellable product, along with helpers that classify adjustment lines
 * by integer code, map each code to a localized label and a fixed hex color, and name a product's
 * image file. Adjustment codes are plain Ints, so every caller must compare them against the
 * AdjustmentType constants. The image name is built from the database id, so it can only be made
 * after the product has been inserted.
 */
package com.ixsalia.app.data.db.entity

import android.content.Context
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixsalia.app.R

/**
 * id defaults to 0, so Room assigns the real key on insert. createdAt is captured when the object
 * is constructed, not when it is written.
 */
@Entity(tableName = "products")
data class Product(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val barcode: String? = null,
    val manualId: String? = null,
    val purchasePrice: Double,
    val sellingPrice: Double,
    val buttonColor: String = "#4CAF50",
    val category: String = "",
    val isActive: Boolean = true,
    val sortOrder: Int = 0,
    val isPinned: Boolean = false,
    val localImagePath: String? = null,
    val driveFileId: String? = null,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * These codes are stored as Ints in SaleItem.adjustmentType, whose default of 0 matches NONE.
     * Renumbering them would change how existing rows are read.
     */
    object AdjustmentType {
        const val NONE = 0
        const val DISCOUNT = 1
        const val ADDITION = 2
        const val DEBT = 3
        const val TAX = 4
    }

    companion object {
        const val MISC_PRODUCT_ID = 1L
        const val MISC_PRODUCT_COLOR = "#000000"

        const val MISC_PRODUCT_NAME = "Cash Sales"

        // Default adjustment item IDs
        const val ADJUSTMENT_DISCOUNT_ID = -100L
        const val ADJUSTMENT_ADDITION_ID = -200L
        const val ADJUSTMENT_DEBT_ID = -300L
        const val ADJUSTMENT_TAX_ID = -400L

        /**
         * Any code other than 0 counts as an adjustment, including unknown values such as 7.
         */
        fun isAdjustment(adjustmentType: Int): Boolean {
            return adjustmentType != AdjustmentType.NONE
        }

        fun getLocalizedAdjustmentName(
            context: Context,
            adjustmentType: Int
        ): String {
            // NONE and any unknown code both fall through to an empty label instead of throwing.
            return when (adjustmentType) {
                AdjustmentType.DISCOUNT -> context.getString(R.string.discount)
                AdjustmentType.ADDITION -> context.getString(R.string.addition)
                AdjustmentType.DEBT -> context.getString(R.string.product_debt)
                AdjustmentType.TAX -> context.getString(R.string.tax)
                else -> ""
            }
        }

        /**
         * Returns null for NONE and for unknown codes, so callers must handle the case where no
         * color is given.
         */
        fun getAdjustmentColor(adjustmentType: Int): String? {
            return when (adjustmentType) {
                AdjustmentType.DISCOUNT -> "#F44336" // Red
                AdjustmentType.ADDITION -> "#2E7D32" // Dark Green
                AdjustmentType.DEBT -> "#FF9800" // Orange
                AdjustmentType.TAX -> "#1976D2" // Blue
                else -> null
            }
        }
    }
}

/** Image filename for this product; requires a persisted ID. */
fun Product.imageFileName(): String {
    // An id of 0 means the product has not been inserted yet, so this throws
    // IllegalArgumentException. For example, id 42 gives "product_42.jpg".
    require(id > 0) { "Product must have a persisted ID before naming its image" }
    return "product_${id}.jpg"
}

/** True for the reserved Cash-Sales catch-all product. */
fun Product.isMiscProduct(): Boolean = id == Product.MISC_PRODUCT_ID

/** The same check called as a plain function (Cart, CartAndSalesAdapter). */
@JvmName("isMiscProductOf")
fun isMiscProduct(product: Product): Boolean = product.isMiscProduct()
