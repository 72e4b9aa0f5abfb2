package com.ixsalia.app

import android.animation.AnimatorSet
import android.app.Activity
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
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.g0_2
import app.country.BiometricAuthHelper
import app.country.LocaleActivity
import app.databinding.ProductCardBinding
import app.listeners2.ConfirmClickListener
import app.listeners2.EntityQueryFunction
import app.locale.LocaleHelper
import app.products.actions.CaseLambda
import app.products.actions.ClickHandler
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.ui.AuthPromptCallback
import app.ui.ConfirmImageDeleteCoroutine
import app.ui.DeviceSetupCoroutine
import app.ui.DialogButtonListener
import app.ui.LoadUserAvatarCoroutine
import app.ui.MainCallback
import app.ui.StartupCoroutine
import app.ui.ToolbarRunnable
import a1.l_2
import b.d_2
import com.google.android.material.navigation.NavigationView
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import d.e_2
import g.D_2
import g.I_2
import g.a
import g.c_2
import g.x
import K1.m_2
import R0.L_2
import T1.h
import app.repository.internal.C_2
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

    private lateinit var binding: ProductCardBinding
    private lateinit var settingsViewModel: SettingsViewModel

    private var initialized = false
    private var soundPool: SoundPool? = null
    private var saleSoundId = 0
    private var crashReportShown = false
    private var startupComplete = false
    private var overlayAnimator: AnimatorSet? = null
    private var overlayView: android.widget.FrameLayout? = null

    fun addLockOverlay() {
        val content = binding.root as DrawerLayout? ?: return
        val root = FrameLayout(this).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#EEEEEE"))
            // A clickable, focusable overlay takes all clicks so the drawer content underneath
            // cannot be used.
            isClickable = true
            isFocusable = true
            setOnClickListener(ClickHandler(this@MainActivity, 5))
        }
        overlayView = root
        content.addView(root)
        BiometricAuthHelper.authenticate(this, d_2(this, 2), EntityQueryFunction(7))
    }

    private val filePickerLauncher = n(MainCallback(this, 1), L_2(3)) as e_2
    private val deviceSetupLauncher = n(MainCallback(this, 2), L_2(3)) as e_2

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // While authentication is required, every touch reopens the prompt and is consumed, so
            // nothing under the lock reacts.
            if (BiometricAuthHelper.authRequired) {
                BiometricAuthHelper.authenticate(this, AuthPromptCallback(), EntityQueryFunction(8))
                return true
            }
            // During an active session each touch clears the auth flag and reschedules the session
            // timeout, so only idle time counts toward locking.
            if (BiometricAuthHelper.authInProgress) {
                System.currentTimeMillis()
                BiometricAuthHelper.authRequired = false
                BiometricAuthHelper.scheduleSessionTimeout()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // binding is uninitialized until setupContent runs, for example while the crash dialog or
        // device setup is showing.
        if (!::binding.isInitialized) {
            super.onBackPressed()
            return
        }
        val drawerLayout = binding.drawerLayout as DrawerLayout
        // 8388611 is the value of Gravity.START, the side the navigation drawer opens from.
        val navigationView = drawerLayout.f(8388611)
        if (navigationView != null && DrawerLayout.o(navigationView)) {
            (binding.drawerLayout as DrawerLayout).d()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val DEFAULT_COUNT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as? IxsaLiaApp ?: run { finish(); return }
        val prefs = LocaleHelper.getSavedLanguage(this)
        if (!prefs.isNullOrBlank()) {
            ensureDeviceSetup()
        } else {
            C_2.t(g0_2.g(this), null, StartupCoroutine(null, app, this), 3)
        }
    }

    override fun onDestroy() {
        // Release errors are caught so super.onDestroy always runs.
        try {
            overlayAnimator?.cancel()
            overlayAnimator = null
            soundPool?.release()
            soundPool = null
            saleSoundId = 0
        } catch (e: Exception) {
            Log.e("MainActivity", "Error releasing resources", e)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets later getIntent calls see the newest one.
        setIntent(intent)
        if (intent != null) {
            handleIntent(intent)
        }
    }

    fun ensureDeviceSetup() {
        val prefs = getSharedPreferences("activation_prefs", MODE_PRIVATE)
        // A missing preference counts as not set up, so DeviceSetupActivity is launched and
        // startup stops here.
        val deviceSetupDone = prefs.getBoolean("device_setup_complete", false)

        if (!deviceSetupDone) {
            deviceSetupLauncher.a(Intent(this, DeviceSetupActivity::class.java))
            return
        }

        val app = application as? IxsaLiaApp ?: run { finish(); return }
        C_2.t(g0_2.g(this), null, DeviceSetupCoroutine(null, app, this), 3)
    }

    fun showCrashReport() {
        // The flag is set before the file is read, so the report is handled at most once per
        // activity instance.
        if (crashReportShown) return
        crashReportShown = true

        val crashFile = File(applicationContext.filesDir, "last_crash.txt")
        if (crashFile.exists()) {
            val crashText = try {
                InputStreamReader(FileInputStream(crashFile), t6.a.a).use { it.readText() }
            } catch (e: Exception) {
                ""
            }
            // Deleted even when unreadable or blank, so a bad file never reappears on the next
            // launch.
            crashFile.delete()

            if (!crashText.isNullOrBlank()) {
                // Shows at most 2000 characters plus a marker; a 5000-character report shows 2000
                // characters followed by "\n...". The full text still goes to the listener below.
                val excerpt = crashText.take(2000) + if (crashText.length > 2000) "\n..." else ""
                val builder = h(this, 2132017445)
                val title = getString(2131951845)
                val params = builder.b as c_2
                params.d = title
                params.f = excerpt
                builder.d(getString(2131952038), DialogButtonListener(this, 1))
                params.k = getString(2131951785)
                params.l = ConfirmClickListener(7, this, crashText)
                params.m = false
                builder.f()
                // When the dialog is shown, setupContent is not called from this path.
                return
            }
        }

        setupContent()
    }

    fun handleIntent(intent: Intent) {
        val dbUri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            // A non-Uri stream extra becomes null and the intent is ignored.
            Intent.ACTION_SEND -> intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            else -> null
        }
        if (dbUri == null) return

        Log.d("MainActivity", "Received external DB file URI: $dbUri")

        try {
            // This only works when the sender granted a persistable permission; failure is logged
            // and the import continues.
            contentResolver.takePersistableUriPermission(dbUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            Log.w("MainActivity", "Could not take persistable URI permission (non-fatal)", e)
        }

        C_2.t(g0_2.g(this), null, ConfirmImageDeleteCoroutine(this, dbUri, null), 3)
    }

    fun setupContent() {
        try {
            binding = ProductCardBinding.inflate(layoutInflater)
            setContentView(binding.root as DrawerLayout)
            val app = application as? IxsaLiaApp ?: run { finish(); return }

            settingsViewModel = m_2(
                this,
                SettingsViewModelFactory(app.getRepository())
            ).r(SettingsViewModel::class.java)

            // A drawer failure is isolated so sound, authentication and intent handling still run.
            try {
                setupDrawer()
            } catch (e: Exception) {
                Log.e("MainActivity", "setupDrawer failed", e)
            }

            initSaleSound()

            val sessionPrefs = getSharedPreferences("session_prefs", Context.MODE_PRIVATE)
            val skipAuth = sessionPrefs.getBoolean("skip_auth_on_next_start", false)
            // The flag is removed before it is acted on, so it skips authentication for exactly
            // one start; restartApp sets it.
            if (skipAuth) {
                sessionPrefs.edit()
                    .remove("skip_auth_on_next_start")
                    .apply()
                BiometricAuthHelper.authInProgress = true
                BiometricAuthHelper.authRequired = false
                System.currentTimeMillis()
                BiometricAuthHelper.scheduleSessionTimeout()
            }

            // The lock overlay is added unless a session is active and no re-authentication is
            // pending.
            if (!BiometricAuthHelper.authInProgress || BiometricAuthHelper.authRequired) {
                addLockOverlay()
            }

            (binding.root as DrawerLayout).post(ToolbarRunnable(this, 1))

            val appForAvatar = application as? IxsaLiaApp
            if (appForAvatar != null) {
                C_2.t(g0_2.g(this), null, LoadUserAvatarCoroutine(null, appForAvatar, this), 3)
            }

            val onChanged = CaseLambda(this, 6)
            settingsViewModel.settingsState.e(this, l_2(2, onChanged))

            handleIntent(intent)
        } catch (e: Exception) {
            val stackTrace = Log.getStackTraceString(e)
            Log.e("MainActivity", "Startup crash", e)
            val builder = h(this, 2132017445)
            (builder.b as c_2).d = getString(2131951839)
            (builder.b as c_2).f = getString(2131951844) + "${e.javaClass.simpleName}: ${e.message}\n\n$stackTrace"
            builder.d(getString(2131952038), DialogButtonListener(this, 2))
            (builder.b as c_2).m = false
            builder.f()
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
            // Returns 0 when no raw resource named "coin" exists; saleSoundId then stays 0 and
            // nothing is loaded.
            val resId = resources.getIdentifier("coin", "raw", packageName)
            if (resId != 0) {
                saleSoundId = soundPool!!.load(this, resId, 1)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Failed to init sale complete sound", e)
        }
    }

    fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The skip flag is written before the process exits so the relaunched activity does not
        // prompt again.
        BiometricAuthHelper.markSkipAuthOnNextStart(this)
        startActivity(intent)
        // Ends the process, so the lazily created database and repository are rebuilt on the next
        // start.
        Runtime.getRuntime().exit(0)
    }

    fun setupDrawer() {
        val currentBinding = binding

        // 1. Setup Toolbar
        val delegate = q() as x
        // Installs the binding's toolbar as the action bar. This throws if the window decor
        // already supplies one.
        if (delegate.U is Activity) {
            delegate.A()
            val currentActionBar = delegate.Z
            if (currentActionBar is I_2) {
                throw IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.")
            }
            delegate.a0 = null
            currentActionBar?.P()
            delegate.Z = null
            val toolbar = currentBinding.toolbar as Toolbar
            val host = delegate.U
            val title = if (host is Activity) host.title else delegate.b0
            val toolbarActionBar = D_2(toolbar, title, delegate.X)
            delegate.Z = toolbarActionBar
            delegate.X.b = toolbarActionBar.h
            toolbar.setBackInvokedCallbackEnabled(true)
            delegate.b()
        }

        // 2. Configure the support action bar
        r()?.Z()

        // 3. Setup Links between DrawerLayout and Toolbar
        val drawerLayout = binding.drawerLayout as DrawerLayout
        val toggle = a(
            this,
            drawerLayout,
            binding.toolbar as Toolbar
        )
        drawerLayout.a(toggle)

        // Sync the toggle's position and indicator with the drawer state
        val toggleDrawer = toggle.b
        val startDrawer = toggleDrawer.f(8388611)
        // Sets the toggle fully open (1.0) or closed (0.0) to match the start drawer, then picks
        // the matching content description.
        if (startDrawer != null && DrawerLayout.o(startDrawer)) {
            toggle.d(1.0f)
        } else {
            toggle.d(0.0f)
        }
        val startDrawerNow = toggleDrawer.f(8388611)
        val contentDescription = if (startDrawerNow != null && DrawerLayout.o(startDrawerNow)) toggle.e else toggle.d
        val toggleDelegate = toggle.a
        (toggleDelegate.b as Toolbar).setNavigationIcon(toggle.c)
        toggleDelegate.j(contentDescription)

        // 4. Handle Navigation Item Selection
        val listener = MainCallback(this, 0)
        (binding.navView as NavigationView).setNavigationItemSelectedListener(listener)

        // Style the management menu item red
        val manageItem = (binding.navView as NavigationView).menu.findItem(2131296693) // nav_management
        manageItem?.let { menuItem ->
            val colorRed = Color.RED
            val title = menuItem.title
            val spannableTitle = SpannableString(title)
            // The span covers the whole title, so the entire label is red.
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
