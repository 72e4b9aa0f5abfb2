package app.viewmodel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * monthMode true selects the month view, otherwise the day view; with no selected date it uses the
 * current time.
 */
internal suspend fun ReportsViewModel.updateDateLabels() {
    val cal = selectedDate.value ?: Calendar.getInstance()
    val labelFormat = if (monthMode.value == true) SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    else SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault())

    // Locale.US keeps the repository key's digits and format fixed whatever the device locale;
    // only the visible label follows the default locale.
    val key = if (monthMode.value == true) SimpleDateFormat("yyyy-MM", Locale.US).format(cal.time)
    else SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)

    dayLabel.value = labelFormat.format(cal.time)
    // The month view fills the daily summary list, the day view the sale list; the other one is cleared
    if (monthMode.value == true) {
        totalAmount.value = repository.totalAmountForMonth(key)
        totalCost.value = repository.totalCostForMonth(key)
        profit.value = repository.profitForMonth(key)
        saleCount.value = repository.saleCountForMonth(key)
        dailySummaries.value = repository.dailySummariesForMonth(key)
        items.value = emptyList()
    } else {
        totalAmount.value = repository.totalAmountForDay(key)
        totalCost.value = repository.totalCostForDay(key)
        profit.value = repository.profitForDay(key)
        saleCount.value = repository.saleCountForDay(key)
        items.value = repository.salesForDay(key)
        dailySummaries.value = emptyList()
    }
}
