/*
 * Lists products with a search box and opens an add or edit form in a dialog, with price fields, a
 * button colour and a product image. On view creation it gets a fragment-scoped ProductViewModel
 * and an activity-scoped SettingsViewModel. It fills a SummaryAdapter list from the view model's
 * search results and hides editing on device B. Clicks, results and observers go to small listener
 * and callback classes that take this fragment and an index, and these can read or set its public
 * fields. The form's listeners share mutable Ref holders for the image paths and the save state.
 * onDestroyView clears callbacks, the progress dialog and any capture file.
 */
package com.ixsalia.app.ui.products

import actions.Action
import app.debt.SummaryAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import common.ProductViewModelFactory
import dialogs.ProgressDialogHelper
import com.ixsalia.app.databinding.ProductFormBinding
import app.images.ImageLoader
import kotlin.jvm.internal.Ref
import com.ixsalia.app.databinding.ProductsBinding
import app.listeners2.DispatchingTextWatcher
import app.listeners2.SelectAllOnClickListener
import app.products.actions.BarcodeFocusListener
import app.products.actions.BarcodeScanCallback
import app.products.actions.ProductsClickListener
import app.products.actions.ProductImageClickListener
import app.products.actions.ImageDialogDismissListener
import app.products.actions.ImagePathCallback
import app.products.actions.ImageResetClickListener
import app.products.actions.ProductDialogShowListener
import app.products.actions.ProductViewModel
import app.products.actions.ProductsCameraAction
import app.products.actions.ProductListClickListener
import app.products.actions.ProductsResultCallback
import app.products.actions.ProductsUiCallback
import app.products.actions.CameraPermissionClickListener
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory

class ProductsFragment : Fragment() {

    var _binding: ProductsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which nulls the backing field.
     */
    val binding get() = _binding!!
    lateinit var viewModel: ProductViewModel
    lateinit var settingsViewModel: SettingsViewModel
    lateinit var productListAdapter: SummaryAdapter

    /**
     * These three are cleared in onDestroyView so they do not outlive the view.
     */
    var barcodeCallback: BarcodeScanCallback? = null
    var cameraPermissionAction: (() -> Any?)? = null
    var pendingAction: Action? = null
    @JvmField var captureUri: Uri? = null
    @JvmField var capturePath: String? = null
    @JvmField
    var progressDialogHelper: ProgressDialogHelper? = null
    @JvmField
    var voiceInputAction: ProductsCameraAction? = null
    @JvmField
    var voiceSearchRequested = false

    // The taken photo's handler, and the open form, which its dismiss listener clears.
    var imagePathCallback: ImagePathCallback? = null
    var activeDialog: android.app.Dialog? = null

    /**
     * Colour of the form's image container; this default is also the fallback colour in
     * setButtonBackgroundColor.
     */
    var selectedColor = "#4CAF50"

