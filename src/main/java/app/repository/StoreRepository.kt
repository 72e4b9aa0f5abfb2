/*
 * Serves as the single access point to products, settings, debtors, debt movements and sales,
 * passing each call to one DAO with little logic of its own. The two LiveData streams are created
 * once, when the repository is built. Every other read or write is a suspend function, so callers
 * must run it from a coroutine. Several methods are aliases that forward to another method here.
 * deleteSale is the only method that makes two DAO calls, and their order matters.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.data.dao.DailySummary
import app.data.dao.DebtMovementDao
import app.data.dao.DebtorDao
import app.data.dao.GoogleUserDao
import app.data.dao.ProductDao
import app.data.dao.SaleDao
import app.data.dao.SettingsDao
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem

/**
 * Takes the DAOs directly, so each one can be supplied on its own; the secondary constructor below
 * gets them all from the database.
 */
class StoreRepository(
    val productDao: ProductDao,
    val saleDao: SaleDao,
    val settingsDao: SettingsDao,
    val debtorDao: DebtorDao,
    val debtMovementDao: DebtMovementDao,
    val googleUserDao: GoogleUserDao
) {

    /**
     * Fetches each DAO from the database in the same order as the primary constructor's
     * parameters.
     */
    constructor(database: AppDatabase) : this(
        database.productDao(),
        database.saleDao(),
        database.settingsDao(),
        database.debtorDao(),
        database.debtMovementDao(),
        database.googleUserDao()
    )

    /**
     * Property initializers run after the DAO fields are assigned, so these streams are created
     * once per repository and every observer shares the same instance.
     */
    val productsFlow: LiveData<List<Product>> = productDao.observeAll()
    /**
     * Nullable, so observers must handle a null value, not only a settings object.
     */
    val settingsFlow: LiveData<AppSettings?> = settingsDao.observe()

    /** Every product, inactive ones included. */
    val allProducts: LiveData<List<Product>> = productDao.observeAllIncludingInactive()

    /** The active products offered for sale, the same stream as productsFlow. */
    val productsForSale: LiveData<List<Product>> get() = productsFlow

    /**
     * One-shot read for coroutine callers; settingsFlow covers observation.
     */
    suspend fun getSettings(): AppSettings? = settingsDao.getSettings()

    /**
     * Uses upsert, so the same call handles both the first save and later edits.
     */
    suspend fun saveSettings(settings: AppSettings) {
        settingsDao.upsert(settings)
    }

    /**
     * Only the store name and currency are passed to the DAO.
     */
    suspend fun updateStoreCountry(storeName: String, currency: String) {
        settingsDao.updateStoreInfo(storeName, currency)
    }


    suspend fun getProductByBarcode(barcode: String): Product? {
        // A blank barcode, such as "" or "   ", returns null without querying the DAO.
        if (barcode.isBlank()) return null
        return productDao.findByBarcode(barcode)
    }

    /**
     * Alias that keeps the blank-barcode guard.
     */
    suspend fun findByBarcode(barcode: String): Product? = getProductByBarcode(barcode)

    /**
     * Each call builds a new LiveData for the query, so callers should keep and observe the
     * returned stream rather than calling again on every change.
     */
    fun searchProducts(query: String): LiveData<List<Product>> = productDao.search(query)

    fun searchProductsForSale(query: String): LiveData<List<Product>> = productDao.searchActive(query)

    /**
     * Returns the Long that the DAO's upsert produces.
     */
    suspend fun upsertProduct(product: Product): Long {
        return productDao.upsert(product)
    }

    /**
     * Alias; it behaves exactly like upsertProduct.
     */
    suspend fun insertProduct(product: Product): Long = upsertProduct(product)

    suspend fun updateProduct(product: Product) {
        productDao.update(product)
    }

    suspend fun deleteProduct(product: Product) {
        productDao.delete(product)
    }




    /**
     * One-shot list with no observation.
     */
    suspend fun getAllDebtors(): List<Debtor> = debtorDao.getAllOnce()

    suspend fun upsertDebtor(debtor: Debtor): Long {
        return debtorDao.upsert(debtor)
    }

    /**
     * This method and the next two all forward to upsertDebtor and add no behaviour of their own.
     */
    suspend fun insertDebtor(debtor: Debtor): Long = upsertDebtor(debtor)

    suspend fun insert(debtor: Debtor): Long = upsertDebtor(debtor)

    suspend fun saveDebtorInTransaction(debtor: Debtor): Long = upsertDebtor(debtor)

    suspend fun updateDebtor(debtor: Debtor) {
        debtorDao.update(debtor)
    }

    suspend fun deleteDebtor(debtor: Debtor) {
        debtorDao.delete(debtor)
    }

    suspend fun getDebtorById(debtorId: Long): Debtor? = debtorDao.getDebtorById(debtorId)

    /** Debts minus payments of the debtor. */
    suspend fun getDebtorBalance(debtorId: Long): Double = debtMovementDao.getBalance(debtorId)

    /** Debts minus payments of the debtor on one invoice. */
    suspend fun debtBalanceForDebtor(debtorId: Long, invoiceRef: String): Double =
        debtMovementDao.getBalanceForInvoice(debtorId, invoiceRef)

    /** The debtor's movements, oldest first. */
    suspend fun getDebtMovements(debtorId: Long): List<DebtMovement> =
        debtMovementDao.getMovementsByDebtor(debtorId)

    /**
     * Returns whatever the DAO insert returns.
     */
    suspend fun insertDebtMovement(movement: DebtMovement) =
        debtMovementDao.insert(movement)

    /* =========================
       CONSULTAS DIRECTAS
       ========================= */

    suspend fun getSaleByInvoiceNumber(invoiceRef: String): Sale? = saleDao.getSaleByNumber(invoiceRef)

    /**
     * Items are matched by the same invoiceRef used for the sale itself.
     */
    suspend fun getSaleItems(invoiceRef: String): List<SaleItem> = saleDao.getItemsByInvoiceRef(invoiceRef)

    suspend fun getAllInvoices(): List<Sale> = saleDao.getAll()

    /** Debt lines (type 3, quantity above 0) of the sale. */
    suspend fun debtCountForSale(invoiceRef: String): Int = saleDao.countDebtItems(invoiceRef)

    /** Deletes the sale and its items. */
    suspend fun deleteSale(invoiceRef: String) {
        // Items are removed before the sale row they belong to, and both deletions use the same
        // invoiceRef.
        saleDao.deleteItemsByInvoiceRef(invoiceRef)
        saleDao.deleteSaleByInvoiceRef(invoiceRef)
    }

    // Reports: a day is "yyyy-MM-dd", a month "yyyy-MM". Debt, paid and balance are the sales
    // amount, cost and profit.
    suspend fun salesForDay(day: String): List<Sale> = saleDao.getSalesByDate(day)

    suspend fun totalAmountForDay(day: String): Double = saleDao.getTotalAmountForDate(day)

    suspend fun totalCostForDay(day: String): Double = saleDao.getTotalCostForDate(day)

    suspend fun profitForDay(day: String): Double = saleDao.getProfitForDate(day)

    /**
     * The count is an Int, while the amount, cost and profit queries return Double.
     */
    suspend fun saleCountForDay(day: String): Int = saleDao.getSaleCountForDate(day)

    /**
     * The month queries mirror the day queries above but take a "yyyy-MM" key.
     */
    suspend fun totalAmountForMonth(month: String): Double = saleDao.getTotalAmountForMonth(month)

    suspend fun totalCostForMonth(month: String): Double = saleDao.getTotalCostForMonth(month)

    suspend fun profitForMonth(month: String): Double = saleDao.getProfitForMonth(month)

    suspend fun saleCountForMonth(month: String): Int = saleDao.getSaleCountForMonth(month)

    /** One summary per day of the month, newest day first. */
    suspend fun dailySummariesForMonth(month: String): List<DailySummary> = saleDao.getDailySummaries(month)


}
