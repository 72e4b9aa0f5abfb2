/*
 * Holds the reports screen state for one selected date in day or month mode. show() sets the date
 * and mode, then calls refresh(). refresh() cancels any running load and launches updateDateLabels
 * in viewModelScope, which fills the label, the totals and one of the two lists. Several public
 * getters return the same backing LiveData under different names. Snackbar messages are passed as
 * string keys.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.dao.DailySummary
import app.repository.StoreRepository
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.Sale
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Reports screen state: each internal MutableLiveData is written by the extension functions and
 * exposed read-only through the matching LiveData getter.
 */
class ReportsViewModel(
    internal val repository: StoreRepository,
    internal val app: IxsaLiaApp
) : ViewModel() {

    internal val selectedDate = MutableLiveData(Calendar.getInstance())
    /**
     * Writing through this mutable handle changes the date without starting a load. show() does
     * both.
     */
    val selectedCalendar: MutableLiveData<Calendar> get() = selectedDate
    val currentCalendar: LiveData<Calendar> get() = selectedDate

    internal val dayLabel = MutableLiveData("")
    /**
     * Despite its name, this holds the day text or the month text, depending on the mode.
     */
    val monthLabel: LiveData<String> get() = dayLabel

    internal val totalAmount = MutableLiveData(0.0)
    val totalAmountState: LiveData<Double> get() = totalAmount

    internal val totalCost = MutableLiveData(0.0)
    val totalCostState: LiveData<Double> get() = totalCost

    internal val profit = MutableLiveData(0.0)
    val profitState: LiveData<Double> get() = profit

    internal val saleCount = MutableLiveData(0)
    val saleCountState: LiveData<Int> get() = saleCount

    internal val items = MutableLiveData<List<Sale>>(emptyList())
    val itemsState: LiveData<List<Sale>> get() = items

    internal val dailySummaries = MutableLiveData<List<DailySummary>>(emptyList())
    val dailySummariesState: LiveData<List<DailySummary>> get() = dailySummaries

    internal val monthMode = MutableLiveData(false)
    val monthModeState: LiveData<Boolean> get() = monthMode
    // true shows the month, false the day.
    val isMonthMode: MutableLiveData<Boolean> get() = monthMode
    val monthlyMode: LiveData<Boolean> get() = monthMode

    internal val snackbarEvent = MutableLiveData<String?>(null)
    val snackbarEventState: LiveData<String?> get() = snackbarEvent

    /**
     * The first load uses the current date in day mode.
     */
    init {
        refresh()
    }

    /** The load in progress: a newer one replaces it, so an older day or month can't overwrite the shown one. */
    private var refreshJob: Job? = null

    fun refresh() {
        // Cancelling first stops a slower, older load from finishing after a newer one and
        // overwriting its values.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            updateDateLabels()
        }
    }

    fun loadSalesForCalendar(calendar: Calendar) = show(calendar, false)

    fun loadMonthlyItemizedReport(calendar: Calendar) = show(calendar, true)

    private fun show(calendar: Calendar, month: Boolean) {
        selectedDate.value = calendar
        // Both values must be set before refresh(), because updateDateLabels reads them when it
        // runs.
        monthMode.value = month
        refresh()
    }

    fun postSnackbarMessage(message: String) {
        // LiveData setValue must run on the main thread.
        snackbarEvent.value = message
    }

    suspend fun hasDebt(saleNumber: String): Boolean {
        // A count of 1 or more makes deleteSale refuse and post "invoice_has_debt".
        return repository.debtCountForSale(saleNumber) > 0
    }
}
