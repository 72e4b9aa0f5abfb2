package com.ixsalia.app.data.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a Sale cascades to its items. The indices back lookups by sale and by invoice.
 */
@Entity(
    tableName = "sale_items",
    foreignKeys = [
        ForeignKey(
            entity = Sale::class,
            parentColumns = ["id"],
            childColumns = ["saleId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["saleId"]), Index(value = ["invoiceRef"])]
)
/**
 * The name and prices are stored on the item, so it does not depend on the current Product row.
 */
data class SaleItem(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val saleId: Long,
    val invoiceRef: String = "",
    val productId: Long,
    val productName: String,
    val adjustmentType: Int = 0,
    val quantity: Double,
    val purchasePrice: Double,
    val sellingPrice: Double,
    val subtotal: Double,
    val debtorId: Long? = null
)

/** A new line as the checkout builds it (CompleteSaleJob), before its sale has an invoice number. */
fun SaleItem(saleId: Long, productId: Long, productName: String, adjustmentType: Int, quantity: Double, unitPurchasePrice: Double, unitSellingPrice: Double, lineTotal: Double, debtorId: Long?): SaleItem =
    SaleItem(saleId = saleId, productId = productId, productName = productName, adjustmentType = adjustmentType, quantity = quantity,
        purchasePrice = unitPurchasePrice, sellingPrice = unitSellingPrice, subtotal = lineTotal, debtorId = debtorId)
