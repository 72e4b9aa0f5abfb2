/*
 * Bundles several unrelated callbacks into one Function1, and the caseIndex fixed at construction
 * picks which body runs on each invoke. Cases 1 and 3 return a product LiveData for a search
 * query, and case 2 compares cart items. Cases 4, 6 and 8 act on an activity. Any index outside 0
 * to 8 goes to invokeFallback.
 */
package app.products.actions

import android.content.Intent
import android.view.View
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.ui.debts.DebtorPaymentActivity
import com.ixsalia.app.ui.invoice.InvoiceViewActivity
import com.ixsalia.app.ui.settings.LanguageSelectionActivity
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.launch
import app.settings.handlers.LanguageItem
import app.debts.DebtsViewModel
import app.debts.DebtorWithBalance
import app.debt.DebtInvoiceItem
import sales.CartItem
import sales.SalesViewModel

/**
 * One Function1 whose behaviour is chosen by caseIndex. The type of target and value depends on the
 * case, and a mismatch throws ClassCastException. In case 0, scanning stops before the barcode is
 * delivered and the dialog is dismissed.
 */
class CaseLambda(private val target: Any, private val caseIndex: Int) : Function1<Any?, Any?> { override fun invoke(value: Any?): Any? { when (caseIndex) { 0 -> { val barcode = value as String; val self = target as BarcodeScannerFragment; self.barcodeHelper?.stopScanning(); self.onBarcodeListener?.invoke(barcode); self.dismiss(); return kotlin.Unit }
    // A null or empty query returns the full product list instead of search results, so both ""
    // and null give allProducts.
    1 -> { val query = value as? String; val vm = target as ProductViewModel; return if (!query.isNullOrEmpty()) vm.repository.searchProducts(query) else vm.repository.allProducts }
    // Here target is the new item and value the old one. Two items count as the same when their
    // cartItemId matches, whatever their other fields hold.
    2 -> { val oldItem = value as CartItem; val newItem = target as CartItem; return oldItem.cartItemId == newItem.cartItemId }
    3 -> { val query = value as? String; val vm = target as SalesViewModel; return if (!query.isNullOrEmpty()) vm.repository.searchProductsForSale(query) else vm.repository.productsForSale }
    // The progress bar is shown and the list is disabled before the language is applied in a
    // coroutine on the activity's lifecycleScope.
    4 -> { val selectedItem = value as LanguageItem; val activity = target as LanguageSelectionActivity; activity.binding.progress.visibility = View.VISIBLE; activity.binding.list.isEnabled = false; activity.lifecycleScope.launch { activity.applyLanguage(selectedItem.code) }; return kotlin.Unit }
    5 -> { return if (value === target) "(this Collection)" else value.toString() }
    // A null settings value changes nothing. A missing or blank store name falls back to app_name,
    // so "  " shows the app name.
    6 -> { val settings = value as AppSettings?; if (settings != null) { val activity = target as MainActivity; activity.binding.title.text = settings.storeName?.trim().orEmpty().ifBlank { activity.getString(R.string.app_name) } }; return kotlin.Unit }
    7 -> { throw IllegalArgumentException("caseIndex $caseIndex") }
    8 -> { val item = value as DebtInvoiceItem; val activity = target as DebtorPaymentActivity; val intent = Intent(activity, InvoiceViewActivity::class.java); intent.putExtra("invoiceRef", item.invoiceRef); activity.startActivity(intent); return kotlin.Unit }
    else -> { return invokeFallback(value) }
    } }
    /**
     * Returns the LiveData at once with no value set. loadDebtors fills it later from the view
     * model's coroutine scope.
     */
    private fun invokeFallback(value: Any?): Any? { val filter = value as String; val result = MutableLiveData<List<DebtorWithBalance>>(); val vm = target as DebtsViewModel; vm.viewModelScope.launch { vm.loadDebtors(filter, result) }; return result }
}
