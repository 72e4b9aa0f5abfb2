/*
 * Decides the startup path and then builds the main screen. With no saved language, onCreate
 * launches StartupCoroutine. Otherwise ensureDeviceSetup either opens DeviceSetupActivity through
 * deviceSetupLauncher or launches DeviceSetupCoroutine. showCrashReport runs at most once; it
 * shows a leftover crash file, or else calls setupContent, which inflates binding, builds the
 * drawer and bottom navigation, loads the sale sound, adds the lock overlay and handles the
 * launching intent. The BiometricAuthHelper flags authRequired and authInProgress are shared
 * between setupContent and dispatchTouchEvent and decide whether touches reach the screen.
 */
package com.ixsalia.app

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavOptions
import app.country.BiometricAuthHelper
import app.country.LocaleActivity
import app.main.MainActivityAction
import app.listeners2.ConfirmClickListener
import app.listeners2.EntityQueryFunction
import app.locale.LocaleHelper
import app.products.actions.CaseLambda
import app.products.actions.ClickHandler
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.ui.ImportReceivedDatabaseCoroutine
import app.ui.DeviceSetupCoroutine
import app.ui.DialogButtonListener
import app.ui.LoadUserAvatarCoroutine
import app.ui.MainCallback
import app.ui.StartupCoroutine
import app.ui.ToolbarRunnable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.databinding.ActivityMainBinding
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

/**
 * Main entry point for the Grocery POS application.
 *
 * On launch it checks the saved language and the device setup state, then
 * builds the navigation drawer. A lock overlay covers the content until the
 * user authenticates via [BiometricAuthHelper].
 *
 * [showCrashReport] reads `filesDir/last_crash.txt` and, if it holds a report,
 * shows the text in a dialog; the file is deleted afterwards.
 */
class MainActivity : LocaleActivity() {

    /**
     * Assigned only in setupContent. Until then it is uninitialized, so code that may run earlier,
     * such as onBackPressed, must check isInitialized first.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Created in setupContent from the application's repository. Its settingsState is observed
     * there for the lifetime of the activity.
     */
    private lateinit var settingsViewModel: SettingsViewModel

    private var initialized = false
    /**
     * Built by initSaleSound and released in onDestroy. A saleSoundId of 0 means no sound is
     * loaded, either because the raw resource was missing or because the pool was released.
     */
    private var soundPool: SoundPool? = null
    private var saleSoundId = 0
    /**
     * Makes the body of showCrashReport run at most once per activity instance, so a second call
     * neither rereads the file nor calls setupContent again.
     */
    private var crashReportShown = false
    private var startupComplete = false
    private var overlayAnimator: AnimatorSet? = null
    var overlayView: FrameLayout? = null

    // The sales screen hides and shows the toolbar and bottom bar with these.
    var navAnimator: AnimatorSet? = null
    var navHidden = false

