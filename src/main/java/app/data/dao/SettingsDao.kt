/*
 * Declares the settings reads and writes. observe yields a live, nullable value, and getSettings
 * and getLanguage read once. upsert writes the whole row, while each update method sets one or two
 * columns, so callers can change a setting without first loading the rest.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import com.ixsalia.app.data.db.entity.AppSettings

/**
 * The single app_settings row, id 1. The update methods change only that row.
 */
interface SettingsDao {
    fun observe(): LiveData<AppSettings?>

    suspend fun getSettings(): AppSettings?

    suspend fun getLanguage(): String?

    suspend fun upsert(settings: AppSettings)

    suspend fun updateStoreInfo(storeName: String, currency: String)

    suspend fun updateBusinessInfo(businessAddress: String, contactInfo: String)

    suspend fun updateTaxSettings(taxRate: Double, hideTaxIfZero: Boolean)

    suspend fun updateGridColumns(gridColumns: Int)

    suspend fun updateSalesDividerPosition(salesDividerPosition: Float)

    suspend fun updateImageBackground(useProductImageBackground: Boolean)

    suspend fun updateLanguage(language: String)
}
