/*
 * Copies a loaded product's local image path and Drive file id into the form's shared Ref holders,
 * setting them as both the original and the current values, then refreshes the image state. Both
 * kind values run the same steps; kind 0 comes from the focus listener and kind 1 from the scan
 * callback.
 */
package app.products.actions

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref

class ProductLoadCallback(
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val driveImageRemoved: Ref.BooleanRef,
    private val fragment: ProductsFragment,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean,
    private val kind: Int
) : (Product) -> Unit {

    override fun invoke(loadedProduct: Product) {
        when (kind) {
            0 -> {
                // Once these originals are set, later image changes compare against the loaded
                // product, so the dismiss, pick and reset handlers never delete its local file. A
                // later reset also sets driveImageRemoved when the loaded product had a Drive id.
                originalLocalImagePath.element = loadedProduct.localImagePath
                originalDriveFileId.element = loadedProduct.driveFileId

                val pathText = loadedProduct.localImagePath
                localImagePath.element = pathText

                val driveText = loadedProduct.driveFileId
                driveFileId.element = driveText

                // The loaded product keeps its Drive image, so the removal flag is reset before the image
                // state refreshes.
                driveImageRemoved.element = false

                ProductsFragment.updateImageState(
                    fragment,
                    binding,
                    localImagePath,
                    driveFileId,
                    isMisc
                )
            }

            else -> {
                // These are the same steps as kind 0. For example, a loaded product with a null
                // local path and a non-blank Drive id leaves localImagePath null and driveFileId
                // set.
                originalLocalImagePath.element = loadedProduct.localImagePath
                originalDriveFileId.element = loadedProduct.driveFileId

                val pathText = loadedProduct.localImagePath
                localImagePath.element = pathText

                val driveText = loadedProduct.driveFileId
                driveFileId.element = driveText

                driveImageRemoved.element = false

                ProductsFragment.updateImageState(
                    fragment,
                    binding,
                    localImagePath,
                    driveFileId,
                    isMisc
                )
            }
        }
    }
}
