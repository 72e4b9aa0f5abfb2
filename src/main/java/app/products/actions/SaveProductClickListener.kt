/*
 * Validates the product form when its save button is pressed and, if it passes, launches a
 * SaveProductCoroutine in the fragment's lifecycleScope with the parsed fields and the shared
 * image Ref holders. When a Drive image that the product had is being removed, a validated
 * internet connection is required first. Otherwise the listener shows a toast and returns, leaving
 * the dialog open for another try.
 */
package app.products.actions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SaveProductClickListener(
    private val product: Product?,
    private val fragment: ProductsFragment,
    private val dialogHolder: AlertDialog,
    private val driveImageRemoved: Ref.BooleanRef,
    private val saved: Ref.BooleanRef,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding
) : View.OnClickListener {

    /**
     * Input is valid when the trimmed name is non-empty and both purchasePrice and sellingPrice parse.
     * Otherwise a toast is shown and the dialog stays open.
     */
    override fun onClick(view: View) {
        val name = binding.nameInput.text.toString().trim()
        val bc = binding.barcodeInput.text.toString().trim()
        // A blank barcode is passed on as null rather than an empty string.
        val barcode = bc.ifEmpty { null }
        val purchasePrice = binding.purchasePriceInput.text.toString().toDoubleOrNull()
        val sellingPrice = binding.sellingPriceInput.text.toString().toDoubleOrNull()

        if (name.isEmpty() || purchasePrice == null || sellingPrice == null) {
            android.widget.Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.fill_product_fields),
                android.widget.Toast.LENGTH_SHORT
            ).show()
        } else {
            // The network check runs only when the Drive image was removed and originalDriveFileId is
            // non-blank; otherwise saving goes ahead offline.
            if (driveImageRemoved.element && !originalDriveFileId.element.isNullOrBlank()) {
                // Requires an active network that has validated internet access
                val connectivityManager = fragment.requireContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // A null ConnectivityManager or no active network leaves capabilities null, which
                // counts as offline.
                val activeNetwork = connectivityManager?.activeNetwork
                val capabilities = if (activeNetwork != null) {
                    connectivityManager.getNetworkCapabilities(activeNetwork)
                } else {
                    null
                }
                // NET_CAPABILITY_INTERNET alone only says the network should reach the internet;
                // VALIDATED means the system has confirmed that it does.
                val isOnline = capabilities != null &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

                if (!isOnline) {
                    android.widget.Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.offline_drive_image),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()

                    // Returning here skips the coroutine, and because the positive button's
                    // handler was replaced, the dialog stays open.
                    return
                }
            }

            // saved and dialogHolder are passed along too. ImageDialogDismissListener deletes a
            // newly chosen image on dismiss unless saved is true.
            fragment.lifecycleScope.launch(
                block = SaveProductCoroutine(
                    barcode,
                    product,
                    purchasePrice,
                    sellingPrice,
                    fragment,
                    name,
                    localImagePath,
                    driveFileId,
                    driveImageRemoved,
                    originalDriveFileId,
                    originalLocalImagePath,
                    saved,
                    dialogHolder
                )
            )
        }
    }
}
