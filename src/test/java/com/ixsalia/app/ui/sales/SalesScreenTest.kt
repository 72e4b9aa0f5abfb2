/*
 * Robolectric tests that drive the sales screen through MainActivity: product taps fill the
 * selected cart, the cart pages show totals and lines, the payment dialog adds discount or debt
 * lines, and checkout stores a sale read back through StoreRepository. openSalesScreen must run
 * first in each UI test, because it sets the preferences and settings that MainActivity reads at
 * startup and it fills the `sales` field that every other helper uses. Nearly every action is
 * followed by idleUntil, which runs the main looper until a condition holds, because taps,
 * checkouts and saves finish asynchronously. One test works on Cart alone, without the screen.
 */
package com.ixsalia.app.ui.sales

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import app.debt.CartViewHolder
import app.debt.ProductViewHolder
import app.repository.StoreRepository
import com.google.android.material.checkbox.MaterialCheckBox
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.data.db.entity.Sale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.ixsalia.app.data.db.entity.Product
import sales.Cart
import sales.CartFragment

/** The sales screen as the main screen shows it: product taps, carts, lines, payment dialog, checkout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SalesScreenTest {
    @org.junit.After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val repository: StoreRepository get() = app.repository
    private lateinit var main: MainActivity
    private lateinit var sales: SalesFragment

    @After
    fun closeDatabase() = AppDatabase.closeDatabase()

    /**
     * Polls at least once, since the loop is a do-while, so idleUntil { true } drains the main
     * looper exactly once. It fails with "timed out" after 30 seconds. The 10 ms sleep gives work
     * on other threads time to finish between polls.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition())
    }

    /** Starts the app on a set-up device with the given tax rate; the sales screen shows the products. */
    private fun openSalesScreen(device: String = "A", taxRate: Double = 0.0, gridColumns: Int = 4) {
        // The preferences are written before the activity is built, so MainActivity sees English
        // and a set-up device when it starts.
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", device).commit()
        // getSettings()!! expects a settings row to exist already; only the tax rate and the grid
        // column count are changed.
        runBlocking { repository.saveSettings(repository.getSettings()!!.copy(taxRate = taxRate, gridColumns = gridColumns)) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the first child of the nav host as the SalesFragment, stores it in `sales`, and
        // waits for the grid to lay out some products. A missing fragment or binding counts as 0
        // children.
        idleUntil {
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            (host?.childFragmentManager?.fragments?.firstOrNull() as? SalesFragment)?.also { sales = it }
                ?.binding?.productGrid?.childCount ?: 0 > 0
        }
    }

    private fun idle() = idleUntil { true }

    private fun tap(product: String) {
        // Only laid-out grid children are searched. A product that is not on screen makes `first`
        // throw.
        val grid = sales.binding!!.productGrid
        (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as ProductViewHolder }
            .first { it.binding.nameView.text == product }.itemView.performClick()
        idle()
    }

    private fun cart(index: Int): CartFragment {
        var page: CartFragment? = null
        // Finds the page through the activity's fragment manager by the tag "f" followed by the
        // index, and waits until the page exists and has a view.
        idleUntil { page = main.supportFragmentManager.findFragmentByTag("f$index") as CartFragment?; page?.view != null }
        return page!!
    }

    /**
     * Reads the view model's carts directly, not what the page shows.
     */
    private fun lines(index: Int) = sales.salesViewModel.carts[index].items

    /** Checks out the selected cart with its page's button and returns the stored sale. */
    private fun checkOut(index: Int): Sale {
        // The invoice count and the last sale id are taken before the click. The wait below needs
        // both a new invoice and a changed id, so a sale id left by an earlier checkout is never
        // read.
        val before = runBlocking { repository.getAllInvoices().size }
        val previous = sales.salesViewModel.lastSaleId.value
        cart(index).binding.btnCloseCart.performClick()
        idleUntil { runBlocking { repository.getAllInvoices().size } > before && sales.salesViewModel.lastSaleId.value.let { it != null && it != previous } }
        // lastSaleId holds the invoice number that the sale is looked up by.
        return runBlocking { repository.getSaleByInvoiceNumber(sales.salesViewModel.lastSaleId.value!!)!! }
    }

    /**
     * The cast throws if the newest dialog is not an AlertDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the payment dialog of the cart, types the amount paid and the customer name. */
    private fun openPayment(index: Int, paid: String, name: String? = null): AlertDialog {
        cart(index).binding.btnCartMenu.performClick()
        idle()
        val dialog = latestDialog()
        dialog.findViewById<EditText>(R.id.etAmountPaid)!!.setText(paid)
        // The customer name is typed into the field with id etFixedTotal. A null name leaves that
        // field untouched.
        name?.let { dialog.findViewById<EditText>(R.id.etFixedTotal)!!.setText(it) }
        return dialog
    }

    @Test
    fun twoProductsOneTwiceThenASecondCartThenTheFirstCheckedOut() {
        // A 10% tax adds a Tax line to each cart that has items.
        openSalesScreen(taxRate = 10.0, gridColumns = 3)
        // The grid's span count follows the saved gridColumns setting, but only after the screen
        // has applied it.
        idleUntil { (sales.binding!!.productGrid.layoutManager as GridLayoutManager).spanCount == 3 }
        val sound = sales.soundHelper!!.soundPool
        // Marks the cart sound as loaded so the sound helper can play it. The assertion after the
        // taps checks that it did.
        shadowOf(sound).notifyResourceLoaded(R.raw.cart_sound, true)
        // Item 1 is tapped twice. The check below still waits for three lines: Item 1, Item 2 and
        // the Tax line.
        tap("Item 1"); tap("Item 2"); tap("Item 1")
        idleUntil { lines(0).size == 3 }
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.cart_sound))
        // Opens a second cart and moves the pager to page 1, so the next tap goes into cart 1.
        cart(0).binding.btnOpenPreview.performClick()
        idleUntil { sales.binding!!.cartPager.currentItem == 1 }
        tap("Item 3")
        sales.binding!!.cartPager.setCurrentItem(0, false)
        // The selected index follows the pager. The total is (2 × 8.0 + 18.5) × 1.10 = 34.5 + 3.45
        // = 37.95.
        idleUntil { sales.salesViewModel.selectedIndex.value == 0 && cart(0).binding.tvGrandTotal.text.toString() == "37.95" }

        val sale = checkOut(0)
        // The invoice reference is the device letter, a dash and the sale id.
        assertEquals("A-${sale.id}", sale.invoiceRef)
        assertEquals(37.95, sale.totalAmount, 1e-9)
        // The cost is 2 × 5.5 for Item 1 plus 12.0 for Item 2, which is 23.0. The profit is 37.95
        // − 23.0 = 14.95.
        assertEquals(23.0, sale.totalCost, 1e-9)
        assertEquals(14.95, sale.profit, 1e-9)
        assertEquals(3, sale.itemCount)
        val items = runBlocking { repository.getSaleItems(sale.invoiceRef) }
        // Quantities are rounded to cents before comparing. The Tax line carries its amount, 3.45,
        // as its quantity.
        assertEquals(listOf("Item 1" to 2.0, "Item 2" to 1.0, "Tax" to 3.45), items.map { it.productName to Math.round(it.quantity * 100) / 100.0 })
        // Plain lines have adjustmentType 0 and the Tax line has 4.
        assertEquals(listOf(0, 0, 4), items.map { it.adjustmentType })
        assertEquals(listOf(16.0, 18.5, 3.45), items.map { Math.round(it.subtotal * 100) / 100.0 })
        assertTrue(items.all { it.saleId == sale.id })
        // After checkout, cart 0 is emptied in place, while cart 1 keeps its own lines.
        idleUntil { cart(0).binding.tvEmptyHint.visibility == View.VISIBLE }
        assertTrue(lines(0).isEmpty())
        assertEquals(listOf("Item 3", "Tax"), lines(1).map { it.product.name })

        // Removing cart 0 while cart 1 is shown empties cart 0, which is never removed.
        tap("Item 2")
        sales.binding!!.cartPager.setCurrentItem(1, false)
        idleUntil { sales.salesViewModel.selectedIndex.value == 1 }
        sales.salesViewModel.removeCart(0)
        assertTrue(lines(0).isEmpty())
        assertEquals(listOf("Item 3", "Tax"), lines(1).map { it.product.name })
    }

    @Test
    fun aLowerAmountPaidIsStoredAsADiscountLineWithTheCustomer() {
        openSalesScreen()
        tap("Item 2")
        // 15 is paid for an 18.5 total, which leaves 3.5 to be recorded as a discount.
        val dialog = openPayment(0, "15", "Omar")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }
        val sale = checkOut(0)
        assertEquals(15.0, sale.totalAmount, 1e-9)
        // the adjustment lines carry purchase and selling prices of -1 or 1: they leave the profit as it was
        assertEquals(6.5, sale.profit, 1e-9)
        assertEquals("Omar", sale.customerName)
        val discount = runBlocking { repository.getSaleItems(sale.invoiceRef) }.single { it.adjustmentType == 1 }
        // The discount line has productId −100 and adjustmentType 1. It carries 3.5 as its
        // quantity and −3.5 as its subtotal.
        assertEquals(-100L, discount.productId)
        assertEquals(3.5, discount.quantity, 1e-9)
        assertEquals(-3.5, discount.subtotal, 1e-9)
    }

    @Test
    fun theAmountShownPaidUnchangedAddsNoAdjustmentLine() {
        runBlocking { repository.insertProduct(Product(name = "Tea", purchasePrice = 0.5, sellingPrice = 1.1)) }
        openSalesScreen()
        // Repeated taps on one product merge into one line, which the wait below checks by asking
        // for a single line.
        repeat(3) { tap("Tea"); idle() }
        idleUntil { lines(0).singleOrNull()?.quantity == 3.0 }   // 3 x 1.1 is 3.3000000000000003
        // The dialog shows the total to two decimals. Paying exactly that amount must add no
        // discount line, even though the stored product differs in its last digits.
        val dialog = openPayment(0, "3.30")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }
        assertEquals(listOf(0), lines(0).map { it.adjustmentType })
    }

    @Test
    fun theRestAsADebtOfANewDebtorStoresItsDebtMovement() {
        openSalesScreen()
        tap("Item 2")
        val dialog = openPayment(0, "10")
        // Checking chkLoan turns the unpaid rest into a debt. btnAddDebtor then opens a second
        // dialog on top of the payment dialog.
        dialog.findViewById<MaterialCheckBox>(R.id.chkLoan)!!.performClick()
        dialog.findViewById<View>(R.id.btnAddDebtor)!!.performClick()
        idle()
        val addDebtor = latestDialog()
        // The destructuring takes the first two EditTexts in layout order, name first and then
        // phone, so the dialog must hold at least two.
        val (name, phone) = editTexts(addDebtor.window!!.decorView)
        name.setText("Ali"); phone.setText("0912")
        addDebtor.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !addDebtor.isShowing }
        // The new debtor's name is written back into the payment dialog before it is confirmed.
        idleUntil { dialog.findViewById<EditText>(R.id.etFixedTotal)!!.text.toString() == "Ali" }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !dialog.isShowing }

        val sale = checkOut(0)
        assertEquals(10.0, sale.totalAmount, 1e-9)
        assertEquals("Ali", sale.customerName)
        // The debt line has adjustmentType 3 and points to the debtor. Its quantity is the unpaid
        // 18.5 − 10 = 8.5.
        val debt = runBlocking { repository.getSaleItems(sale.invoiceRef) }.single { it.adjustmentType == 3 }
        val ali = runBlocking { repository.getAllDebtors() }.single { it.name == "Ali" }
        assertEquals(ali.id, debt.debtorId)
        assertEquals(8.5, debt.quantity, 1e-9)
        val movement = runBlocking { repository.getDebtMovements(ali.id) }.single()
        assertEquals(sale.invoiceRef, movement.invoiceRef)
        assertEquals(8.5, movement.debtAmount, 1e-9)
        // The movement is stamped with the device letter that openSalesScreen set.
        assertEquals("A", movement.deviceLetter)
    }

    @Test
    fun anEmptyCartIsNotCheckedOut() {
        openSalesScreen()
        val before = runBlocking { repository.getAllInvoices().size }
        cart(0).binding.btnCloseCart.performClick()
        idle()
        // An empty cart shows the no_items toast and stores no invoice.
        assertEquals(app.getString(R.string.no_items), ShadowToast.getTextOfLatestToast())
        assertEquals(before, runBlocking { repository.getAllInvoices().size })
    }

    @Test
    fun lineControlsAndClear() {
        openSalesScreen()
        tap("Item 1")
        // The helper reads the first laid-out row of cart 0's list each time it is called, so it
        // never holds a stale view holder.
        fun line() = cart(0).binding.recyclerCartItems.let { it.getChildViewHolder(it.getChildAt(0)) as CartViewHolder }.binding
        idleUntil { cart(0).binding.recyclerCartItems.childCount == 1 }
        line().view3.performClick()   // plus
        idleUntil { lines(0).single().quantity == 2.0 }
        line().view1.performClick()   // minus
        idleUntil { lines(0).single().quantity == 1.0 }
        line().view5.performClick()   // quantity dialog
        idle()
        val quantity = latestDialog()
        editTexts(quantity.window!!.decorView).single().setText("4")
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 4 × 8.0 for Item 1 gives 32.00.
        idleUntil { lines(0).single().quantity == 4.0 && cart(0).binding.tvGrandTotal.text.toString() == "32.00" }
        line().view2.performClick()   // delete
        idleUntil { lines(0).isEmpty() }

        // Clear empties cart 0 and removes any other cart
        tap("Item 1")
        cart(0).binding.btnOpenPreview.performClick()
        // btnOpenPreview adds cart 1 and shows it, so Item 2 is added there.
        idleUntil { sales.salesViewModel.carts.size == 2 && sales.binding!!.cartPager.currentItem == 1 }
        tap("Item 2")
        // btnSelectCart acts as a clear button here. On cart 1 it removes that cart. On cart 0 it
        // only empties it, and one cart remains.
        cart(1).binding.btnSelectCart.performClick()
        idleUntil { sales.salesViewModel.carts.size == 1 }
        cart(0).binding.btnSelectCart.performClick()
        idleUntil { lines(0).isEmpty() }
        assertEquals(1, sales.salesViewModel.carts.size)
    }

    /**
     * Walks the view tree depth-first in child order and collects every EditText.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun cashSalesAlwaysTakesANewLineWhilePlainLinesMerge() {
        // Works on Cart alone, with no screen or database.
        val cart = Cart()
        val cash = Product(id = Product.MISC_PRODUCT_ID, name = "Cash Sales", purchasePrice = 0.0, sellingPrice = 7.5)
        val item = Product(id = 2, name = "Item 1", purchasePrice = 5.5, sellingPrice = 8.0)
        // Lines for MISC_PRODUCT_ID are never merged. The second Item 1 joins the first Item 1
        // line in its first position.
        listOf(cash, item, cash, item).forEach { cart.addOrIncrementItem(it, 1.0) }
        assertEquals(listOf("Cash Sales" to 1.0, "Item 1" to 2.0, "Cash Sales" to 1.0), cart.items.map { it.product.name to it.quantity })
    }

    @Test
    fun deviceBCannotMoveTheRestToADebtor() {
        openSalesScreen(device = "B")
        tap("Item 2")
        val dialog = openPayment(0, "10")
        // On device B the loan checkbox is disabled, so no debt can be recorded.
        assertFalse(dialog.findViewById<MaterialCheckBox>(R.id.chkLoan)!!.isEnabled)
    }

    @Test
    fun draggingTheDividerSavesItsPosition() {
        openSalesScreen()
        val binding = sales.binding!!
        val root = binding.root
        // The screen Y of the root's top, plus 60% of its height, gives the point that the handle
        // is dragged to.
        val top = IntArray(2).also { root.getLocationOnScreen(it) }[1]
        val y = top + root.height * 0.6f
        val now = SystemClock.uptimeMillis()
        // Down, move and up are all sent at the same point and time, which leaves the divider at
        // that point when the finger is lifted.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            binding.handle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
        }
        // The saved divider position is a fraction of the root's height, so 0.6 is expected, with
        // a small margin for rounding to pixels.
        idleUntil { runBlocking { repository.getSettings()!!.salesDividerPosition } in 0.59f..0.61f }
    }
}
