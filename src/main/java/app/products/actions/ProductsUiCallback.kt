/*
 * Dispatches UI updates for the products screen according to a kind fixed at construction. The
 * kinds cover the search text, the microphone icon, scanned barcodes, opening the edit dialog,
 * delete confirmation, image viewing, the product list and status toasts. Each branch casts value
 * to the type it expects, so a mismatched or null value throws in every branch except the status
 * one.
 */
package app.products.actions

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.isMiscProduct
import app.listeners2.ConfirmClickListener
import com.ixsalia.app.ui.products.ProductsFragment

class ProductsUiCallback(
    private val fragment: ProductsFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val result = value as String

                // binding throws if the fragment's view is gone. The selection puts the cursor
                // at the end of the text.
                fragment.binding.searchInput.setText(result)
                // For example, the text "milk" puts the selection at 4, right after the last
                // character.
                fragment.binding.searchInput.setSelection(result.length)
            }

            1 -> {
                val listening = value as Boolean
                val iconRes = if (listening) {
                    R.drawable.ic_mic_active
                } else {
                    R.drawable.ic_mic
                }
                fragment.binding.searchLayout.setStartIconDrawable(iconRes)
            }

            2 -> {
                val code = value as String
                // barcodeCallback is null once ImageDialogDismissListener has cleared it, and the
                // code is then dropped.
                fragment.barcodeCallback?.invoke(code)
            }

            3 -> {
                val product = value as Product
                fragment.showProductDialog(product)
            }

            4 -> {
                val product = value as Product

                // Deletion happens only through ConfirmClickListener on the positive button; the
                // cancel button has no listener and just closes the dialog.
                MaterialAlertDialogBuilder(fragment.requireContext(), R.style.Theme_IxsaLia_AlertDialog).apply {
                    setTitle(fragment.getString(R.string.delete_product_title))
                    setMessage(fragment.getString(R.string.delete_product_message))

                    setPositiveButton(
                        fragment.getString(R.string.delete),
                        ConfirmClickListener(2, fragment, product)
                    )

                    setNegativeButton(
                        fragment.getString(R.string.cancel),
                        null
                    )

                }.show()
            }

            5 -> {
                val product = value as Product

                // The viewer opens when either a local path or a Drive id is non-blank; when both
                // are blank or null, only a toast appears.
                if (
                    !product.localImagePath.isNullOrBlank() ||
                    !product.driveFileId.isNullOrBlank()
                ) {
                    val imageFragment = ProductImageFragment()
                    val args = Bundle()
                    args.putString("product_name", product.name)
                    args.putString("local_image_path", product.localImagePath)
                    args.putString("drive_reference", product.driveFileId)
                    imageFragment.arguments = args
                    imageFragment.show(
                        fragment.parentFragmentManager,
                        "product-image"
                    )

                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.no_image),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            6 -> {
                @Suppress("UNCHECKED_CAST")
                val rawList = value as List<Product>

                // Products whose isMiscProduct is true are left out, so the list, the empty text
                // and the count all use the filtered size. For example, 5 products with 1 misc
                // show a count of 4.
                val filteredList = ArrayList<Any>()

                for (product in rawList) {
                    if (!product.isMiscProduct()) {
                        filteredList.add(product)
                    }
                }

                fragment.productListAdapter.submitList(filteredList)

                // The empty text and the list are set opposite to each other, so exactly one of
                // them is visible.
                fragment.binding.emptyText.visibility =
                    if (filteredList.isEmpty()) View.VISIBLE else View.GONE

                fragment.binding.productList.visibility =
                    if (filteredList.isNotEmpty()) View.VISIBLE else View.GONE

                fragment.binding.countText.text =
                    "${fragment.getString(R.string.products_count)}: ${filteredList.size}"
            }

            else -> {
                val status = value as String?

                if (status != null) {
                    // The two known status keys map to string resources; any other string is shown
                    // as the toast text itself.
                    val isSaved = status == "product_saved"

                    val message = when {
                        isSaved -> fragment.getString(R.string.product_saved)
                        status == "product_deleted" -> fragment.getString(R.string.product_deleted)
                        else -> status
                    }

                    Toast.makeText(
                        fragment.requireContext(),
                        message,
                        Toast.LENGTH_SHORT
                    ).show()

                    // After the toast, the status is cleared. A null value arriving next is
                    // skipped by the check above, so the message is not shown twice.
                    fragment.viewModel.mutableStatus.value = null
                }
            }
        }

        return
    }
}
