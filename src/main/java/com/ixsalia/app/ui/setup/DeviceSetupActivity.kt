/*
 * Runs a first-run setup screen where the user picks option "A" or "B" and a country, then
 * continues. Option "B" saves the store currency and calls finishSetup right away. Option "A"
 * stores a PendingSetupSelection in pendingSetup, launches Google sign-in, and passes the result
 * through signInLauncher to signInWithGoogle, which exchanges the ID token for a Firebase sign-in
 * and hands success to InvoiceCallbacks. Each failure path resets the continue button with
 * updateContinueButton(false) and leaves pendingSetup null. The pending selection is written to
 * instance state so a result arriving after recreation can still find it.
 */
package com.ixsalia.app.ui.setup

import androidx.activity.result.contract.ActivityResultContracts
import app.country.Country
import app.country.CountryOption
import app.country.Countries
import app.country.DriveSignInOptions
import app.country.LocaleActivity
import devicesetup.PendingSetupSelection
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.data.db.entity.AppSettings
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.firebase.auth.GoogleAuthProvider
import com.ixsalia.app.databinding.ActivityDeviceSetupBinding
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.listeners2.InvoiceCallbacks
import app.settings.handlers.CheckChangeListener
import app.settings.handlers.SettingsItemClickListener
import devicesetup.finishSetup

