package app.products.actions

import android.view.View
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref
import java.io.File

class ImageResetClickListener(
    private val imagePathRef: Ref.ObjectRef<String?>,
    private val originalPathRef: Ref.ObjectRef<String?>,
    private val tempPathRef: Ref.ObjectRef<String?>,
    private val hasChangedFlag: Ref.BooleanRef,
    private val nameRef: Ref.ObjectRef<String?>,
    private val fragment: ProductsFragment,
    private val binding: ProductFormBinding,
    private val isNewProduct: Boolean
) : View.OnClickListener {

    /**
     * Deletes the current image file only when it is not the original, so resetting never removes
     * the saved product's own image.
     */
    override fun onClick(view: View) {
        val existing = imagePathRef.element

        // Only delete an image file that differs from the original one
        if (existing != null && existing != originalPathRef.element) {
            if (!existing.isNullOrBlank()) {
                // A failed delete is ignored; the refs are cleared below either way.
                runCatching { File(existing).delete() }
            }
        }

        imagePathRef.element = null
        tempPathRef.element = null
        // After a reset, the form counts as changed only while nameRef holds a non-blank value.
        hasChangedFlag.element = !nameRef.element.isNullOrBlank()
        ProductsFragment.updateSaveState(fragment, binding, imagePathRef, tempPathRef, isNewProduct)
    }
}
