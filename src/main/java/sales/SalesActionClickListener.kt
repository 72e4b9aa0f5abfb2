package sales

import android.Manifest
import android.view.View
import com.ixsalia.app.ui.sales.SalesFragment

/** The sales screen's buttons: 1 the scan button (camera permission, then the scanner toggles). */
class SalesActionClickListener(private val fragment: SalesFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                fragment.pendingAction = SalesCallback(fragment, 0)
                fragment.permissionLauncher.launch(Manifest.permission.CAMERA)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
