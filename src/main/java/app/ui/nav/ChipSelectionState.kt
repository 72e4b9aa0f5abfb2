package app.ui.nav

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.google.android.material.chip.Chip
import com.google.android.material.internal.CheckableGroup.OnCheckedStateChangeListener
import com.google.android.material.chip.ChipGroup
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * The fields are typed Any because each constructor stores different kinds of objects in them; the
 * chip helpers below cast to the map and set that only the no-argument constructor creates.
 */
@Suppress("UNCHECKED_CAST")
class ChipSelectionState {

    /** Checked chip IDs (a HashSet<Int>) when tracking a chip group */
    val checkedIds: Any?

    /** ID → chip mapping for all chips in the group */
    val chipsById: Any

    var singleSelection     = false
    var groupBinding: Any?  = null
    var hasPendingUpdate    = false

    /**
     * Starts chip tracking with an empty id-to-chip map and an empty set of checked ids.
     */
    constructor() {
        chipsById = HashMap<Int, Chip>()
        checkedIds = HashSet<Int>()
    }


    constructor(context: Context, name: String?, callback: SupportSQLiteOpenHelper.Callback, singleSelection: Boolean, hasPendingUpdate: Boolean) {
        chipsById = context
        checkedIds = name
        groupBinding = callback
        this.singleSelection = singleSelection
        this.hasPendingUpdate = hasPendingUpdate
    }

    // ── Core mutation helpers (all update checkedIds + visual state in one step) ──

    /**
     * Mark [chip] as selected, unchecking the previously selected chip in single selection.
     * Updates the internal set and calls chip.isChecked = true only if not already set.
     * Returns true if the state actually changed.
     */
    fun selectChip(chip: Chip): Boolean {
        val id = chip.id
        val checkedIds = this.checkedIds as HashSet<Int>
        // An already-checked chip changes nothing, so the caller gets false.
        if (checkedIds.contains(id)) return false

        // getFirstCheckedId returns -1 outside single selection, so no chip is found and nothing
        // is deselected. In single selection the current chip is cleared first.
        val prev = (chipsById as HashMap<Int, Chip>)[getFirstCheckedId()]
        // allowUnchecked = false lets the previous chip drop even when it is the only checked one.
        if (prev != null) deselectChip(prev, allowUnchecked = false)

        val added = checkedIds.add(id)
        if (!chip.isChecked) chip.isChecked = true
        return added
    }

    /**
     * Mark [chip] as deselected.
     * Returns true if the state actually changed.
     */
    fun deselectChip(chip: Chip, allowUnchecked: Boolean): Boolean {
        val id = chip.id
        val checkedIds = this.checkedIds as HashSet<Int>
        if (!checkedIds.contains(id)) return false
        // With allowUnchecked set, the last checked chip is kept checked, so the set never goes
        // from one id to empty.
        if (allowUnchecked && checkedIds.size == 1 && checkedIds.contains(id)) {
            chip.isChecked = true // keep it checked to prevent going to zero
            return false
        }

        val removed = checkedIds.remove(id)
        if (chip.isChecked) chip.isChecked = false
        return removed
    }

    fun getFirstCheckedId(): Int {
        if (!singleSelection) return -1
        val checkedIds = this.checkedIds as HashSet<Int>
        // In single selection the set holds at most one id, so the iterator's first element is the
        // selected chip.
        return if (checkedIds.isNotEmpty()) checkedIds.iterator().next() else -1
    }

    /**
     * Notifies the chip group's checked-state listener with the checked IDs in child order.
     */
    fun notifyCheckedChange() {
        val holder = groupBinding as OnCheckedStateChangeListener? ?: return
        holder.onCheckedStateChanged(HashSet<Int>(checkedIds as HashSet<Int>))
    }

    /** Returns a freshly-built list from the internal [Set], in child order. */
    fun getCheckedIds(group: ChipGroup): ArrayList<Int> {
        val ids = HashSet<Int>(checkedIds as HashSet<Int>)
        val out = ArrayList<Int>()
        // Walks the children in layout order, so the result follows display order rather than set
        // order. Checked ids with no matching child are left out.
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is Chip && ids.contains(child.id)) out.add(child.id)
        }
        return out
    }

}
