package app.data.dao;

import com.ixsalia.app.data.db.entity.Sale;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * kind 0 runs insertSaleWithItems, the sale insert, with the caller's continuation.
 */
public final class TagUpdateLambda implements Function1 {
    public final Object owner;
    public final Object tagsKey;
    public final Object previousTag;
    public final String tag;

    public final int kind;

    public TagUpdateLambda(SaleDaoHolder repository, Sale sale, ArrayList list, String customerName) {
        this.kind = 0;
        this.owner = repository;
        this.previousTag = sale;
        this.tagsKey = list;
        this.tag = customerName;
    }

    @Override
    public final Object invoke(Object view) {
        switch (kind) {
            default -> {
                Continuation continuation = (Continuation) view;
                SaleDaoHolder owner = (SaleDaoHolder) this.owner;
                owner.getClass();
                return DaoTransactions.insertSaleWithItems(
                        owner,
                        (Sale) previousTag,
                        (ArrayList) this.tagsKey,
                        this.tag,
                        continuation
                );
            }
        }
    }
}
