package app.settings.handlers

import android.net.Uri
import app.database.BackupResult
import app.database.importDatabase
import app.database.isFullRestoreNeeded
import app.database.restoreFromBackup
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.coroutineScope

/** The database-file jobs of the settings screen, run through app.database's DatabaseHelper. */
suspend fun backupDatabaseJob(fragment: SettingsFragment) = coroutineScope { BackupButtonCoroutine(fragment).invoke(this) }

suspend fun shareDatabaseJob(fragment: SettingsFragment) = ShareDatabaseTask(fragment).run()

/** Replaces the database with the picked file whatever the number of products. */
fun restoreDatabase(fragment: SettingsFragment, uri: Uri): Boolean = restoreFromBackup(fragment.requireContext(), uri)

/** A full restore or a sync, as importDatabase decides. */
fun restoreFromUri(fragment: SettingsFragment, uri: Uri): BackupResult = importDatabase(fragment.requireContext(), uri, "settings")

/** Whether a picked backup would replace the database (true) or be synced into it. */
fun fullRestoreNeeded(fragment: SettingsFragment): Boolean = isFullRestoreNeeded(fragment.requireContext())
