/*
 * Checks the product form, then starts the save on the target's lifecycle scope, which ties the
 * work to that activity or fragment. Mode 0 hands the values to saveInvoiceItem for the invoice
 * editor. Other modes hand them to a SaveProductJob for the sales screen, which also gets the
 * product being edited. Both receive the dialog, the image path reference and the saved flag; this
 * listener itself neither closes the dialog nor sets the flag.
 */
package app.listeners2

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity
import com.ixsalia.app.ui.sales.SalesFragment
import app.repository.StoreRepository
import com.ixsalia.app.databinding.ProductFormBinding
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import sales.SaveProductJob

/**
 * Save action of the product form dialog: validates name and prices, then starts the save
 * job on the target's lifecycle scope.
 *
 * @param mode `0` for an EditInvoiceActivity target, any other value for a [SalesFragment] target.
 */
class SaveInvoiceClickListener(val mode: Int, val dialog: AlertDialog, val target: Any?, val savedRef: Ref.BooleanRef, val imagePathRef: Ref.ObjectRef<String?>, val repository: StoreRepository, val formBinding: ProductFormBinding, val editing: Product? = null) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val productName = formBinding.nameInput.text.toString().trim()
                // An empty barcode is stored as null, but an empty name is rejected below.
                val barcode = formBinding.barcodeInput.text.toString().trim().let { if (it.isEmpty()) null else it }
                val buyPrice = formBinding.purchasePriceInput.text.toString().toDoubleOrNull()
                val sellPrice = formBinding.sellingPriceInput.text.toString().toDoubleOrNull()

                val ctx = target as EditInvoiceActivity
                // The name must be non-empty after trimming and both prices must parse as numbers,
                // while the barcode is optional. Example: name "Tea" with buy "2" and sell "" is
                // rejected because the selling price is null.
                if (productName.isEmpty() || buyPrice == null || sellPrice == null) {
                    Toast.makeText(ctx, ctx.getString(R.string.fill_code_buy_sell), Toast.LENGTH_SHORT).show()
                    return
                }
                // The values are read into locals before the launch, so edits to the form after
                // the tap do not change this save.
                ctx.lifecycleScope.launch {
                    saveInvoiceItem(barcode, productName, buyPrice, sellPrice, ctx, imagePathRef, repository, savedRef, dialog)
                }
            }
            else -> {
                val productName = formBinding.nameInput.text.toString().trim()
                val barcode = formBinding.barcodeInput.text.toString().trim().let { if (it.isEmpty()) null else it }
                val buyPrice = formBinding.purchasePriceInput.text.toString().toDoubleOrNull()
                val sellPrice = formBinding.sellingPriceInput.text.toString().toDoubleOrNull()

                val ctx = target as SalesFragment
                if (productName.isEmpty() || buyPrice == null || sellPrice == null) {
                    Toast.makeText(ctx.requireContext(), ctx.getString(R.string.fill_code_buy_sell), Toast.LENGTH_SHORT).show()
                    return
                }
                ctx.lifecycleScope.launch {
                    // editing defaults to null, and only this branch passes it on.
                    SaveProductJob(barcode, productName, buyPrice, sellPrice, ctx, imagePathRef, repository, savedRef, dialog, editing).invoke()
                }
            }
        }
    }
}
