/*
 * Prepares a barcode scan for the product form when the view is tapped. It stores a
 * BarcodeScanCallback holding the form's shared image and Drive references on the fragment, sets
 * ProductsTask case 1 as the pending permission action, and then requests the camera permission.
 */
package app.products.actions

import android.Manifest
import android.view.View
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.ui.products.ProductsFragment
import kotlin.jvm.internal.Ref

class CameraPermissionClickListener(
    private val product: Product?,
    private val fragment: ProductsFragment,
    private val driveImageRemoved: Ref.BooleanRef,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The Ref holders themselves are passed on, not their current values, so later writes
        // through them are seen by every listener sharing the same instances.
        fragment.barcodeCallback = BarcodeScanCallback(product, fragment, driveImageRemoved, originalLocalImagePath, originalDriveFileId, localImagePath, driveFileId, binding, isMisc)
        fragment.cameraPermissionAction = ProductsTask(fragment, 1)
        fragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
