/*
 * Checks the sales screen's camera-driven flows in a real MainActivity on a 411 by 891 dp screen.
 * It covers a scanned barcode that adds its product to the first cart, the Cash Sales tile that
 * asks for its price, and the new-product form that an unknown code opens, with a photo from the
 * camera or the gallery. openSalesScreen forces English and a set-up device A, then waits for the
 * sales fragment's product grid to show tiles. scan grants the camera, starts the scanner and
 * shows it an EAN-13 image. Results are read from the first cart's items and from the repository,
 * and the database is reset after each test.
 */
package com.ixsalia.app.ui.sales

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import java.io.File
import android.os.Looper
import app.country.BarcodeScannerHelperTest
import app.country.CameraStandIn
import app.debt.ProductViewHolder
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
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

/** The sales screen's camera jobs: scan to add, the Cash Sales price, a new product with a photo. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SalesCameraTest {
    @After
    fun letTheDatabaseGo() = com.ixsalia.app.resetDatabase()

    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private lateinit var sales: SalesFragment
    private lateinit var main: MainActivity

    /**
     * A do-while: the body runs before the first check, so idleUntil { true } still runs one idle
     * pass and a 10 ms sleep, which the tests use to let a click's posted work run.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            // The 30 s deadline is real time and is checked before every pass; each pass runs the
            // main-looper tasks due now without moving its clock.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition())
    }

    private fun openSalesScreen() {
        // Written before the activity is built, so it starts in English as set-up device A.
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil {
            // The host's first child fragment is taken as the sales screen and stored in sales;
            // the wait ends once its grid shows at least one tile, and the count reads 0 while any
            // of these is missing.
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            (host?.childFragmentManager?.fragments?.firstOrNull() as? SalesFragment)?.also { sales = it }
                ?.binding?.productGrid?.childCount ?: 0 > 0
        }
    }

    /**
     * Items of the first cart only.
     */
    private fun lines() = sales.salesViewModel.carts[0].items

    /** Turns the scanner on with the scan button and shows it a picture of [code]. */
    private fun scan(code: String) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The scan button starts the scanner, and barcodeScanner is non-null once it has started;
        // the picture is shown to that scanner.
        sales.binding!!.startScanButton.performClick()
        idleUntil { sales.barcodeScanner != null }
        CameraStandIn.show(sales.barcodeScanner!!, BarcodeScannerHelperTest.ean13(code))
    }

    @Test
    fun aScannedBarcodeAddsItsProductToTheCart() {
        runBlocking { app.repository.insertProduct(Product(name = "Tea", barcode = "4006381333931", purchasePrice = 1.0, sellingPrice = 2.5)) }
        openSalesScreen()
        scan("4006381333931")
        idleUntil { lines().isNotEmpty() }
        assertEquals(listOf("Tea" to 1.0), lines().map { it.product.name to it.quantity })
    }

    @Test
    fun cashSalesAsksForItsPriceAndAddsALineAtThatPrice() {
        openSalesScreen()
        // Tiles are matched by the text of each view holder's name view, among the tiles the grid
        // has laid out.
        val grid = sales.binding!!.productGrid
        (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as ProductViewHolder }
            .first { it.binding.nameView.text == "Cash Sales" }.itemView.performClick()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The selling price is emptied and the dialog confirmed, then a single idle pass runs
        // before the check.
        dialog.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        // With a price missing, the dialog stays open.
        assertEquals("both prices are needed", true, dialog.isShowing)
        dialog.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("7.50")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { lines().isNotEmpty() }
        // The cart line carries the typed price, 7.50 read as 7.5.
        assertEquals(listOf("Cash Sales" to 7.5), lines().map { it.product.name to it.product.sellingPrice })
        assertEquals(false, dialog.isShowing)
        // The price is also stored on the product with id Product.MISC_PRODUCT_ID, which is the
        // Cash Sales line just added.
        assertEquals(7.5, runBlocking { app.repository.productDao.getProductById(Product.MISC_PRODUCT_ID) }!!.sellingPrice, 0.0)
    }

    /** Scans [code], which no product has, and returns the new-product form that opens. */
    private fun formForUnknownCode(code: String): AlertDialog {
        openSalesScreen()
        scan(code)
        // The latest dialog is cast as nullable, so the wait goes on while there is no dialog and
        // ends once the form shows the scanned code in its barcode field.
        idleUntil { (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById<EditText>(R.id.barcodeInput)?.text?.toString() == code }
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        form.findViewById<EditText>(R.id.nameInput)!!.setText("Soap")
        form.findViewById<EditText>(R.id.purchasePriceInput)!!.setText("1")
        form.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("2")
        return form
    }

    @Test
    fun anUnknownCodeOpensTheNewProductFormWhichSavesTheProductIntoTheCart() {
        val form = formForUnknownCode("5901234123457")
        // Saving stores the product under the scanned barcode, puts exactly that product into the
        // cart and closes the form.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { lines().isNotEmpty() }
        val saved = runBlocking { app.repository.getProductByBarcode("5901234123457") }!!
        assertEquals("Soap" to 2.0, saved.name to saved.sellingPrice)
        assertEquals(listOf(saved.id), lines().map { it.product.id })
        assertEquals(false, form.isShowing)
    }

    @Test
    fun aPhotoTakenFromTheFormIsStoredAndTheCameraFileDeleted() {
        val form = formForUnknownCode("5901234123457")
        // The image container opens a second dialog, a chooser list, whose first item starts the
        // camera.
        form.findViewById<View>(R.id.imageContainer)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== form }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        picker.listView.performItemClick(null, 0, 0)
        // One idle pass lets the chooser's click start the capture.
        idleUntil { true }

        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The test writes a red 40 by 30 PNG to the output URI the camera was given, standing in
        // for the photo.
        val target = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        app.contentResolver.openOutputStream(target)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The capture path is read before the result is delivered, so it can be checked for
        // deletion afterwards.
        val capture = sales.tempFilePath!!
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The photo becomes one file under product_images, and the camera's own file is removed
        // later, so each is awaited.
        idleUntil { File(app.filesDir, "product_images").listFiles()?.size == 1 }
        idleUntil { !File(capture).exists() }

        // saved: the product with its photo goes into the cart and its Drive upload is queued
        com.ixsalia.app.withDirectWorkManager { workManager ->
            form.findViewById<EditText>(R.id.nameInput)!!.setText("Soap")
            form.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("4")
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil { lines().isNotEmpty() }
            val product = lines().single().product
            assertEquals("Soap", product.name)
            assertTrue(File(product.localImagePath!!).exists())
            // One work entry is recorded under the unique name built from the new product's id.
            assertEquals(1, workManager.getWorkInfosForUniqueWork("product-image-upload-${product.id}").get().size)
        }
    }

    @Test
    fun aPictureFromTheGalleryIsStoredForTheFormsProduct() {
        val form = formForUnknownCode("5901234123457")
        form.findViewById<View>(R.id.imageContainer)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog() !== form }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The picked picture is a PNG in cacheDir, written after the chooser click but before the
        // result is delivered as a file URI.
        val picture = File(app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idleUntil { File(app.filesDir, "product_images").listFiles()?.size == 1 }
        // Unlike the camera's file, the picked source is left in place once its image has been
        // stored.
        assertTrue(picture.exists())
    }

    @Test
    fun aLongPressedTileOpensItsProductInTheFormAndSavingUpdatesIt() {
        // no barcode: the form updates the product it edits all the same
        val id = runBlocking { app.repository.insertProduct(Product(name = "Tea", purchasePrice = 1.0, sellingPrice = 2.5)) }
        openSalesScreen()
        val grid = sales.binding!!.productGrid
        (0 until grid.childCount).map { grid.getChildViewHolder(grid.getChildAt(it)) as ProductViewHolder }
            .first { it.binding.nameView.text == "Tea" }.itemView.performLongClick()
        // A long press opens the form filled with that product; saving it updates the product and
        // adds it to the cart at the new price.
        idleUntil { ShadowDialog.getLatestDialog() != null }
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Tea", form.findViewById<EditText>(R.id.nameInput)!!.text.toString())
        form.findViewById<EditText>(R.id.sellingPriceInput)!!.setText("3")
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { lines().isNotEmpty() }
        // The cart line has the same id and the typed 3.0, and the stored product now sells at
        // 3.0.
        assertEquals(listOf(id to 3.0), lines().map { it.product.id to it.product.sellingPrice })
        assertEquals(3.0, runBlocking { app.repository.productDao.getProductById(id) }!!.sellingPrice, 0.0)
    }
}
