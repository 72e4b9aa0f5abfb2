package app.data.dao

import androidx.lifecycle.LiveData
import com.ixsalia.app.data.db.entity.Debtor

interface DebtorDao {
    /** Every debtor by name. */
    fun observeAll(): LiveData<List<Debtor>>

    suspend fun getAllOnce(): List<Debtor>

    suspend fun getDebtorById(id: Long): Debtor?

    suspend fun insert(debtor: Debtor): Long

    suspend fun update(debtor: Debtor)

    suspend fun delete(debtor: Debtor)

    /** A new debtor (id 0) is inserted and a stored one updated; returns its id. */
    suspend fun upsert(debtor: Debtor): Long {
        if (debtor.id == 0L) return insert(debtor)
        update(debtor)
        return debtor.id
    }
}
