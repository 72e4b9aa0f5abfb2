package com.ixsalia.app.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a Debtor cascades to its movements. The indices back lookups by debtor, device letter
 * and time.
 */
@Entity(
    tableName = "debt_movements",
    foreignKeys = [
        ForeignKey(
            entity = Debtor::class,
            parentColumns = ["id"],
            childColumns = ["debtor_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["debtor_id"]),
        Index(value = ["device_letter"]),
        Index(value = ["timestamp"])
    ]
)
/**
 * One row can record a debt, a payment or both, since each amount defaults to zero. Timestamps are
 * epoch milliseconds.
 */
data class DebtMovement(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "debtor_id") val debtorId: Long,
    @ColumnInfo(name = "invoice_ref") val invoiceRef: String,
    @ColumnInfo(name = "debt_amount") val debtAmount: Double = 0.0,
    @ColumnInfo(name = "pay_amount") val payAmount: Double = 0.0,
    @ColumnInfo(name = "device_letter") val deviceLetter: String = "",
    val timestamp: Long = System.currentTimeMillis()
)
