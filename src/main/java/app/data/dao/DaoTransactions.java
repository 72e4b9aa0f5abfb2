package app.data.dao;

import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.data.db.entity.Sale;
import com.ixsalia.app.data.db.entity.SaleItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Bodies of the DAO transactions, each a suspend function in its state-machine form: the
 * continuation keeps what a later step needs, and its label names the step that resumes.
 */
public final class DaoTransactions {
    private DaoTransactions() {
    }

    /**
     * Inserts the sale, names it "<deviceLetter>-<sale id>" and inserts its items under that id and
     * invoice number. Returns the invoice number.
     */
    public static Object insertSaleWithItems(SaleDaoHolder owner, Sale sale, ArrayList items, String deviceLetter, Continuation continuation) {
        FetchContinuation cont;
        if (continuation instanceof FetchContinuation && (((FetchContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            cont = (FetchContinuation) continuation;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new FetchContinuation(continuation);
        }
        Object result = cont.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int step = cont.label;
        if (step < 0 || step > 3) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        if (step == 0) {
            cont.owner = owner;
            cont.key = deviceLetter;
            cont.items = items;
            cont.label = 1;
            result = owner.insertSale(sale, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 1;
        }
        owner = (SaleDaoHolder) cont.owner;
        if (step == 1) {
            long saleId = ((Number) result).longValue();
            cont.timestamp = saleId;
            cont.key = cont.key + "-" + saleId;
            cont.label = 2;
            result = owner.updateInvoiceRef(cont.key, saleId, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 2;
        }
        if (step == 2) {
            ArrayList stamped = new ArrayList(cont.items.size());
            for (Object element : cont.items) {
                SaleItem item = (SaleItem) element;
                stamped.add(item.copy(item.getId(), cont.timestamp, cont.key, item.getProductId(), item.getProductName(), item.getAdjustmentType(), item.getQuantity(), item.getPurchasePrice(), item.getSellingPrice(), item.getSubtotal(), item.getDebtorId()));
            }
            cont.label = 3;
            result = owner.insertItems(stamped, cont);
            if (result == suspended) {
                return suspended;
            }
        }
        return cont.key;
    }

    /**
     * Rewrites the totals and customer of the sale with this invoice number, then replaces its
     * items with the given ones.
     */
    public static Object writeSaleWithItems(SaleDaoHolder repository, String invoiceRef, double totalAmount, double totalCost, double profit, int itemCount, List items, String customerName, Continuation continuation) {
        ComputeContinuation cont;
        if (continuation instanceof ComputeContinuation && (((ComputeContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            cont = (ComputeContinuation) continuation;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new ComputeContinuation(continuation);
        }
        Object result = cont.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int step = cont.label;
        if (step < 0 || step > 3) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        if (step == 0) {
            cont.repository = repository;
            cont.value = invoiceRef;
            cont.items = items;
            cont.label = 1;
            result = repository.updateSaleTotals(totalAmount, totalCost, profit, itemCount, customerName, invoiceRef, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 1;
        }
        repository = cont.repository;
        if (step == 1) {
            cont.label = 2;
            result = repository.deleteItemsByInvoiceRef((String) cont.value, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 2;
        }
        if (step == 2) {
            cont.label = 3;
            result = repository.insertItems(cont.items, cont);
            if (result == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Reads the product and stores it again with the pin flag set; an unknown id changes nothing.
     */
    public static Object setPinned(ProductDao_Impl store, long id, boolean isPinned, Continuation continuation) {
        SetPinnedContinuation cont;
        if (continuation instanceof SetPinnedContinuation && (((SetPinnedContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            cont = (SetPinnedContinuation) continuation;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new SetPinnedContinuation(continuation);
        }
        Object result = cont.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int step = cont.label;
        if (step < 0 || step > 2) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        if (step == 0) {
            cont.store = store;
            cont.isPinned = isPinned;
            cont.label = 1;
            result = store.getProductById(id, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 1;
        }
        store = cont.store;
        if (step == 1) {
            Product product = (Product) result;
            if (product == null) {
                return Unit.INSTANCE;
            }
            cont.label = 2;
            result = store.update(product.copy(product.getId(), product.getName(), product.getBarcode(), product.getManualId(), product.getPurchasePrice(), product.getSellingPrice(), product.getButtonColor(), product.getCategory(), product.isActive(), product.getSortOrder(), cont.isPinned, product.getLocalImagePath(), product.getDriveFileId(), product.getCreatedAt()), cont);
            if (result == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