class DeviceSetupActivity : LocaleActivity() {
    lateinit var binding: ActivityDeviceSetupBinding
    lateinit var googleSignInClient: GoogleSignInClient
    private var selectedOption: String? = null
    var selectedCountry: Country? = null
    private var countries: List<CountryOption> = emptyList()
    var pendingSetup: PendingSetupSelection? = null

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires. getResult throws ApiException when sign-in did not
     * succeed, which lands in the catch. If pendingSetup is null here, the account is dropped and
     * the error toast is shown.
     */
    val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            val account = task.getResult(ApiException::class.java)
            val pending = pendingSetup
            if (pending != null) {
                signInWithGoogle(account, pending)
            } else {
                updateContinueButton(false)
                Toast.makeText(this, getString(R.string.setup_google_signin_error), Toast.LENGTH_LONG).show()
            }
        } catch (e: ApiException) {
            pendingSetup = null
            updateContinueButton(false)
            Toast.makeText(this, getString(R.string.setup_google_signin_error), Toast.LENGTH_LONG).show()
        }
    }

    /** A selection waiting for the sign-in result outlives a recreation (a rotation while sign-in is in front). */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the device string and the country code are stored; onCreate looks the code up again
        // in Countries.countriesByCode, so an unknown code comes back as a null country.
        pendingSetup?.let { outState.putString("pending_device", it.device); outState.putString("pending_country", it.country?.code) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val options = DriveSignInOptions.getSignInOptions(this)
        googleSignInClient = GoogleSignIn.getClient(this, options)
        countries = Countries.getLocalizedCountries(this)
        // A missing "pending_device" key means no sign-in was waiting, so pendingSetup stays null.
        savedInstanceState?.getString("pending_device")?.let { pendingSetup = PendingSetupSelection(it, savedInstanceState.getString("pending_country")?.let(Countries.countriesByCode::get)) }
        val countryAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)
        binding.countryInput.setAdapter(countryAdapter)
        binding.countryInput.setOnItemClickListener(SettingsItemClickListener(countryAdapter, this, 1))
        // The detected code is compared case-insensitively with each option's country code, and
        // the first match becomes selectedCountry. Passing false to setText fills the field
        // without filtering the dropdown. With no match, selectedCountry stays null.
        detectCountryCode()?.let { detected ->
            countries.firstOrNull { option -> option.country.code.equals(detected, ignoreCase = true) }?.let { countryOption ->
                selectedCountry = countryOption.country
                binding.countryInput.setText(countryOption.label, false)
            }
        }

        binding.cardA.setOnClickListener {
            selectOption("A")
        }
        binding.cardB.setOnClickListener {
            selectOption("B")
        }
        // "A" also requires the agree checkbox and reuses the same error message when it is
        // unchecked. "A" keeps pendingSetup set until the sign-in result arrives. "B" saves
        // settings and finishes inside lifecycleScope, passing null for both sign-in arguments of
        // finishSetup.
        binding.continueButton.setOnClickListener {
            val option = selectedOption
            if (option == null) {
                Toast.makeText(this, getString(R.string.setup_error_select_option), Toast.LENGTH_LONG).show()
            } else if (option == "A" && !binding.agreeCheckBox.isChecked) {
                Toast.makeText(this, getString(R.string.setup_error_select_option), Toast.LENGTH_LONG).show()
            } else {
                val pending = PendingSetupSelection(option, selectedCountry)
                pendingSetup = pending
                if (option == "A") {
                    updateContinueButton(true)
                    val signInIntent = googleSignInClient.signInIntent
                    signInLauncher.launch(signInIntent)
                } else {
                    // "B" needs no result callback, so the field is cleared at once and the local
                    // pending value is used instead.
                    pendingSetup = null
                    val app = application as IxsaLiaApp
                    lifecycleScope.launch {
                        // With no country picked or detected, an empty currency is saved.
                        saveStoreSettings(app, pending.country?.currency.orEmpty())
                        finishSetup(pending, null, null)
                    }
                }
            }
        }

        // Disable continue button if checkbox unchecked initially
        binding.continueButton.isEnabled = binding.agreeCheckBox.isChecked
        binding.continueButton.alpha = if (binding.agreeCheckBox.isChecked) 1f else 0.5f
        binding.agreeCheckBox.setOnCheckedChangeListener(CheckChangeListener(this, 1))

        // Keep the parent from intercepting touches on the scroll view
        binding.scrollView.setOnTouchListener { view, _ ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Returning false means the touch is not consumed, so the scroll view still scrolls.
            false
        }
    }

    /**
     * When no settings row exists yet, a new AppSettings is saved with only the currency set.
     * Otherwise the existing storeName is kept, so storeName "Shop" with currency "EUR" becomes
     * updateStoreCountry("Shop", "EUR").
     */
    suspend fun saveStoreSettings(app: IxsaLiaApp, currency: String) {
        val current = app.repository.getSettings()
        if (current == null) {
            app.repository.saveSettings(AppSettings(currency = currency))
        } else {
            app.repository.updateStoreCountry(current.storeName, currency)
        }
    }

    private fun selectOption(option: String) {
        selectedOption = option
        val isA = option == "A"
        binding.radioA.isChecked = isA
        binding.radioB.isChecked = !isA

        // Apply 2dp stroke to selected card, 0 to unselected
        val density = resources.displayMetrics.density
        // 2dp is converted to pixels and truncated. Density 3.0 gives 6 px, and density 2.625
        // gives 5.25, which becomes 5.
        binding.cardA.strokeWidth = if (isA) (2 * density).toInt() else 0
        binding.cardB.strokeWidth = if (!isA) (2 * density).toInt() else 0
    }

    fun updateContinueButton(loading: Boolean) {
        // While loading, the button is disabled at 0.75 alpha whatever the checkbox says.
        // Otherwise it is enabled at 1f only when the checkbox is checked, and sits at 0.5f when
        // it is not, matching the initial state set in onCreate.
        val alpha = when { loading -> 0.75f; binding.agreeCheckBox.isChecked -> 1f; else -> 0.5f }
        binding.continueButton.isEnabled = !loading && binding.agreeCheckBox.isChecked
        binding.continueButton.alpha = alpha
        binding.continueButton.text = if (loading) getString(R.string.setup_sign_in_progress) else getString(R.string.setup_continue_button)
        binding.messageText.text = if (loading) getString(R.string.setup_signing_in) else ""
    }

    fun signInWithGoogle(account: GoogleSignInAccount, pendingSetup: PendingSetupSelection) {
        // A missing or blank ID token cannot build a Firebase credential, so the flow stops before
        // calling Firebase.
        val idToken = account.idToken
        if (idToken.isNullOrBlank()) {
            this.pendingSetup = null
            updateContinueButton(false)
            Toast.makeText(this, getString(R.string.setup_google_signin_error), Toast.LENGTH_SHORT).show()
            return
        }
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        val firebaseAuth = FirebaseAuth.getInstance()
        // The parameter shadows the property, which is why the failure listener writes
        // this.pendingSetup to clear the field. Listeners added without an executor run on the
        // main thread, so touching views there is allowed.
        firebaseAuth.signInWithCredential(credential)
            .addOnSuccessListener {
                InvoiceCallbacks(this, account, pendingSetup, 4).invoke(it)
            }
            .addOnFailureListener {
                this.pendingSetup = null
                updateContinueButton(false)
                Toast.makeText(this, getString(R.string.setup_google_signin_error), Toast.LENGTH_LONG).show()
            }
    }

    /**
     * The SIM country is preferred and the network country is the fallback. Each is uppercased and
     * kept only if it has exactly two characters, so "us" becomes "US" and an empty value is
     * rejected. The result is null when there is no telephony service.
     */
    private fun detectCountryCode(): String? {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        val simCountry = telephonyManager.simCountryIso?.uppercase()?.takeIf { it.length == 2 }
        return simCountry ?: telephonyManager.networkCountryIso?.uppercase()?.takeIf { it.length == 2 }
    }
}
