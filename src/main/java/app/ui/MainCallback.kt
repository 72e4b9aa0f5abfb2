package app.ui

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.view.menu.MenuBuilder
import app.ui.nav.NavigationItemListener
import com.google.android.material.navigation.NavigationView
import com.ixsalia.app.MainActivity

/**
 * MainActivity's callbacks, by kind: 0 the drawer's items, 1 a database file picked for import,
 * 2 the language or device setup screen closed.
 */
class MainCallback(val activity: MainActivity, private val kind: Int) :
    NavigationView.OnNavigationItemSelectedListener, ActivityResultCallback<ActivityResult> {

    override fun onNavigationItemSelected(item: MenuItem): Boolean =
        NavigationItemListener(activity.binding.navView, this).onMenuItemSelected(activity.binding.navView.menu as MenuBuilder, item)

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> result.data?.data?.let { activity.handleIntent(Intent(Intent.ACTION_VIEW, it)) }
            // Cancelled: the app can't be used before it is set up.
            else -> if (result.resultCode == Activity.RESULT_OK) activity.ensureDeviceSetup() else activity.finish()
        }
    }
}
