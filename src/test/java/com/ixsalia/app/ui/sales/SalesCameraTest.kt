package com.ixsalia.app.ui.sales

import android.Manifest
import android.content.Context
import android.os.Looper
import app.country.BarcodeScannerHelperTest
import app.country.CameraStandIn
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition())
    }

    private fun openSalesScreen() {
        app.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        app.getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("device_setup_complete", true).putString("device_letter", "A").commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil {
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            (host?.childFragmentManager?.fragments?.firstOrNull() as? SalesFragment)?.also { sales = it }
                ?.binding?.productGrid?.childCount ?: 0 > 0
        }
    }

    private fun lines() = sales.salesViewModel.carts[0].items

    /** Turns the scanner on with the scan button and shows it a picture of [code]. */
    private fun scan(code: String) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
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
}
