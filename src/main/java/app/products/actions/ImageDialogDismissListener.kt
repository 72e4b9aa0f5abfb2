package app.products.actions

import android.content.DialogInterface
import com.ixsalia.app.ui.products.ProductsFragment
import kotlin.jvm.internal.Ref
import java.io.File

class ImageDialogDismissListener(
    private val saved: Ref.BooleanRef,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val fragment: ProductsFragment
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // If the product was not saved, an image picked in this dialog is deleted unless it is
        // the original.
        if (!saved.element) {
            val existing = localImagePath.element

            if (existing != null && existing != originalLocalImagePath.element) {
                if (!existing.isNullOrBlank()) {
                    runCatching { File(existing).delete() }
                }
            }
        }

        // Clearing these stops later scans from reaching a dismissed form.
        fragment.barcodeCallback = null
        fragment.activeDialog = null
    }
}
