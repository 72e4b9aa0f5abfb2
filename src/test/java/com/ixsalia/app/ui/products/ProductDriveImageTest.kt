/*
 * Runs the products screen under Robolectric against DriveStandIn with a signed-in Google account,
 * a validated network and the WorkManager from directWorkManager. setUp prepares this state before
 * each test and tearDown releases it. open shows the products tab, saveWithPhoto drives the
 * product form through a camera capture, and the tests then check the Drive files and the stored
 * product. The tests cover uploading a new photo into a PPOS folder, showing an image known only
 * by its Drive id, and deleting the old Drive file when an image is replaced.
 */
package com.ixsalia.app.ui.products

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.close
import app.country.BiometricAuthHelper
import app.country.DriveStandIn
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/** Product images on Google Drive, against the Drive stand-in server and a signed-in stand-in account. */
@RunWith(RobolectricTestRunner::class)
class ProductDriveImageTest {
    private val app get() = RuntimeEnvironment.getApplication() as IxsaLiaApp
    private lateinit var drive: DriveStandIn
    private lateinit var workManager: WorkManagerImpl
    private lateinit var main: MainActivity
    /**
     * Set inside open's wait condition, once the current destination is a ProductsFragment.
     */
    private lateinit var screen: ProductsFragment

    @Before
    fun setUp() {
        // These are static flags, so they keep their values across test instances and are set here
        // before every test.
        BiometricAuthHelper.authRequired = false
        BiometricAuthHelper.authInProgress = false
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        workManager = com.ixsalia.app.directWorkManager()
        drive = DriveStandIn.start()
        // The returned task is not used, and tearDown signs the account out again.
        GoogleSignIn.getSignedInAccountFromIntent(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "shop@example.com"))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The active network gets both INTERNET and VALIDATED, so connectivity checks in the app
        // see it as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
    }

    @After
    fun tearDown() {
        com.ixsalia.app.resetDatabase()
        // The WorkManager delegate is cleared before the instance is closed, so the next test does
        // not find this one.
        WorkManagerImpl.setDelegate(null)
        workManager.close()
        drive.stop()
        GoogleSignIn.getClient(app, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
    }

    /**
     * Checks the deadline before each pass and fails with the name of what it was waiting for
     * after 20 s. Each pass moves the main looper 20 ms ahead and sleeps 5 ms of real time.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    private fun open() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("the main screen") { runCatching { main.binding.title.text.isNotEmpty() }.getOrDefault(false) }
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Choosing the tab through bottomNav navigates the way a tap on it would.
        main.binding.bottomNav.selectedItemId = R.id.productsFragment
        idleUntil("the products") { (host.childFragmentManager.primaryNavigationFragment as? ProductsFragment)?.let { screen = it; rows().isNotEmpty() } == true }
    }

    private fun rows(): List<View> {
        val list = screen.binding.productList
        // The list is measured and laid out at an exact 1080 × 4000 so that it attaches its row
        // views. Only rows that fit in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws if no row has that title.
     */
    private fun row(name: String) = rows().first { it.findViewById<TextView>(R.id.text_product_title).text.toString() == name }

    private fun product(id: Long) = runBlocking { app.repository.productDao.getProductById(id) }

    private fun form() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Opens the form with [button], takes a photo with the camera and saves. */
    private fun saveWithPhoto(button: View, fill: AlertDialog.() -> Unit = {}) {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        button.performClick()
        // Idling lets the form dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = form()
        dialog.fill()
        dialog.findViewById<View>(R.id.productImage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(main).nextStartedActivityForResult
        // The camera request carries the URI it should write to, and the test writes a 20 × 10
        // blue PNG there before returning RESULT_OK.
        val target = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        app.contentResolver.openOutputStream(target)!!.use {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The remove button becomes enabled only once the form holds the photo, so it marks that
        // the photo has been loaded.
        idleUntil("the photo in the form") { dialog.findViewById<View>(R.id.removeImageButton)!!.isEnabled }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog closes after the save, and the methods below read the product only after
        // that.
        idleUntil("the saved product") { !dialog.isShowing }
    }

    @Test
    fun aSavedPhotoIsUploadedIntoThePposFolderAndItsIdKeptOnTheProduct() {
        open()
        saveWithPhoto(screen.binding.addButton) {
            findViewById<EditText>(R.id.nameInput)!!.setText("Soap")
            findViewById<EditText>(R.id.purchasePriceInput)!!.setText("1")
            findViewById<EditText>(R.id.sellingPriceInput)!!.setText("2")
        }
        // search returns live data. It is observed forever because there is no lifecycle owner,
        // and single() requires exactly one product named Soap.
        val id = runBlocking { app.repository.productDao.search("Soap") }.let { live ->
            var found: List<Product>? = null
            live.observeForever { found = it }
            idleUntil("the product") { found?.isNotEmpty() == true }
            found!!.single().id
        }
        // The upload runs after the save, so the test polls until the product gets a Drive id.
        idleUntil("the upload") { product(id)!!.driveFileId != null }
        val saved = product(id)!!
        // Exactly one Drive file named PPOS must exist, and it must be a folder under root.
        val folder = drive.files.values.single { it.name == "PPOS" }
        assertEquals(listOf("root"), folder.parents)
        assertEquals("application/vnd.google-apps.folder", folder.mimeType)
        val image = drive.files[saved.driveFileId]!!
        assertEquals("product_$id.jpg", image.name)
        assertEquals(listOf(folder.id), image.parents)
        // The uploaded content must equal the bytes of the product's local image file.
        assertArrayEquals(File(saved.localImagePath!!).readBytes(), image.content)
    }

    @Test
    fun aSecondDeviceShowsTheImageDownloadedByItsDriveId() {
        val picture = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val stored = DriveStandIn.StoredFile("f-tea", "product_7.jpg", "image/jpeg", listOf("root"), picture)
        drive.files[stored.id] = stored
        // The product has a Drive id but no local image path, so any image the row shows must come
        // from Drive.
        runBlocking { app.repository.insertProduct(Product(name = "Tea", purchasePrice = 1.0, sellingPrice = 2.0, driveFileId = stored.id)) }
        open()
        idleUntil("the image from Drive") { row("Tea").findViewById<ImageView>(R.id.image_view).drawable != null }
    }

    @Test
    fun replacingTheImageDeletesTheOldDriveFile() {
        val old = DriveStandIn.StoredFile("f-old", "product_1.jpg", "image/jpeg", listOf("root"), byteArrayOf(1, 2, 3))
        drive.files[old.id] = old
        val photo = File(app.filesDir, "old.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The product starts with both a local file and the Drive file f-old.
        val id = runBlocking { app.repository.insertProduct(Product(name = "Tea", purchasePrice = 1.0, sellingPrice = 2.0, localImagePath = photo.path, driveFileId = old.id)) }
        open()
        // The old image is removed in the form, then a new photo taken.
        saveWithPhoto(row("Tea").findViewById(R.id.btn_purchase)) { findViewById<View>(R.id.removeImageButton)!!.performClick() }
        // This is checked once, with no polling, so the old file must already be gone by the time
        // the form has closed.
        assertFalse("the old Drive file is deleted", drive.files.containsKey(old.id))
        // The new upload must give the product a Drive id that differs from the old one.
        idleUntil("the new upload") { product(id)!!.driveFileId.let { it != null && it != old.id } }
        assertEquals("product_$id.jpg", drive.files[product(id)!!.driveFileId]!!.name)
    }
}
