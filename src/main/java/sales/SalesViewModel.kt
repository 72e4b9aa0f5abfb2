/*
 * Holds a list of carts and the index of the selected one, applies every item change to the
 * selected cart, and then republishes that cart's items and total through LiveData. Item changes
 * recompute the tax line before refreshState so the published list and total include the current
 * tax. Checkout copies the items, runs CompleteSaleJob in viewModelScope, and then either empties
 * the cart or posts an error string. Cart 0 is created at construction and is only ever cleared,
 * never removed, so the list is never empty.
 */
package sales

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import kotlinx.coroutines.launch
import app.repository.StoreRepository

/**
 * Manages one or more active carts for sales.
 */
class SalesViewModel(
    val repository: StoreRepository,
    val application: Application
) : ViewModel() {

    // ─── Search state ──────────────────────────────────────────────────────
    val searchQuery = MutableLiveData("")
    /**
     * Each change to searchQuery swaps in a new repository query, and observers see results only
     * for the latest query.
     */
    val searchResults = searchQuery.switchMap { query ->
        repository.searchProducts(query)
    }

    // ─── Cart state ────────────────────────────────────────────────────────
    val carts = ArrayList<Cart>()
    /**
     * This index points into carts; currentCart returns null whenever it falls outside the list.
     */
    private val _selectedIndex = MutableLiveData(0)
    val selectedIndex = _selectedIndex

    private val _cartCount = MutableLiveData(1)
    val cartCount: LiveData<Int> = _cartCount

    // ─── UI observables ────────────────────────────────────────────────────
    private val _cartUpdated = MutableLiveData<Unit>()
    val cartUpdated = _cartUpdated

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _cartItems = MutableLiveData<List<CartItem>>(emptyList())
    val cartItems: LiveData<List<CartItem>> = _cartItems

    private val _totalCost = MutableLiveData(0.0)
    val totalCost: LiveData<Double> = _totalCost

    private val _lastSale = MutableLiveData<Sale?>(null)
    val lastSale: LiveData<Sale?> = _lastSale

    private val _errorMessage = MutableLiveData<String?>(null)
    val errorMessage: LiveData<String?> = _errorMessage

    private val _isSaving = MutableLiveData(false)
    val isSaving: LiveData<Boolean> = _isSaving

    // Emits null on success, or an error string on failure
    private val _checkoutResult = MutableLiveData<String?>(null)
    val checkoutResult: LiveData<String?> = _checkoutResult

    // ─── Initialisation ────────────────────────────────────────────────────

    init {
        // Runs before any other call, so carts already holds cart 0 by the time the UI reads
        // selectedIndex 0.
        addNewCart()
    }

    // ─── Cart selection ────────────────────────────────────────────────────

    fun selectCart(index: Int) {
        // An out-of-range index is ignored: the selection stays the same and nothing is refreshed.
        if (index in carts.indices) {
            _selectedIndex.value = index
            refreshState()
        }
    }

    fun addNewCart() {
        carts.add(Cart())
        // The new cart becomes the selected one; with two carts, adding a third selects index 2.
        _selectedIndex.value = carts.size - 1
        _cartCount.value = carts.size
        refreshState()
    }

    fun removeCart(index: Int) {
        // Never remove cart 0 — just clear it
        if (index == 0) {
            carts.firstOrNull()?.let { it.items.clear(); it.customerName = null }
            refreshState()
            return
        }
        // Index 0 was handled above, so this check only rejects negative or too-large indexes.
        if (index <= 0 || index >= carts.size) return
        carts.removeAt(index)
        _cartCount.value = carts.size
        // Worked examples with four carts: selected 3 and remove 3 gives size 3, and 3 >= 3
        // selects 2; selected 2 and remove 1 gives 2 > 1, which selects 1; selected 0 and remove 2
        // falls to the else branch and selects 1.
        val newIndex = when {
            (_selectedIndex.value ?: 0) >= carts.size -> carts.size - 1
            (_selectedIndex.value ?: 0) > index      -> (_selectedIndex.value ?: 0) - 1
            else -> if (index > 0) index - 1 else 0
        }
        _selectedIndex.value = newIndex
        refreshState()
    }

    // ─── Cart item operations ──────────────────────────────────────────────

    fun addProductToCart(product: Product) {
        currentCart()?.let { cart ->
            cart.addOrIncrementItem(product, 1.0)
            // The tax line is rebuilt after the item change so that it follows the new plain-line
            // subtotal.
            applyTax()          // recalculate tax to reflect the new subtotal
            refreshState()
            _cartUpdated.value = Unit
            _isSaving.postValue(true)
        }
    }

    fun removeCartItem(item: CartItem) {
        currentCart()?.let { cart ->
            cart.removeItem(item)
            applyTax()
            refreshState()
            _cartUpdated.value = Unit
            _isSaving.postValue(false)
        }
    }

    fun clearCart() {
        // Cart 0 is emptied in place and its customer cleared; any other selected cart is deleted
        // through removeCart.
        val idx = _selectedIndex.value ?: 0
        currentCart()?.let {
            if (idx == 0) {
                it.items.clear()
                it.customerName = null
                refreshState()
                _cartUpdated.value = Unit
            } else {
                removeCart(idx)
            }
        }
    }

    // ─── Checkout ───────────────────────────────────────────────────────────

    fun checkout() {
        val cart  = currentCart() ?: return
        // The copy fixes the item list that the job sees, but on success cart.items.clear() also
        // drops any lines added while the job ran.
        val items = cart.items.toList()
        if (items.isEmpty()) { _errorMessage.value = "no_items"; return }

        viewModelScope.launch {
            val result = runCatching { CompleteSaleJob(items, this@SalesViewModel, cart).invoke() }
            if (result.isSuccess) {
                _lastSale.value = result.getOrNull()
                cart.items.clear()
                cart.customerName = null
                refreshState()
                _cartUpdated.value = Unit
            } else if (result.isFailure) {
                // A failure whose exception has no message emits the exception's name, as null
                // is the value used for success.
                _checkoutResult.value = result.exceptionOrNull()?.let { it.message ?: it.toString() }
            }
        }
    }

    // ─── Helpers ────────────────────────────────────────────────────────────

    /**
     * Removes tax entries from the current cart and recalculates the tax item
     * from the non-adjustment subtotal.
     *
     * The old tax line is always removed first, so tax never accumulates.
     */
    fun applyTax() {
        val cart = currentCart() ?: return
        // Settings are read once from the flow's current value; missing settings give a rate of 0,
        // which only removes the tax line.
        val settings = repository.settingsFlow.value
        val rate = settings?.taxRate ?: 0.0
        if (rate <= 0.0) {
            cart.clearTax()
            return
        }
        val subtotal = cart.subtotal()
        if (subtotal <= 0.0) {
            cart.clearTax()
            return
        }
        // For example, a subtotal of 50.0 at a rate of 8 gives a tax line of 4.0, and addTaxItem
        // replaces the old tax line.
        cart.addTaxItem(subtotal * rate / 100.0, rate)
    }

    fun refreshState() {
        val cart = currentCart()
        // toList publishes a snapshot, so later changes to cart.items do not alter the list
        // already posted; the total includes the tax lines.
        _cartItems.postValue(cart?.items?.toList() ?: emptyList())
        _totalCost.postValue(cart?.total() ?: 0.0)
        _cartUpdated.postValue(Unit)
    }

    fun currentCart(): Cart? {
        val idx = _selectedIndex.value ?: 0
        return if (idx in carts.indices) carts[idx] else null
    }

    // ─── The names the screens and the sales jobs read ───────────────────────
    val lastSaleLive get() = _lastSale
    /**
     * These getters return the same MutableLiveData objects as the private fields, so callers
     * holding them can also write values.
     */
    val lastError get() = _errorMessage
    val checkoutResultLive get() = _checkoutResult
    val loading get() = _isLoading
    val context: Context get() = application

    /** The invoice number of the last sale stored. */
    val lastSaleId = MutableLiveData<String?>(null)
}
