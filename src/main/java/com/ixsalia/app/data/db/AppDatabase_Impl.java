/*
 * Supplies the concrete database behind AppDatabase: the open delegate, change tracking over seven
 * tables, clearing of those tables and one lazily built DAO for each of six accessors. Every DAO
 * accessor checks its volatile field, then builds the DAO under this instance's lock only if it is
 * still missing, so all callers share a single DAO of each kind. setupDatabase starts the change
 * tracking on the opened connection.
 */
package com.ixsalia.app.data.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import app.data.dao.DebtMovementDao;
import app.data.dao.DebtMovementDao_Impl;
import app.data.dao.DebtorDao;
import app.data.dao.DebtorDao_Impl;
import app.data.dao.GoogleUserDao;
import app.data.dao.GoogleUserDao_Impl;
import app.data.dao.ProductDao;
import app.data.dao.ProductDao_Impl;
import app.data.dao.SaleDao;
import app.data.dao.SaleDaoHolder;
import app.data.dao.SettingsDao;
import app.data.dao.SettingsDao_Impl;
import app.database2.AppDatabaseOpenCallback;

import java.util.HashMap;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so a DAO stored inside the lock is seen fully built by threads reading it on the
     * unlocked path.
     */
    private volatile ProductDao _productDao;
    private volatile SaleDao _saleDao;
    private volatile SettingsDao _settingsDao;
    private volatile DebtorDao _debtorDao;
    private volatile DebtMovementDao _debtMovementDao;
    private volatile GoogleUserDao _googleUserDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new AppDatabaseOpenCallback(this);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only tables named here notify observers of writes, and clearAllTables lists the same
        // seven, so a new table belongs in both lists.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "products", "sales", "sale_items", "app_settings", "debtors", "debt_movements", "google_user");
    }

    /**
     * Called by the open delegate once the database is open.
     */
    public void setupDatabase(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }

    @Override
    public void clearAllTables() {
        // The true flag declares that the schema has foreign keys, which Room accounts for while
        // emptying the tables.
        performClear(true, "products", "sales", "sale_items", "app_settings", "debtors", "debt_movements", "google_user");
    }

    @Override
    public ProductDao productDao() {
        if (_productDao != null) {
            return _productDao;
        }
        synchronized (this) {
            // Checked again under the lock: if two threads both saw null, the first builds the DAO
            // and the second finds it set and returns it.
            if (_productDao == null) {
                _productDao = new ProductDao_Impl(this);
            }
            return _productDao;
        }
    }

    @Override
    public SaleDao saleDao() {
        if (_saleDao != null) {
            return _saleDao;
        }
        synchronized (this) {
            if (_saleDao == null) {
                // Unlike the other five accessors, this one stores a SaleDaoHolder in its slot.
                _saleDao = new SaleDaoHolder(this);
            }
            return _saleDao;
        }
    }

    @Override
    public SettingsDao settingsDao() {
        if (_settingsDao != null) {
            return _settingsDao;
        }
        synchronized (this) {
            if (_settingsDao == null) {
                _settingsDao = new SettingsDao_Impl(this);
            }
            return _settingsDao;
        }
    }

    @Override
    public DebtorDao debtorDao() {
        if (_debtorDao != null) {
            return _debtorDao;
        }
        synchronized (this) {
            if (_debtorDao == null) {
                _debtorDao = new DebtorDao_Impl(this);
            }
            return _debtorDao;
        }
    }

    @Override
    public DebtMovementDao debtMovementDao() {
        if (_debtMovementDao != null) {
            return _debtMovementDao;
        }
        synchronized (this) {
            if (_debtMovementDao == null) {
                _debtMovementDao = new DebtMovementDao_Impl(this);
            }
            return _debtMovementDao;
        }
    }

    @Override
    public GoogleUserDao googleUserDao() {
        if (_googleUserDao != null) {
            return _googleUserDao;
        }
        synchronized (this) {
            if (_googleUserDao == null) {
                _googleUserDao = new GoogleUserDao_Impl(this);
            }
            return _googleUserDao;
        }
    }
}
