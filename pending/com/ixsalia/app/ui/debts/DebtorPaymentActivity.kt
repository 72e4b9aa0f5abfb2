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

class DebtorPaymentActivity : LocaleActivity() {

    lateinit var binding: ActivityDebtorPaymentBinding
    lateinit var repository: StoreRepository

    var debtorId: Long = -1L
    var debtorName: String = ""
    var phone: String = ""
    var currencySymbol: String = "$"
    lateinit var invoiceAdapter: DebtInvoiceAdapter

    suspend fun loadInvoices() {
        val invoices = repository.getAllInvoices()
        val items = withContext(Dispatchers.Default) {
            repository.getPendingInvoiceItems(debtorId)
        }
        // Adapter and view updates must happen on the main thread. This function may be called
        // from any coroutine.
        withContext(Dispatchers.Main) {
            invoiceAdapter.submitList(items)
            // The subtitle appears only when the debtor has pending invoice items.
            binding.subtitleText.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun loadBalance() {
        lifecycleScope.launch {
            val balance = withContext(Dispatchers.IO) { repository.getDebtorBalance(debtorId) }
            // The symbol and balance are joined with no space, so "$" and 12.50 show as "$12.50".
            binding.balanceText.text = "$currencySymbol$balance"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebtorPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = (application as IxsaLiaApp).repository

        debtorId = intent.getLongExtra("debtor_id", -1L)
        debtorName = intent.getStringExtra("debtor_name") ?: ""

        // A missing "debtor_id" extra yields -1. No id means nothing to load, so the activity
        // closes at once.
        if (debtorId == -1L) {
            finish()
            return
        }

        binding.toolbar.title = debtorName
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Only one invoice can be selected. Checking one replaces the previous choice, and
        // unchecking resets it to -1. The whole list is rebound so other rows uncheck.
        invoiceAdapter = DebtInvoiceAdapter { item, checked ->
            invoiceAdapter.selectedInvoiceId = if (checked) item.invoiceId else -1L
            invoiceAdapter.notifyDataSetChanged()
            binding.amountInput.setText(invoiceAdapter.selectedAmount.toString())
        }
        binding.invoiceList.layoutManager = LinearLayoutManager(this)
        binding.invoiceList.adapter = invoiceAdapter

        val sharedPrefs = getSharedPreferences("activation_prefs", MODE_PRIVATE)
        // With no stored letter the default is "A", so only an exact "B" restricts the screen.
        val deviceType = sharedPrefs.getString("device_letter", "A") ?: "A"
        val isTypeB = deviceType == "B"

        // Devices with letter "B" cannot enter payment amounts.
        if (isTypeB) {
            binding.amountInput.visibility = View.GONE
            binding.secondButton.visibility = View.GONE
            binding.thirdButton.visibility = View.GONE
        } else {
            // This fetches the current balance afresh rather than reusing the displayed text.
            binding.secondButton.setOnClickListener {
                lifecycleScope.launch {
                    val balance = withContext(Dispatchers.IO) { repository.getDebtorBalance(debtorId) }
                    binding.amountInput.setText(balance.toString())
                }
            }

            // This clears both the invoice selection and the amount so they stay in step.
            binding.thirdButton.setOnClickListener {
                invoiceAdapter.selectedInvoiceId = -1L
                invoiceAdapter.notifyDataSetChanged()
                binding.amountInput.setText("")
            }
        }

        binding.iconButton.setOnClickListener {
            startActivity(Intent(this, DebtAccountStatementActivity::class.java).apply {
                putExtra("debtor_id", debtorId)
                putExtra("debtor_name", debtorName)
            })
        }

        binding.firstButton.setOnClickListener {
            // A comma decimal is accepted, so "12,50" parses as 12.50. Empty or malformed text
            // gives null.
            val amount = binding.amountInput.text?.toString()?.replace(",", ".")?.toBigDecimalOrNull()
            // Zero and negative amounts are rejected like unparseable ones.
            if (amount == null || amount.signum() <= 0) {
                binding.amountLayout.error = getString(R.string.debt_payment_error_amount)
                return@setOnClickListener
            }
            binding.amountLayout.error = null
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // toPlainString avoids exponent form, so a value held as 1E+3 is stored as
                    // "1000".
                    repository.addDebtPayment(debtorId, amount.toPlainString(), null, null, null)
                }
                // After saving, the balance and invoice list are refreshed. loadBalance starts its
                // own coroutine, so the two reloads are not ordered.
                binding.amountInput.setText("")
                loadBalance()
                loadInvoices()
            }
        }

        // The phone lookup and the balance/invoice load run as separate coroutines and can finish
        // in either order.
        lifecycleScope.launch {
            val debtor = withContext(Dispatchers.IO) { repository.getDebtorById(debtorId) }
            phone = debtor?.phone ?: ""
            // A blank or missing phone shows a dash.
            binding.phoneText.text = phone.ifBlank { "—" }
        }
        lifecycleScope.launch {
            loadBalance()
            loadInvoices()
        }
    }
}
