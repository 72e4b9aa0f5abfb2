/*
 * Builds the settings screen and wires each control to where its value is stored. Language and
 * country pickers write to preferences, the settings DAO and the view model. Printer and scaler
 * choices come back from DeviceListActivity through result launchers and are saved by
 * BluetoothPrinterHelper. Bluetooth actions go through withBluetoothPermissions, which parks the
 * action in pendingBtAction until the permission result arrives. The remaining buttons and
 * observers hand off to the numbered listeners, callbacks and tasks of app.settings.handlers,
 * which receive this fragment.
 */
package com.ixsalia.app.ui.settings

import app.country.BiometricAuthHelper
import app.country.Countries
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.locale.LanguageTagUtils
import app.locale.LocaleHelper
import app.settings.handlers.RestartAppTask
import app.settings.handlers.RestoreDatabaseTask
import app.settings.handlers.RestoreFromUriTask
import app.settings.handlers.SettingsClickListener
import app.settings.handlers.SettingsItemClickListener
import app.settings.handlers.SettingsUpdateCallback
import app.settings.handlers.ShowResultDialogTask
import kotlinx.coroutines.launch
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.databinding.FragmentSettingsBinding
import java.text.Collator
import java.util.Locale

class SettingsFragment : Fragment() {

    var _binding: FragmentSettingsBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    val binding get() = _binding!!

    lateinit var viewModel: SettingsViewModel

    /**
     * Holds the action waiting on a permission prompt. It is set just before btPermissionLauncher
     * launches and cleared in that launcher's callback, so at most one action waits at a time.
     */
    private var pendingBtAction: (() -> Unit)? = null

