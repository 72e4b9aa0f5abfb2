package app.debt

import android.view.View
import app.debts.DebtorWithBalance

/** Clicks on a debtor row, by action: 0 the row, 1 pay, 2 settle; each hands the row to the adapter's callback. */
class CustomerDebtClickListener(
    private val adapter: CustomerDebtAdapter,
    private val item: DebtorWithBalance,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val callback = when (action) {
            0 -> adapter.onItemClick
            1 -> adapter.onPayClick
            else -> adapter.onSettleClick
        }
        callback?.invoke(item)
    }
}
