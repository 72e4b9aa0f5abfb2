/*
 * Hosts the screen for editing an existing sale whose reference comes in the launching intent,
 * with products in a grid, the cart in a list and an optional barcode scanning mode. onCreate
 * builds the view models, adapters, listeners and LiveData observers, passing this activity plus
 * an integer to each EditInvoiceCallback or listener object, and then starts loading the sale's
 * items into SaleViewModel. The scanMode flag is shared by toggleScanMode, onPause, onResume and
 * onDestroy, which start, stop and release one lazily created BarcodeScannerHelper. Result
 * launchers are created as fields, so they are registered before the activity starts.
 */
package com.ixsalia.app.ui.editinvoice

import app.listeners2.ActivityResultHandler
import app.listeners2.DispatchingTextWatcher
import app.listeners2.EditInvoiceCallback
import app.listeners2.EntityQueryFunction
import app.listeners2.InvoiceCallbacks
import app.listeners2.InvoiceClickListener
import app.listeners2.LiveDataObserver
import app.listeners2.LoadSaleItemsCoroutine
import app.listeners2.SaleViewModel
import app.listeners2.TouchResizeListener
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.country.BarcodeScannerHelper
import app.country.LocaleActivity
import app.country.SoundHelper
import app.database.AppViewModelFactory
import app.listeners2.ResultContract
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.listeners2.CapturedImageContinuation
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.databinding.EditInvoiceBinding
import app.debt.CartAndSalesAdapter
import app.debt.ProductAdapter
import java.io.File
import java.util.Locale
import actions.Action
import kotlinx.coroutines.launch

class EditInvoiceActivity : LocaleActivity() {

    lateinit var binding: EditInvoiceBinding
    lateinit var viewModel: SaleViewModel
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var productGridAdapter: ProductAdapter
    lateinit var cartAdapter: CartAndSalesAdapter

    /**
     * Read by onPause and onResume, so the camera only runs while this flag is set.
     */
    var scanMode = false
    var barcodeHelper: BarcodeScannerHelper? = null
    var soundHelper: SoundHelper? = null
    var callbacks: InvoiceCallbacks? = null
    @JvmField var pendingAction: Action? = null
    var imageUri: Uri? = null
    var tempFilePath: String? = null
    
    var productsPerRow = 4
    var highlightColor = "#4CAF50"

    /**
     * registerForActivityResult must run before the activity reaches STARTED, which is why
     * launchers are property initializers. The result is forwarded to whatever permissionCallback
     * holds at delivery time and is dropped if it is null.
     */
    val cameraLauncher = registerForActivityResult(ResultContract(2)) { permissionCallback?.onActivityResult(it) }
    val storageLauncher = registerForActivityResult(ResultContract(4), ActivityResultHandler(this, 1))

