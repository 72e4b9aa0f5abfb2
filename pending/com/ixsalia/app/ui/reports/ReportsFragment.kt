package com.ixsalia.app.ui.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import adapters.CartAdapter
import adapters.SaleDetailAdapter
import databinding.FragmentReportsBinding
import factory.ViewModelFactory
import app.settings.handlers.SettingsViewModel
import app.settings.handlers.SettingsViewModelFactory
import app.viewmodel.SalesViewModel

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReportsFragment : Fragment() {

    private var _binding: FragmentReportsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: SalesViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var saleDetailAdapter: SaleDetailAdapter
    private lateinit var reportAdapter: CartAdapter

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment reaches STARTED. A null uri means no document was created.
     */
    private val exportLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ) { uri ->
        uri?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentReportsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fixed left-to-right text direction so the arrow characters set below are drawn exactly
        // as chosen.
        binding.btnPrevious.textDirection = View.TEXT_DIRECTION_LTR
        binding.btnNext.textDirection = View.TEXT_DIRECTION_LTR
        // The arrows swap sides in right-to-left layouts.
        val isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        binding.btnPrevious.text = if (isRtl) ">" else "<"
        binding.btnNext.text = if (!isRtl) ">" else "<"

        val app = requireActivity().application as IxsaLiaApp
        // Scoped to this fragment, whereas settings are scoped to the activity and shared with its
        // other fragments.
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(app.repository, app)
        )[SalesViewModel::class.java]
        settingsViewModel = ViewModelProvider(
            requireActivity(),
            SettingsViewModelFactory(app.repository)
        )[SettingsViewModel::class.java]

        // Every new view starts on the current month, whatever month was shown before.
        viewModel.selectedCalendar.value = Calendar.getInstance()
        viewModel.isBusy.value = false
        viewModel.refresh()

        saleDetailAdapter = SaleDetailAdapter(
            onDeleteClick = { item ->
                val currentCalendar = viewModel.selectedCalendar.value ?: Calendar.getInstance()
                showConfirmationDialog(getString(R.string.password_confirm_delete_item)) {
                    viewModel.deleteSaleItem(item)
                    viewModel.loadSalesForCalendar(currentCalendar)
                }
            },
            onEditClick = { saleItem, money ->
                val status = viewModel.getCalendar();  showConfirmationDialog(getString(R.string.password_confirm_edit_item)) {
                    // Editing replaces the item: the original is deleted, then a copy with the new
                    // paid amount and id 0 is added.
                    viewModel.deleteSaleItem(saleItem)

                    val newItem = saleItem.copy(paid = money, id = 0)
                    viewModel.addSaleItem(newItem)
                    viewModel.loadSalesForCalendar(status)
                }
            },

                    onDeleteClickForReport =
                    { item -> val currentCalendar = viewModel.selectedCalendar.value ?: Calendar.getInstance()
                        showConfirmationDialog(getString(R.string.password_confirm_delete_item)){
                            viewModel.deleteSaleItem(item)
                            viewModel.loadSalesForCalendar(currentCalendar)
                        }
                    }

        )
        // Report rows get a no-op delete, so nothing can be removed from the itemized view.
        reportAdapter = CartAdapter(onDeleteClick = { })
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = saleDetailAdapter
            setHasFixedSize(false)
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val currentCalendar = viewModel.selectedCalendar.value ?: Calendar.getInstance()
                when (tab?.position) {
                    0 -> {
                        // The adapter is swapped before loading because itemsState is routed by
                        // the selected tab, so results land in the matching adapter.
                        binding.recyclerView.adapter = saleDetailAdapter
                        viewModel.loadSalesForCalendar(currentCalendar)
                    }
                    1 -> {
                        binding.recyclerView.adapter = reportAdapter
                        viewModel.loadMonthlyItemizedReport(currentCalendar)
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        binding.btnPrevious.setOnClickListener {
            viewModel.changeMonth(-1)
        }
        binding.btnNext.setOnClickListener {
            viewModel.changeMonth(1)
        }

        binding.btnExportCsv.setOnClickListener {
                    when (binding.tabLayout.selectedTabPosition) {
                        0 -> {
                            // The check uses the list currently displayed, not a fresh query.
                            if (saleDetailAdapter.currentList.isEmpty()) { viewModel.postSnackbarMessage(getString(R.string.there_are_no_sales_to_export))
                            } else {
                                // Locale.US keeps the timestamp digits ASCII on any device locale.
                                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                                exportLauncher.launch("sales_history_$timestamp.csv")
                            }
                        }
                        1 -> {
                            if (reportAdapter.currentList.isEmpty()) {
                                viewModel.postSnackbarMessage(getString(R.string.there_is_data_to_export))
                            } else {
                                val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                                exportLauncher.launch("monthly_itemized_report_$timestamp.csv")
                            }
                        }
                    }
                }
        // A change to the settings database reloads the sales data.
        settingsViewModel.database.observe(viewLifecycleOwner) {
            viewModel.refresh() }

        viewModel.monthLabelState.observe(viewLifecycleOwner) { label -> binding.tvMonthYear.text = label }
        viewModel.totalDebtState.observe(viewLifecycleOwner) { total -> binding.tvTotalDebt.text = total }
        viewModel.totalPaidState.observe(viewLifecycleOwner) { paid -> binding.tvTotalPaid.text = paid }
        viewModel.balanceState.observe(viewLifecycleOwner) { balance -> binding.tvBalance.text = balance }
        viewModel.saleCountState.observe(viewLifecycleOwner) { count -> binding.tvSaleCount.text = count }
        // While busy, tabs and month buttons are disabled and dimmed to 0.3 alpha, so neither
        // month nor tab can change mid-load.
        viewModel.busy .observe(viewLifecycleOwner){busy->
            binding.tabLayout.isEnabled = !busy
            binding.tabLayout.alpha = if (busy) 0.3f else 1.0f
            binding.btnNext.isEnabled =!busy
            binding.btnNext.alpha = if (busy)0.3f else 1.0f
            binding.btnPrevious.isEnabled =!busy
            binding.btnPrevious.alpha = if (busy)0.3f else 1.0f

        }

        // Both tabs share one items stream. A list arriving after a tab switch goes to the newly
        // selected tab's adapter.
        viewModel.itemsState.observe(viewLifecycleOwner) { list ->
            when(binding.tabLayout.selectedTabPosition) {
                0 -> saleDetailAdapter.submitList(list)
                1 -> reportAdapter.submitList(list)
            }
        }
        // Empty messages are ignored, leaving the previous text visible.
        viewModel.messagesState.observe(viewLifecycleOwner){ message->
            message
                .takeIf { it.isNotEmpty() }?.let { binding.reportMessage.text = it }
        }

        viewModel.snackbarEventState.observe(viewLifecycleOwner) { message ->
            message?.let {
                Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT).show()
                // Marks the event consumed so it is not shown again when the observer re-attaches.
                viewModel.onSnackbarShown()
            }
        }

    }

    override fun onResume() {
        super.onResume()

        // Reloads whenever the fragment returns to the foreground.
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is dropped to release the view hierarchy.
        _binding = null

    }
}
