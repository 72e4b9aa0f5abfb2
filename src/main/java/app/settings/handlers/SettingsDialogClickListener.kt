package app.settings.handlers

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import com.ixsalia.app.MainActivity
import com.ixsalia.app.data.db.AppDatabase
import com.ixsalia.app.ui.settings.SettingsFragment

/**
 * The confirmed answers of the settings dialogs, by kind: 0 wipes the database (its file is deleted
 * and the app restarts on a new, seeded one), 1 clears all of the app's data, 3 picks the backup
 * file to restore or sync, 4 closes the sync result, 2 and 5 restart after a restore.
 */
class SettingsDialogClickListener(private val fragment: SettingsFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                AppDatabase.closeDatabase()
                fragment.requireContext().deleteDatabase("pentapolis_pos_db")
                (fragment.requireActivity() as MainActivity).restartApp()
            }
            1 -> (fragment.requireContext().applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
            3 -> fragment.restoreFromUriLauncher.launch(arrayOf("*/*"))
            4 -> dialog?.dismiss()
            else -> (fragment.requireActivity() as MainActivity).restartApp()
        }
    }
}
