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
    // The month view fills the message list, the day view the sale list; the other one is cleared
    if (monthMode.value == true) {
        totalDebt.value = repository.totalDebtForMonth(key)
        totalPaid.value = repository.totalPaidForMonth(key)
        balance.value = repository.balanceForMonth(key)
        saleCount.value = repository.saleCountForMonth(key)
        messages.value = repository.messagesForMonth(key)
        items.value = emptyList()
    } else {
        totalDebt.value = repository.totalDebtForDay(key)
        totalPaid.value = repository.totalPaidForDay(key)
        balance.value = repository.balanceForDay(key)
        saleCount.value = repository.saleCountForDay(key)
        items.value = repository.salesForDay(key)
        messages.value = emptyList()
    }
}
