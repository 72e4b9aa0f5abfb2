package app.products.actions

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ProductFormBinding
import com.ixsalia.app.ui.products.ProductsFragment
import app.listeners2.showProductColorPicker

/**
 * Index 0 opens the color picker (showProductColorPicker). Any other index toggles voice input: a showing dialog
 * is dismissed and the mic icon restored. Otherwise RECORD_AUDIO is requested when missing, with
 * the action held in voiceInputAction.
 */
class ProductsClickListener(private val fragment: ProductsFragment, private val binding: ProductFormBinding, private val caseIndex: Int) : View.OnClickListener { override fun onClick(v: View?) { when (caseIndex) { 0 -> { showProductColorPicker(fragment.requireContext()) { color -> fragment.selectedColor = color; ProductsFragment.setButtonBackgroundColor(binding.imageContainer, color) }; return } else -> { val helper = fragment.progressDialogHelper; if (helper != null && helper.isShowing) { helper.dismiss(); binding.nameLayout.setStartIconDrawable(R.drawable.ic_mic) } else { val callback = ProductsCameraAction(fragment, binding); if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) { fragment.voiceSearchRequested = false; fragment.voiceInputAction = callback; fragment.audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO) } else { callback.invoke() } } } } } }
