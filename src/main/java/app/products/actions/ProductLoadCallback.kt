package app.products.actions

import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref

class ProductLoadCallback(
    private val nameRef: Ref.ObjectRef<String?>,
    private val barcodeRef: Ref.ObjectRef<String?>,
    private val imagePathRef: Ref.ObjectRef<String?>,
    private val drivePathRef: Ref.ObjectRef<String?>,
    private val hasChangedFlag: Ref.BooleanRef,
    private val fragment: ProductsFragment,
    private val binding: ProductFormBinding,
    private val isNewProduct: Boolean,
    private val kind: Int
) : (Product) -> Unit {

    override fun invoke(loadedProduct: Product) {
        val p = loadedProduct

        // Both branches do the same work, so kind changes nothing here.
        when (kind) {
            0 -> {
                // The refs are positional: the 1st and 3rd receive localImagePath, the 2nd and 4th
                // receive driveFileId.
                nameRef.element = p.localImagePath
                barcodeRef.element = p.driveFileId

                val pathText = p.localImagePath
                imagePathRef.element = pathText

                val driveText = p.driveFileId
                drivePathRef.element = driveText

                // Loaded data counts as unchanged, so the change flag is reset before the save
                // state refreshes.
                hasChangedFlag.element = false

                ProductsFragment.updateSaveState(
                    fragment,
                    binding,
                    imagePathRef,
                    drivePathRef,
                    isNewProduct
                )
            }

            else -> {
                nameRef.element = p.localImagePath
                barcodeRef.element = p.driveFileId

                val pathText = p.localImagePath
                imagePathRef.element = pathText

                val driveText = p.driveFileId
                drivePathRef.element = driveText

                hasChangedFlag.element = false

                ProductsFragment.updateSaveState(
                    fragment,
                    binding,
                    imagePathRef,
                    drivePathRef,
                    isNewProduct
                )
            }
        }
    }
}
