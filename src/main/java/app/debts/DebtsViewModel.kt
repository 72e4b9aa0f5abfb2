/*
 * Keeps the repository's debtors, each paired with its balance and sorted by lowercase name, and
 * exposes a search-filtered view of them plus a status key for the screen. Save and delete run in
 * viewModelScope, set a status key such as "debtor_saved", then reload the list. The filtered list
 * recomputes only when searchQuery is set, so every reload sets the query again to refilter the
 * new data.
 */
package app.debts

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.Debtor
import app.repository.StoreRepository

import kotlinx.coroutines.launch

class DebtsViewModel(private val repository: StoreRepository, application: IxsaLiaApp) : AndroidViewModel(application) {

    private val searchQuery = MutableLiveData("")
    private val debtors = MutableLiveData<List<DebtorWithBalance>>(emptyList())
    /**
     * Runs only when searchQuery changes, reading whatever debtors holds at that moment. Names
     * match ignoring case, so "ana" matches "Mariana", while the phone must contain the query
     * exactly.
     */
    val filteredDebtors: LiveData<List<DebtorWithBalance>> = searchQuery.map { query ->
        val currentValues = debtors.value.orEmpty()
        if (query.isNullOrBlank()) {
            currentValues
        } else {
            currentValues.filter { item ->
                item.debtor.name.contains(query, ignoreCase = true) ||
                item.debtor.phone.contains(query)
            }
        }
    }

    private val mutableStatus = MutableLiveData<String?>(null)
    val status: LiveData<String?> = mutableStatus
    /**
     * Returns the same backing object as status, but typed as writable, so code outside can set or
     * clear the status.
     */
    val statusMessage: MutableLiveData<String?> get() = mutableStatus

    init {
        loadDebtors()
    }

    fun loadDebtors() {
        viewModelScope.launch {
            // Balances are fetched one debtor at a time, with one repository call per debtor.
            val list = repository.getAllDebtors().map {
                val balance = repository.getDebtorBalance(it.id)
                DebtorWithBalance(it, balance)
            }.sortedBy { it.debtor.name.lowercase() }
            debtors.value = list
            // Setting the unchanged query makes the filter run again over the new list.
            searchQuery.value = searchQuery.value ?: "" // refresh filter
        }
    }

    fun saveDebtor(debtor: Debtor) {
        viewModelScope.launch {
            repository.upsertDebtor(debtor)
            mutableStatus.value = "debtor_saved"
            loadDebtors()
        }
    }

    fun saveDebtorInTransaction(debtor: Debtor) {
        viewModelScope.launch {
            repository.saveDebtorInTransaction(debtor)
            mutableStatus.value = "debtor_saved"
            loadDebtors()
        }
    }

    fun deleteDebtor(debtor: Debtor) {
        viewModelScope.launch {
            val balance = repository.getDebtorBalance(debtor.id)
            // A balance up to 0.001 counts as settled, so 0.0005, zero or a negative balance
            // allows deletion.
            if (balance > 0.001) {
                mutableStatus.value = "debtor_has_balance"
                return@launch
            }
            repository.deleteDebtor(debtor)
            mutableStatus.value = "debtor_deleted"
            loadDebtors()
        }
    }

    /** Shows the debtors whose name or phone holds [query]. */
    fun filterDebtors(query: String) {
        searchQuery.value = query
    }

    /** Fills [result] with the debtors whose name or phone holds [filter], with their balances, by name. */
    suspend fun loadDebtors(filter: String, result: MutableLiveData<List<DebtorWithBalance>>) {
        // Unlike the no-argument load, this filters before fetching balances, so only matching
        // debtors need a lookup. LiveData.value must be set on the main thread.
        result.value = repository.getAllDebtors()
            .filter { filter.isBlank() || it.name.contains(filter, ignoreCase = true) || it.phone.contains(filter) }
            .map { DebtorWithBalance(it, repository.getDebtorBalance(it.id)) }
            .sortedBy { it.debtor.name.lowercase() }
    }
}