    /**
     * The overlay fills the parent and is added last to binding.root, so it draws above the
     * existing content. Because it reads binding, it can only be called after setupContent has
     * inflated it.
     */
    fun addLockOverlay() {
        val content = binding.root
        val root = FrameLayout(this).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#EEEEEE"))
            // Clickable and focusable, the overlay takes clicks itself, so they do not fall
            // through to the views beneath it.
            isClickable = true
            isFocusable = true
            setOnClickListener(ClickHandler(this@MainActivity, 5))
        }
        overlayView = root
        content.addView(root)
        // Authentication starts as soon as the overlay is in place.
        BiometricAuthHelper.authenticate(this, MainActivityAction(this, 2), EntityQueryFunction(7))
    }

    /**
     * Both launchers are registered as field initializers, during construction.
     * registerForActivityResult must be called before the activity reaches STARTED, so they cannot
     * be registered lazily at the time they are launched.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainCallback(this, 1))
    val deviceSetupLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainCallback(this, 2))

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // While authentication is required, every touch reopens the prompt and is consumed, so
            // nothing under the lock reacts; passing it lifts the lock overlay if a failed prompt left it.
            if (BiometricAuthHelper.authRequired) {
                BiometricAuthHelper.authenticate(this, MainActivityAction(this, 2), EntityQueryFunction(8))
                return true
            }
            // Calls scheduleSessionTimeout on every touch while a session is in progress, not only
            // the first one.
            if (BiometricAuthHelper.authInProgress) {
                BiometricAuthHelper.authRequired = false
                BiometricAuthHelper.scheduleSessionTimeout()
            }
        }
        // Null events, and touches while no lock applies, go through the normal dispatch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back can be pressed during device setup or while the crash dialog is showing, before
        // binding exists; the default behaviour is used then.
        if (!::binding.isInitialized) {
            super.onBackPressed()
            return
        }
        val drawerLayout = binding.drawerLayout
        // An open drawer is closed first instead of leaving the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the application object is not IxsaLiaApp, the activity finishes and does nothing
        // else.
        val app = application as? IxsaLiaApp ?: run { finish(); return }
        // Recreated before setup is done (a new language recreates the activity behind its list):
        // the list's or setup's pending result goes on from here, so no second screen is opened.
        if (savedInstanceState != null && !getSharedPreferences("activation_prefs", MODE_PRIVATE).getBoolean("device_setup_complete", false)) return
        val savedLanguage = LocaleHelper.getSavedLanguage(this)
        // isNullOrBlank treats "" and whitespace the same as null, so an empty saved language also
        // takes the StartupCoroutine path.
        if (!savedLanguage.isNullOrBlank()) {
            ensureDeviceSetup()
        } else {
            lifecycleScope.launch(block = StartupCoroutine(null, app, this))
        }
    }

    override fun onDestroy() {
        // The try keeps a failed release from skipping super.onDestroy.
        try {
            overlayAnimator?.cancel()
            overlayAnimator = null
            soundPool?.release()
            soundPool = null
            // Reset to 0 so a released pool is never played with a stale id.
            saleSoundId = 0
        } catch (e: Exception) {
            Log.e("MainActivity", "Error releasing resources", e)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return the newest one. setupContent also calls
        // handleIntent for the intent that launched the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    fun ensureDeviceSetup() {
        val prefs = getSharedPreferences("activation_prefs", MODE_PRIVATE)
        // Reads the same flag that onCreate checks when the activity is recreated.
        val deviceSetupDone = prefs.getBoolean("device_setup_complete", false)

        if (!deviceSetupDone) {
            // The result arrives at MainCallback(this, 2). The return means no coroutine is
            // launched on this path.
            deviceSetupLauncher.launch(Intent(this, DeviceSetupActivity::class.java))
            return
        }

        val app = application as? IxsaLiaApp ?: run { finish(); return }
        lifecycleScope.launch(block = DeviceSetupCoroutine(null, app, this))
    }

    fun showCrashReport() {
        if (crashReportShown) return
        crashReportShown = true

        val crashFile = File(applicationContext.filesDir, "last_crash.txt")
        if (crashFile.exists()) {
            // A read error gives "", which is then handled like an empty file.
            val crashText = try {
                InputStreamReader(FileInputStream(crashFile), Charsets.UTF_8).use { it.readText() }
            } catch (e: Exception) {
                ""
            }
            // The file is deleted whether or not it could be read, so a report is shown at most
            // once and an unreadable file does not block later starts.
            crashFile.delete()

            if (!crashText.isNullOrBlank()) {
                // For example, a 2500-character report shows its first 2000 characters plus
                // "\n...", while one of exactly 2000 characters gets no suffix.
                val excerpt = crashText.take(2000) + if (crashText.length > 2000) "\n..." else ""
                val builder = MaterialAlertDialogBuilder(this, R.style.Theme_IxsaLia_AlertDialog)
                val title = getString(R.string.crash_report_title)
                builder.setTitle(title)
                builder.setMessage(excerpt)
                builder.setPositiveButton(getString(R.string.ok), DialogButtonListener(this, 1))
                // Share receives the full crashText, not the truncated excerpt.
                builder.setNegativeButton(getString(R.string.crash_report_share), ConfirmClickListener(7, this, crashText))
                // The dialog cannot be cancelled, so a button must be pressed. setupContent is not
                // called on this path.
                builder.setCancelable(false)
                builder.show()
                return
            }
        }

        // Reached when there is no crash file or it held only blank text.
        setupContent()
    }

    /**
     * ACTION_VIEW takes the data Uri and ACTION_SEND takes EXTRA_STREAM. Any other action, or an
     * extra that is not a Uri, gives null, and the method returns without importing.
     */
    fun handleIntent(intent: Intent) {
        val dbUri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            else -> null
        }
        if (dbUri == null) return

        Log.d("MainActivity", "Received external DB file URI: $dbUri")

        try {
            // This throws SecurityException when the grant is not persistable. The exception is
            // caught, so the import still runs with the grant the intent carried.
            contentResolver.takePersistableUriPermission(dbUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            Log.w("MainActivity", "Could not take persistable URI permission (non-fatal)", e)
        }

        lifecycleScope.launch(block = ImportReceivedDatabaseCoroutine(this, dbUri, null))
    }

    fun setupContent() {
        try {
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            // binding is already set at this point, so finishing here leaves the inflated view in
            // place.
            val app = application as? IxsaLiaApp ?: run { finish(); return }

            settingsViewModel = ViewModelProvider(
                this,
                SettingsViewModelFactory(app.repository)
            ).get(SettingsViewModel::class.java)

            try {
                setupDrawer()
            } catch (e: Exception) {
                Log.e("MainActivity", "setupDrawer failed", e)
            }

            initSaleSound()

            val sessionPrefs = getSharedPreferences("session_prefs", Context.MODE_PRIVATE)
            val skipAuth = sessionPrefs.getBoolean("skip_auth_on_next_start", false)
            // A one-shot flag: it is removed as soon as it is read, so only the next start skips
            // authentication. It marks the session as passed and starts its timeout.
            if (skipAuth) {
                sessionPrefs.edit()
                    .remove("skip_auth_on_next_start")
                    .apply()
                BiometricAuthHelper.authInProgress = true
                BiometricAuthHelper.authRequired = false
                BiometricAuthHelper.scheduleSessionTimeout()
            }

            // The overlay is skipped only when authInProgress is true and authRequired is false;
            // every other combination adds it.
            if (!BiometricAuthHelper.authInProgress || BiometricAuthHelper.authRequired) {
                addLockOverlay()
            }

            // Posted so it runs after the newly set content has been attached and laid out.
            binding.root.post(ToolbarRunnable(this, 1))

            val appForAvatar = application as? IxsaLiaApp
            if (appForAvatar != null) {
                lifecycleScope.launch(block = LoadUserAvatarCoroutine(null, appForAvatar, this))
            }

            val onChanged = CaseLambda(this, 6)
            // Tied to this activity's lifecycle, so updates stop when it is destroyed.
            settingsViewModel.settingsState.observe(this, Observer { onChanged(it) })

            handleIntent(intent)
        } catch (e: Exception) {
            val stackTrace = Log.getStackTraceString(e)
            Log.e("MainActivity", "Startup crash", e)
            val builder = MaterialAlertDialogBuilder(this, R.style.Theme_IxsaLia_AlertDialog)
            builder.setTitle(getString(R.string.startup_error_title))
            builder.setMessage(getString(R.string.startup_error_message) + "${e.javaClass.simpleName}: ${e.message}\n\n$stackTrace")
            builder.setPositiveButton(getString(R.string.ok), DialogButtonListener(this, 2))
            builder.setCancelable(false)
            builder.show()
        }
    }

    fun initSaleSound() {
        try {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            soundPool = SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(attrs)
                .build()
            // getIdentifier returns 0 when there is no raw resource named coin, and saleSoundId
            // then stays 0.
            val resId = resources.getIdentifier("coin", "raw", packageName)
            if (resId != 0) {
                // load returns the id at once, while decoding continues in the background.
                saleSoundId = soundPool!!.load(this, resId, 1)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to init sale complete sound", e)
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK starts a fresh task. markSkipAuthOnNextStart is called before the
     * process is ended with exit(0), so the skip flag is stored before the new start reads it in
     * setupContent.
     */
    fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        BiometricAuthHelper.markSkipAuthOnNextStart(this)
        startActivity(intent)
        Runtime.getRuntime().exit(0)
    }

    /** The rate dialog's button: the store page's rating section. */
    fun onRateClick() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/pos/download.html#rate-section")))
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to open rate URL", e)
        }
    }

    fun setupDrawer() {
        // 1. Setup Toolbar
        // Installs the binding's toolbar as the action bar. This throws if the window decor
        // already supplies one.
        setSupportActionBar(binding.toolbar)

        // 2. Configure the support action bar: the title is the toolbar's own text view
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // 3. Setup Links between DrawerLayout and Toolbar
        val drawerLayout = binding.drawerLayout
        // The toggle draws the drawer indicator in the toolbar and opens or closes the drawer when
        // that indicator is tapped.
        val toggle = ActionBarDrawerToggle(
            this,
            drawerLayout,
            binding.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)

        // Sync the toggle's position and indicator with the drawer state
        toggle.syncState()

        // The bottom bar switches between the screens of the nav host
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The graph is set here at runtime, so the nav host has no destinations until setupDrawer
        // runs.
        navHost.navController.setGraph(R.xml.nav_graph)
        // Untinted, each item shows its own colour
        binding.bottomNav.itemIconTintList = null
        // With launchSingleTop, selecting the current destination again does not stack a second
        // copy. Returning true marks the item as selected.
        binding.bottomNav.setOnItemSelectedListener { item ->
            navHost.navController.navigate(item.itemId, null, NavOptions.Builder().setLaunchSingleTop(true).build())
            true
        }

        // 4. Handle Navigation Item Selection
        val listener = MainCallback(this, 0)
        binding.navView.setNavigationItemSelectedListener(listener)

        // Style the management menu item red
        val manageItem = binding.navView.menu.findItem(R.id.nav_management)
        // If the menu has no management item, no styling is applied.
        manageItem?.let { menuItem ->
            val colorRed = Color.RED
            val title = menuItem.title
            val spannableTitle = SpannableString(title)
            // The span covers the whole title, from 0 to its length.
            spannableTitle.setSpan(
                ForegroundColorSpan(colorRed),
                0,
                spannableTitle.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            menuItem.title = spannableTitle
            menuItem.icon?.setTint(colorRed)
        }
    }
}
