package app.products.actions

import android.view.View
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import java.io.File

class ImageResetClickListener(
    private val localImagePath: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val driveImageRemoved: Ref.BooleanRef,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val fragment: ProductsFragment,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean
) : View.OnClickListener {

    /**
     * Deletes the current image file only when it is not the original, so resetting never removes
     * the saved product's own image.
     */
    override fun onClick(view: View) {
        val existing = localImagePath.element

        // Only delete an image file that differs from the original one
        if (existing != null && existing != originalLocalImagePath.element) {
            if (!existing.isNullOrBlank()) {
                // A failed delete is ignored; the refs are cleared below either way.
                runCatching { File(existing).delete() }
            }
        }

        localImagePath.element = null
        driveFileId.element = null
        // After a reset, the Drive image counts as removed only when the product had one.
        driveImageRemoved.element = !originalDriveFileId.element.isNullOrBlank()
        ProductsFragment.updateImageState(fragment, binding, localImagePath, driveFileId, isMisc)
    }
}
