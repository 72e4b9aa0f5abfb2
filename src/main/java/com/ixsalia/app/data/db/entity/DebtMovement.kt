/*
 * Room entity for one entry in a debtor's account, linked to a Debtor and an invoice reference.
 */
package com.ixsalia.app.data.db.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a Debtor cascades to its movements. The indices back lookups by debtor and by invoice.
 */
@Entity(
    tableName = "debt_movements",
    foreignKeys = [
        ForeignKey(
            entity = Debtor::class,
            parentColumns = ["id"],
            childColumns = ["debtorId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["debtorId"]),
        Index(value = ["invoiceRef"])
    ]
)
/**
 * Both amounts default to 0.0, so a row may record a debt, a payment or both; timestamp is set
 * when the object is built, not when it is inserted.
 */
data class DebtMovement(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val debtorId: Long,
    val invoiceRef: String,
    val debtAmount: Double = 0.0,
    val payAmount: Double = 0.0,
    val deviceLetter: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