    companion object {
        /**
         * Sixteen colours; showProductDialog draws a random index from 0..15, so that range must
         * change if the array's size changes.
         */
        @JvmField
        val BUTTON_COLORS =
                arrayOf(
                        "#F44336",
                        "#E91E63",
                        "#9C27B0",
                        "#673AB7",
                        "#3F51B5",
                        "#03A9F4",
                        "#00BCD4",
                        "#009688",
                        "#4CAF50",
                        "#8BC34A",
                        "#CDDC39",
                        "#FFEB3B",
                        "#FF9800",
                        "#FF5722",
                        "#795548",
                        "#607D8B"
                )

        // Loads the preview and enables the remove-image button only for a non-misc product that has an image.
        @JvmStatic
        fun updateImageState(
                fragment: ProductsFragment,
                form: ProductFormBinding,
                imagePathRef: Ref.ObjectRef<String?>,
                drivePathRef: Ref.ObjectRef<String?>,
                isMisc: Boolean
        ) {
                ImageLoader.load(form.productImage, imagePathRef.element, drivePathRef.element)

                // Either source counts: a blank local path with a drive id of "abc" still gives
                // true.
                val hasImage =
                        !imagePathRef.element.isNullOrBlank() || !drivePathRef.element.isNullOrBlank()

                // A misc product never gets an enabled remove button; a non-misc product with both
                // paths blank gets a disabled button drawn at half opacity.
                val removeEnabled = !isMisc && hasImage
                form.removeImageButton.isEnabled = removeEnabled
                form.removeImageButton.alpha = if (removeEnabled) 1.0f else 0.5f
        }

        @JvmStatic
        fun setButtonBackgroundColor(view: View, colorHex: String) {
                try {
                        // parseColor throws IllegalArgumentException for a string it cannot read,
                        // which lands in the catch.
                        val color = Color.parseColor(colorHex)
                        val drawable =
                                GradientDrawable().apply {
                                        setColor(color)
                                        // Measured in pixels, not dp.
                                        cornerRadius = 8f
                                }
                        view.background = drawable
                } catch (e: Exception) {
                        // Plain green fallback, drawn without rounded corners.
                        view.setBackgroundColor(Color.parseColor("#4CAF50"))
                }
        }
    }


    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment reaches STARTED; each result goes to ProductsResultCallback with
     * its own index: 0, 1 or 2.
     */
    val audioPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission(), ProductsResultCallback(this, 0))

    @JvmField
    val takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture(), ProductsResultCallback(this, 1))

    val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ProductsResultCallback(this, 2))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProductsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any open progress dialog before dropping it, so the dialog does not outlive
        // the view.
        progressDialogHelper?.dismiss()
        progressDialogHelper = null
        barcodeCallback = null
        cameraPermissionAction = null
        pendingAction = null

        // Deletes the file from an unfinished camera capture; runCatching keeps a failing delete
        // from breaking teardown.
        capturePath?.let { path ->
            if (path.isNotBlank()) {
                runCatching { java.io.File(path).delete() }
            }
        }
        captureUri = null
        capturePath = null

        // From here on, reading binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as IxsaLiaApp
        // Scoped to this fragment, while the settings view model below is scoped to the activity
        // and so is shared with other fragments in it.
        viewModel = ViewModelProvider(this, ProductViewModelFactory(app.repository, app))[ProductViewModel::class.java]
        settingsViewModel = ViewModelProvider(requireActivity(), SettingsViewModelFactory(app.repository))[SettingsViewModel::class.java]

        val prefs = requireContext().getSharedPreferences("activation_prefs", android.content.Context.MODE_PRIVATE)
        // A missing preference counts as device A, which may edit.
        val deviceLetter = prefs.getString("device_letter", "A")
        // Device B may not add or edit products
        val isDeviceB = deviceLetter == "B"

        // On device B the first two callbacks are null, while the callback with index 5 is always
        // passed.
        productListAdapter = SummaryAdapter(
            if (isDeviceB) null else ProductsUiCallback(this, 3),
            if (isDeviceB) null else ProductsUiCallback(this, 4),
            ProductsUiCallback(this, 5)
        )
        binding.productList.apply { layoutManager = LinearLayoutManager(requireContext()); adapter = productListAdapter }

        binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 1))

        binding.searchLayout.setStartIconOnClickListener(ProductListClickListener(this, 0))
        // Device B gets no add button at all.
        if (isDeviceB) binding.addButton.visibility = View.GONE else binding.addButton.setOnClickListener(ProductListClickListener(this, 1))

        // Observed with viewLifecycleOwner, so updates stop at onDestroyView and never reach a
        // null binding.
        viewModel.searchResults.observe(viewLifecycleOwner, ProductsUiCallback(this, 6))
        viewModel.status.observe(viewLifecycleOwner, ProductsUiCallback(this, 7))
    }

    fun startVoiceSearch() {
        // Created once per view and reused; onDestroyView clears it, so the next view gets a new
        // one.
        if (progressDialogHelper == null) progressDialogHelper = ProgressDialogHelper(requireContext(), 1)
        progressDialogHelper?.show(ProductsUiCallback(this, 0), ProductsUiCallback(this, 1))
    }


    /**
     * A null product opens an empty form for a new product; a non-null product fills the form for
     * editing.
     */
    fun showProductDialog(product: Product?) {
        val form = ProductFormBinding.inflate(LayoutInflater.from(requireContext()))
        // Falls back to the default resource string while settings have not loaded.
        val currency = settingsViewModel.settings.value?.currency ?: getString(R.string.label_default_country_code_digit)
        form.purchasePriceLayout.suffixText = currency
        form.sellingPriceLayout.suffixText = currency

        // Keeps the product's saved colour, or else picks one of the sixteen at random; misc
        // products override it with black below.
        selectedColor = product?.buttonColor ?: BUTTON_COLORS[(0..15).random()]

        // Ref holders are mutable boxes shared by the listeners below, so a change made by one
        // listener is seen by the others; the original copies keep the values the dialog opened
        // with.
        val localImagePath = Ref.ObjectRef<String?>().apply { element = product?.localImagePath }
        val originalLocalImagePath = Ref.ObjectRef<String?>().apply { element = product?.localImagePath }
        val driveFileId = Ref.ObjectRef<String?>().apply { element = product?.driveFileId }
        val originalDriveFileId = Ref.ObjectRef<String?>().apply { element = product?.driveFileId }
        // Both flags start false.
        val driveImageRemoved = Ref.BooleanRef()
        val saved = Ref.BooleanRef()
        val isMisc = product != null && product.isMiscProduct()

        form.apply {
            if (product != null) {
                nameInput.setText(product.name)
                barcodeInput.setText(product.barcode ?: "")
                // Misc products always show 0 for both prices.
                purchasePriceInput.setText(if (!isMisc) product.purchasePrice.toString() else "0")
                sellingPriceInput.setText(if (isMisc) "0" else product.sellingPrice.toString())

                // Misc products keep a fixed name and barcode, no image and a black button
                if (isMisc) {
                    nameInput.isFocusable = false
                    nameInput.isFocusableInTouchMode = false
                    nameInput.isEnabled = false
                    barcodeInput.isFocusable = false
                    barcodeInput.isFocusableInTouchMode = false
                    barcodeInput.isEnabled = false
                    removeImageButton.visibility = View.GONE
                    productImage.visibility = View.GONE
                    selectedColor = "#000000"
                    imageContainer.isClickable = false
                    imageContainer.isFocusable = false
                }
            }

            // Applied after the misc branch, so a misc product gets black.
            setButtonBackgroundColor(imageContainer, selectedColor)
            ImageLoader.load(productImage, localImagePath.element, driveFileId.element)

            // Selecting all on focus and on click lets one tap replace the whole price.
            purchasePriceInput.setSelectAllOnFocus(true)
            purchasePriceInput.setOnClickListener(SelectAllOnClickListener(form, 4))
            sellingPriceInput.setSelectAllOnFocus(true)
            sellingPriceInput.setOnClickListener(SelectAllOnClickListener(form, 5))

            imageContainer.setOnClickListener(ProductsClickListener(this@ProductsFragment, form, 0))

            // The save button, image, remove button and barcode focus listener all receive the
            // same Ref holders and isMisc flag.
            saveButton.setOnClickListener(CameraPermissionClickListener(product, this@ProductsFragment, driveImageRemoved, originalLocalImagePath, originalDriveFileId, localImagePath, driveFileId, form, isMisc))
            productImage.setOnClickListener(ProductImageClickListener(this@ProductsFragment, localImagePath, originalLocalImagePath, driveFileId, form, isMisc))
            removeImageButton.setOnClickListener(ImageResetClickListener(localImagePath, originalLocalImagePath, driveFileId, driveImageRemoved, originalDriveFileId, this@ProductsFragment, form, isMisc))

            // Sets the remove button's enabled state from the starting image paths.
            updateImageState(this@ProductsFragment, form, localImagePath, driveFileId, isMisc)

            nameLayout.setStartIconOnClickListener(ProductsClickListener(this@ProductsFragment, form, 1))
            barcodeInput.onFocusChangeListener = BarcodeFocusListener(product, this@ProductsFragment, driveImageRemoved, originalLocalImagePath, originalDriveFileId, localImagePath, driveFileId, form, isMisc)
        }

        val title = getString(if (product == null) R.string.title_add_product else R.string.title_edit_product)
        // The positive button is added with no listener; the show listener receives the dialog
        // itself along with the form and the shared state.
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.Theme_IxsaLia_AlertDialog)
                .setTitle(title).setView(form.dialogContainer).setPositiveButton(getString(R.string.save), null).setNegativeButton(getString(R.string.cancel), null).create().apply {
            // Receives the saved flag and both the current and original local image paths.
            setOnDismissListener(ImageDialogDismissListener(saved, localImagePath, originalLocalImagePath, this@ProductsFragment))
            setOnShowListener(ProductDialogShowListener(product, this@ProductsFragment, this, driveImageRemoved, saved, originalDriveFileId, localImagePath, driveFileId, originalLocalImagePath, form))
        }
        dialog.show()
    }

}
