/*
 * Drives the products screen inside a real MainActivity under Robolectric, acting through its
 * views and checking the results both on screen and in the repository. Each test calls open(),
 * which marks the device as set up, builds the activity, picks the products tab and waits until
 * the list has rows. rows() then lays the list out by hand so its row views exist to be read or
 * tapped. Background work is awaited with idleUntil, which steps the main looper until a condition
 * holds. setUp clears the biometric flags and forces English, and tearDown resets the database,
 * releases WorkManager and fails on a crash file.
 */
package com.ixsalia.app.ui.products

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import app.country.BiometricAuthHelper
import app.country.BarcodeScannerHelperTest
import app.country.CameraStandIn
import app.products.actions.BarcodeScannerFragment
import app.products.actions.ProductImageFragment
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The products screen, opened from the bottom bar of the main screen. */
@RunWith(RobolectricTestRunner::class)
class ProductsFragmentTest {
    /**
     * A getter rather than a stored value, so the application is looked up again on each access.
     */
    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private val repository get() = app.repository
    private lateinit var main: MainActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    /**
     * Assigned inside open()'s wait condition, so every test that reads it must call open() first.
     */
    private lateinit var screen: ProductsFragment
    private lateinit var workManager: WorkManagerImpl

    @Before
    fun setUp() {
        BiometricAuthHelper.authRequired = false
        BiometricAuthHelper.authInProgress = false
        // Stored before any activity is built; the literal English texts asserted below, such as
        // Products: 5, depend on it.
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        // Kept so tearDown can close this instance after clearing the delegate.
        workManager = com.ixsalia.app.directWorkManager()
    }

