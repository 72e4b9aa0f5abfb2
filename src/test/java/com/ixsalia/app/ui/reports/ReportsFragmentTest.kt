/*
 * Opens the reports screen in a real MainActivity and checks its day and month views, its date
 * pickers, sale deletion and CSV export against sales stored beforehand through the repository.
 * Each test stores its sales with storeSale and then calls openReports, which swaps in a
 * navigation graph that starts on reports, selects the reports tab and records the fragment in
 * current. totals() and rows() read the four summary texts and the row texts, after laying the
 * list out by hand. idleUntil steps the main looper until a condition holds and otherwise fails,
 * printing those texts.
 */
package com.ixsalia.app.ui.reports

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.country.BiometricAuthHelper
import com.google.android.material.datepicker.MaterialDatePicker
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** The reports screen opened in the main activity, over sales stored through the repository. */
@RunWith(RobolectricTestRunner::class)
class ReportsFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val repository get() = app.repository
    private lateinit var main: MainActivity
    /**
     * Used only so a failed idleUntil can print the screen's totals and rows; it stays null until
     * openReports has found the fragment.
     */
    private var current: ReportsFragment? = null

    /**
     * Taken once per test instance; every day key and label built below derives from it.
     */
    private val today: Calendar = Calendar.getInstance()
    /**
     * Locale.US keeps the digits of the yyyy-MM-dd key fixed; storeSale stores this key as the
     * sale's dateString, and the CSV row shows it back unchanged.
     */
    private fun key(cal: Calendar, pattern: String = "yyyy-MM-dd") = SimpleDateFormat(pattern, Locale.US).format(cal.time)

    @Before
    fun setUpDevice() {
        // Written before any activity is built in openReports; the English toasts and labels
        // asserted below depend on the language setting.
        BiometricAuthHelper.authInProgress = false
        BiometricAuthHelper.authRequired = false
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
    }

    /**
     * Set only by the test that changes the default time zone, so closeDatabase restores the zone
     * for that test alone.
     */
    private var savedZone: TimeZone? = null

    @After
    fun closeDatabase() {
        savedZone?.let { TimeZone.setDefault(it) }
        // The database is closed and its static INSTANCE field is set to null by reflection, so
        // the closed instance is not left cached for the next test; set(null, null) works because
        // the field is static.
        AppDatabase.getDatabase(app).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    private fun idleUntil(condition: () -> Boolean) {
        // This loop stops quietly at the 30 s deadline and leaves the failure to the assertion
        // after it.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each pass advances the looper by 50 ms and sleeps 10 ms of real time for background
            // work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The condition is checked once more; the failure message shows the totals and rows that
        // current holds, or null before the screen was found.
        assertTrue("condition not met in time: ${current?.let { it.totals() to it.rows() }}", condition())
    }

    /** A sale of one product line (and an optional debt line for a debtor), stored as checkout stores it. */
    private fun storeSale(day: String, total: Double, cost: Double, debtorId: Long? = null): String = runBlocking {
        // One product line priced at total and costing cost, so the sale's profit is total minus
        // cost; 10.0 and 6.0 give 10.00, 6.00 and 4.00 on screen.
        val items = mutableListOf(SaleItem(saleId = 0, productId = 2, productName = "Item 1", quantity = 1.0,
            purchasePrice = cost, sellingPrice = total, subtotal = total))
        // With a debtor, a second line of the same amount is added, with a subtotal of minus the
        // total and the debtor's id; aSaleWithOpenDebtIsNeitherDeletedNorOpenedForEditing counts
        // these two lines.
        if (debtorId != null) items += SaleItem(saleId = 0, productId = -300, productName = "Debt Transfer", adjustmentType = 3,
            quantity = total, purchasePrice = 0.0, sellingPrice = -1.0, subtotal = -total, debtorId = debtorId)
        // The returned string serves as the invoice number: rows show Invoice followed by it, and
        // the repository finds the sale and its items by it.
        repository.saleDao.insertSaleWithItems(
            Sale(totalAmount = total, totalCost = cost, profit = total - cost, itemCount = 1, dateString = day), items, "A")
    }

    /** The main screen, then the reports screen of the bottom bar (the graph starts there until the sales screen exists). */
    private fun openReports(): ReportsFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The graph is replaced by a fresh inflation of nav_graph whose start destination is
        // reports, before the tab is selected.
        host.navController.graph = host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.reportsFragment) }
        main.binding.bottomNav.selectedItemId = R.id.reportsFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment is ReportsFragment }
        return (host.childFragmentManager.primaryNavigationFragment as ReportsFragment).also { current = it }
    }

    private fun ReportsFragment.totals() = with(binding) {
        // Read in this order; by the assertions they hold the sales total, the cost, the profit
        // and the sale count, the sums with two decimals.
        listOf(totalDebtText, totalPaidText, balanceText, saleCountText).map { it.text.toString() }
    }

    /** Texts of the list's rows as shown. */
    private fun ReportsFragment.rows(): List<List<String>> {
        val list = binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Depth-first, so a row's texts come in view order and the first one is its heading:
        // Invoice and a number in the day view, the long date in the month view.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    private fun sameMonthOtherDay(): Calendar = (today.clone() as Calendar).apply {
        // Moves back one day, or forward when today is the 1st, so the other day always falls in
        // the same month: the 15th gives the 14th, the 1st gives the 2nd.
        add(Calendar.DAY_OF_MONTH, if (get(Calendar.DAY_OF_MONTH) > 1) -1 else 1)
    }

    @Test
    fun dayAndMonthViewsShowTheSalesAndTotalsAndStep() {
        val other = sameMonthOtherDay()
        // Two sales today and one on the other day of the same month.
        val first = storeSale(key(today), 10.0, 6.0)
        val second = storeSale(key(today), 5.5, 2.0)
        val third = storeSale(key(other), 20.0, 15.0)
        val reports = openReports()

        // Today's view: 10.0 plus 5.5 gives 15.50, costs 6.0 plus 2.0 give 8.00, profit 7.50, and
        // 2 sales in two rows.
        idleUntil { reports.totals() == listOf("15.50", "8.00", "7.50", "2") && reports.rows().size == 2 }
        assertEquals(setOf("Invoice $first", "Invoice $second"), reports.rows().map { it[0] }.toSet())
        // The 10.0 sale shows its amount with a dollar sign and its profit of 10 minus 6.
        assertTrue(reports.rows().any { it.containsAll(listOf("10.00 $", "Profit 4.00")) })

        // The arrow towards the other day steps one day.
        val step = if (other.before(today)) reports.binding.btnPrevious else reports.binding.btnNext
        step.performClick()
        // The other day holds only the 20.0 sale costing 15.0: profit 5.00 and a single sale.
        idleUntil { reports.totals() == listOf("20.00", "15.00", "5.00", "1") && reports.rows().size == 1 }
        assertEquals(listOf("Invoice $third"), reports.rows().map { it[0] })
        // In the day view the label is the long date in the default locale.
        assertEquals(SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(other.time), reports.binding.monthLabelText.text.toString())

        // The month tab: one row a day, newest first, and the month's sums.
        reports.binding.tabLayout.getTabAt(1)!!.select()
        // All three sales count: 15.5 plus 20 gives 35.50, costs 8 plus 15 give 23.00, profit
        // 12.50, across two day rows.
        idleUntil { reports.totals() == listOf("35.50", "23.00", "12.50", "3") && reports.rows().size == 2 }
        // Headings are compared in order against the two days, each formatted as the long date.
        val days = listOf(today, other).sortedByDescending { it.timeInMillis }
        val dayFormat = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault())
        assertEquals(days.map { dayFormat.format(it.time) }, reports.rows().map { it[0] })
        assertTrue(reports.rows().any { it.containsAll(listOf("15.50 $", "Profit 7.50")) })

        // A month back has nothing; forward again shows the month.
        reports.binding.btnPrevious.performClick()
        // In the month before, all four totals read zero and the empty view is visible.
        idleUntil { reports.totals() == listOf("0.00", "0.00", "0.00", "0") && reports.binding.emptyView.visibility == View.VISIBLE }
        reports.binding.btnNext.performClick()
        // Back in the current month, the label shows only month and year.
        idleUntil { reports.totals()[3] == "3" }
        assertEquals(SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(today.time), reports.binding.monthLabelText.text.toString())
    }

    @Test
    fun thePickersShowThePickedDayAndMonth() {
        // At 21:00 in New York it is already the next day in UTC, the date picker's time zone.
        savedZone = TimeZone.getDefault()
        // This changes the default zone for the whole JVM; closeDatabase restores it through
        // savedZone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        storeSale("2024-03-09", 12.0, 7.0)
        val reports = openReports()
        // set() keeps the current seconds and milliseconds; only the day and the 21:00 hour matter
        // to the label.
        val shown = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 9, 21, 0) }
        // Setting the view model's calendar and calling refresh moves the screen to that day
        // without using the arrows.
        reports.viewModel.selectedCalendar.value = shown
        reports.viewModel.refresh()
        val label = SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(shown.time)
        idleUntil { reports.binding.monthLabelText.text.toString() == label }

        // The date picker opens on the shown day; a day stepped to meanwhile is replaced by the
        // picked one.
        reports.binding.monthLabelText.performClick()
        // The idle lets the date picker fragment be added under the tag dayPicker.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = reports.childFragmentManager.findFragmentByTag("dayPicker") as MaterialDatePicker<*>
        // The wait needs a non-empty label that differs from the shown one, which proves the step
        // landed while the picker was still open.
        reports.binding.btnNext.performClick()
        idleUntil { reports.binding.monthLabelText.text.isNotEmpty() && reports.binding.monthLabelText.text.toString() != label }
        // The confirm button is pressed with the picker's initial selection untouched.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        idleUntil { reports.binding.monthLabelText.text.toString() == label }

        reports.binding.tabLayout.getTabAt(1)!!.select()
        // In the month view the label opens an AlertDialog of number pickers, recorded at once
        // with no idle.
        reports.binding.monthLabelText.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun pickers(v: View): List<NumberPicker> = when (v) {
            is NumberPicker -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Pickers are found depth-first in the dialog's decor view; the first is taken as the
        // month and the second as the year.
        val (month, year) = pickers(dialog.window!!.decorView)
        // By the label asserted below, a month value of 2 selects March, so the month picker
        // counts from 0.
        month.value = 2
        year.value = 2024
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only the single sale stored in that month counts: 12.00, cost 7.00, profit 5.00.
        idleUntil { reports.totals() == listOf("12.00", "7.00", "5.00", "1") }
        assertEquals("March 2024", reports.binding.monthLabelText.text.toString())
    }

    /**
     * Presses the remove button on the first laid-out row, then the confirmation's positive button
     * right away.
     */
    private fun confirmDeleteOfFirstSale(reports: ReportsFragment) {
        idleUntil { reports.rows().isNotEmpty() }
        reports.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_remove_sale).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun deletingAPaidSaleRemovesItAndItsItems() {
        val ref = storeSale(key(today), 8.0, 5.0)
        val reports = openReports()
        confirmDeleteOfFirstSale(reports)

        // Once the delete has gone through, the count drops to zero and the empty view shows.
        idleUntil { reports.totals()[3] == "0" && reports.binding.emptyView.visibility == View.VISIBLE }
        assertEquals("Sale deleted", ShadowToast.getTextOfLatestToast())
        // Both the sale and every one of its items are gone from the repository.
        runBlocking {
            assertNull(repository.getSaleByInvoiceNumber(ref))
            assertTrue(repository.getSaleItems(ref).isEmpty())
        }
    }

    @Test
    fun aSaleWithOpenDebtIsNeitherDeletedNorOpenedForEditing() {
        // A debtor, a sale with a debt line for that debtor, and a debt movement of 9.0 recorded
        // against the sale's invoice.
        val debtorId = runBlocking { repository.upsertDebtor(Debtor(name = "Ana", phone = "555")) }
        val ref = storeSale(key(today), 9.0, 4.0, debtorId)
        runBlocking { repository.insertDebtMovement(DebtMovement(debtorId = debtorId, invoiceRef = ref, debtAmount = 9.0, deviceLetter = "A")) }
        val reports = openReports()
        confirmDeleteOfFirstSale(reports)

        // The refusal arrives as a toast, which is awaited.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This invoice has a debt and cannot be changed", ShadowToast.getTextOfLatestToast())
        // Clearing the toast record lets the edit attempt's own toast be awaited the same way.
        ShadowToast.reset()
        reports.binding.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_edit_sale).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This invoice has a debt and cannot be changed", ShadowToast.getTextOfLatestToast())
        // Editing was refused before any activity was started.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        runBlocking {
            assertNotNull(repository.getSaleByInvoiceNumber(ref))
            // Both lines of the sale remain, and the debtor still owes 9.0.
            assertEquals(2, repository.getSaleItems(ref).size)
            assertEquals(9.0, repository.getDebtorBalance(debtorId), 1e-9)
        }
    }

    @Test
    fun csvExportWritesTheShownSales() {
        val ref = storeSale(key(today), 10.0, 6.0)
        val reports = openReports()
        idleUntil { reports.totals()[3] == "1" }

        // The day before has no sales: nothing to export.
        reports.binding.btnPrevious.performClick()
        // Zero sales and no rows on the screen before the export is tried.
        idleUntil { reports.totals()[3] == "0" && reports.rows().isEmpty() }
        reports.binding.btnExportCsv.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("There are no sales to export", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivityForResult)

        reports.binding.btnNext.performClick()
        idleUntil { reports.totals()[3] == "1" && reports.rows().size == 1 }
        reports.binding.btnExportCsv.performClick()
        // Export asks the system to create a document; the request is checked and then answered
        // with a chosen URI.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // The chosen document: a stream the test reads back.
        val document = Uri.parse("content://documents.test/export.csv")
        val written = ByteArrayOutputStream()
        // The shadow resolver maps that URI to an in-memory stream, so whatever the screen writes
        // to the URI lands in written.
        shadowOf(app.contentResolver).registerOutputStream(document, written)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        // The write happens after the result arrives, so it is awaited by the stream's size.
        idleUntil { written.size() > 0 }
        // A header and one row per shown sale; the 10.0 sale costing 6.0 gives its invoice, the
        // day key, 10.00, 6.00, 4.00 and 1 item, and empty lines, such as the one after a final
        // newline, are dropped.
        assertEquals(listOf("invoice,date,total,cost,profit,items", "$ref,${key(today)},10.00,6.00,4.00,1"), written.toString().lines().filter { it.isNotEmpty() })
    }
}
