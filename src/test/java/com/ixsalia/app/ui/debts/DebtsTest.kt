/*
 * Exercises the debt screens end to end under Robolectric: the debtor list in DebtsFragment,
 * reached through MainActivity's bottom bar; DebtorPaymentActivity for one debtor; and
 * DebtAccountStatementActivity opened from it. Data goes straight through the app repository.
 * debtSale stores a sale whose remainder sits on a Debt Transfer line, together with the matching
 * DebtMovement. Screens load their data asynchronously, so every check polls through waitUntil.
 * Lists are forced through measure and layout by rows before their children are read. After each
 * test the database singleton is dropped, and any crash report file fails the test.
 */
package com.ixsalia.app.ui.debts

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.debts.DebtorWithBalance
import app.debts.DebtsUiCallback
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.ixsalia.app.ui.invoice.InvoiceViewActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The debts screens as a user runs them: the debtor list, a debtor's payments and the statement. */
@RunWith(RobolectricTestRunner::class)
class DebtsTest {
    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val repo get() = app.repository

    @After
    fun closeDatabase() {
        // Closes the database and clears its INSTANCE field so that the next test's getDatabase
        // opens a new one in that test's directory.
        AppDatabase.getDatabase(app).close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // An exception on the main thread lands in the app's crash handler, not in the test.
        val crash = File(app.filesDir, "last_crash.txt")
        // assertFalse uses the report's text as its failure message, so a crash swallowed on the
        // main thread shows its trace here. With no file the message is null and the check passes.
        assertFalse(crash.takeIf { it.exists() }?.readText(), crash.exists())
    }

    /**
     * Sets English and marks the device as set up under the given letter before a screen is built.
     * Tests pass B to check what that device may not do.
     */
    private fun device(letter: String) {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", letter).commit()
    }

    /**
     * Each round drains the main looper, checks, then sleeps 10 ms so database threads can finish.
     * After 30 s of wall time it fails with an AssertionError naming what it waited for.
     */
    private fun waitUntil(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** A sale whose rest of [amount] went to the debtor's account, stored as checkout stores it. */
    private fun debtSale(debtorId: Long, amount: Double, day: String, time: Long): String = runBlocking {
        // The Rice line brings in amount, and the Debt Transfer line takes it back as a negative
        // subtotal with adjustmentType 3 and the debtor's id. For 30.0 the subtotals are 30 and
        // −30, so the sale's total is 0 and its profit −5 after the cost of 5.
        val items = listOf(
            SaleItem(saleId = 0, productId = 2, productName = "Rice", quantity = 1.0, purchasePrice = 5.0, sellingPrice = amount, subtotal = amount),
            SaleItem(saleId = 0, productId = -300, productName = "Debt Transfer", adjustmentType = 3, quantity = amount,
                purchasePrice = 0.0, sellingPrice = -1.0, subtotal = -amount, debtorId = debtorId))
        // insertSaleWithItems returns the invoice reference, which the movement points at and
        // which the tests compare with list rows.
        val ref = repo.saleDao.insertSaleWithItems(Sale(totalAmount = 0.0, totalCost = 5.0, profit = -5.0, itemCount = 2, dateString = day), items, "A")
        repo.insertDebtMovement(DebtMovement(debtorId = debtorId, invoiceRef = ref, debtAmount = amount, deviceLetter = "A", timestamp = time))
        ref
    }

    private fun debtor(name: String, phone: String = "") = runBlocking { repo.insertDebtor(Debtor(name = name, phone = phone)) }

    private fun balance(id: Long) = runBlocking { repo.getDebtorBalance(id) }

    /** The rows a list shows, laid out as on screen. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView only creates child views on layout, so it is measured at an exact
        // 1000×4000 px and laid out before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Presses the positive button of the newest dialog and drains the looper so the work started
     * by the click handler begins.
     */
    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The main screen, then the debts screen from the bottom bar. */
    private fun openDebts(letter: String = "A"): DebtsFragment {
        device(letter)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the main screen") { main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) != null }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Resetting the graph with debtsFragment as its start destination, then selecting the
        // bottom item, puts DebtsFragment on top of the host, where it is read as the primary
        // navigation fragment.
        host.navController.apply { graph = navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(R.id.debtsFragment) } }
        main.binding.bottomNav.selectedItemId = R.id.debtsFragment
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment as DebtsFragment
    }

