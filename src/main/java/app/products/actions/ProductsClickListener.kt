package app.products.actions

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.ui.products.ProductsFragment
import app.debt.ColorArrayAdapter

/**
 * Index 0 opens the color picker. colorHexes is matched to product_color_names by position, so
 * both must keep the same order and length. Any other index toggles voice input: a showing dialog
 * is dismissed and the mic icon restored. Otherwise RECORD_AUDIO is requested when missing, with
 * the action held in pendingAction.
 */
class ProductsClickListener(private val fragment: ProductsFragment, private val binding: ProductFormBinding, private val caseIndex: Int) : View.OnClickListener { override fun onClick(v: View?) { when (caseIndex) { 0 -> { val colorHexes = arrayOf("#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FF9800", "#FF5722", "#795548", "#607D8B", "#9E9E9E", "#000000"); val colorNames = fragment.resources.getStringArray(R.array.product_color_names); val adapter = ColorArrayAdapter(fragment.requireContext(), arrayOf<String?>(*colorNames), arrayOf<String?>(*colorHexes)); val builder = MaterialAlertDialogBuilder(fragment.requireContext(), R.style.ThemeOverlay_IxsaLia_CircularAlertDialog); builder.setTitle(fragment.getString(R.string.select_product_color)); builder.setAdapter(adapter) { _, which -> fragment.selectedColor = colorHexes[which]; ProductsFragment.setButtonBackgroundColor(binding.imageContainer, colorHexes[which]) }; builder.show(); return } else -> { val existingDialog = fragment.progressDialogHelper; if (existingDialog != null && existingDialog.isShowing) { existingDialog.dismiss(); binding.textInputLayout.setStartIconDrawable(R.drawable.ic_mic) } else { val callback = ProductsCameraAction(fragment, binding); if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) { fragment.isMiscProduct = false; fragment.cameraAction = callback; fragment.audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO) } else { callback.invoke() } } } } } }
