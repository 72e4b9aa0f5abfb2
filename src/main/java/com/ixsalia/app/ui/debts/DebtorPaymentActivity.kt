/*
 * Lets the user take payments from one debtor, see the debtor's open invoices and open the
 * debtor's statement. onCreate reads the debtor from the intent and leaves when the id is missing.
 * It then wires the list and buttons, and ends with resetForm, whose single coroutine loads the
 * currency first and the balance after it. A device letter of "B" in the activation preferences
 * hides the amount entry and the payment panel. The helper classes each receive the activity
 * itself and work through its public fields (binding, repository, debtorId, currencySymbol, phone,
 * invoiceAdapter).
 */
package com.ixsalia.app.ui.debts

import app.debt.DebtInvoiceAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ActivityDebtorPaymentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.country.LocaleActivity
import app.repository.StoreRepository
import app.debts.BalanceLoadCoroutine
import app.debts.DebtInvoiceBuilder
import app.debts.DebtorCurrencyLoader
import app.debts.DebtorPaymentClickListener
import app.debts.DebtorPhoneLoader
import app.debts.InvoiceListRefresher
import app.debts.InvoiceSyncCoroutine
import app.products.actions.CaseLambda

class DebtorPaymentActivity : LocaleActivity() {

    lateinit var binding: ActivityDebtorPaymentBinding
    lateinit var repository: StoreRepository

    var debtorId: Long = -1L
    var debtorName: String = ""
    var phone: String = ""
    var currencySymbol: String = "$"
    lateinit var invoiceAdapter: DebtInvoiceAdapter

    /**
     * Builds the rows on Dispatchers.Default, then switches to Main to submit them and show the
     * subtitle only when there is at least one row, so zero invoices hide it.
     */
    suspend fun loadInvoices() {
        val invoices = repository.getAllInvoices()
        val items = withContext(Dispatchers.Default) {
            DebtInvoiceBuilder(this@DebtorPaymentActivity).build()
        }
        withContext(Dispatchers.Main) {
            invoiceAdapter.submitList(items)
            binding.subtitleText.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the balance on IO, then sets the text back on the lifecycle scope's main thread as the
     * symbol followed by the balance. For example, "$" and a balance printing as 12.5 show
     * "$12.5".
     */
    fun loadBalance() {
        lifecycleScope.launch {
            val balance = withContext(Dispatchers.IO) { repository.getDebtorBalance(debtorId) }
            binding.balanceText.text = "$currencySymbol$balance"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebtorPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = (application as IxsaLiaApp).repository

        // Same missing-id convention as the statement screen: the default -1 means no debtor was
        // passed.
        debtorId = intent.getLongExtra("debtor_id", -1L)
        debtorName = intent.getStringExtra("debtor_name") ?: ""

        if (debtorId == -1L) {
            finish()
            return
        }

        binding.toolbar.title = debtorName
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Tapping an invoice opens it.
        invoiceAdapter = DebtInvoiceAdapter(CaseLambda(this, 8))
        binding.invoiceList.layoutManager = LinearLayoutManager(this)
        binding.invoiceList.adapter = invoiceAdapter

        // A missing key or null value falls back to "A", so only an explicit "B" restricts the
        // screen.
        val sharedPrefs = getSharedPreferences("activation_prefs", MODE_PRIVATE)
        val deviceType = sharedPrefs.getString("device_letter", "A") ?: "A"
        val isTypeB = deviceType == "B"

        // Devices with letter "B" cannot enter payment amounts.
        if (isTypeB) {
            binding.amountInput.visibility = View.GONE
            binding.secondButton.visibility = View.GONE
            binding.thirdButton.visibility = View.GONE
            binding.paymentPanel.visibility = View.GONE
        } else {
            binding.secondButton.setOnClickListener {
                lifecycleScope.launch {
                    // Fills the amount with the full current balance, read fresh from the
                    // repository on each tap.
                    val balance = withContext(Dispatchers.IO) { repository.getDebtorBalance(debtorId) }
                    binding.amountInput.setText(balance.toString())
                }
            }

            binding.thirdButton.setOnClickListener {
                binding.amountInput.setText("")
            }

            // The whole debt of the open invoices is written off.
            binding.payAllButton.setOnClickListener { lifecycleScope.launch { InvoiceSyncCoroutine(this@DebtorPaymentActivity).run() } }
        }

        // Passes the same two extra keys that the statement screen reads, so it shows this debtor.
        binding.iconButton.setOnClickListener {
            startActivity(Intent(this, DebtAccountStatementActivity::class.java).apply {
                putExtra("debtor_id", debtorId)
                putExtra("debtor_name", debtorName)
            })
        }

        // Both buttons share one listener class, told apart by the number given. They are wired
        // for every device type.
        binding.payButton.setOnClickListener(DebtorPaymentClickListener(this, 1))
        binding.callButton.setOnClickListener(DebtorPaymentClickListener(this, 2))

        // Called last, once the binding, adapter and debtorId are all set.
        resetForm()
    }

    /** The settings' currency symbol, under the name the payment code reads. */
    var currency: String by this::currencySymbol

    /** Loads the currency and the open invoices, then the balance and the panels under it. */
    fun resetForm() {
        // Both steps run in one coroutine, so the balance load starts only after the currency load
        // returns.
        lifecycleScope.launch {
            DebtorCurrencyLoader(this@DebtorPaymentActivity).load()
            BalanceLoadCoroutine(this@DebtorPaymentActivity).run()
        }
    }

    /** The phone and its message button. */
    suspend fun refreshPanels() = DebtorPhoneLoader(this).load()

    companion object {
        /** Lists the debtor's open invoices, newest first. */
        suspend fun loadInvoices(activity: DebtorPaymentActivity) {
            // Unlike the member loadInvoices, the build here runs on the caller's dispatcher, and
            // only the refresh moves to Main.
            val invoices = DebtInvoiceBuilder(activity).build()
            withContext(Dispatchers.Main) { InvoiceListRefresher(activity, invoices).refresh() }
        }
    }
}