    private fun debtorRows(fragment: DebtsFragment, count: Int): List<View> {
        val list = fragment.binding!!.debtorList
        // Waits for exactly count rows, so a filtered or refreshed list is read only once it shows
        // the expected size.
        waitUntil("$count debtor rows") { rows(list).size == count }
        return rows(list)
    }

    private fun openPayment(id: Long, name: String, letter: String = "A"): DebtorPaymentActivity {
        device(letter)
        // DebtorPaymentActivity takes the debtor's id and name as extras and is started directly,
        // not from the list.
        val intent = Intent(app, DebtorPaymentActivity::class.java).putExtra("debtor_id", id).putExtra("debtor_name", name)
        return Robolectric.buildActivity(DebtorPaymentActivity::class.java, intent).setup().get()
    }

    private fun pay(activity: DebtorPaymentActivity, amount: String) {
        activity.binding.amountInput.setText(amount)
        activity.binding.payButton.performClick()
        // Paying asks for confirmation, which this presses.
        confirmDialog()
    }

    @Test
    fun debtorListShowsBalancesInRedAndSearchesByPhone() {
        // With € saved, the balance is formatted as the amount followed by the currency.
        runBlocking { repo.saveSettings(AppSettings(currency = "€")) }
        val ana = debtor("Ana", "555-0101")
        debtSale(ana, 30.0, "2024-05-01", 1000)
        debtor("Bob", "777")
        val fragment = openDebts()
        // Ana owes 30 and Bob nothing, so her balance is drawn in swipe_red and his in black.
        val (anaRow, bobRow) = debtorRows(fragment, 2)
        assertEquals("Ana", anaRow.text(R.id.debtor_name))
        waitUntil("the store's currency") { anaRow.text(R.id.debt_balance) == "30.00 €" }
        assertEquals(app.getColor(R.color.swipe_red), anaRow.findViewById<TextView>(R.id.debt_balance).currentTextColor)
        assertEquals(app.getColor(R.color.black), bobRow.findViewById<TextView>(R.id.debt_balance).currentTextColor)

        // The search also matches phone numbers, and 0101 is only in Ana's number, so one row
        // remains.
        fragment.binding!!.searchInput.setText("0101")
        assertEquals("Ana", debtorRows(fragment, 1)[0].text(R.id.debtor_name))
    }

    @Test
    fun debtorIsAddedThenEditedThroughTheDialogAndNeedsAName() {
        val fragment = openDebts()
        fragment.binding!!.addButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming with an empty name shows msg_name_required and leaves the dialog open for
        // another try.
        confirmDialog()
        assertEquals(app.getString(R.string.msg_name_required), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        val dialog = ShadowDialog.getLatestDialog()
        // The name is entered with spaces around it and is stored trimmed.
        dialog.findViewById<TextView>(R.id.nameInput).text = " Carla "
        dialog.findViewById<TextView>(R.id.phoneInput).text = "600"
        confirmDialog()
        val row = debtorRows(fragment, 1)[0]
        assertEquals("Carla", row.text(R.id.debtor_name))

        // Tapping a row opens the same dialog filled in. Only the name changes, so the phone stays
        // 600.
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.nameInput).text = "Carla Ruiz"
        confirmDialog()
        waitUntil("the edited name") { runBlocking { repo.getAllDebtors() }.single().name == "Carla Ruiz" }
        assertEquals("600", runBlocking { repo.getAllDebtors() }.single().phone)
    }

