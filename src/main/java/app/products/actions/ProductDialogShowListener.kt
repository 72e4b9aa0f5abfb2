/*
 * Once the product dialog is shown, this replaces its positive button's click handling with a
 * SaveProductClickListener. That listener carries the same product, fragment, dialog and shared
 * Ref state.
 */
package app.products.actions

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.products.ProductsFragment
import com.ixsalia.app.databinding.ProductFormBinding
import kotlin.jvm.internal.Ref

class ProductDialogShowListener(
    private val product: Product?,
    private val fragment: ProductsFragment,
    private val dialogHolder: AlertDialog,
    private val driveImageRemoved: Ref.BooleanRef,
    private val saved: Ref.BooleanRef,
    private val originalDriveFileId: Ref.ObjectRef<String?>,
    private val localImagePath: Ref.ObjectRef<String?>,
    private val driveFileId: Ref.ObjectRef<String?>,
    private val originalLocalImagePath: Ref.ObjectRef<String?>,
    private val binding: ProductFormBinding
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        // getButton returns the button only after the dialog is shown, which is why this runs in
        // onShow. Setting the listener directly also stops AlertDialog from closing on its own, so
        // the dialog stays open when validation fails.
        dialogHolder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            SaveProductClickListener(
                product,
                fragment,
                dialogHolder,
                driveImageRemoved,
                saved,
                originalDriveFileId,
                localImagePath,
                driveFileId,
                originalLocalImagePath,
                binding
            )
        )
    }
}