    // The names the screen's listeners use.
    var gridColumns = productsPerRow
    var cardColor = highlightColor
    @JvmField var captureUri: Uri? = null
    @JvmField var captureFilePath: String? = null
    var permissionCallback: ActivityResultCallback<Boolean>? = null
    /**
     * This is the same launcher object as storageLauncher, not a second registration.
     */
    @JvmField val captureLauncher = storageLauncher
    /**
     * GetContent yields null when the user cancels, and no follow-up runs in that case. The
     * continuation is launched in lifecycleScope, so it is cancelled if the activity is destroyed.
     */
    val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) lifecycleScope.launch { CapturedImageContinuation(this@EditInvoiceActivity, uri, null).invoke() }
    }
    var selectedCategory = ""

    fun openPicker() = galleryLauncher.launch("image/*")
    /**
     * The permission is rechecked on every read rather than cached.
     */
    val permissionGranted: Boolean
        get() = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED

    fun populateDebtorSpinner(list: ArrayList<Debtor>, spinner: Spinner) = populateDebtorSpinner(list, this, spinner)

    companion object {
        const val INITIAL_VALUE = 0

        // Whole values drop the fraction and others get two decimals, with Locale.US forcing a dot
        // separator: 3.0 gives "3" and 3.456 gives "3.46".
        fun formatNumber(number: Double): String {
            return if (number % 1 == 0.0) number.toInt().toString() else String.format(Locale.US, "%.2f", number)
        }

        // An empty list yields a single placeholder entry from err_no_records, so the spinner
        // always has at least one row.
        fun populateDebtorSpinner(list: ArrayList<Debtor>, activity: EditInvoiceActivity, spinner: Spinner) {
            val widgetsList = list.map { item -> item.name }
            var names = widgetsList.toMutableList()
            if (names.isEmpty()) names.add(activity.getString(R.string.err_no_records))
            val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, names)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
        }

        // parseColor throws on a malformed string. The catch then applies a plain fixed color, the
        // same as highlightColor's default, without the rounded corners.
        fun applyColorBackground(view: View, color: String) {
            try {
                view.background = android.graphics.drawable.GradientDrawable().apply {
                    this.setColor(android.graphics.Color.parseColor(color))
                    this.cornerRadius = 8f
                }
            } catch (ignored: Exception) {
                view.setBackgroundColor(android.graphics.Color.parseColor("#4CAF50"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditInvoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The view models come from ViewModelProvider, so they outlive configuration changes, and
        // the sale's items are not reloaded into a fresh model on rotation.
        val app = application as IxsaLiaApp
        viewModel = ViewModelProvider(this, AppViewModelFactory(app.repository, application)).get(SaleViewModel::class.java)
        settingsViewModel = ViewModelProvider(this, SettingsViewModelFactory(app.repository)).get(SettingsViewModel::class.java)

        soundHelper = SoundHelper(this)

        // Without the extra, the activity finishes before any adapter or observer is set up, and
        // the lateinit fields stay uninitialized.
        val invoiceNumber = intent.getStringExtra("invoice_ref") ?: run { finish(); return }

        // Initialize Adapters with required callbacks
        productGridAdapter = ProductAdapter(EditInvoiceCallback(this, 14)) { EntityQueryFunction(INITIAL_VALUE)(it) }
        // Uses the column count as it stands at creation, and later changes do not relayout the
        // grid.
        binding.rvProducts.layoutManager = GridLayoutManager(this, productsPerRow)
        binding.rvProducts.adapter = productGridAdapter

        cartAdapter = CartAndSalesAdapter(
            EditInvoiceCallback(this, 1), EditInvoiceCallback(this, 2), 
            EditInvoiceCallback(this, 3), EditInvoiceCallback(this, 4), EditInvoiceCallback(this, 5)
        )
        binding.rvCart.layoutManager = LinearLayoutManager(this)
        binding.rvCart.adapter = cartAdapter

        // Click Listeners
        binding.btnScan.setOnClickListener(InvoiceClickListener(this, INITIAL_VALUE))
        binding.btnSave.setOnClickListener(InvoiceClickListener(this, 1))
        binding.btnBack.setOnClickListener(InvoiceClickListener(this, 2))

        binding.etSearch.addTextChangedListener(DispatchingTextWatcher(this, INITIAL_VALUE))

        binding.dividerHandle.setOnTouchListener(TouchResizeListener(this, INITIAL_VALUE))

        // Observers
        viewModel.productSearch.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, INITIAL_VALUE)))
        settingsViewModel.settings.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 6)))
        viewModel.cartItems.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 7)))
        viewModel.cartTotal.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 8)))
        viewModel.invoiceEvent.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 10)))
        viewModel.saved.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 11)))
        viewModel.error.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 12)))
        viewModel.added.observe(this, LiveDataObserver(INITIAL_VALUE, EditInvoiceCallback(this, 13)))

        // Load Original Items
        viewModel.invoiceNumber = invoiceNumber
        // Launched in viewModelScope rather than lifecycleScope, so the load keeps running across
        // a configuration change.
        viewModel.viewModelScope.launch { LoadSaleItemsCoroutine(viewModel, invoiceNumber, null).run() }
        binding.tvTitle.text = getString(R.string.title_edit_sale, invoiceNumber)
    }

    override fun onDestroy() {
        // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which releases the portrait lock that scan mode
        // may have set.
        requestedOrientation = -1
        super.onDestroy()
        // The scanner is stopped, its detector closed and its analysis executor shut down, in that
        // order, then the reference is dropped.
        barcodeHelper?.let {
            it.stopScanning()
            it.barcodeScanner.close()
            it.analysisExecutor.shutdown()
        }
        barcodeHelper = null
        soundHelper?.release()
        soundHelper = null
        callbacks = null
        pendingAction = null
        // Deletes the temporary capture file if a non-blank path was recorded, and runCatching
        // absorbs any failure so teardown continues.
        tempFilePath?.let { if (!it.isBlank()) runCatching { File(it).delete() } }
        imageUri = null
        tempFilePath = null
    }

    override fun onPause() {
        super.onPause()
        // Frees the camera while the screen is in the background, and onResume restarts it only if
        // scan mode is still on.
        if (scanMode) barcodeHelper?.stopScanning()
    }

    override fun onResume() {
        super.onResume()
        if (scanMode) barcodeHelper?.startCamera()
    }

    /**
     * Each call flips the mode. Entering locks portrait and swaps the product grid and search
     * field for the scanner preview.
     */
    fun toggleScanMode() {
        scanMode = !scanMode
        if (scanMode) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            binding.rvProducts.visibility = View.GONE
            binding.tilSearch.visibility = View.GONE
            binding.scannerContainer.visibility = View.VISIBLE
            binding.btnScan.text = getString(R.string.btn_exit_scan)
            // The helper is built on first entry only and reused after that, until onDestroy
            // releases it.
            if (barcodeHelper == null) {
                barcodeHelper = BarcodeScannerHelper(this, binding.previewView, this, EditInvoiceCallback(this, 9))
            }
            barcodeHelper?.startCamera()
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            barcodeHelper?.stopScanning()
            // Clears the codes recorded so far and the debounce state, so the next scan session
            // starts empty.
            barcodeHelper?.let { it.scannedCodes.clear(); it.clearDebounce() }
            binding.scannerContainer.visibility = View.GONE
            binding.rvProducts.visibility = View.VISIBLE
            binding.tilSearch.visibility = View.VISIBLE
            binding.btnScan.text = getString(R.string.btn_scan_barcode)
        }
    }
}
