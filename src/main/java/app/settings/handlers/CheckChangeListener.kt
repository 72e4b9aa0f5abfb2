package app.settings.handlers

import android.widget.CompoundButton
import androidx.lifecycle.viewModelScope
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlinx.coroutines.launch

/**
 * Shared checked-change handler where kind decides how target is cast: 0 needs a SettingsFragment,
 * 1 a DeviceSetupActivity; any other kind is an error. A mismatched pair throws ClassCastException.
 */
class CheckChangeListener(private val target: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val vm = (target as SettingsFragment).viewModel
                // The save runs in viewModelScope, so it is not tied to the fragment's view.
                vm.viewModelScope.launch(block = SaveSettingsJob(vm, isChecked))
            }
            1 -> {
                val setup = target as DeviceSetupActivity
                // Continue is usable only while checked, and half alpha shows it as disabled.
                setup.binding.continueButton.isEnabled = isChecked
                setup.binding.continueButton.alpha = if (isChecked) 1.0f else 0.5f
            }
            else -> error("kind $kind")
        }
    }
}
