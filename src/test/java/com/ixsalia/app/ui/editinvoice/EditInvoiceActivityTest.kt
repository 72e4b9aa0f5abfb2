/*
 * Opens EditInvoiceActivity on a sale stored through the repository and drives it as a user would:
 * cart line buttons, product grid taps, and barcode scans fed through CameraStandIn. It also
 * covers the pay bill dialog with its debtor fields and the new-product form with its picture.
 * openEditor writes the preferences and the sale, then builds the activity through a controller.
 * The After method stops and destroys that controller before the database is reset. Saving is
 * checked by polling the stored sale items until they match, and every wait goes through
 * idleUntil, which fails after 30 s.
 */
package com.ixsalia.app.ui.editinvoice

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.country.BarcodeScannerHelperTest
import app.country.CameraStandIn
import app.debt.CartViewHolder
import app.debt.ProductViewHolder
import app.repository.StoreRepository
import com.google.android.material.checkbox.MaterialCheckBox
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The invoice editor on a stored sale: load, lines, tap to add, pay bill as a debt, save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EditInvoiceActivityTest {
    @After
    fun closeTheEditorAndLetTheDatabaseGo() {
        // The controller is only set once openEditor has run, and the editor is destroyed before
        // resetDatabase closes the database.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        com.ixsalia.app.resetDatabase()
    }

    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val repository: StoreRepository get() = app.repository
    private lateinit var controller: org.robolectric.android.controller.ActivityController<EditInvoiceActivity>
    private lateinit var editor: EditInvoiceActivity

    /**
     * As a do-while, it drains the looper at least once even when the condition already holds. The
     * deadline is checked before each round and fails with IllegalStateException after 30 s.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition())
    }

    /**
     * The !! requires the product to exist in the database before the test writes anything.
     */
    private fun product(id: Long) = runBlocking { repository.productDao.getProductById(id)!! }

    /**
     * Plain lines (type 0) cost quantity × sellingPrice. Other types carry their amount as the
     * quantity and use it as the subtotal, so a type 3 line of 30 has a subtotal of 30.
     */
    private fun line(product: Product, quantity: Double, type: Int = 0, debtorId: Long? = null) =
        SaleItem(saleId = 0, productId = product.id, productName = product.name, adjustmentType = type, quantity = quantity,
            purchasePrice = product.purchasePrice, sellingPrice = product.sellingPrice,
            subtotal = if (type == 0) quantity * product.sellingPrice else quantity, debtorId = debtorId)

    /** Stores a sale of these lines and opens the editor on it, as the reports screen does. */
    private fun openEditor(vararg lines: SaleItem): String {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        // The sale total is the sum of the subtotals, with cost 0 and profit equal to the total.
        // The customer name Omar lets the saves check that it is kept.
        val total = lines.sumOf { it.subtotal }
        val ref = runBlocking {
            repository.saleDao.insertSaleWithItems(
                Sale(totalAmount = total, totalCost = 0.0, profit = total, itemCount = lines.size, dateString = "2024-05-17", customerName = "Omar"), lines.toList(), "A")
        }
        controller = Robolectric.buildActivity(EditInvoiceActivity::class.java,
            Intent(app, EditInvoiceActivity::class.java).putExtra("invoice_ref", ref)).setup()
        editor = controller.get()
        // Waits until every stored line has a cart row and the product grid has cards, so that tap
        // and cartLine find their views.
        idleUntil { editor.binding.rvCart.childCount == lines.size && editor.binding.rvProducts.childCount > 0 }
        return ref
    }

    /**
     * index is a child position among the cart rows laid out on the screen size set by the Config
     * qualifiers.
     */
    private fun cartLine(index: Int) = editor.binding.rvCart.let { it.getChildViewHolder(it.getChildAt(index)) as CartViewHolder }.binding

    private fun tap(name: String) {
        // Reads the product cards currently laid out and clicks the first one whose name matches.
        // first throws if none is on screen.
        val grid = editor.binding.rvProducts
        (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as ProductViewHolder }
            .first { it.binding.nameView.text == name }.itemView.performClick()
    }

    private fun save(ref: String, done: (List<SaleItem>) -> Boolean): List<SaleItem> {
        // Clicks save, then re-reads the stored items each round until done accepts them, and
        // returns the last list read.
        editor.binding.btnSave.performClick()
        var items = emptyList<SaleItem>()
        idleUntil { items = runBlocking { repository.getSaleItems(ref) }; done(items) }
        return items
    }

    @Test
    fun aRaisedLineATappedAndAScannedProductAreSavedUnderTheSameInvoice() {
        val item1 = product(2); val item2 = product(3); val item3 = product(4)
        // Item 4 gets a barcode so that the scan later in the test finds it.
        val item4 = product(5).copy(barcode = "4006381333931")
        runBlocking { repository.updateProduct(item4) }
        val ref = openEditor(line(item1, 2.0), line(item2, 1.0))
        // Two of item 1 and one of item 2, formatted to two decimals.
        assertEquals("%.2f".format(2 * item1.sellingPrice + item2.sellingPrice), editor.binding.totalText.text.toString())

        // view3 raises item 1 from 2 to 3, and the tap that follows adds item 3 as a new line.
        cartLine(0).view3.performClick()   // plus on Item 1
        tap(item3.name)
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // With CAMERA granted, the scan button shows the scanner at once.
        editor.binding.btnScan.performClick()
        assertEquals(View.VISIBLE, editor.binding.scannerContainer.visibility)
        // CameraStandIn hands in one frame holding the code. get() on an empty task blocks until
        // the analysis executor reaches it, after the frame handed in by show.
        CameraStandIn.show(editor.barcodeHelper!!, BarcodeScannerHelperTest.ean13("4006381333931"))
        editor.barcodeHelper!!.analysisExecutor.submit {}.get()
        idleUntil { editor.binding.rvCart.childCount == 4 }
        // The expected total is 3 of item 1 plus one each of items 2 and 3 and the scanned item 4.
        val total = 3 * item1.sellingPrice + item2.sellingPrice + item3.sellingPrice + item4.sellingPrice
        idleUntil { editor.binding.totalText.text.toString() == "%.2f".format(total) }

        val items = save(ref) { it.size == 4 }
        // All four lines are stored under the same reference with the edited quantities, and the
        // sale's total, item count and customer name follow them.
        assertEquals(mapOf(item1.id to 3.0, item2.id to 1.0, item3.id to 1.0, item4.id to 1.0), items.associate { it.productId to it.quantity })
        val sale = runBlocking { repository.getSaleByInvoiceNumber(ref)!! }
        assertEquals(total, sale.totalAmount, 1e-9)
        assertEquals(4, sale.itemCount)
        assertEquals("Omar", sale.customerName)
        // The saved dialog offers to print the invoice or close the editor.
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    }

    @Test
    fun lineMinusQuantityAndDelete() {
        val item1 = product(2); val item2 = product(3)
        openEditor(line(item1, 3.0), line(item2, 1.0))
        // view1 lowers item 1 from 3 to 2. view5 then opens a dialog whose single EditText sets
        // the quantity, here 5.
        cartLine(0).view1.performClick()   // minus
        idleUntil { editor.viewModel.cart.items[0].quantity == 2.0 }
        cartLine(0).view5.performClick()   // quantity dialog
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editTexts(dialog.window!!.decorView).single().setText("5")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { editor.binding.totalText.text.toString() == "%.2f".format(5 * item1.sellingPrice + item2.sellingPrice) }
        // view2 removes item 2's line, leaving item 1 alone in the cart.
        cartLine(1).view2.performClick()   // delete Item 2
        idleUntil { editor.binding.rvCart.childCount == 1 && editor.viewModel.cart.items.single().product.id == item1.id }
        // nothing is saved yet: no saved dialog, the editor stays open
        assertTrue(ShadowDialog.getLatestDialog() === dialog && !dialog.isShowing && !editor.isFinishing)
    }

    @Test
    fun aDebtLineLoweredFrom30To20StoresAMovementOfMinus10() {
        val debtorId = runBlocking { repository.upsertDebtor(Debtor(name = "Ali")) }
        val item1 = product(2)
        // Id −300 with prices of −1 matches the Debt Transfer line built in the debts tests. The
        // line carries 30 as adjustmentType 3 for Ali.
        val debt = Product(id = -300L, name = "Debt Transfer", purchasePrice = -1.0, sellingPrice = -1.0)
        val subtotal = 5 * item1.sellingPrice
        val ref = openEditor(line(item1, 5.0), line(debt, 30.0, 3, debtorId))

        // btnBack opens the pay bill dialog, and ticking add-to-debt fills in the debtor from the
        // sale's debt line.
        editor.binding.btnBack.performClick()   // pay bill
        shadowOf(Looper.getMainLooper()).idle()
        val pay = ShadowDialog.getLatestDialog() as AlertDialog
        pay.findViewById<MaterialCheckBox>(R.id.cbAddToDebt)!!.performClick()
        idleUntil { pay.findViewById<EditText>(R.id.etDebtorNameInput)!!.text.toString() == "Ali" }
        // etDebtAmount takes what is paid. With subtotal S, entering S − 20 leaves 20 on the debt,
        // down from 30.
        pay.findViewById<EditText>(R.id.etDebtAmount)!!.setText((subtotal - 20.0).toString())
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !pay.isShowing }

        // The save is awaited until the debt line holds 20, and that line keeps Ali's id.
        val items = save(ref) { items -> items.any { it.adjustmentType == 3 && it.quantity == 20.0 } }
        assertEquals(debtorId, items.single { it.adjustmentType == 3 }.debtorId)
        idleUntil { runBlocking { repository.getDebtMovements(debtorId) }.isNotEmpty() }
        val movement = runBlocking { repository.getDebtMovements(debtorId) }.single()
        assertEquals(ref, movement.invoiceRef)
        // The change is stored as one movement on this invoice whose payAmount exceeds its
        // debtAmount by 10, the 30 − 20 taken off the debt.
        assertEquals(10.0, movement.payAmount - movement.debtAmount, 1e-9)
        assertEquals("A", movement.deviceLetter)
    }

    @Test
    fun aDebtorAddedFromThePayBillDialogTakesTheRestAsANewDebt() {
        val item1 = product(2)
        val ref = openEditor(line(item1, 5.0))
        editor.binding.btnBack.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pay = ShadowDialog.getLatestDialog() as AlertDialog
        // The sale has no debt line, and the checkbox is still enabled on device A.
        assertTrue(pay.findViewById<MaterialCheckBox>(R.id.cbAddToDebt)!!.isEnabled)
        pay.findViewById<MaterialCheckBox>(R.id.cbAddToDebt)!!.performClick()
        pay.findViewById<View>(R.id.btnAddNewDebtor)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        // The add-debtor dialog's two fields come in view order, name first and then phone.
        val (name, phone) = editTexts(add.window!!.decorView)
        name.setText("Sami"); phone.setText("0913")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !add.isShowing && pay.findViewById<EditText>(R.id.etDebtorNameInput)!!.text.toString() == "Sami" }
        // Paying S − 12 leaves 12 as Sami's new debt, and the sale's customer becomes Sami.
        pay.findViewById<EditText>(R.id.etDebtAmount)!!.setText((5 * item1.sellingPrice - 12.0).toString())
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { !pay.isShowing }

        save(ref) { items -> items.any { it.adjustmentType == 3 } }
        val sami = runBlocking { repository.getAllDebtors() }.single { it.name == "Sami" }
        idleUntil { runBlocking { repository.getDebtMovements(sami.id) }.isNotEmpty() }
        assertEquals(12.0, runBlocking { repository.getDebtMovements(sami.id) }.single().debtAmount, 1e-9)
        assertEquals("Sami", runBlocking { repository.getSaleByInvoiceNumber(ref)!! }.customerName)
    }

    @Test
    fun deviceBMayNotMoveTheRestToADebtor() {
        openEditor(line(product(2), 1.0))
        // The letter changes after the editor has opened. The pay dialog reads it when shown and
        // disables add-to-debt for B.
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit().putString("device_letter", "B").commit()
        editor.binding.btnBack.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pay = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(!pay.findViewById<MaterialCheckBox>(R.id.cbAddToDebt)!!.isEnabled)
    }

    @Test
    fun cashSalesAsksForItsPricesWhichAreStoredAndAddTheLine() {
        // a stored Cash Sales line keeps the price it was sold at
        openEditor(line(product(2), 1.0), line(product(1).copy(sellingPrice = 9.0), 1.0))
        // The stored Cash Sales line is product 1 copied with a selling price of 9, and it counts
        // at 9 in the total whatever product 1's own price is.
        assertEquals("%.2f".format(product(2).sellingPrice + 9.0), editor.binding.totalText.text.toString())
        // Tapping product 1 asks for its prices in a form whose name field is locked.
        tap(product(1).name)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(!form.findViewById<EditText>(R.id.nameInput)!!.isEnabled)
        form.findViewById<EditText>(R.id.purchasePriceInput)!!.setText("2")
        form.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("7.5")
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The new line takes 7.5 while the old line keeps 9, and product 1's stored prices become
        // 2 and 7.5.
        idleUntil { !form.isShowing && editor.binding.rvCart.childCount == 3 }
        assertEquals(listOf(9.0, 7.5), editor.viewModel.cart.items.filter { it.product.id == 1L }.map { it.product.sellingPrice })
        assertEquals(2.0 to 7.5, product(1).let { it.purchasePrice to it.sellingPrice })
    }

    @Test
    fun anUnknownScannedCodeOpensTheProductFormWhoseSavedProductIsAdded() {
        val form = formForUnknownCode("5901234123457")
        // The scanned code is carried into the new-product form's barcode field.
        assertEquals("5901234123457", form.findViewById<EditText>(R.id.barcodeInput)!!.text.toString())
        pickImageSource(form, 1)   // the gallery
        val picture = File(app.cacheDir, "picked.png")
        // A 40×30 PNG is written to the cache and returned as a file Uri in the gallery result.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The callbacks' state holds the kept picture's path once the pick is handled, and the
        // form is saved only after it is set.
        idleUntil { (editor.callbacks!!.state as kotlin.jvm.internal.Ref.ObjectRef<*>).element != null }

        // Inside the block, WorkManager runs work on this thread, so the upload enqueued by saving
        // can be looked up at once.
        com.ixsalia.app.withDirectWorkManager { workManager ->
            form.findViewById<EditText>(R.id.nameInput)!!.setText("Soap")
            form.findViewById<EditText>(R.id.purchasePriceInput)!!.setText("1")
            form.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("2")
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { !form.isShowing && editor.binding.rvCart.childCount == 2 }
            val saved = runBlocking { repository.getProductByBarcode("5901234123457") }!!
            // The new product takes the form's name and price, the editor's card colour and a copy
            // of the picture in product_images, and it joins the cart.
            assertEquals(listOf("Soap", 2.0, editor.cardColor), listOf(saved.name, saved.sellingPrice, saved.buttonColor))
            assertEquals(File(app.filesDir, "product_images").listFiles()!!.single().path, saved.localImagePath)
            assertTrue(editor.viewModel.cart.items.any { it.product.id == saved.id })
            // One work entry under product-image-upload-<id> shows that the picture upload was
            // enqueued for the saved product.
            assertEquals(1, workManager.getWorkInfosForUniqueWork("product-image-upload-${saved.id}").get().size)
        }
    }

    @Test
    fun aPhotoForTheNewProductAsksForTheCameraFirstAndIsDeletedWhenTheFormIsCancelled() {
        val form = formForUnknownCode("5901234123457")
        // With CAMERA denied, picking the camera requests it. The grant is then delivered by hand
        // through onRequestPermissionsResult.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA)
        pickImageSource(form, 0)   // the camera
        val asked = shadowOf(editor).lastRequestedPermission
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        // The do-while idles the looper once, letting the granted request start the capture.
        idleUntil { true }
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The capture intent names an output Uri, and the test writes the picture there.
        val target = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        app.contentResolver.openOutputStream(target)!!.use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // captureFilePath is read before the result. After the result, the kept image exists and
        // the capture file is gone.
        val capture = editor.captureFilePath!!
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        idleUntil { (editor.callbacks?.state as kotlin.jvm.internal.Ref.ObjectRef<*>?)?.element != null }
        val image = File((editor.callbacks!!.state as kotlin.jvm.internal.Ref.ObjectRef<*>).element as String)
        assertTrue(image.exists() && !File(capture).exists())

        // Cancelling the form deletes the kept picture and stores no product under the code.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleUntil { !form.isShowing }
        assertTrue(!image.exists())
        assertEquals(null, runBlocking { repository.getProductByBarcode("5901234123457") })
    }

    /** Scans [code], which no product has, and returns the new-product form that it opens. */
    private fun formForUnknownCode(code: String): AlertDialog {
        // One stored line is enough. The scanned code matches no product, so the scan opens the
        // form.
        openEditor(line(product(2), 1.0))
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        editor.binding.btnScan.performClick()
        CameraStandIn.show(editor.barcodeHelper!!, BarcodeScannerHelperTest.ean13(code))
        editor.barcodeHelper!!.analysisExecutor.submit {}.get()
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Taps the form's image and picks the camera (0) or the gallery (1). */
    private fun pickImageSource(form: AlertDialog, which: Int) {
        form.findViewById<View>(R.id.productImage)!!.performClick()
        // Waits for the image source chooser to become the latest dialog in place of the form,
        // then clicks its row 0 or 1.
        idleUntil { ShadowDialog.getLatestDialog() !== form }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
    }

    /**
     * Walks the view tree depth first, so the EditTexts come in layout order, which the
     * destructuring into name and phone relies on.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(it.let { i -> view.getChildAt(i) }) }
        else -> emptyList()
    }
}
