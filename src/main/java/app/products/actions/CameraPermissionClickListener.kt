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
    private val flagRef: Ref.BooleanRef,
    private val barcodeRef: Ref.ObjectRef<*>,
    private val nameRef: Ref.ObjectRef<*>,
    private val quantityRef: Ref.ObjectRef<*>,
    private val imagePathRef: Ref.ObjectRef<*>,
    private val binding: ProductFormBinding,
    private val isNew: Boolean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both callbacks are stored before launching because the permission result arrives at the
        // fragment. Mode 1 here differs from the 0 used for online scans.
        fragment.cameraCallback = BarcodeScanCallback(product, fragment, flagRef, barcodeRef as Ref.ObjectRef<String?>, nameRef as Ref.ObjectRef<String?>, quantityRef as Ref.ObjectRef<String?>, imagePathRef as Ref.ObjectRef<String?>, binding, isNew)
        fragment.imageCallback = ProductsTask(fragment, 1)
        fragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }
}
