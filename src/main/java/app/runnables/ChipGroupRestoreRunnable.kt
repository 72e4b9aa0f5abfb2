package app.runnables

import androidx.lifecycle.viewModelScope
import app.settings.handlers.saveGridColumnsJob
import com.google.android.material.chip.ChipGroup
import com.ixsalia.app.ui.settings.SettingsFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Posted by the settings form once it has checked the stored grid-columns chip with the group's
 * listener detached: attaches the listener again, which saves the column count of a chip the user
 * checks. kind is the group's kind, 2 for the grid columns, the only one posted.
 */
class ChipGroupRestoreRunnable(
    private val fragment: SettingsFragment,
    private val group: ChipGroup,
    private val columns: Ref.IntRef,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (fragment._binding == null) return
        group.setOnCheckedStateChangeListener { _, checkedIds ->
            val binding = fragment.binding
            val chosen = when (checkedIds.firstOrNull()) {
                binding.gridColumns3Chip.id -> 3
                binding.gridColumns4Chip.id -> 4
                binding.gridColumns5Chip.id -> 5
                binding.gridColumns6Chip.id -> 6
                else -> return@setOnCheckedStateChangeListener
            }
            if (chosen != columns.element) {
                columns.element = chosen
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { saveGridColumnsJob(viewModel, chosen) }
            }
        }
    }
}
