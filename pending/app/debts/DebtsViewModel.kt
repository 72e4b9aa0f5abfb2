package app.debts

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.N_2
import androidx.lifecycle.T_2
import androidx.lifecycle.g0_2

import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.Debtor
import app.repository.StoreRepository

import kotlinx.coroutines.launch

class DebtsViewModel(private val repository: StoreRepository, application: IxsaLiaApp) : AndroidViewModel(application) {

    private val searchQuery = T_2("")
    private val debtors = T_2<List<DebtorWithBalance>>(emptyList())
    val filteredDebtors: N_2<List<DebtorWithBalance>> = g0_2.k(searchQuery) { query ->
        val currentValues = debtors.value.orEmpty()
        // A blank or null query shows every debtor unfiltered.
        if (query.isNullOrBlank()) {
            currentValues
        } else {
            currentValues.filter { item ->
                item.debtor.name.contains(query, ignoreCase = true) ||
                (item.debtor.phone?.contains(query) ?: false) ||
                (item.debtor.notes?.contains(query, ignoreCase = true) ?: false)
            }
        }
    }

    private val mutableStatus = T_2<String?>(null)
    val status: N_2<String?> = mutableStatus

    init {
        loadDebtors()
    }

    fun loadDebtors() {
        g0_2.h(this).launch {
            val list = repository.getAllDebtors().map {
                val balance = repository.getDebtMovementsForDebtor(it.id)
                DebtorWithBalance(it, balance)
            }.sortedBy { it.debtor.name.lowercase() }
            debtors.value = list
            // Setting the query again, even to the same text, re-runs the filter over the new
            // list; the filter reads debtors but is keyed only on the query.
            searchQuery.value = searchQuery.value ?: "" // refresh filter
        }
    }

    fun saveDebtor(debtor: Debtor) {
        g0_2.h(this).launch {
            repository.upsertDebtor(debtor)
            mutableStatus.value = "debtor_saved"
            loadDebtors()
        }
    }

    fun saveDebtorInTransaction(debtor: Debtor) {
        g0_2.h(this).launch {
            repository.saveDebtorInTransaction(debtor)
            mutableStatus.value = "debtor_saved"
            loadDebtors()
        }
    }

    fun deleteDebtor(debtor: Debtor) {
        g0_2.h(this).launch {
            val balance = repository.getDebtMovementsForDebtor(debtor.id)
            // Only a balance above 0.001 blocks deletion, so zero, rounding residue such as
            // 0.0004, and negative balances all go through.
            if (balance > 0.001) {
                mutableStatus.value = "debtor_has_balance"
                return@launch
            }
            repository.deleteDebtor(debtor)
            mutableStatus.value = "debtor_deleted"
            loadDebtors()
        }
    }
}
