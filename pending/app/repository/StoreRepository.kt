package app.repository

import androidx.lifecycle.LiveData
import app.data.dao.DebtMovementDao
import app.data.dao.DebtorDao
import app.data.dao.GoogleUserDao
import app.data.dao.ProductDao
import app.data.dao.SaleDao
import app.data.dao.SettingsDao
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale

/**
 * Every read and write goes straight to one DAO, with no caching or merging here.
 */
class StoreRepository(
    private val productDao: ProductDao,
    private val saleDao: SaleDao,
    private val settingsDao: SettingsDao,
    private val debtorDao: DebtorDao,
    private val debtMovementDao: DebtMovementDao,
    private val googleUserDao: GoogleUserDao
) {

    /**
     * These streams are read from the DAOs once, when the repository is built, so every observer
     * shares the same instances instead of opening a new query.
     */
    val productsFlow: LiveData<List<Product>> = productDao.observeAll()
    val productSummaryFlow = productDao.observeSummary()
    private val salesFlow = saleDao.observeAll()
    val settingsFlow: LiveData<AppSettings?> = settingsDao.observe()
    private val debtorsFlow: LiveData<List<Debtor>> = debtorDao.observeAll()

    suspend fun getSettings(): AppSettings? = settingsDao.getSettings()

    suspend fun saveSettings(settings: AppSettings) {
        settingsDao.upsert(settings)
    }

    suspend fun saveSetting(key: String, value: String?) {
        settingsDao.setValue(key, value)
    }

    suspend fun deleteSetting(key: String) {
        settingsDao.deleteByKey(key)
    }


    suspend fun getProductByBarcode(barcode: String): Product? {
        // A blank or whitespace-only barcode returns null without querying, so an empty scan never
        // matches a product saved with an empty barcode.
        if (barcode.isBlank()) return null
        return productDao.findByExactBarcode(barcode)
    }

    suspend fun upsertProduct(product: Product) {
        productDao.upsert(product)
    }

    suspend fun deleteProduct(product: Product) {
        productDao.delete(product)
    }




    suspend fun getAllDebtors(): List<Debtor> = debtorDao.getAllOnce()

    suspend fun upsertDebtor(debtor: Debtor) {
        debtorDao.upsert(debtor)
    }

    suspend fun getDebtMovementsForDebtor(debtorId: Long): List<DebtMovement> =
        debtMovementDao.getByDebtor(debtorId)

    /**
     * The expression body passes back whatever the DAO insert returns, unchanged.
     */
    suspend fun insertDebtMovement(movement: DebtMovement) =
        debtMovementDao.insert(movement)

    /* =========================
       CONSULTAS DIRECTAS
       ========================= */

    suspend fun getSalesByDate(date: String): List<Sale> =
        saleDao.getSalesByDate(date)

    suspend fun getSaleByNumber(number: String): Sale? =
        saleDao.getSaleByNumber(number)


}
