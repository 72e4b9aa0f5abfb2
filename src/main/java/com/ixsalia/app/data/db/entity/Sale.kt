/*
 * Defines the Room row for a completed sale, plus a factory that maps the checkout's totals onto
 * it by parameter name. The factory leaves id, invoiceRef and saleDate at their defaults, so Room
 * assigns the id on insert and the timestamp is taken when the object is built.
 */
package com.ixsalia.app.data.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index means no two sale rows may share an invoiceRef.
 */
@Entity(tableName = "sales", indices = [Index(value = ["invoiceRef"], unique = true)])
data class Sale(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val invoiceRef: String = "",
    val totalAmount: Double,
    val totalCost: Double,
    val profit: Double,
    val itemCount: Int,
    val saleDate: Long = System.currentTimeMillis(),
    val dateString: String,
    val customerName: String? = null
)

/** A new sale as the checkout builds it (CompleteSaleJob): the day, the totals, the line count. */
fun Sale(saleDate: String, customerName: String?, totalAmount: Double, totalPurchase: Double, totalProfit: Double, numberOfItems: Int): Sale =
    Sale(totalAmount = totalAmount, totalCost = totalPurchase, profit = totalProfit, itemCount = numberOfItems, dateString = saleDate, customerName = customerName)
