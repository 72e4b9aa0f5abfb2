/*
 * Starts taking a product photo only when the device has a validated internet connection, and
 * otherwise shows a no-internet toast. With a connection it stores an ImagePathCallback holding
 * the form's shared image references, sets ProductsTask case 0 as the pending permission action,
 * and requests the camera permission.
 */
package app.products.actions

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Toast
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.ui.products.ProductsFragment
import kotlin.jvm.internal.Ref

class ProductImageClickListener(private val fragment: ProductsFragment, private val localImagePath: Ref.ObjectRef<String?>, private val originalLocalImagePath: Ref.ObjectRef<String?>, private val driveFileId: Ref.ObjectRef<String?>, private val binding: ProductFormBinding, private val isMisc: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val cm = fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = cm?.activeNetwork
        val capabilities = network?.let { cm.getNetworkCapabilities(it) }
        // Both capabilities are required. INTERNET only says the network claims internet access,
        // while VALIDATED means the system confirmed that access works. A null manager, no active
        // network or null capabilities all count as offline.
        val hasInternet = capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        if (hasInternet) {
            fragment.imagePathCallback = ImagePathCallback(fragment, localImagePath, originalLocalImagePath, driveFileId, binding, isMisc)
            fragment.cameraPermissionAction = ProductsTask(fragment, 0)
            fragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show()
        }
    }
}
