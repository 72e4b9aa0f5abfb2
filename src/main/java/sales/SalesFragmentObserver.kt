package sales

import android.Manifest
import android.content.DialogInterface
import android.net.Uri
import android.view.LayoutInflater
import app.listeners2.SaveInvoiceClickListener
import java.io.File
import kotlin.jvm.internal.Ref
import android.view.View
import android.widget.Toast
import app.listeners2.DialogOnShowListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.data.db.entity.isMiscProduct
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.ui.sales.SalesFragment
import kotlinx.coroutines.launch

/**
 * The sales screen's callbacks, by kind: 0 a product tile tapped ("Cash Sales" asks for its price), 1 the number of carts, 2 the
 * selected cart, 3 the sale stored, 4 a status message, 5 a failed checkout, 6 a product added,
 * 11 the product list, 12 the settings, 10 a scanned code (added to the cart when known; else 4 opens the new-product
 * form), 7 the camera for the form's photo, 8 the gallery for it, 9 a long-pressed tile (its product in the form).
 */
class SalesFragmentObserver(val fragment: SalesFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            // "Cash Sales" asks for its price first (showMiscPriceDialog); any other product is added.
            0 -> if ((value as Product).isMiscProduct()) showMiscPriceDialog(value) else fragment.salesViewModel.addProductToCart(value)
            1 -> fragment.cartPagerAdapter.notifyDataSetChanged()
            2 -> {
                val index = value as Int? ?: return
                val pager = fragment.binding?.cartPager ?: return
                if (pager.currentItem != index) pager.setCurrentItem(index, true)
            }
            3 -> {
                val sale = value as Sale? ?: return
                toast(fragment.getString(R.string.sale_saved, sale.invoiceRef))
                // Shown once, like kind 4's messages.
                fragment.salesViewModel.lastSaleLive.value = null
            }
            4 -> {
                val message = value as String? ?: return
                val text = when (message) {
                    "no_items" -> fragment.getString(R.string.no_items)
                    "action_not_available_device" -> fragment.getString(R.string.action_not_available_device)
                    // Kind 3 shows the stored sale with its invoice number.
                    "sale_completed" -> null
                    // What is left is a scanned code that no product has (LookupByBarcodeJob): the
                    // new-product form opens with it.
                    else -> { showProductForm(message); null }
                }
                if (text != null) toast(text)
                // Shown once: a new view of the screen does not repeat it.
                fragment.salesViewModel.lastError.value = null
            }
            5 -> {
                val error = value as String? ?: return
                toast(error)
                fragment.salesViewModel.checkoutResultLive.value = null
            }
            6 -> if (value == true) fragment.soundHelper?.playCartSound()
            11 -> {
                @Suppress("UNCHECKED_CAST")
                fragment.productGridAdapter.submitList(value as List<Product>?)
            }
            12 -> {
                val settings = value as AppSettings? ?: return
                val binding = fragment.binding ?: return
                (binding.productGrid.layoutManager as GridLayoutManager).spanCount = maxOf(1, settings.gridColumns)
                if (fragment.productGridAdapter.showImages != settings.useProductImageBackground) {
                    fragment.productGridAdapter.showImages = settings.useProductImageBackground
                    fragment.productGridAdapter.notifyDataSetChanged()
                }
                val params = binding.panel.layoutParams as ConstraintLayout.LayoutParams
                params.guidePercent = settings.salesDividerPosition
                binding.panel.layoutParams = params
            }
            7 -> SalesCallback(fragment, 1).invoke()
            8 -> fragment.galleryLauncher.launch("image/*")
            9 -> (value as Product).let { if (it.isMiscProduct()) showMiscPriceDialog(it) else showProductForm(it.barcode.orEmpty(), it) }
            10 -> fragment.viewLifecycleOwner.lifecycleScope.launch { LookupByBarcodeJob(fragment.salesViewModel, value as String).invoke() }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    /** The "Cash Sales" price form: purchase and selling price, saved by UpdatePricesJob, then added to the cart. */
    private fun showMiscPriceDialog(product: Product) {
        val context = fragment.requireContext()
        val form = ProductFormBinding.inflate(LayoutInflater.from(context))
        val currency = fragment.settingsViewModel.settings.value?.currency ?: fragment.getString(R.string.label_default_country_code_digit)
        form.purchasePriceLayout.suffixText = currency
        form.sellingPriceLayout.suffixText = currency
        form.nameInput.setText(fragment.getString(R.string.misc_product_name))
        form.nameInput.isEnabled = false
        form.barcodeInput.isEnabled = false
        for (input in listOf(form.purchasePriceInput, form.sellingPriceInput)) {
            input.setText("0")
            input.setSelectAllOnFocus(true)
        }
        form.imageContainer.visibility = View.GONE
        form.removeImageButton.visibility = View.GONE
        form.saveButton.visibility = View.GONE
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.misc_price_title)
            .setView(form.root)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener(DialogOnShowListener(dialog, form, fragment, product, fragment.salesViewModel.repository, 3))
        dialog.show()
    }

    /**
     * The product form for [code], filled from [product] when one is edited: saved by SaveProductJob
     * (a new product, or the one with that barcode updated), then added to the cart; the image tap
     * takes a photo.
     */
    private fun showProductForm(code: String, product: Product? = null) {
        val context = fragment.requireContext()
        val form = ProductFormBinding.inflate(LayoutInflater.from(context))
        val currency = fragment.settingsViewModel.settings.value?.currency ?: fragment.getString(R.string.label_default_country_code_digit)
        form.purchasePriceLayout.suffixText = currency
        form.sellingPriceLayout.suffixText = currency
        form.barcodeInput.setText(code)
        fragment.selectedColor = product?.buttonColor ?: Product(name = "", purchasePrice = 0.0, sellingPrice = 0.0).buttonColor
        if (product != null) {
            form.nameInput.setText(product.name)
            form.purchasePriceInput.setText(product.purchasePrice.toString())
            form.sellingPriceInput.setText(product.sellingPrice.toString())
        }
        form.saveButton.visibility = View.GONE
        form.removeImageButton.visibility = View.GONE
        val imagePath = Ref.ObjectRef<String?>()
        fragment.onImageReady = { path ->
            imagePath.element = path
            form.productImage.setImageURI(Uri.fromFile(File(path)))
        }
        form.imageContainer.setOnClickListener { fragment.scanLauncher.launch(Manifest.permission.CAMERA) }
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.title_add_product)
            .setView(form.root)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                SaveInvoiceClickListener(1, dialog, fragment, Ref.BooleanRef(), imagePath, fragment.salesViewModel.repository, form, product))
        }
        dialog.show()
    }

    private fun toast(text: String) = Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_SHORT).show()
}
