/*
 * Runs the point-of-sale screen: it inflates and binds the sales layout, wires activity-scoped
 * sales and settings view models to a product grid, a cart pager and search input, and can switch
 * the screen into a camera barcode-scanning mode. The binding is non-null only between
 * onCreateView and onDestroyView, and onViewCreated and toggleScanner dereference it with !!, so
 * they depend on that window. The scannerActive flag and the lazily created scanner helper are
 * shared by toggleScanner, onPause and onResume, so scanning stops on pause and restarts on
 * resume. onDestroyView restores the host activity's toolbar and bottom navigation, unlocks
 * orientation, releases the scanner, sound and picker dialog, and deletes any temporary photo
 * file.
 */
package com.ixsalia.app.ui.sales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import sales.ImportImageJob
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import actions.Action
import app.debt.ProductAdapter
import app.listeners.ListenerMultiplexer
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import com.ixsalia.app.R
import com.ixsalia.app.databinding.SalesPageBinding
import dialogs.PickerDialog
import factory.SalesViewModelFactory
import java.io.File
import kotlin.jvm.internal.Ref
import app.listeners2.DispatchingTextWatcher
import app.listeners2.InvoiceCallbacks
import app.listeners2.LiveDataObserver
import app.listeners2.TouchResizeListener
import observers.LoadingObserver
import androidx.activity.result.contract.ActivityResultContracts
import sales.CartPagerAdapter
import sales.SalesActionClickListener
import sales.SalesFragmentObserver
import sales.SalesResultCallback
import sales.SalesViewModel
import app.country.BarcodeScannerHelper
import app.country.SoundHelper
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory

class SalesFragment : Fragment() {

    /**
     * Assigned at the end of onCreateView and cleared as the last step of onDestroyView, so any !!
     * access outside the view's lifetime throws.
     */
    var binding: SalesPageBinding? = null
    /**
     * These four lateinit fields are assigned only in onViewCreated; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var salesViewModel: SalesViewModel
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var productGridAdapter: ProductAdapter
    lateinit var cartPagerAdapter: CartPagerAdapter

    private var accentColor: String = "#4CAF50"
    private var cartHelper: InvoiceCallbacks? = null
    /**
     * Cleared in onDestroyView together with cartHelper, so nothing pending outlives the view.
     */
    @JvmField var pendingAction: Action? = null

    @JvmField var photoUri: android.net.Uri? = null
    /**
     * When non-blank, the file at this path is deleted in onDestroyView, and both photo fields are
     * then reset to null.
     */
    @JvmField var tempFilePath: String? = null

    /**
     * Column count for the product grid's GridLayoutManager; it is read once in onViewCreated, so
     * changing it later has no effect on an existing grid.
     */
    private var spanCount = 4

    /**
     * Flipped only by toggleScanner and reset in onDestroyView; onPause and onResume act on the
     * scanner only while it is true.
     */
    @JvmField var scannerActive = false
    /**
     * Created on the first activation in toggleScanner and reused for later activations, then
     * closed and nulled in onDestroyView so a recreated view builds a new one bound to its own
     * preview.
     */
    @JvmField var barcodeScanner: BarcodeScannerHelper? = null
    var soundHelper: SoundHelper? = null
    /**
     * Built lazily by showImageSourceDialog and reused; onDestroyView dismisses it so no dialog
     * survives the view.
     */
    private var pickerDialog: PickerDialog? = null

