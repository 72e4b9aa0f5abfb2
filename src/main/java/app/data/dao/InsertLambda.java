package app.data.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs one insert through the given adapter, chosen by kind: 0 returns the new row id, 1 inserts
 * every element of a list, and any other value inserts one entity.
 */
public final class InsertLambda implements Function1 {
    public final EntityInsertAdapter adapter;
    public final Object entity;
    public final int kind;

    public InsertLambda(EntityInsertAdapter adapter, Object entity, int kind) {
        this.adapter = adapter;
        this.entity = entity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (this.kind) {
            case 0:
                return Long.valueOf(this.adapter.insertAndReturnId(connection, this.entity));
            case 1:
                this.adapter.insert(connection, (Iterable) this.entity);
                return Unit.INSTANCE;
            default:
                this.adapter.insert(connection, this.entity);
                return Unit.INSTANCE;
        }
    }
}