    @Test
    fun deleteIsOfferedOnlyWhenSettledAndRefusedWhileABalanceIsOpen() {
        val ana = debtor("Ana")
        debtSale(ana, 30.0, "2024-05-01", 1000)
        debtor("Bob")
        val fragment = openDebts()
        val (anaRow, bobRow) = debtorRows(fragment, 2)
        // Ana owes money, so her row hides the delete button.
        assertEquals(View.GONE, anaRow.findViewById<View>(R.id.settle_debt_btn).visibility)

        // A row still showing 0 while Ana owes: the confirmed delete is refused.
        DebtsUiCallback(fragment, 5).invoke(DebtorWithBalance(Debtor(ana, "Ana"), 0.0))
        // The row showing 0 passes the first check and asks for confirmation. The balance read on
        // confirming is 30, so the delete is refused with msg_debtor_has_balance.
        confirmDialog()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.msg_debtor_has_balance) }
        // Ana's real balance is refused at once, with no dialog.
        DebtsUiCallback(fragment, 5).invoke(DebtorWithBalance(Debtor(ana, "Ana"), 30.0))
        // Given 30 directly, the callback refuses before any dialog, so the toast can be read at
        // once with no wait.
        assertEquals(app.getString(R.string.msg_debtor_has_balance), ShadowToast.getTextOfLatestToast())

        // Bob's zero balance offers the delete button, and after confirming only Ana is left, both
        // on screen and in the database.
        bobRow.findViewById<View>(R.id.settle_debt_btn).performClick()
        confirmDialog()
        assertEquals("Ana", debtorRows(fragment, 1)[0].text(R.id.debtor_name))
        assertEquals(listOf("Ana"), runBlocking { repo.getAllDebtors() }.map { it.name })
    }

    @Test
    fun deviceBOnlyViews() {
        val ana = debtor("Ana")
        debtSale(ana, 30.0, "2024-05-01", 1000)
        val fragment = openDebts("B")
        val row = debtorRows(fragment, 1)[0]
        // On device B the add and delete buttons are hidden, and the payment screen shows the
        // balance without the amount input and pay button.
        assertEquals(View.GONE, fragment.binding!!.addButton.visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.settle_debt_btn).visibility)

        val payment = openPayment(ana, "Ana", "B")
        waitUntil("the balance") { payment.binding.balanceText.text.isNotEmpty() }
        assertFalse(payment.binding.payButton.isShown)
        assertFalse(payment.binding.amountInput.isShown)
    }

    @Test
    fun paymentIsSpreadOldestFirstAndTheStatementRunsTheBalance() {
        val ana = debtor("Ana")
        val first = debtSale(ana, 30.0, "2024-05-01", 1000)
        val second = debtSale(ana, 20.0, "2024-05-02", 2000)
        val activity = openPayment(ana, "Ana")
        val list = activity.binding.invoiceList
        waitUntil("two open invoices") { rows(list).size == 2 }
        // Open invoices are listed newest first, so the second sale's reference comes before the
        // first's, and their debts add up to 50.
        assertEquals(listOf(second, first), rows(list).map { it.text(R.id.debtor_detail_total_label) })
        assertEquals("Balance: 50.00 $", activity.binding.balanceText.text.toString())

        // The 35 is spread oldest first: the first invoice's 30 is paid in full and 5 goes to the
        // second, leaving 15 on it.
        pay(activity, "35")
        waitUntil("the new balance") { activity.binding.balanceText.text.toString() == "Balance: 15.00 $" }
        assertEquals(app.getString(R.string.payment_recorded), ShadowToast.getTextOfLatestToast())
        waitUntil("one open invoice") { rows(list).size == 1 }
        assertEquals("15.00 $", rows(list)[0].text(R.id.debtor_detail_total_in_or_out))
        val firstItems = runBlocking { repo.getSaleItems(first) }
        // The paid-off invoice keeps its debt line with quantity 0, and its sale total rises from
        // 0 to 30. The second invoice's debt line drops from 20 to 15.
        assertEquals(0.0, firstItems.single { it.adjustmentType == 3 }.quantity, 1e-9)
        assertEquals(30.0, runBlocking { repo.getSaleByInvoiceNumber(first) }!!.totalAmount, 1e-9)
        assertEquals(15.0, runBlocking { repo.getSaleItems(second) }.single { it.adjustmentType == 3 }.quantity, 1e-9)
        assertEquals(15.0, balance(ana), 1e-9)

        activity.binding.iconButton.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DebtAccountStatementActivity::class.java.name, next.component!!.className)
        val statement = Robolectric.buildActivity(DebtAccountStatementActivity::class.java, next).setup().get()
        val movements = statement.binding.rvStatement
        waitUntil("four movements") { rows(movements).size == 4 }
        // The statement lists debt 30, debt 20, payment 30 and payment 5 in that order.
        // status_input holds the running balance 30, 50, 20, 15, and productid holds the amount
        // paid, with a dash on debt rows.
        assertEquals(listOf("30.00", "50.00", "20.00", "15.00"), rows(movements).map { it.text(R.id.status_input) })
        assertEquals(listOf("-", "-", "30.00", "5.00"), rows(movements).map { it.text(R.id.productid) })
        assertEquals("Total balance: 15.00 $", statement.binding.tvBalance.text.toString())

        // an open invoice opens on tap
        rows(list)[0].performClick()
        // The one open invoice left is the second, and its reference goes to InvoiceViewActivity
        // as invoiceRef.
        val invoice = shadowOf(activity).nextStartedActivity
        assertEquals(InvoiceViewActivity::class.java.name, invoice.component!!.className)
        assertEquals(second, invoice.getStringExtra("invoiceRef"))
    }

    @Test
    fun anAmountAboveTheBalanceIsRefusedAndNothingIsRecorded() {
        val ana = debtor("Ana")
        debtSale(ana, 15.0, "2024-05-01", 1000)
        val activity = openPayment(ana, "Ana")
        waitUntil("one open invoice") { rows(activity.binding.invoiceList).size == 1 }
        // 50 is more than the 15 owed, so the refusal toast shows, no movement joins the sale's
        // single one and the typed amount stays in the field.
        pay(activity, "50")
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_amount_exceeds_balance) }
        assertEquals(15.0, balance(ana), 1e-9)
        assertEquals(1, runBlocking { repo.getDebtMovements(ana) }.size)
        assertEquals("50", activity.binding.amountInput.text.toString())
    }

    @Test
    fun settleAllTurnsTheDebtLinesIntoDiscounts() {
        val ana = debtor("Ana")
        val refs = listOf(debtSale(ana, 30.0, "2024-05-01", 1000), debtSale(ana, 20.0, "2024-05-02", 2000))
        val activity = openPayment(ana, "Ana")
        waitUntil("two open invoices") { rows(activity.binding.invoiceList).size == 2 }
        // Settle all is pressed with no confirmation step here. The list turns empty and the
        // balance reaches 0.
        activity.binding.payAllButton.performClick()
        waitUntil("the empty list") { activity.binding.emptyView.isShown }
        assertEquals(0.0, balance(ana), 1e-9)
        for (ref in refs) {
            // Each debt line becomes a Discount line with adjustmentType 1 and productId −100, and
            // it no longer names the debtor.
            val line = runBlocking { repo.getSaleItems(ref) }.single { it.productId < 0 }
            assertEquals(listOf(1, -100L, "Discount"), listOf(line.adjustmentType, line.productId, line.productName))
            assertNull(line.debtorId)
        }
        assertEquals(app.getString(R.string.debts_settled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun messageGoesToTheDebtorsNumberWithTheBalance() {
        // No currency is saved, so the message carries the $ that these screens show by default.
        runBlocking { repo.saveSettings(AppSettings(storeName = "Corner Shop")) }
        val ana = debtor("Ana", "(555) 123-4567")
        debtSale(ana, 15.0, "2024-05-01", 1000)
        // SEND_SMS is granted up front, and the call button appears once the debtor's phone has
        // loaded.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = openPayment(ana, "Ana")
        waitUntil("the phone") { activity.binding.callButton.isShown }
        activity.binding.callButton.performClick()
        confirmDialog()
        // Robolectric records the last multipart send on the default subscription's SmsManager.
        // The number goes out with only its digits, and the joined parts give the whole balance
        // message.
        val sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()))
        waitUntil("the message") { sms.lastSentMultipartTextMessageParams != null }
        val sent = sms.lastSentMultipartTextMessageParams
        assertEquals("5551234567", sent.destinationAddress)
        assertEquals(app.getString(R.string.message_debtor_balance, "Ana", "15.00", "$", "Corner Shop"), sent.parts.joinToString(""))
    }
}