    @After
    fun tearDown() {
        com.ixsalia.app.resetDatabase()
        WorkManagerImpl.setDelegate(null)
        workManager.close()
        // A last_crash.txt in filesDir fails the test with its text as the failure message; when
        // the file is absent the message is empty and the assertion passes.
        val crash = File(app.filesDir, "last_crash.txt")
        assertFalse(if (crash.exists()) crash.readText() else "", crash.exists())
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        // The ten-second deadline is real wall-clock time, while the looper's own clock moves only
        // by the idle steps below.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Checked before each step, so a condition that never holds ends in an
            // IllegalStateException naming what was awaited instead of hanging.
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Each pass runs main-thread tasks due within the next 20 ms of looper time and then
            // sleeps 5 ms of real time, so work on other threads can finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** Starts the app on a set-up device and picks Products in the bottom bar. */
    private fun open(device: String = "A") {
        // Written before the activity is built, so it starts as a set-up device; the letter is A
        // by default, and deviceBMayOnlyLookAtProducts passes B.
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", device).commit()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        // runCatching turns any failure while the binding is not ready into false, so the loop
        // keeps waiting instead of throwing.
        idleUntil("the main screen") { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        main.binding.bottomNav.selectedItemId = R.id.productsFragment
        // screen is assigned inside the condition, and the wait ends only once the list has at
        // least one row, so every test starts with rows to read.
        idleUntil("the products") { (host.childFragmentManager.primaryNavigationFragment as? ProductsFragment)?.let { screen = it; rows().isNotEmpty() } == true }
    }

    private fun rows(): List<View> {
        val list = screen.binding.productList
        // The list is not attached to a sized window here, so it is measured and laid out by hand
        // at 1080 by 4000 px to make it create its row views; only rows that fit in that box are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Titles in on-screen order, which is what the order assertions compare.
     */
    private fun names() = rows().map { it.findViewById<TextView>(R.id.text_product_title).text.toString() }

    /**
     * Exact title match; a name with no row throws NoSuchElementException.
     */
    private fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.text_product_title).text.toString() == name }

    /**
     * The DAO search returns a LiveData that is observed until it first delivers a list. The
     * result is narrowed to an exact name because the search also matches parts of names and
     * barcodes. Null means no product has exactly that name.
     */
    private fun product(name: String): Product? = runBlocking { repository.productDao.search(name) }.let { live ->
        var found: List<Product>? = null
        live.observeForever { found = it }
        idleUntil("the search for $name") { found != null }
        found!!.firstOrNull { it.name == name }
    }

    /**
     * Stores the product through the repository before open() and returns its new id, so tests can
     * place rows that the screen shows when it first loads.
     */
    private fun insert(product: Product): Long = runBlocking { repository.insertProduct(product) }

    /**
     * The newest dialog Robolectric has recorded; the cast throws if that dialog is not an
     * AlertDialog.
     */
    private fun form() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps a button that opens a dialog, and lets the dialog's show listener run. */
    private fun openDialog(button: View): AlertDialog {
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return form()
    }

    /**
     * Throws a NullPointerException if the dialog has no view with that id.
     */
    private fun AlertDialog.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /**
     * Only clicks and does not idle, so callers either wait with idleUntil or, as
     * aNameAndBothPricesAreNeeded does, check at once what the click did.
     */
    private fun AlertDialog.save() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun theListHidesCashSalesCountsTheRestAndASearchFilters() {
        open()
        // Expects Item 1 to Item 5 in this order and no Cash Sales row; the count text counts only
        // the rows listed.
        assertEquals(listOf("Item 1", "Item 2", "Item 3", "Item 4", "Item 5"), names())
        assertEquals("Products: 5", screen.binding.countText.text.toString())

        // Typing into the search narrows the list to one row, and the count follows the filtered
        // list.
        screen.binding.searchInput.setText("Item 4")
        idleUntil("the filtered list") { names() == listOf("Item 4") }
        assertEquals("Products: 1", screen.binding.countText.text.toString())
    }

    @Test
    fun addingAProductWithABarcodeStoresItAndASearchFindsIt() {
        open()
        openDialog(screen.binding.addButton).apply {
            type(R.id.nameInput, "Soap")
            type(R.id.barcodeInput, "4006381333931")
            type(R.id.purchasePriceInput, "1.25")
            type(R.id.sellingPriceInput, "2")
            save()
        }
        // Closing the form marks the end of the save, so the product is read back only after that.
        idleUntil("the saved product") { !form().isShowing }
        val soap = product("Soap")!!
        assertEquals("4006381333931", soap.barcode)
        // Exact comparisons: the typed 1.25 and 2 must come back unchanged as Doubles.
        assertEquals(1.25, soap.purchasePrice, 0.0)
        assertEquals(2.0, soap.sellingPrice, 0.0)
        assertEquals(app.getString(R.string.product_saved), ShadowToast.getTextOfLatestToast())

        // Part of the barcode is enough for the search to find Soap.
        screen.binding.searchInput.setText("4006381")
        idleUntil("the search by barcode") { names() == listOf("Soap") }
    }

    @Test
    fun aPhotoTakenWithTheCameraBecomesTheProductsImageAndResetRemovesIt() {
        // The camera permission is granted and the active network is reported as having validated
        // internet, both before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        open()
        openDialog(screen.binding.addButton).findViewById<View>(R.id.productImage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The camera would write to the URI it is given, so the test writes a red 40 by 30 PNG
        // there itself and returns RESULT_OK with an empty Intent; nothing is read from the
        // result's data.
        val target = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        app.contentResolver.openOutputStream(target)!!.use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        val removeImage = form().findViewById<View>(R.id.removeImageButton)!!
        // The remove button becomes enabled once the photo has been taken into the form, which
        // happens after the result is delivered, so it is awaited.
        idleUntil("the photo in the form") { removeImage.isEnabled }
        val images = File(app.filesDir, "product_images").listFiles()!!
        // The photo ends up as exactly one file under product_images, and the file the camera
        // wrote is gone; when capturePath is null the empty path makes that check pass as well.
        assertEquals(1, images.size)
        assertFalse("the camera's file is gone", File(screen.capturePath ?: "").exists())

        // No idle follows the click, so removal takes effect inside it: the button is disabled and
        // the stored copy is deleted, since the form was never saved.
        removeImage.performClick()
        assertFalse(removeImage.isEnabled)
        assertFalse("a photo the product never kept is deleted", images[0].exists())
    }

    @Test
    fun tappingAProductsImageShowsItAndWithoutOneSaysSo() {
        // An 8 by 8 PNG in filesDir becomes Tea's local image before the screen opens.
        val photo = File(app.filesDir, "tea.png")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        insert(Product(name = "Tea", purchasePrice = 1.0, sellingPrice = 2.0, localImagePath = photo.path))
        open()
        row("Tea").findViewById<View>(R.id.image_view).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The idle lets the transaction run that adds the viewer to the products screen's parent
        // fragment manager under the tag product-image.
        val viewer = screen.parentFragmentManager.findFragmentByTag("product-image") as ProductImageFragment
        // The viewer labels its image with the product's name.
        assertEquals("Tea", viewer.requireView().findViewById<View>(R.id.image).contentDescription)

        // Item 1 has no image, so the tap shows a toast instead of opening the viewer.
        row("Item 1").findViewById<View>(R.id.image_view).performClick()
        assertEquals(app.getString(R.string.no_image), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editingAProductChangesItsPrice() {
        open()
        // On each row, btn_purchase opens the product form filled in with that row's product.
        openDialog(row("Item 2").findViewById(R.id.btn_purchase)).apply {
            assertEquals("Item 2", findViewById<EditText>(R.id.nameInput)!!.text.toString())
            type(R.id.sellingPriceInput, "19.75")
            save()
        }
        // Only the selling price was typed, so the purchase price keeps the 12.0 that Item 2 is
        // expected to hold.
        idleUntil("the edit") { product("Item 2")!!.sellingPrice == 19.75 }
        assertEquals(12.0, product("Item 2")!!.purchasePrice, 0.0)
    }

    @Test
    fun tappingAProductsNamePinsItToTheTopAndTappingAgainUnpinsIt() {
        open()
        // Tapping the title pins the product, and pinned rows move to the top, so Item 3 comes
        // first.
        row("Item 3").findViewById<View>(R.id.text_product_title).performClick()
        idleUntil("the pinned product first") { names().first() == "Item 3" }
        assertTrue(product("Item 3")!!.isPinned)

        row("Item 3").findViewById<View>(R.id.text_product_title).performClick()
        // Unpinning restores the plain order, with Item 3 back between Item 2 and Item 4.
        idleUntil("the unpinned product in its place") { names() == listOf("Item 1", "Item 2", "Item 3", "Item 4", "Item 5") }
    }

    @Test
    fun aBarcodeThatAnotherProductHasIsRefused() {
        // Two products with their own barcodes; Rice will be edited to take Tea's barcode 111.
        insert(Product(name = "Tea", barcode = "111", purchasePrice = 1.0, sellingPrice = 2.0))
        insert(Product(name = "Rice", barcode = "222", purchasePrice = 3.0, sellingPrice = 4.0))
        open()
        openDialog(row("Rice").findViewById(R.id.btn_purchase)).apply {
            type(R.id.barcodeInput, "111")
            save()
        }
        // The refusal arrives as a toast after the click has returned, so it is awaited.
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.duplicate_barcode) }
        // The form stays open and Rice keeps its stored 222.
        assertTrue("the form stays open", form().isShowing)
        assertEquals("222", product("Rice")!!.barcode)
    }

    @Test
    fun aNameAndBothPricesAreNeeded() {
        open()
        openDialog(screen.binding.addButton).apply {
            // The selling price is left empty, so one of the three required fields is missing.
            type(R.id.nameInput, "Salt")
            type(R.id.purchasePriceInput, "1")
            save()
        }
        // Checked right after the click with no idle, so the refusal happens inside the click
        // handler.
        assertEquals(app.getString(R.string.fill_product_fields), ShadowToast.getTextOfLatestToast())
        assertTrue(form().isShowing)
        // product() waits for the search to answer, so null here means no Salt was stored.
        assertNull(product("Salt"))
    }

    @Test
    fun deletingAsksFirstThenRemovesTheProduct() {
        open()
        // btn_sale on a row asks for confirmation instead of deleting right away.
        val confirm = openDialog(row("Item 5").findViewById(R.id.btn_sale))
        assertEquals(app.getString(R.string.delete_product_message), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the deletion") { "Item 5" !in names() }
        assertNull(product("Item 5"))
        assertEquals(app.getString(R.string.product_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deviceBMayOnlyLookAtProducts() {
        open("B")
        assertEquals(View.GONE, screen.binding.addButton.visibility)
        assertEquals(View.GONE, row("Item 1").findViewById<View>(R.id.btn_purchase).visibility)
        assertEquals(View.GONE, row("Item 1").findViewById<View>(R.id.btn_sale).visibility)
        // The view model refuses the save on device B as well, returning -1 without storing
        // anything, as the lookup below confirms.
        assertEquals(-1L, runBlocking { screen.viewModel.saveProduct(Product(name = "Oil", purchasePrice = 1.0, sellingPrice = 2.0)) })
        assertNull(product("Oil"))
    }

    @Test
    fun aSpokenItem2FillsTheSearchAndFiltersTheList() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        open()
        // The search layout's start icon starts listening; the latest recognizer is then given a
        // result as if speech had been heard.
        val searchLayout = screen.binding.searchLayout as TextInputLayout
        searchLayout.findViewById<View>(com.google.android.material.R.id.text_input_start_icon).performClick()
        val heard = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("item 2")) }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard)

        // The first result is copied into the search in lower case, and the filter still finds
        // Item 2, so the search ignores case.
        assertEquals("item 2", screen.binding.searchInput.text.toString())
        idleUntil("the filtered list") { names() == listOf("Item 2") }
    }

    /**
     * Null while the parent fragment manager holds no fragment tagged barcode-scanner.
     */
    private fun scanner(): BarcodeScannerFragment? =
        screen.parentFragmentManager.findFragmentByTag("barcode-scanner") as BarcodeScannerFragment?

    @Test
    fun aScannedBarcodeFillsTheFormFromTheStoredProduct() {
        insert(Product(name = "Tea", barcode = "4006381333931", purchasePrice = 1.0, sellingPrice = 2.5))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        open()
        val form = openDialog(screen.binding.addButton)
        // In the product form, saveButton opens the barcode scanner instead of saving.
        form.findViewById<View>(R.id.saveButton)!!.performClick()
        // The scanner counts as ready once its barcodeHelper exists; the picture is later shown to
        // that helper.
        idleUntil("the scanner") { scanner()?.barcodeHelper != null }
        // The user leaves the app and comes back while the scanner is open.
        controller.pause().resume()

        // The helper is fetched again after the pause and resume, and an EAN-13 image of Tea's
        // barcode is shown to it.
        CameraStandIn.show(scanner()!!.barcodeHelper!!, BarcodeScannerHelperTest.ean13("4006381333931"))
        // The barcode arrives first, and the stored product's name and prices follow from a
        // lookup, so each is awaited on its own.
        idleUntil("the scanned code") { form.findViewById<EditText>(R.id.barcodeInput)!!.text.toString() == "4006381333931" }
        idleUntil("the stored product") { form.findViewById<EditText>(R.id.nameInput)!!.text.toString() == "Tea" }
        // The stored 2.5 is written into the field as a plain Double string.
        assertEquals("2.5", form.findViewById<EditText>(R.id.sellingPriceInput)!!.text.toString())
        // Once a code is read, the scanner fragment is removed and the activity's orientation
        // request is reset.
        assertNull("the scanner closes", scanner())
        assertEquals("the portrait lock is undone", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.requestedOrientation)
    }

    @Test
    fun leavingTheBarcodeFieldLooksTheProductUp() {
        insert(Product(name = "Rice", barcode = "222", purchasePrice = 3.0, sellingPrice = 4.0))
        open()
        val barcode = openDialog(screen.binding.addButton).findViewById<EditText>(R.id.barcodeInput)!!
        // The barcode is typed with a trailing space while its field has focus; moving focus to
        // the purchase price field starts the lookup, and the space does not stop Rice being
        // found.
        barcode.requestFocus()
        barcode.setText("222 ")
        form().findViewById<EditText>(R.id.purchasePriceInput)!!.requestFocus()
        idleUntil("the stored product") { form().findViewById<EditText>(R.id.nameInput)!!.text.toString() == "Rice" }
        // The stored Double 3.0 is written into the field as 3.0.
        assertEquals("3.0", form().findViewById<EditText>(R.id.purchasePriceInput)!!.text.toString())
    }
}
