package com.ixsalia.app.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.DebtMovementDao
import app.data.dao.DebtorDao
import app.data.dao.GoogleUserDao
import app.data.dao.ProductDao
import app.data.dao.SaleDao
import app.data.dao.SettingsDao
import app.database2.SchemaMigration
import app.database2.SeedCallback
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.DebtMovement
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.GoogleUser
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import com.ixsalia.app.data.db.entity.SaleItem

@Database(
    entities = [Product::class, Sale::class, SaleItem::class, AppSettings::class, Debtor::class, DebtMovement::class, GoogleUser::class],
    version = 7,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun saleDao(): SaleDao
    abstract fun settingsDao(): SettingsDao
    abstract fun debtorDao(): DebtorDao
    abstract fun debtMovementDao(): DebtMovementDao
    abstract fun googleUserDao(): GoogleUserDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /** The one open database of the app, opened on first use. */
        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "pentapolis_pos_db")
                    .addCallback(SeedCallback())
                    .addMigrations(SchemaMigration(3, 4, 0), SchemaMigration(4, 5, 1), SchemaMigration(5, 6, 2), SchemaMigration(6, 7, 3))
                    // The device sync ATTACHes its file, and Android leaves write-ahead logging for
                    // that by reopening the connection without Room's foreign keys and change
                    // triggers; a rollback journal keeps the one connection as Room set it up.
                    .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .build()
                    .also { INSTANCE = it }
            }

        /**
         * Writes the write-ahead log into the database file, so that the file alone holds every
         * row and can be copied or replaced. The instance stays open: a closed Room database
         * cannot be opened again, and the repository and its streams keep this one.
         */
        fun closeDatabase() {
            synchronized(this) {
                INSTANCE?.openHelper?.writableDatabase?.query("PRAGMA wal_checkpoint(TRUNCATE)")?.use { it.moveToFirst() }
            }
        }

        fun reopenDatabase(context: Context): AppDatabase = getDatabase(context)

        /** Tells observers to re-read after writes made outside Room, such as an attached sync. */
        fun invalidateTables() {
            INSTANCE?.invalidationTracker?.refreshAsync()
        }
    }
}
