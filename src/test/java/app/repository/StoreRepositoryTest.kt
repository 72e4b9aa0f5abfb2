/*
 * Runs StoreRepository against the real Room database under Robolectric, one fresh singleton per
 * test. The tests cover the seeded rows, sales and their items, the day and month totals, the
 * debtor balances, the products, the settings, the observed streams, and a close then reopen of
 * the database. The helpers item and sale build rows whose derived fields follow from their
 * inputs, so each expected total can be worked out by hand.
 */
package app.repository

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreRepositoryTest {
    /**
     * Rebuilt before every test on the singleton returned by getDatabase.
     */
    private lateinit var repository: StoreRepository

    @Before
    fun open() {
        repository = StoreRepository(AppDatabase.getDatabase(RuntimeEnvironment.getApplication()))
    }

    @After
    fun close() {
        // Clearing INSTANCE by reflection after the close makes the next getDatabase build a new
        // database rather than hand back the closed one.
        AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Observes the stream until it delivers a value that passes the check. */
    private fun <T> awaitValue(data: LiveData<T>, check: (T) -> Boolean): T {
        // The observer is registered for good and keeps the latest value; each round runs the main
        // looper, tests that value, and then sleeps 10 ms, so the wait gives up after at least 2
        // s.
        var last: T? = null
        data.observeForever { last = it }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            last?.let { if (check(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no matching value, last: $last")
    }

    /**
     * saleId 0 is left for insertSaleWithItems to fill (see the saleId check in the sale test).
     * The subtotal is quantity times selling price, so 2.0 of an 8.0 product gives 16.0.
     */
    private fun item(product: Product, quantity: Double, adjustmentType: Int = 0, debtorId: Long? = null) =
        SaleItem(saleId = 0, productId = product.id, productName = product.name, adjustmentType = adjustmentType, quantity = quantity,
            purchasePrice = product.purchasePrice, sellingPrice = product.sellingPrice, subtotal = quantity * product.sellingPrice, debtorId = debtorId)

    /**
     * Profit is total minus cost; for example, 34.5 and 23.0 give 11.5.
     */
    private fun sale(total: Double, cost: Double, items: Int, day: String) =
        Sale(totalAmount = total, totalCost = cost, profit = total - cost, itemCount = items, dateString = day)

    @Test
    fun freshInstallHoldsSeededSettingsAndProducts() = runBlocking {
        // A fresh install has one settings row, with "$" as the currency and 4 grid columns.
        val settings = repository.getSettings()!!
        assertEquals("$", settings.currency)
        assertEquals(4, settings.gridColumns)
        // Products 1 to 6 are seeded in this order, and id 7 does not exist yet.
        val names = (1L..6L).map { repository.productDao.getProductById(it)!!.name }
        assertEquals(listOf("Cash Sales", "Item 1", "Item 2", "Item 3", "Item 4", "Item 5"), names)
        assertNull(repository.productDao.getProductById(7))
    }

    @Test
    fun saleOfTwoProductsIsStoredFoundAndCounted() = runBlocking {
        val item1 = repository.productDao.getProductById(2)!!
        val item2 = repository.productDao.getProductById(3)!!
        // The sale's own fields give a total of 8.0 × 2 + 18.5 = 34.5 and a cost of 5.5 × 2 + 12.0
        // = 23.0. The returned reference is the letter "A", a dash and digits.
        val ref = repository.saleDao.insertSaleWithItems(
            sale(8.0 * 2 + 18.5, 5.5 * 2 + 12.0, 2, "2024-05-17"), listOf(item(item1, 2.0), item(item2, 1.0)), "A")

        assertTrue(ref, Regex("A-\\d+").matches(ref))
        val stored = repository.getSaleByInvoiceNumber(ref)!!
        assertEquals(ref, stored.invoiceRef)
        val items = repository.getSaleItems(ref)
        assertEquals(listOf("Item 1", "Item 2"), items.map { it.productName }.sorted())
        // Each stored item carries the new sale's id and reference, not the 0 it was built with.
        assertTrue(items.all { it.saleId == stored.id && it.invoiceRef == ref })

        // The day and month queries read the sale's totals: 34.5 in amount, and 34.5 − 23.0 = 11.5
        // in profit.
        assertEquals(34.5, repository.totalAmountForDay("2024-05-17"), 1e-9)
        assertEquals(11.5, repository.profitForDay("2024-05-17"), 1e-9)
        assertEquals(1, repository.saleCountForDay("2024-05-17"))
        assertEquals(listOf(ref), repository.salesForDay("2024-05-17").map { it.invoiceRef })
        assertEquals(34.5, repository.totalAmountForMonth("2024-05"), 1e-9)
        assertEquals(23.0, repository.totalCostForMonth("2024-05"), 1e-9)
        assertEquals(1, repository.saleCountForMonth("2024-05"))
        // A month with no sales counts 0.
        assertEquals(0, repository.saleCountForMonth("2024-06"))
        assertEquals(listOf("2024-05-17"), repository.dailySummariesForMonth("2024-05").map { it.dateString })
    }

    @Test
    fun debtMovementsGiveTheDebtorBalance() = runBlocking {
        val debtorId = repository.upsertDebtor(Debtor(name = "Ana", phone = "555"))
        // Two debts (50 and 20) and one payment of 30 give a balance of 50 + 20 − 30 = 40. The
        // first invoice alone gives 50 − 30 = 20.
        repository.insertDebtMovement(DebtMovement(debtorId = debtorId, invoiceRef = "A-1", debtAmount = 50.0, deviceLetter = "A", timestamp = 1))
        repository.insertDebtMovement(DebtMovement(debtorId = debtorId, invoiceRef = "A-2", debtAmount = 20.0, deviceLetter = "A", timestamp = 2))
        repository.insertDebtMovement(DebtMovement(debtorId = debtorId, invoiceRef = "A-1", payAmount = 30.0, deviceLetter = "A", timestamp = 3))

        assertEquals(40.0, repository.getDebtorBalance(debtorId), 1e-9)
        assertEquals(20.0, repository.debtBalanceForDebtor(debtorId, "A-1"), 1e-9)
        // The payment row carries a debt amount of 0.0.
        assertEquals(listOf(50.0, 20.0, 0.0), repository.getDebtMovements(debtorId).map { it.debtAmount })

        // Foreign keys are on: deleting the debtor deletes its movements.
        repository.deleteDebtor(repository.getDebtorById(debtorId)!!)
        assertTrue(repository.getDebtMovements(debtorId).isEmpty())
    }

    @Test
    fun rewritingASaleReplacesItsItemsAndKeepsTheCustomer() = runBlocking {
        val item1 = repository.productDao.getProductById(2)!!
        val item2 = repository.productDao.getProductById(3)!!
        val ref = repository.saleDao.insertSaleWithItems(
            sale(16.0, 11.0, 1, "2024-05-17").copy(customerName = "Bo"), listOf(item(item1, 2.0)), "B")
        val saleId = repository.getSaleByInvoiceNumber(ref)!!.id

        // The arguments are the total 18.5, the cost 12.0, the profit 6.5 and 1 item; the one new
        // item takes the place of the earlier one.
        repository.saleDao.updateSaleWithItems(ref, 18.5, 12.0, 6.5, 1, listOf(item(item2, 1.0).copy(saleId = saleId, invoiceRef = ref)))

        val stored = repository.getSaleByInvoiceNumber(ref)!!
        assertEquals(18.5, stored.totalAmount, 1e-9)
        // The rewrite leaves the customer name unchanged.
        assertEquals("Bo", stored.customerName)
        assertEquals(listOf("Item 2"), repository.getSaleItems(ref).map { it.productName })
    }

    @Test
    fun debtLinesAreCountedAndDeletingASaleRemovesItsItems() = runBlocking {
        val debtorId = repository.upsertDebtor(Debtor(name = "Ana"))
        val cash = repository.productDao.getProductById(1)!!
        val ref = repository.saleDao.insertSaleWithItems(
            sale(10.0, 0.0, 2, "2024-05-17"), listOf(item(cash, 1.0), item(cash, 10.0, adjustmentType = 3, debtorId = debtorId)), "A")
        assertEquals(1, repository.debtCountForSale(ref))

        // Deleting by reference removes the sale, its items and so its debt lines too.
        repository.deleteSale(ref)

        assertNull(repository.getSaleByInvoiceNumber(ref))
        assertTrue(repository.getSaleItems(ref).isEmpty())
        assertEquals(0, repository.debtCountForSale(ref))
    }

    @Test
    fun productsArePinnedUpdatedAndFoundByBarcode() = runBlocking {
        val id = repository.insertProduct(Product(name = "Soap", barcode = "123", purchasePrice = 1.0, sellingPrice = 2.0))
        repository.productDao.setPinned(id, true)
        assertTrue(repository.productDao.getById(id)!!.isPinned)

        // An inactive product is still found by findByBarcode, but productDao.getByBarcode no
        // longer returns it.
        repository.updateProduct(repository.productDao.getById(id)!!.copy(isActive = false))
        assertEquals(id, repository.findByBarcode("123")!!.id)
        assertNull(repository.productDao.getByBarcode("123"))
        // A barcode of only spaces finds nothing.
        assertNull(repository.getProductByBarcode("  "))
    }

    @Test
    fun settingsUpdatesChangeTheSingleRow() = runBlocking {
        repository.updateStoreCountry("Shop", "EUR")
        repository.settingsDao.updateTaxSettings(16.0, false)
        repository.settingsDao.updateLanguage("es")
        val settings = repository.getSettings()!!
        // Each update writes into the same single row that getSettings returns.
        assertEquals(listOf("Shop", "EUR", "es"), listOf(settings.storeName, settings.currency, settings.language))
        assertEquals(16.0, settings.taxRate, 1e-9)
        assertEquals(false, settings.hideTaxIfZero)
    }

    @Test
    fun observedProductsAndSettingsFollowWrites() {
        // The six seeded products arrive through the stream.
        assertEquals(6, awaitValue(repository.productsFlow) { it.isNotEmpty() }.size)
        runBlocking {
            repository.insertProduct(Product(name = "Soap", purchasePrice = 1.0, sellingPrice = 2.0, isActive = false))
            repository.settingsDao.updateGridColumns(3)
        }
        awaitValue(repository.allProducts) { list -> list.any { it.name == "Soap" } }
        // The inactive product shows up in allProducts, but productsForSale stays at the six
        // seeded ones.
        assertEquals(6, awaitValue(repository.productsForSale) { it.isNotEmpty() }.size)
        awaitValue(repository.settingsFlow) { it?.gridColumns == 3 }
    }

    @Test
    fun closedDatabaseFileHoldsEveryRowAndTheRepositoryGoesOn() = runBlocking {
        repository.upsertDebtor(Debtor(name = "Ana"))
        // After the close, the database file alone holds the debtor, which the read-only copy
        // confirms by a count of 1.
        AppDatabase.closeDatabase()
        val file = RuntimeEnvironment.getApplication().getDatabasePath("pentapolis_pos_db")
        val copy = file.copyTo(File(file.parentFile, "copy.db"))
        SQLiteDatabase.openDatabase(copy.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM debtors", null).use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
        }
        // After reopening, the same repository object reads through the new database.
        AppDatabase.reopenDatabase(RuntimeEnvironment.getApplication())
        assertEquals(listOf("Ana"), repository.getAllDebtors().map { it.name })
    }
}
