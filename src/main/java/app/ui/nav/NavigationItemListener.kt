/*
 * Handles taps in the main activity's navigation drawer. Each menu id navigates to the invoice
 * screen, opens a web page or share chooser, shows an in-app dialog, or starts sign-out. Every
 * selection, including ids no branch matches, ends by closing the drawer and reporting the item as
 * handled. All work goes through the activity taken from the MainCallback, using its fragment
 * manager, lifecycle scope, binding and onRateClick.
 */
package app.ui.nav

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.ui.MainCallback
import app.ui.googleSignOut
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.ixsalia.app.R
import kotlinx.coroutines.launch

/** Handles the menu item selections of the main activity's navigation drawer */
class NavigationItemListener(val navigationView: NavigationView, private val listener: MainCallback) :
    MenuBuilder.Callback {

    override fun onMenuModeChange(menu: MenuBuilder) {}

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val activity = listener.activity
        when (item.itemId) {
            R.id.nav_invoice -> {
                // A missing host, or one that is not a NavHostFragment, leaves navController null,
                // so the tap only closes the drawer.
                val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
                val navController = navHostFragment?.navController
                // Single-top stops a second invoice screen stacking on itself. Popping to the
                // start destination (kept, with its state saved) and restoring state gives a
                // tab-like back stack.
                if (navController != null) {
                    // Navigate to the destination, popping back to the graph's start destination
                    navController.navigate(
                        R.id.invoiceFragment,
                        null,
                        NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setRestoreState(true)
                            .setPopUpTo(navController.graph.startDestinationId, false, true)
                            .build()
                    )
                }
            }
            R.id.nav_rate_app -> {
                // startActivity throws when no app can view the link; this branch logs that
                // instead of letting it propagate.
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://store.example/pos/download.html#rate-section")
                    )
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Log.e("MainActivity", "Failed to open rate URL", e)
                }
            }
            R.id.nav_share_app -> {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
                    putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, "https://store.example/pos/download.html"))
                }
                // The chooser makes the system show its share picker each time rather than reusing
                // a remembered app.
                activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.menu_share_app)))
            }
            R.id.nav_about -> {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_about, null, false)
                // missingId records which lookup failed. It starts as about_app_name and moves to
                // about_version once the name view is found, so the exception names the absent
                // view. The app-name view is only checked for presence, never written.
                var missingId = R.id.about_app_name
                val tvVersion = if (ViewBindings.findChildViewById<TextView>(dialogView, R.id.about_app_name) != null) {
                    missingId = R.id.about_version
                    ViewBindings.findChildViewById<TextView>(dialogView, R.id.about_version)
                } else {
                    null
                }
                if (tvVersion == null) {
                    val resourceName = dialogView.resources.getResourceName(missingId)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }

                // The version shown is the fixed "1.0" passed into the about_version format
                // string.
                tvVersion.text = activity.getString(R.string.about_version, "1.0")

                // The layout root is cast to ScrollView here; any other root type throws
                // ClassCastException.
                MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_SurahPicker)
                    .setView(dialogView as ScrollView)
                    .setPositiveButton(activity.getText(R.string.close), null)
                    .show()
            }
            R.id.nav_release_notes -> {
                // The steps run in a fixed order. Literal backslash-n escapes become newlines
                // first, so the line-anchored header and list patterns can match. Newline-to-br
                // conversion comes last so it cannot break those patterns. Example: "# New\n1.
                // Fast" becomes "<br><big><b>New</b></big><br>", then the leftover newline becomes
                // "<br>", then "<br><br><b>1.</b> Fast", giving four breaks between heading and
                // item.
                val releaseNotes = activity.getString(R.string.release_notes)

                // 1. Replace literal \n with real newlines
                var formatted = releaseNotes.replace("\\n", "\n")
                // 2. Bold patterns **text** → <b>text</b>
                formatted = formatted.replace(
                    Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>"
                )
                // 3. Headers # text → bold + newlines
                formatted = formatted.replace(
                    Regex("(?m)^# (.+)$"), "<br><big><b>$1</b></big><br>"
                )
                // 4. Numbered list items 1. text → newline + bold number
                formatted = formatted.replace(
                    Regex("(?m)^(\\d+)\\. "), "<br><br><b>$1.</b> "
                )
                // 5. Double newlines → paragraph breaks
                formatted = formatted.replace("\n\n", "<br><br>")
                // 6. Single newlines → line breaks
                formatted = formatted.replace("\n", "<br>")
                // Legacy mode turns the br, b and big tags into line breaks and text spans for the
                // TextView.
                val spanned = HtmlCompat.fromHtml(formatted, HtmlCompat.FROM_HTML_MODE_LEGACY)

                val tv = TextView(activity).apply {
                    text = spanned
                    // Padding is in raw pixels, not dp, while textSize 15f is in sp; line spacing
                    // multiplies the default height by 1.3.
                    setPadding(48, 32, 48, 16)
                    textSize = 15f
                    setTextColor(resources.getColor(R.color.text_primary, activity.theme))
                    setLineSpacing(0f, 1.3f)
                    // Direction and start alignment follow the locale, so right-to-left languages
                    // start from the right edge.
                    textDirection = View.TEXT_DIRECTION_LOCALE
                    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                }

                // Wrapping the TextView lets long notes scroll inside the dialog.
                val scrollView = ScrollView(activity)
                scrollView.addView(tv)

                MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_SurahPicker)
                    .setTitle(activity.getText(R.string.release_notes_title))
                    .setView(scrollView)
                    .setPositiveButton(activity.getText(R.string.close), null)
                    .show()
            }
            // Each of these branches opens its page in whatever app handles ACTION_VIEW for that
            // URL.
            R.id.nav_privacy_policy -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/pos/privacy_policies.html")))
            R.id.nav_support_us -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/pos/app_support.html")))
            R.id.nav_tutorial -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store.example/pos/app_tutorial.html")))
            R.id.nav_guide -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/shorts/EXAMPLE_VIDEO_ID")))
            // googleSignOut suspends, so it runs in a coroutine bound to the activity's lifecycle
            // and is cancelled if the activity is destroyed. The drawer closes without waiting for
            // it.
            R.id.nav_management -> activity.lifecycleScope.launch { activity.googleSignOut() }
            // Only the positive button calls onRateClick; the cancel button just dismisses the
            // dialog.
            R.id.nav_rate -> {
                MaterialAlertDialogBuilder(activity, R.style.Theme_IxsaLia_SurahPicker)
                    .setTitle(activity.getString(R.string.rate_us_title))
                    .setMessage(activity.getString(R.string.rate_us_message))
                    .setPositiveButton(activity.getString(R.string.share_action_rate)) { _, _ -> activity.onRateClick() }
                    .setNegativeButton(activity.getString(R.string.cancel), null)
                    .show()
            }
        }
        // Runs after every branch, even those that started another activity or showed a dialog.
        activity.binding.drawerLayout.closeDrawers()
        // Returning true for every id tells the menu the selection was consumed.
        return true
    }
}
