package app.data.dao

import androidx.lifecycle.LiveData
import com.ixsalia.app.data.db.entity.Product

interface ProductDao {
    /** Active products, pinned first. */
    fun observeAll(): LiveData<List<Product>>

    /** Every product, inactive ones included. */
    fun observeAllIncludingInactive(): LiveData<List<Product>>

    /** Name or barcode search over every product. */
    fun search(query: String): LiveData<List<Product>>

    /** Name or barcode search over active products. */
    fun searchActive(query: String): LiveData<List<Product>>

    suspend fun getProductById(id: Long): Product?

    suspend fun getById(id: Long): Product? = getProductById(id)

    /** Any product with this barcode, inactive ones included. */
    suspend fun findByBarcode(barcode: String): Product?

    /** The active product with this barcode. */
    suspend fun getProductByBarcode(barcode: String): Product?

    suspend fun getByBarcode(barcode: String): Product? = getProductByBarcode(barcode)

    /** Inserts, or replaces the row with the same id; returns the row id. */
    suspend fun upsert(product: Product): Long

    suspend fun update(product: Product)

    suspend fun delete(product: Product)

    suspend fun setPinned(id: Long, isPinned: Boolean)
}
