/*
 * Takes the path of a newly chosen image. It deletes the previously chosen file unless that file
 * is the product's original image or the same path, stores the new path in the shared Ref, and has
 * ProductsFragment.updateImageState redraw the form's image state.
 */
package app.products.actions

import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import java.io.File

class ImagePathCallback(
    private val fragment: ProductsFragment,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding,
    private val isMisc: Boolean
) : (String) -> Unit {

    override fun invoke(newPath: String) {
        val existing = localImagePath.element

        // Comparing with newPath keeps a repeat pick of the same file from deleting the file just
        // chosen.
        if (existing != null && existing != originalLocalImagePath.element && localImagePath.element != newPath) {
            if (!existing.isNullOrBlank()) {
                runCatching { File(existing).delete() }
            }
        }

        // The new path is set before the image state is refreshed, so the refresh sees it.
        localImagePath.element = newPath
        ProductsFragment.updateImageState(fragment, binding, localImagePath, driveFileId, isMisc)
    }
}