    /**
     * Result launchers are field initializers because registerForActivityResult must be called
     * before the fragment is created; each result is routed to a SalesResultCallback that holds
     * this fragment.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), SalesResultCallback(this, 0))
    @JvmField val takePictureLauncher = registerForActivityResult(ActivityResultContracts.TakePicture(), SalesResultCallback(this, 1))
    val scanLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), SalesResultCallback(this, 2))
    /** The form's picture from the gallery, made into a product image by ImportImageJob like a photo. */
    val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewLifecycleOwner.lifecycleScope.launch { ImportImageJob(this@SalesFragment, uri, null).invoke() }
    }

    /** Receives the internal path of a photo that ImportImageJob stored (the open product form sets it). */
    var onImageReady: ((String) -> Unit)? = null

    /** The tile colour of a product saved from the sales screen's form. */
    var selectedColor: String = "#4CAF50"

    /**
     * Looks up the twelve required children one at a time and throws a NullPointerException naming
     * the first missing id, in lookup order; for example, if only sales_cart_pager is absent,
     * every earlier check passes and the message carries that resource's name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sales_page, container, false)
        val startScanButton: MaterialButton? = ViewBindings.findChildViewById(view, R.id.sales_start_scan_button)
        if (startScanButton != null) {
            val cameraContainer: FrameLayout? = ViewBindings.findChildViewById(view, R.id.camera_container)
            if (cameraContainer != null) {
                val productGrid: FrameLayout? = ViewBindings.findChildViewById(view, R.id.product_grid)
                if (productGrid != null) {
                    val productGridContainer: View? = ViewBindings.findChildViewById(view, R.id.product_grid_container)
                    if (productGridContainer != null) {
                        val searchInput: TextInputEditText? = ViewBindings.findChildViewById(view, R.id.search_input)
                        if (searchInput != null) {
                            val searchInputContainer: Guideline? = ViewBindings.findChildViewById(view, R.id.sales_search_input_container)
                            if (searchInputContainer != null) {
                                // These two rows are required to exist for inflation to succeed,
                                // even though they are not among the arguments given to
                                // SalesPageBinding.
                                val paymentChipsRow: LinearLayout? = ViewBindings.findChildViewById(view, R.id.payment_chips_row)
                                if (paymentChipsRow != null) {
                                    val actionButtonsRow: LinearLayout? = ViewBindings.findChildViewById(view, R.id.action_buttons_row)
                                    if (actionButtonsRow != null) {
                                        val previewView: PreviewView? = ViewBindings.findChildViewById(view, R.id.viewFinder)
                                        if (previewView != null) {
                                            val salesProductList: RecyclerView? = ViewBindings.findChildViewById(view, R.id.sales_product_list)
                                            if (salesProductList != null) {
                                                val searchInputLayout: TextInputLayout? = ViewBindings.findChildViewById(view, R.id.search_input_container)
                                                if (searchInputLayout != null) {
                                                    val cartPager: ViewPager2? = ViewBindings.findChildViewById(view, R.id.sales_cart_pager)
                                                    if (cartPager != null) {
                                                        // The layout root must be a ConstraintLayout; any
                                                        // other root type makes this cast throw
                                                        // ClassCastException.
                                                        val constraintLayout = view as ConstraintLayout
                                                        // The binding is stored before returning, so
                                                        // onViewCreated, which runs next, can read it with
                                                        // !!.
                                                        this.binding = SalesPageBinding(constraintLayout, startScanButton, cameraContainer, productGrid, productGridContainer, searchInput, searchInputContainer, previewView, salesProductList, searchInputLayout, cartPager)
                                                        return constraintLayout
                                                    } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sales_cart_pager)}")
                                                } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.search_input_container)}")
                                            } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sales_product_list)}")
                                        } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.viewFinder)}")
                                    } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.action_buttons_row)}")
                                } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.payment_chips_row)}")
                            } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sales_search_input_container)}")
                        } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.search_input)}")
                    } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.product_grid_container)}")
                } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.product_grid)}")
            } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.camera_container)}")
        } else throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sales_start_scan_button)}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val currentActivity = activity
        // The chrome reset below applies only when the host is MainActivity; with any other host
        // only the local cleanup further down runs.
        val mainActivity: com.ixsalia.app.MainActivity? = if (currentActivity is com.ixsalia.app.MainActivity) currentActivity else null
        if (mainActivity != null) {
            // The activity binding may not be initialized yet
            val mainBinding = try {
                mainActivity.binding
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            if (mainBinding != null) {
                // Show the activity's toolbar and bottom navigation again at full size
                mainActivity.navAnimator?.cancel()
                mainActivity.navAnimator = null
                mainActivity.navHidden = false
                val toolbar: View = mainBinding.toolbar
                val bottomNav: View = mainBinding.bottomNav
                toolbar.visibility = View.VISIBLE
                toolbar.alpha = 1.0f
                toolbar.translationY = 0.0f
                val toolbarParams = toolbar.layoutParams
                // The toolbar gets back its fixed dimension height while the bottom navigation
                // returns to WRAP_CONTENT; reassigning layoutParams is what makes each view apply
                // the new height.
                toolbarParams.height = mainActivity.resources.getDimensionPixelSize(R.dimen.toolbar_height)
                toolbar.layoutParams = toolbarParams
                bottomNav.visibility = View.VISIBLE
                bottomNav.alpha = 1.0f
                bottomNav.translationY = 0.0f
                val bottomNavParams = bottomNav.layoutParams
                bottomNavParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bottomNav.layoutParams = bottomNavParams
            }
        }
        // Undoes the portrait lock that toggleScanner sets, covering the case where the view is
        // destroyed while scanning.
        requireActivity().requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Scanning is stopped before the barcode client is closed and the analysis executor is
        // shut down, so no analysis is still using the client when it closes.
        val scanner = barcodeScanner
        if (scanner != null) {
            scanner.stopScanning()
            scanner.barcodeScanner.close()
            scanner.analysisExecutor.shutdown()
        }
        barcodeScanner = null
        // Clearing the flag keeps onResume from trying to start a camera through a scanner that no
        // longer exists.
        scannerActive = false
        val sound = soundHelper
        if (sound != null) {
            sound.release()
        }
        soundHelper = null
        val picker = pickerDialog
        if (picker != null) {
            picker.dismiss()
        }
        pickerDialog = null
        cartHelper = null
        pendingAction = null
        val path = tempFilePath
        // A null or blank path is skipped, and a failed delete is swallowed by runCatching so
        // teardown continues.
        if (path != null && !path.isBlank()) {
            runCatching { File(path).delete() }
        }
        photoUri = null
        tempFilePath = null
        // Cleared last because the steps above still run while the view exists.
        binding = null
    }

    /**
     * Only the analysis is stopped here; the helper is kept so onResume can restart the camera
     * with the same instance.
     */
    override fun onPause() {
        super.onPause()
        if (scannerActive) {
            barcodeScanner?.stopScanning()
        }
    }

    /**
     * When scanning was active before the pause, the camera restarts; if no helper was ever
     * created, the safe call does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (scannerActive) {
            barcodeScanner?.startCamera()
        }
    }

    /**
     * Both view models come from a provider scoped to the activity, so the fragment shares them
     * with the activity and they survive view recreation; the factories receive the application's
     * repository.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as IxsaLiaApp
        this.salesViewModel = ViewModelProvider(requireActivity(), SalesViewModelFactory(app.repository, requireActivity().application)).get(SalesViewModel::class.java)
        this.settingsViewModel = ViewModelProvider(requireActivity(), SettingsViewModelFactory(app.repository)).get(SettingsViewModel::class.java)
        this.soundHelper = SoundHelper(requireContext())

        // The grid adapter receives two SalesFragmentObserver callbacks bound to this fragment.
        val productGridAdapter = ProductAdapter(SalesFragmentObserver(this, 0), SalesFragmentObserver(this, 9))
        this.productGridAdapter = productGridAdapter

        // onCreateView always sets binding before this method runs, so the !! holds here.
        val binding = this.binding!!
        val spanCount = this.spanCount
        // With spanCount at 4, products are laid out four to a row.
        val manager = GridLayoutManager(requireContext(), spanCount)
        val recyclerView = binding.productGrid
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(productGridAdapter)
        this.cartPagerAdapter = CartPagerAdapter(requireActivity(), this.salesViewModel)

        this.binding!!.cartPager.setAdapter(this.cartPagerAdapter)
        // Zero is ViewPager2's horizontal orientation, so carts are swiped sideways.
        this.binding!!.cartPager.setOrientation(0)

        // Page changes in the cart pager go through a ListenerMultiplexer that holds this
        // fragment.
        val listener = ListenerMultiplexer(this, 1)
        this.binding!!.cartPager.registerOnPageChangeCallback(listener)

        this.binding!!.startScanButton.setOnClickListener(SalesActionClickListener(this, 1))
        this.binding!!.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 2))
        this.binding!!.searchInputContainer.setStartIconOnClickListener(SalesActionClickListener(this, 2))
        this.binding!!.productGridContainer.setOnTouchListener(TouchResizeListener(this, 1))

        // Every observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and a recreated view does not stack duplicate observers.
        this.salesViewModel.searchResults.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 11)))
        this.settingsViewModel.settings.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 12)))
        this.salesViewModel.cartCount.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 1)))
        this.salesViewModel.selectedIndex.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 2)))
        this.salesViewModel.lastSaleLive.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 3)))
        this.salesViewModel.errorMessage.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 4)))
        this.salesViewModel.checkoutResultLive.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 5)))
        this.salesViewModel.isSaving.observe(this.viewLifecycleOwner, LiveDataObserver(4, SalesFragmentObserver(this, 6)))

        // Shared with the loading observer so it can tell the first emission apart
        val previousLoading = Ref.BooleanRef()
        // Starts as true; the BooleanRef is a mutable holder, so whatever LoadingObserver writes
        // into it carries over to the next emission.
        previousLoading.element = true

        this.salesViewModel.isLoading.observe(this.viewLifecycleOwner, LiveDataObserver(4, LoadingObserver(3, this, previousLoading)))
    }

    /**
     * The dialog is built once and reused; each call passes new camera and gallery callbacks bound
     * to this fragment.
     */
    fun showImageSourceDialog() {
        if (pickerDialog == null) {
            pickerDialog = PickerDialog(requireContext(), 1)
        }
        pickerDialog?.show(
            onCameraRequested = SalesFragmentObserver(this, 7),
            onGalleryRequested = SalesFragmentObserver(this, 8)
        )
    }

    /**
     * Each call flips scannerActive and switches the UI: turning on locks portrait, hides the grid
     * and search, shows the camera and relabels the button; turning off reverses each step.
     */
    fun toggleScanner() {
        scannerActive = !scannerActive
        if (scannerActive) {
            requireActivity().requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            binding!!.productGrid.setVisibility(View.GONE)
            binding!!.searchInputContainer.setVisibility(View.GONE)
            binding!!.cameraContainer.setVisibility(View.VISIBLE)
            binding!!.startScanButton.setText(getString(R.string.stop_scan))

            if (barcodeScanner == null) {
                // The helper captures the current viewFinder and viewLifecycleOwner, which is why
                // onDestroyView discards it instead of keeping it across views.
                barcodeScanner = BarcodeScannerHelper(requireContext(), binding!!.viewFinder, viewLifecycleOwner, SalesFragmentObserver(this, 10))
            }
            barcodeScanner?.startCamera()
        } else {
            requireActivity().requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            // After stopping, the collected codes and the debounce state are cleared, so the next
            // activation starts without the previous session's codes.
            barcodeScanner?.stopScanning()
            val scanner = barcodeScanner
            if (scanner != null) {
                scanner.scannedCodes.clear()
                scanner.clearDebounce()
            }
            binding!!.cameraContainer.setVisibility(View.GONE)
            binding!!.productGrid.setVisibility(View.VISIBLE)
            binding!!.searchInputContainer.setVisibility(View.VISIBLE)
            binding!!.startScanButton.setText(getString(R.string.start_scan))
        }
    }

    /**
     * Parses colorHex, paints it on a GradientDrawable with an 8-pixel corner radius and sets that
     * as the view's background; when Color.parseColor rejects the string, for example "#12", it
     * falls back to the same default as accentColor and selectedColor as a plain colour.
     */
    private companion object {
        fun setTileBackground(view: android.view.View, colorHex: kotlin.String) {
            try {
                val colorInt = android.graphics.Color.parseColor(colorHex)
                val gradientDrawable = android.graphics.drawable.GradientDrawable()
                gradientDrawable.setColor(colorInt)
                gradientDrawable.setCornerRadius(8.0f)
                view.setBackground(gradientDrawable)
            } catch (t: Exception) {
                view.setBackgroundColor(android.graphics.Color.parseColor("#4CAF50"))
            }
        }
    }
}
