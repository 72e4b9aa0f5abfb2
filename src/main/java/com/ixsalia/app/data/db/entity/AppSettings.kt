/*
 * Room entity storing the app's configuration in one table row: store details, colours, grid
 * layout, printer address, language and tax options.
 */
package com.ixsalia.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field has a default, so AppSettings() yields a full row keyed 1.
 */
@Entity(tableName = "app_settings")
data class AppSettings(
    @PrimaryKey val id: Int = 1, // Single settings row
    val storeName: String = "",
    val currency: String = "$",
    val primaryColor: String = "#1976D2",
    val accentColor: String = "#FF9800",
    val gridColumns: Int = 4,
    val printerIp: String = "",
    val printerPort: Int = 9100,
    val salesDividerPosition: Float = 0.42f,
    val businessAddress: String = "",
    val contactInfo: String = "",
    val language: String = "",
    val useProductImageBackground: Boolean = false,
    val taxRate: Double = 0.0,
    val hideTaxIfZero: Boolean = true
)
