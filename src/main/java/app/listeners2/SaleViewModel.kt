/*
 * Keeps a sale's Cart and publishes its lines and total through LiveData, with search results
 * filtered from the repository's product list. Every cart change runs recalculateTax before
 * refreshTotals, so the published total already includes the current tax line. The invoice, saved
 * and error fields are posted from outside; SaleDebtSync reads invoiceNumber, repository and cart
 * from here and posts invoiceEvent and saved when it finishes.
 */
package app.listeners2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import app.repository.StoreRepository
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import sales.Cart
import sales.CartItem

class SaleViewModel(
    val repository: StoreRepository,
    val application: Application
) : ViewModel() {
    val cart = Cart()

    val mutableCartItems = MutableLiveData<List<CartItem>>(emptyList())
    val cartItems: LiveData<List<CartItem>> get() = mutableCartItems

    val mutableCartTotal = MutableLiveData(0.0)
    val cartTotal: LiveData<Double> get() = mutableCartTotal

    /**
     * A blank query passes every product through; otherwise names are matched case-insensitively.
     */
    val searchQuery = MutableStateFlow("")

    // Productos filtrados por el texto de búsqueda actual
    val productSearch = combine(searchQuery, repository.productsFlow.asFlow()) { query, products ->
        if (query.isBlank()) products
        else products.filter { it.name.contains(query, ignoreCase = true) }
    }.asLiveData()

    val mutableInvoiceEvent = MutableLiveData<String?>(null)
    val invoiceEvent: LiveData<String?> get() = mutableInvoiceEvent

    val mutableSaved = MutableLiveData(false)
    val saved: LiveData<Boolean> get() = mutableSaved

    val mutableAdded = MutableLiveData(false)
    val added: LiveData<Boolean> get() = mutableAdded

    val mutableError = MutableLiveData<String?>(null)
    val error: LiveData<String?> get() = mutableError

    /**
     * Stays empty until a caller sets it; SaleDebtSync uses it to load and save the sale's items.
     */
    var invoiceNumber: String = ""
    var sale: Sale? = null

    fun addProduct(product: Product) {
        cart.addOrIncrementItem(product, 1.0)
        recalculateTax()
        refreshTotals()
        mutableAdded.postValue(true)
    }

    /**
     * Tax is a percentage of the subtotal: a rate of 16 on a subtotal of 50.0 adds 8.0. Missing
     * settings count as rate 0, and a zero rate or non-positive subtotal clears the tax line
     * instead.
     */
    fun recalculateTax() {
        val settings = repository.settingsFlow.value
        val taxRate = settings?.taxRate ?: 0.0
        if (taxRate <= 0.0) {
            cart.clearTax()
            return
        }
        val subtotal = cart.subtotal()
        if (subtotal <= 0.0) {
            cart.clearTax()
            return
        }
        val taxAmount = subtotal * taxRate / 100.0
        cart.addTaxItem(taxAmount, taxRate)
    }

    fun refreshTotals() {
        // Publishes a copy of the items; postValue delivers it to observers later on the main
        // thread.
        mutableCartItems.postValue(cart.items.toList())
        mutableCartTotal.postValue(cart.total())
    }

    // The name the edit screen's unknown-code callback uses.
    val mutableUnknownBarcode: MutableLiveData<String?> get() = mutableError

    fun refreshCartItems() = mutableCartItems.postValue(cart.items.toList())

    /** Tax follows the changed subtotal, then the lines and the total are published. */
    fun recalculateTotal() {
        recalculateTax()
        refreshTotals()
    }

    /**
     * Delegates to the package-level function of the same name, passing this view model.
     */
    suspend fun loadProductByCode(code: String) = app.listeners2.loadProductByCode(this, code)
}
