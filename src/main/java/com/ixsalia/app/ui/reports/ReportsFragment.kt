/*
 * Shows sales reports for a chosen day or month in two tabs: the first lists single sales through
 * CartAndSalesAdapter, the second lists per-day summaries through SummaryAdapter. onViewCreated
 * gets a fragment-scoped ReportsViewModel and an activity-scoped SettingsViewModel, sets the
 * calendar to now in day mode, and refreshes. It then wires the adapters, tabs, arrow buttons and
 * LiveData observers, and the observers hand each value to ReportsFragmentCallback. The export
 * button names a CSV file after the selected tab, and writeCsv fills that file from the adapter of
 * the same tab. View access is only valid between onCreateView and onDestroyView.
 */
package com.ixsalia.app.ui.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import android.net.Uri
import app.debt.CartAndSalesAdapter
import app.debt.SummaryAdapter
import app.data.dao.DailySummary
import app.viewmodel.ReportsClickListener
import app.viewmodel.ReportsFragmentCallback
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.databinding.FragmentReportsBinding
import factory.ReportsViewModelFactory
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.viewmodel.ReportsViewModel

import com.google.android.material.tabs.TabLayout
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReportsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws through the !! below.
     */
    private var _binding: FragmentReportsBinding? = null
    val binding get() = _binding!!
    lateinit var viewModel: ReportsViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    lateinit var saleDetailAdapter: CartAndSalesAdapter
    lateinit var dailySummaryAdapter: SummaryAdapter

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is started. A cancelled picker yields a null uri, so nothing is written.
     */
    private val exportLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ) { uri ->
        uri?.let { writeCsv(it) }
    }

    /** Edit-invoice screen; the list is reloaded in onResume when it closes. */
    val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentReportsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Text direction is fixed so each arrow glyph shows exactly as set; the side swap comes
        // only from the explicit choice of characters below.
        binding.btnPrevious.textDirection = View.TEXT_DIRECTION_LTR
        binding.btnNext.textDirection = View.TEXT_DIRECTION_LTR
        // The arrows swap sides in right-to-left layouts.
        val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        binding.btnPrevious.text = if (isRtl) ">" else "<"
        binding.btnNext.text = if (!isRtl) ">" else "<"

        val app = requireActivity().application as IxsaLiaApp
        // Passing this scopes the reports model to the fragment, while the settings model uses the
        // activity, so any fragment of the same activity that asks the same way gets that
        // instance.
        viewModel = ViewModelProvider(
            this,
            ReportsViewModelFactory(app.repository, app)
        )[ReportsViewModel::class.java]
        settingsViewModel = ViewModelProvider(
            requireActivity(),
            SettingsViewModelFactory(app.repository)
        )[SettingsViewModel::class.java]

        // These assignments overwrite any state the retained view model kept, so every new view
        // starts on the current day in day mode.
        viewModel.selectedCalendar.value = Calendar.getInstance()
        viewModel.isMonthMode.value = false
        viewModel.refresh()

        // Each click handler builds a ReportsFragmentCallback with its own number and invokes it
        // with the clicked row.
        saleDetailAdapter = CartAndSalesAdapter(
            onDeleteClick = { item ->
                ReportsFragmentCallback(this, 1)(item)
            },
            onEditClick = { sale -> ReportsFragmentCallback(this, 2)(sale) },
            onItemClick = { sale -> ReportsFragmentCallback(this, 3)(sale) }
        )
        // Day rows of the month view get a no-op click.
        dailySummaryAdapter = SummaryAdapter { }
        // Starts on the sales adapter, matching the first tab; the tab listener swaps adapters
        // later.
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = saleDetailAdapter
            setHasFixedSize(false)
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Falls back to the current time if no calendar has been set.
                val currentCalendar = viewModel.selectedCalendar.value ?: Calendar.getInstance()
                // A null tab or any other position changes nothing.
                when (tab?.position) {
                    0 -> {
                        binding.recyclerView.adapter = saleDetailAdapter
                        viewModel.loadSalesForCalendar(currentCalendar)
                    }
                    1 -> {
                        binding.recyclerView.adapter = dailySummaryAdapter
                        viewModel.loadMonthlyItemizedReport(currentCalendar)
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        binding.btnPrevious.setOnClickListener {
            ReportsClickListener(this, 0).onClick(it)
        }
        binding.btnNext.setOnClickListener {
            ReportsClickListener(this, 1).onClick(it)
        }
        binding.monthLabelText.setOnClickListener(ReportsClickListener(this, 2))

        // The selected tab decides which list is checked and which file name is proposed. An empty
        // list posts a snackbar message instead of opening the picker.
        binding.btnExportCsv.setOnClickListener {
                    when (binding.tabLayout.selectedTabPosition) {
                        0 -> {
                            if (saleDetailAdapter.currentList.isEmpty()) { viewModel.postSnackbarMessage(getString(R.string.there_are_no_sales_to_export))
                            } else {
                                // The name gets a compact date and time stamp of year, month, day,
                                // underscore, then hour, minute and second; Locale.US keeps the
                                // digits ASCII.
                                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                                exportLauncher.launch("sales_history_$timestamp.csv")
                            }
                        }
                        1 -> {
                            if (dailySummaryAdapter.currentList.isEmpty()) {
                                viewModel.postSnackbarMessage(getString(R.string.there_is_data_to_export))
                            } else {
                                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                                exportLauncher.launch("monthly_itemized_report_$timestamp.csv")
                            }
                        }
                    }
                }
        // Settings are forwarded first, then refresh recomputes the report with them.
        settingsViewModel.settings.observe(viewLifecycleOwner) {
            ReportsFragmentCallback(this, 5)(it); viewModel.refresh() }

        viewModel.monthLabel.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 6)(it) }
        viewModel.totalAmountState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 7)(it) }
        viewModel.totalCostState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 8)(it) }
        viewModel.profitState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 9)(it) }
        viewModel.saleCountState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 10)(it) }
        // The month mode picks the list shown, and each list lands only in its view.
        viewModel.monthModeState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 11)(it) }
        viewModel.itemsState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 12)(it) }
        viewModel.dailySummariesState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 13)(it) }
        viewModel.snackbarEventState.observe(viewLifecycleOwner) { ReportsFragmentCallback(this, 0)(it) }

    }

    /** Writes the shown list, the day's sales or the month's days, as CSV to the chosen document. */
    private fun writeCsv(uri: Uri) {
        // Rows come from the adapter of the selected tab; in the mapping below, any row that is
        // not a Sale is cast to DailySummary.
        val rows = if (binding.tabLayout.selectedTabPosition == 0) saleDetailAdapter.currentList else dailySummaryAdapter.currentList
        // Doubles are formatted with two decimals in Locale.US, so the decimal separator is a dot
        // and not a comma that would split a column; for example 12.5 becomes 12.50.
        val lines = rows.map { row ->
            when (row) {
                is Sale -> listOf(row.invoiceRef, row.dateString, row.totalAmount, row.totalCost, row.profit, row.itemCount)
                else -> (row as DailySummary).let { listOf(it.dateString, it.totalAmount, it.totalCost, it.profit, it.itemCount) }
            }.joinToString(",") { if (it is Double) String.format(Locale.US, "%.2f", it) else it.toString() }
        }
        // The header has to follow the column order built above: six columns for sales, five for
        // summaries.
        val header = if (binding.tabLayout.selectedTabPosition == 0) "invoice,date,total,cost,profit,items" else "date,total,cost,profit,sales"
        // A null stream from the resolver skips the write without any message. use closes the
        // writer even if a write throws.
        requireContext().contentResolver.openOutputStream(uri)?.bufferedWriter()?.use { out ->
            (listOf(header) + lines).forEach { out.write(it); out.newLine() }
        }
    }

    override fun onResume() {
        super.onResume()

        // On first display this runs after the refresh in onViewCreated and possibly the one in
        // the settings observer, so the report can load more than once.
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed views be released; observers tied to
        // viewLifecycleOwner stop at the same point.
        _binding = null

    }
}
