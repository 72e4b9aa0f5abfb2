package app.listeners2

import android.content.Context
import android.view.View
import app.debt.ColorArrayAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity

/** The edit screen's product form: picks the new product's colour into cardColor and the form's frame. */
class ColorPickerClickListener(val kind: Int, val activity: EditInvoiceActivity, val binding: ProductFormBinding) : View.OnClickListener {
    override fun onClick(v: View?) = showProductColorPicker(activity) { color ->
        activity.cardColor = color
        EditInvoiceActivity.applyColorBackground(binding.colorName, color)
    }
}

/** The product colours by name (product_color_names, in the same order); [onPick] gets the chosen one's hex. */
fun showProductColorPicker(context: Context, onPick: (String) -> Unit) {
    val colorHexes = arrayOf("#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
        "#8BC34A", "#CDDC39", "#FFEB3B", "#FF9800", "#FF5722", "#795548", "#607D8B", "#9E9E9E", "#000000")
    val adapter = ColorArrayAdapter(context, arrayOf<String?>(*context.resources.getStringArray(R.array.product_color_names)), arrayOf<String?>(*colorHexes))
    MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_IxsaLia_CircularAlertDialog)
        .setTitle(context.getString(R.string.select_product_color))
        .setAdapter(adapter) { _, which -> onPick(colorHexes[which]) }
        .show()
}
