package com.ixsalia.app.ui.settings

import android.content.Context
import com.google.android.material.chip.ChipGroup
import com.ixsalia.app.R

/** Stores the paper width chosen in the settings: 576 dots for 80 mm paper, 384 for 58 mm. */
class PaperWidthListener(private val context: Context) : ChipGroup.OnCheckedStateChangeListener {
    override fun onCheckedChanged(group: ChipGroup, checkedIds: List<Int>) {
        val width = if (checkedIds.contains(R.id.radio80mm)) 576 else 384
        context.getSharedPreferences("bt_printer_prefs", Context.MODE_PRIVATE).edit().putInt("bt_paper_width", width).apply()
    }
}