    /**
     * Result of DeviceListActivity in "connect" mode. Nothing is saved unless the result is OK and
     * both name and address extras are present; a cancelled pick keeps the old printer.
     */
    private val btConnectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val deviceName = result.data?.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME)
            val deviceAddress = result.data?.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)
            if (deviceName != null && deviceAddress != null) {
                BluetoothPrinterHelper.saveSelectedPrinter(requireContext(), deviceName, deviceAddress)
                updatePrinterInfo()
                Log.d("SettingsFragment", "Printer saved from settings: $deviceName ($deviceAddress)")
            }
        }
    }

    /**
     * Same flow as btConnectLauncher but for "scan" mode. It stores the device as the scaler
     * instead of the printer.
     */
    private val btScanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val deviceName = result.data?.getStringExtra(DeviceListActivity.EXTRA_DEVICE_NAME)
            val deviceAddress = result.data?.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)
            if (deviceName != null && deviceAddress != null) {
                BluetoothPrinterHelper.saveSelectedScaler(requireContext(), deviceName, deviceAddress)
                // The flag is set before ensureBoundManually is called, so that call already sees
                // a scaler as selected.
                UpdatePriceViewModel.hasSelectedScaler = true
                UpdatePriceViewModel.ensureBoundManually()
                Log.d("SettingsFragment", "Scaler saved from settings: $deviceName ($deviceAddress)")
            }
        }
    }

    /** A database file picked to replace the database (RestoreDatabaseTask). */
    private val restoreLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) lifecycleScope.launch { RestoreDatabaseTask(this@SettingsFragment, uri).run() }
    }

    /** A backup picked to restore or sync (RestoreFromUriTask), launched by SettingsDialogClickListener 3. */
    val restoreFromUriLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) lifecycleScope.launch { RestoreFromUriTask(this@SettingsFragment, uri).run() }
    }

    /**
     * All the requested permissions must be granted for the parked action to run. A partial grant
     * counts as a denial and shows a toast.
     */
    private val btPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val allGranted = permissions.all { it.value }
        if (allGranted) {
            pendingBtAction?.invoke()
        } else {
            Toast.makeText(requireContext(), R.string.bt_permission_denied_error, Toast.LENGTH_SHORT).show()
        }
        // Cleared on both outcomes, so a later grant never replays an old action.
        pendingBtAction = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws, so anything that touches views, such as updatePrinterInfo,
        // must only run while the view exists.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val app = requireActivity().application as IxsaLiaApp
        // The view model is scoped to the activity, so it outlives this view and keeps its last
        // state across view recreation.
        viewModel = ViewModelProvider(requireActivity(), SettingsViewModelFactory(app.repository))
            .get(SettingsViewModel::class.java)
        // Discard any status left over from an earlier view
        viewModel.status.value = null

        // compute sorted language list
        val languageCodes = listOf(
                "ak", "am", "ar", "bn", "da", "de", "el", "en", "es", "fa", "fr", "ha", "hi", "id",
                "it", "ja", "ko", "ms", "nl", "no", "pl", "pt-BR", "ru", "sv", "sw", "th", "tr", "ur",
                "vi", "yo", "zh-CN", "zu"
        )

        val collator = Collator.getInstance(Locale.ROOT).apply {
            strength = Collator.PRIMARY
        }

        // This is the same tag list and sort as in LanguageSelectionActivity. The pairs map each
        // tag to its native display name.
        val languageList = languageCodes.map { tag ->
            val locale = Locale.forLanguageTag(tag)
            val languageName = locale.getDisplayName(locale).replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(locale) else it.toString()
            }
            tag to languageName
        }
                .sortedWith(compareBy(collator) { it.second })

        // The adapter shows only the names, so a click is mapped back to a tag by matching the
        // name.
        val langAdapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                languageList.map { it.second }
        )
        binding.autoCompleteLanguage.setAdapter(langAdapter)
        // The tag is found by name equality. If two tags ever gave the same name, the first one in
        // sorted order would win.
        binding.autoCompleteLanguage.setOnItemClickListener { _, _, position, _ ->
            val selectedTag = languageList.first { it.second == langAdapter.getItem(position) }.first
            // Kept for the next start and in the settings row, as the language list does.
            requireContext().getSharedPreferences(LocaleHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(LocaleHelper.KEY_LANGUAGE, selectedTag).apply()
            // The DAO receives the normalized tag, while the preferences keep the raw tag as
            // picked.
            viewModel.viewModelScope.launch { viewModel.repository.settingsDao.updateLanguage(LanguageTagUtils.normalizeTag(selectedTag)) }
            // The locale is set only when it changes, which avoids recreating the activity when
            // the current language is re-picked.
            if (AppCompatDelegate.getApplicationLocales().toLanguageTags() != selectedTag) {
                val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(selectedTag)
                AppCompatDelegate.setApplicationLocales(appLocale)
            }
        }

        // country list
        val countryList = Countries.countries
        // The dropdown items are localized options. Each carries its Country, and the listeners
        // below read code and currency from it.
        val displayCountries = Countries.getLocalizedCountries(requireContext())
        val countryAdapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                displayCountries
        )
        binding.autoCompleteCountry.setAdapter(countryAdapter)

        // Read saved prefs and prefill UI; a saved country name is migrated to its code
        val prefs = requireContext().getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        val savedSelectedCountry = prefs.getString("selected_country", "") ?: ""
        // A blank value selects nothing. A two-letter value that is a known code, checked in upper
        // case, is kept as saved. Any other value is matched against country names, ignoring case;
        // on a match the code replaces the name in the preferences, and otherwise the value is
        // kept and later finds no option.
        val codeToPreselect = when {
            savedSelectedCountry.isBlank() -> ""
            savedSelectedCountry.length == 2 && Countries.countriesByCode[savedSelectedCountry.uppercase()] != null -> savedSelectedCountry
            else -> countryList.firstOrNull { it.name.equals(savedSelectedCountry, ignoreCase = true) }?.code?.also { code ->
                prefs.edit().putString("selected_country", code).apply()
            } ?: savedSelectedCountry
        }

        if (codeToPreselect.isNotEmpty()) {
            // Codes are compared ignoring case, so a saved lower-case code still finds its option.
            val selectedOption = displayCountries.firstOrNull { it.country.code.equals(codeToPreselect, ignoreCase = true) }
            if (selectedOption != null) {
                val currencyCode = selectedOption.country.currency
                binding.autoCompleteCountry.setText(selectedOption.label, false)
                // The symbol follows the first locale of the current configuration. If the
                // currency code is not a valid ISO 4217 code, getInstance throws and the code
                // itself is used.
                val localeForSymbol = requireContext().resources.configuration.locales[0]
                val desiredSymbol = try {
                    java.util.Currency.getInstance(currencyCode).getSymbol(localeForSymbol)
                } catch (e: Exception) {
                    currencyCode
                }

                // This reads the LiveData's current value without observing it, so it is null
                // until the settings row has been delivered.
                val currentSavedSettings = viewModel.settings.value
                val currentCurrency = currentSavedSettings?.currency ?: ""

                // Values that only mean "not chosen yet" or a default form of this country's currency
                val acceptedCurrencyValues = listOf(
                        "",
                        currencyCode,
                        java.util.Currency.getInstance(currencyCode).getSymbol(java.util.Locale("en")),
                        java.util.Currency.getInstance(currencyCode).getSymbol(java.util.Locale.getDefault()),
                        java.util.Currency.getInstance(currencyCode).getSymbol(java.util.Locale("fr"))
                )

                // The currency is overwritten only when it differs from the local symbol and is
                // empty or a default form of this country's currency. A currency the user set to
                // something else is left alone.
                // A row not loaded yet is left alone too: its store name would be saved as empty.
                if (currentSavedSettings != null && currentCurrency != desiredSymbol && acceptedCurrencyValues.contains(currentCurrency)) {
                    // The store name is passed through unchanged, so only the currency changes.
                    // For example, an empty currency becomes this country's local symbol on the
                    // next view.
                    val existingSettings = viewModel.settings.value
                    val newStoreName = existingSettings?.storeName ?: ""
                    viewModel.saveSettings(newStoreName, desiredSymbol)
                }
            }
        }

        // item click for countryOption
        binding.autoCompleteCountry.setOnItemClickListener { _, _, position, _ ->
            Log.d("SettingsFragment", "Country item clicked at position $position")
            // A null item at this position ends the handler without doing anything.
            val selected = countryAdapter.getItem(position) ?: return@setOnItemClickListener
            Log.d("SettingsFragment", "Selected display: ${selected.label}")
            Log.d("SettingsFragment", "Assigned country code: ${selected.country.code}, suggested currency: ${selected.country.currency}")

            // The actual selection handling is delegated. The three log lines above only report
            // what was clicked.
            SettingsItemClickListener(countryAdapter, this, 0).onItemClick(null, null, position, 0L)
        }

        binding.layoutLanguage.setOnClickListener {
            startActivity(Intent(requireContext(), LanguageSelectionActivity::class.java))
        }

        binding.btnRestartApp.setOnClickListener {
            lifecycleScope.launch { RestartAppTask(this@SettingsFragment, binding.storeNameInput.text.toString(), requireActivity()).run() }
        }

        // Saving is handled by SettingsClickListener with id 6. The same class with other ids
        // serves the buttons wired further down.
        binding.btnSaveSettings.setOnClickListener(SettingsClickListener(this, 6))

        binding.btnManagePermissions.setOnClickListener {
            startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = android.net.Uri.fromParts("package", requireContext().packageName, null)
            })
        }

        binding.btnDeleteData.setOnClickListener {
            DeleteDataDialogFragment().show(parentFragmentManager, "delete-data")
        }

        binding.btnClearPrinter.setOnClickListener {
            // Removing both keys makes updatePrinterInfo fall back to the "no printer" text and
            // colour.
            requireContext().getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit()
                .remove("bt_device_name")
                .remove("bt_mac_address")
                .apply()
            updatePrinterInfo()
        }

        // While a field has focus, incoming values are skipped so the text being typed is not
        // overwritten. The field catches up on the next emission after it loses focus.
        viewModel.settings.observe(viewLifecycleOwner) { settings ->
            // Update UI with latest saved settings unless user is actively typing
            settings?.let {
                // For editable fields, only update if the field is not focused (user not typing)
                if (!binding.editStoreName.isFocused) binding.editStoreName.setText(it.storeName)
                if (!binding.editAddress.isFocused) binding.editAddress.setText(it.businessAddress)
                if (!binding.editPhone.isFocused) binding.editPhone.setText(it.contactInfo)

                // Tax chips UI update: only update if they are not being clicked
                if (!binding.taxSelectionGroup.isFocused) {
                    binding.taxSelectionGroup.clearCheck()
                    // toInt truncates, so a rate of 9.5 checks the 9% chip. Rates other than 0, 5,
                    // 9 and 19 leave every chip unchecked after clearCheck.
                    when (it.taxRate.toInt()) {
                        0 -> binding.taxOption0.isChecked = true
                        5 -> binding.taxOption5.isChecked = true
                        9 -> binding.taxOption9.isChecked = true
                        19 -> binding.taxOption19.isChecked = true
                    }
                }
            }
        }

        // Any non-null result shows the saved toast. A null result shows nothing.
        viewModel.saveResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                Toast.makeText(requireContext(), R.string.saved_message, Toast.LENGTH_SHORT).show()
            }
        }

        // Printer widget
        val printerContext = requireContext()
        // Paper width in printer dots: 576 for 80 mm paper, 384 (default) for 58 mm
        val paperWidth = printerContext.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
            .getInt("bt_paper_width", 384)
        // The listener is detached while the stored width is applied, so setting the radio button
        // does not reach PaperWidthListener. Any value other than 576, including the 384 default,
        // selects 58 mm.
        binding.printerTypeGroup.setOnCheckedStateChangeListener(null)
        when (paperWidth) {
            576 -> binding.radio80mm.isChecked = true
            else -> binding.radio58mm.isChecked = true
        }
        // The listener is attached only after the initial state is set, so it reacts only to the
        // user's changes.
        binding.printerTypeGroup.setOnCheckedStateChangeListener(PaperWidthListener(printerContext))

        // Display currently selected printer
        updatePrinterInfo()

        // Bluetooth buttons routing
        binding.btnSelectPrinter.setOnClickListener {
            // The device list opens only after the permissions are in place, either at once or
            // after the user grants them.
            withBluetoothPermissions {
                val intent = Intent(requireContext(), DeviceListActivity::class.java).apply {
                    putExtra("mode", "connect")
                }
                btConnectLauncher.launch(intent)
            }
        }

        binding.btnSelectScaler.setOnClickListener {
            withBluetoothPermissions {
                btScanLauncher.launch(Intent(requireContext(), DeviceListActivity::class.java).apply { putExtra("mode", "scan") })
            }
        }

        // The form and the jobs of app.settings.handlers
        viewModel.settings.observe(viewLifecycleOwner, SettingsUpdateCallback(this, 0))
        // Together with the observer above, each settings change now reaches two observers on the
        // same owner. SettingsUpdateCallback with id 1 reacts to status messages.
        viewModel.statusMessage.observe(viewLifecycleOwner, SettingsUpdateCallback(this, 1))
        binding.toggleLabel.setOnClickListener(SettingsClickListener(this, 5))
        binding.btnBackup.setOnClickListener(SettingsClickListener(this, 0))
        binding.btnShareDatabase.setOnClickListener(SettingsClickListener(this, 1))
        binding.btnRestore.setOnClickListener { restoreLauncher.launch(arrayOf("*/*")) }
        binding.btnRestoreFromBackup.setOnClickListener {
            // This runs in the view's lifecycle scope, so the task is cancelled when the view is
            // destroyed rather than when the fragment is.
            viewLifecycleOwner.lifecycleScope.launch { ShowResultDialogTask(this@SettingsFragment).run() }
        }
        binding.printerInfoText.setOnClickListener(SettingsClickListener(this, 3))
        binding.btnTestPrint.setOnClickListener(SettingsClickListener(this, 4))

    }

    /**
     * Reads the same preferences that the printer choice, the clear button and
     * BluetoothPrinterHelper use. It touches binding, so it must run while the view exists.
     */
    fun updatePrinterInfo() {
        val prefs = requireContext().getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE)
        val name = prefs.getString("bt_device_name", "") ?: ""
        val address = prefs.getString("bt_mac_address", "") ?: ""

        // A printer counts as selected only when both name and address are non-empty. Otherwise
        // the placeholder text and the disconnected colour are shown.
        if (name.isNotEmpty() && address.isNotEmpty()) {
            binding.printerInfoText.text = "$name\n$address"
            binding.printerInfoText.setTextColor(ContextCompat.getColor(requireContext(), R.color.printer_connected))
        } else {
            binding.printerInfoText.setText(R.string.no_printer_selected)
            binding.printerInfoText.setTextColor(ContextCompat.getColor(requireContext(), R.color.printer_disconnected))
        }
    }

    /**
     * This public entry point gives code outside the fragment the same permission-then-act flow.
     */
    fun requestBluetoothPermissions(onGranted: () -> Unit) = withBluetoothPermissions(onGranted)

    private fun withBluetoothPermissions(onGranted: () -> Unit) {
        // From Android 12 (API 31), Bluetooth needs the runtime CONNECT and SCAN permissions. Only
        // those still missing are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissionsToRequest = mutableListOf<String>()

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT)
            }

            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN)
            }

            // With nothing missing, the action runs at once and synchronously. Otherwise it waits
            // in pendingBtAction for the launcher's result.
            if (permissionsToRequest.isNotEmpty()) {
                pendingBtAction = onGranted
                btPermissionLauncher.launch(permissionsToRequest.toTypedArray())
            } else {
                onGranted()
            }
        } else {
            // Before Android 12, Bluetooth scanning needs fine location
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
                // Only one request is in flight at a time. A second call before the result arrives
                // would replace the parked action.
                pendingBtAction = onGranted
                btPermissionLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            } else {
                onGranted()
            }
        }
    }

    private fun restartApp() {
        try {
            val context = requireContext()
            BiometricAuthHelper.reset(context)
            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            launchIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(launchIntent)
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (e: Exception) {
            Log.e("SettingsFragment", "Error restarting app", e)
            try {
                requireActivity().finishAffinity()
            } catch (e2: Exception) {
                Log.e("SettingsFragment", "Error finishing activity", e2)
            }
        }
    }

}
