package app.ui

import app.repository.StoreRepository
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.AppDatabase

/** The app's lazily built parts: 0 the database, 1 the repository over its DAOs. */
class AppComponentProvider(private val app: IxsaLiaApp, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> AppDatabase.getDatabase(app)
        else -> app.database.let {
            StoreRepository(it.productDao(), it.saleDao(), it.settingsDao(), it.debtorDao(), it.debtMovementDao(), it.googleUserDao())
        }
    }
}
