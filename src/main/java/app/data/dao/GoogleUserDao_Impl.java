/*
 * Backs GoogleUserDao with the app database, which getDb hands out, and writes the user in a write
 * transaction.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.ixsalia.app.data.db.AppDatabase_Impl;
import com.ixsalia.app.data.db.entity.GoogleUser;

import kotlin.coroutines.Continuation;

public final class GoogleUserDao_Impl implements GoogleUserDao {
    public final AppDatabase_Impl db;
    public final EntityInserter inserter;

    public GoogleUserDao_Impl(AppDatabase_Impl db) {
        this.db = db;
        this.inserter = new EntityInserter(2);
    }

    @Override
    public final RoomDatabase getDb() {
        return this.db;
    }

    @Override
    public final Object upsert(GoogleUser user, Continuation continuation) {
        // InsertLambda kind 2 takes its single-entity branch, calling adapter.insert with the user
        // and returning Unit.
        return DBUtil.performSuspending(this.db, false, true, new InsertLambda(this.inserter, user, 2), continuation);
    }
}
