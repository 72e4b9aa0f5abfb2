/*
 * Tells a ListAdapter whether two entries are the same item and whether their shown content
 * changed. It switches on kind to cast both entries to one entity type. Each adapter passes its
 * own kind, and any value not listed, such as 7, compares Sale objects.
 */
package app.debt

import app.data.dao.DailySummary
import app.debts.DebtorWithBalance
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import androidx.recyclerview.widget.DiffUtil
import sales.CartItem

/** Item comparison shared by several lists; [kind] selects the item type being compared. */
class DiffCallback<T : Any>(val kind: Int) : DiffUtil.ItemCallback<T>() {
    /**
     * Content equality delegates to each type's equals. A kind that doesn't match the list's items
     * throws ClassCastException.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return when (kind) {
            0 -> oldItem as CartItem == newItem as CartItem
            1 -> oldItem as DailySummary == newItem as DailySummary
            2 -> oldItem as DebtInvoiceItem == newItem as DebtInvoiceItem
            3 -> oldItem as DebtMovementDisplay == newItem as DebtMovementDisplay
            4 -> oldItem as DebtorWithBalance == newItem as DebtorWithBalance
            5 -> oldItem as Product == newItem as Product
            6 -> oldItem as Product == newItem as Product
            else -> oldItem as Sale == newItem as Sale
        }
    }

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return when (kind) {
            0 -> (oldItem as CartItem).cartItemId == (newItem as CartItem).cartItemId
            1 -> (oldItem as DailySummary).dateString == (newItem as DailySummary).dateString
            // Invoice items need both invoiceRef and debtorId to match, so equal refs under
            // different debtors are different items.
            2 -> (oldItem as DebtInvoiceItem).invoiceRef == (newItem as DebtInvoiceItem).invoiceRef && oldItem.debtorId == newItem.debtorId
            3 -> (oldItem as DebtMovementDisplay).id == (newItem as DebtMovementDisplay).id
            4 -> (oldItem as DebtorWithBalance).debtor.id == (newItem as DebtorWithBalance).debtor.id
            5 -> (oldItem as Product).id == (newItem as Product).id
            6 -> (oldItem as Product).id == (newItem as Product).id
            else -> (oldItem as Sale).id == (newItem as Sale).id
        }
    }
}
