package app.data.dao

import androidx.lifecycle.LiveData
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem

interface SaleDao {
    /** Every sale, newest first. */
    fun observeAll(): LiveData<List<Sale>>

    suspend fun getAll(): List<Sale>

    suspend fun insertSale(sale: Sale): Long

    suspend fun insertItems(items: List<SaleItem>)

    suspend fun updateInvoiceRef(invoiceRef: String, id: Long)

    suspend fun updateSaleTotals(totalAmount: Double, totalCost: Double, profit: Double, itemCount: Int, customerName: String?, invoiceRef: String)

    suspend fun deleteItemsByInvoiceRef(invoiceRef: String)

    suspend fun deleteSaleByInvoiceRef(invoiceRef: String)

    suspend fun getSaleByNumber(invoiceRef: String): Sale?

    suspend fun getItemsByInvoiceRef(invoiceRef: String): List<SaleItem>

    /** Debt lines (type 3, quantity above 0) of the sale. */
    suspend fun countDebtItems(invoiceRef: String): Int

    /** The sales of one yyyy-MM-dd day, newest first. */
    suspend fun getSalesByDate(dateString: String): List<Sale>

    suspend fun getTotalAmountForDate(dateString: String): Double

    suspend fun getTotalCostForDate(dateString: String): Double

    suspend fun getProfitForDate(dateString: String): Double

    suspend fun getSaleCountForDate(dateString: String): Int

    suspend fun getTotalAmountForMonth(yearMonth: String): Double

    suspend fun getTotalCostForMonth(yearMonth: String): Double

    suspend fun getProfitForMonth(yearMonth: String): Double

    suspend fun getSaleCountForMonth(yearMonth: String): Int

    suspend fun getDailySummaries(yearMonth: String): List<DailySummary>

    /**
     * Stores the sale and its items in one transaction under the invoice number
     * "<deviceLetter>-<sale id>", which it returns.
     */
    suspend fun insertSaleWithItems(sale: Sale, items: List<SaleItem>, deviceLetter: String): String

    /** Rewrites the totals of the sale and replaces its items, in one transaction. */
    suspend fun createSale(invoiceRef: String, totalAmount: Double, totalCost: Double, profit: Double, itemCount: Int, items: List<SaleItem>, customerName: String?)

    suspend fun updateSaleWithItems(invoiceRef: String, totalAmount: Double, totalCost: Double, profit: Double, itemCount: Int, items: List<SaleItem>) =
        createSale(invoiceRef, totalAmount, totalCost, profit, itemCount, items, getSaleByNumber(invoiceRef)?.customerName)
}
