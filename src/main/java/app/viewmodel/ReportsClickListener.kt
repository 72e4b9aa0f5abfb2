/*
 * Turns clicks on the reports screen's date controls into a new selected date, with the kind given
 * at construction choosing the action. The step kinds move selectedCalendar by one month or one
 * day depending on monthlyMode. The picker kind checks monthModeState to show either a
 * month-and-year dialog or a Material day picker. The month dialog stores the first of the chosen
 * month directly, while the day picker passes its UTC selection to ReportsFragmentCallback kind 4.
 * Every path that changes the date sets selectedCalendar and then calls refresh.
 */
package app.viewmodel

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ixsalia.app.R
import com.ixsalia.app.ui.reports.ReportsFragment
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * kind 0 steps back, kind 1 steps forward, and any other kind opens a month or day picker
 * depending on monthModeState.
 */
class ReportsClickListener(private val fragment: ReportsFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // add changes the Calendar held in selectedCalendar in place before it is set
                // back; with nothing selected the current time is used.
                val cal = fragment.viewModel.selectedCalendar.value ?: Calendar.getInstance()
                // Calendar.add carries over boundaries: one day back from the first of a month
                // gives the previous month's last day, and one month back from the 31st clamps to
                // that shorter month's last day.
                if (fragment.viewModel.monthlyMode.value == true) cal.add(Calendar.MONTH, -1) else cal.add(Calendar.DAY_OF_MONTH, -1)
                fragment.viewModel.selectedCalendar.value = cal
                fragment.viewModel.refresh()
            }
            1 -> {
                val cal = fragment.viewModel.selectedCalendar.value ?: Calendar.getInstance()
                // One day forward from the last day of December moves into January of the next
                // year.
                if (fragment.viewModel.monthlyMode.value == true) cal.add(Calendar.MONTH, 1) else cal.add(Calendar.DAY_OF_MONTH, 1)
                fragment.viewModel.selectedCalendar.value = cal
                fragment.viewModel.refresh()
            }
            else -> {
                // monthModeState, not monthlyMode, picks the dialog; a null value falls through to
                // the day picker.
                if (fragment.viewModel.monthModeState.value == true) {
                    val current = fragment.viewModel.currentCalendar.value ?: Calendar.getInstance()
                    val year = current.get(Calendar.YEAR)
                    val month = current.get(Calendar.MONTH)

                    // take(12) keeps the month names of the first configured locale and drops the
                    // thirteenth element that DateFormatSymbols.months carries.
                    val monthNames = DateFormatSymbols(fragment.requireContext().resources.configuration.locales[0])
                        .months.take(12).toTypedArray()

                    val container = LinearLayout(fragment.requireContext()).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER
                        setPadding(48, 48, 48, 48)
                    }

                    // Indices 0 to 11 match Calendar.MONTH, so the picker value goes straight back
                    // into the calendar.
                    val monthPicker = NumberPicker(fragment.requireContext()).apply {
                        minValue = 0
                        maxValue = 11
                        displayedValues = monthNames
                        value = month
                        wrapSelectorWheel = true
                    }

                    val yearPicker = NumberPicker(fragment.requireContext()).apply {
                        minValue = 2020
                        maxValue = 2040
                        value = year
                        wrapSelectorWheel = false
                    }

                    // Zero width with weight 1 splits the row evenly between the two pickers.
                    container.addView(monthPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    container.addView(yearPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

                    MaterialAlertDialogBuilder(fragment.requireContext(), com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog_Centered)
                        .setTitle(fragment.getString(R.string.select_month))
                        .setView(container)
                        .setPositiveButton(fragment.getString(R.string.ok)) { _, _ ->
                            val cal = Calendar.getInstance()
                            cal.set(Calendar.YEAR, yearPicker.value)
                            cal.set(Calendar.MONTH, monthPicker.value)
                            // The first day keeps every month valid; if the day were left at
                            // today's 31st, choosing February would roll over into March.
                            cal.set(Calendar.DAY_OF_MONTH, 1)
                            fragment.viewModel.selectedCalendar.value = cal
                            fragment.viewModel.refresh()
                        }
                        .setNegativeButton(fragment.getString(R.string.cancel), null)
                        .show()
                } else {
                    val current = fragment.viewModel.currentCalendar.value ?: Calendar.getInstance()
                    // No bounds are set, so any day can be chosen.
                    val calendarConstraints = CalendarConstraints.Builder()
                        .build()

                    val datePicker = MaterialDatePicker.Builder.datePicker()
                        .setTitleText(fragment.getString(R.string.select_date))
                        // The picker reads its selection as a UTC day: the shown local time, taken as UTC, keeps the day.
                        .setSelection(current.timeInMillis + current.get(Calendar.ZONE_OFFSET) + current.get(Calendar.DST_OFFSET))
                        .setCalendarConstraints(calendarConstraints)
                        .build()
                    datePicker.addOnPositiveButtonClickListener { selection ->
                        ReportsFragmentCallback(fragment, 4).invoke(selection)
                    }
                    datePicker.show(fragment.childFragmentManager, "dayPicker")
                }
            }
        }
    }
}
