/*
 * Shows a read-only statement of one debtor's debt movements. onCreate reads the debtor id and
 * name from the launching intent and closes at once when no id came. It then titles the toolbar
 * and attaches the movement list. Last, it starts a coroutine on the lifecycle scope that hands
 * the whole activity to loadStatementMovementsCoroutine, so the binding, repository, id and
 * adapter are all set before that loader can run.
 */
package com.ixsalia.app.ui.debts

import app.debt.DebtMovementAdapter
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.databinding.ActivityDebtAccountStatementBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.country.LocaleActivity
import app.repository.StoreRepository
import app.debts.loadStatementMovementsCoroutine

class DebtAccountStatementActivity : LocaleActivity() {

    lateinit var binding: ActivityDebtAccountStatementBinding
    lateinit var repository: StoreRepository

    /**
     * -1 marks a missing debtor, and it matches the default passed to getLongExtra, so an intent
     * without "debtor_id" ends the screen.
     */
    var debtorId: Long = -1L
    var debtorName: String = ""
    var currencySymbol: String = "$"
    lateinit var movementAdapter: DebtMovementAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebtAccountStatementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = (application as IxsaLiaApp).repository
        debtorId = intent.getLongExtra("debtor_id", -1L)
        debtorName = intent.getStringExtra("debtor_name") ?: ""

        // The return skips the list setup and the load, so nothing is fetched for an unknown
        // debtor.
        if (debtorId == -1L) { finish(); return }

        binding.toolbar.title = getString(R.string.debt_statement_title, debtorName)
        binding.toolbar.setNavigationOnClickListener { finish() }

        movementAdapter = DebtMovementAdapter(DebtMovementAdapter.DIFF_CALLBACK)
        binding.rvStatement.layoutManager = LinearLayoutManager(this)
        binding.rvStatement.adapter = movementAdapter

        lifecycleScope.launch {
            loadStatementMovementsCoroutine(this@DebtAccountStatementActivity)
        }
    }

    /**
     * Delegated property: reads and writes go straight to currencySymbol, so both names always
     * hold the same value, "$" until changed.
     */
    var currency: String by this::currencySymbol
    /**
     * Recomputed on each read from the current debtorName, giving the same text as the toolbar
     * title.
     */
    val statementTitle: String get() = getString(R.string.debt_statement_title, debtorName)

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
