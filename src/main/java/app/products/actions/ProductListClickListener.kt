/*
 * One listener class serves two views. Branch 0 toggles voice search on the search field. Any
 * other branch value opens the product dialog.
 */
package app.products.actions

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.ixsalia.app.R
import com.ixsalia.app.ui.products.ProductsFragment

class ProductListClickListener(
    private val fragment: ProductsFragment,
    private val branch: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (branch) {
            0 -> {
                val helper = fragment.progressDialogHelper
                // A running progress helper means voice search is already active. The click stops
                // it and resets the microphone icon, without checking the permission.
                if (helper?.isRunning == true) {
                    helper.stop()
                    fragment.binding.searchLayout.setStartIconDrawable(R.drawable.ic_mic)
                    return
                }
                // Without RECORD_AUDIO the request is launched and the flag set. startVoiceSearch runs
                // only once permission is already granted.
                if (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.voiceSearchRequested = true
                    fragment.audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    return
                }
                fragment.startVoiceSearch()
            }
            else -> {
                // Passing null opens the dialog with no product, as for a new entry.
                fragment.showProductDialog(null)
            }
        }
    }

}
