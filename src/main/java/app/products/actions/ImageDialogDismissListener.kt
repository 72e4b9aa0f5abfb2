package app.products.actions

import android.content.DialogInterface
import com.ixsalia.app.ui.products.ProductsFragment
import kotlin.jvm.internal.Ref
import java.io.File

class ImageDialogDismissListener(
    private val hasChangedFlag: Ref.BooleanRef,
    private val imagePathRef: Ref.ObjectRef<String?>,
    private val originalPathRef: Ref.ObjectRef<String?>,
    private val fragment: ProductsFragment
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // If nothing was marked changed, an image picked in this dialog is deleted unless it is
        // the original.
        if (!hasChangedFlag.element) {
            val existing = imagePathRef.element

            if (existing != null && existing != originalPathRef.element) {
                if (!existing.isNullOrBlank()) {
                    runCatching { File(existing).delete() }
                }
            }
        }

        // Clearing these stops later scans from reaching a dismissed form.
        fragment.barcodeScanCallback = null
        fragment.activeDialog = null
    }
}
