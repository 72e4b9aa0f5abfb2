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
    public static Object insertSaleWithItems(SaleDaoHolder dao, Sale sale, ArrayList items, String deviceLetter, Continuation continuation) {
        InsertSaleContinuation cont;
        if (continuation instanceof InsertSaleContinuation && (((InsertSaleContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            cont = (InsertSaleContinuation) continuation;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new InsertSaleContinuation(continuation);
        }
        Object result = cont.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int step = cont.label;
        if (step < 0 || step > 3) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        if (step == 0) {
            cont.dao = dao;
            cont.invoiceRef = deviceLetter;
            cont.items = items;
            cont.label = 1;
            result = dao.insertSale(sale, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 1;
        }
        dao = (SaleDaoHolder) cont.dao;
        if (step == 1) {
            long saleId = ((Number) result).longValue();
            cont.saleId = saleId;
            cont.invoiceRef = cont.invoiceRef + "-" + saleId;
            cont.label = 2;
            result = dao.updateInvoiceRef(cont.invoiceRef, saleId, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 2;
        }
        if (step == 2) {
            ArrayList stamped = new ArrayList(cont.items.size());
            for (Object element : cont.items) {
                SaleItem item = (SaleItem) element;
                stamped.add(item.copy(item.getId(), cont.saleId, cont.invoiceRef, item.getProductId(), item.getProductName(), item.getAdjustmentType(), item.getQuantity(), item.getPurchasePrice(), item.getSellingPrice(), item.getSubtotal(), item.getDebtorId()));
            }
            cont.label = 3;
            result = dao.insertItems(stamped, cont);
            if (result == suspended) {
                return suspended;
            }
        }
        return cont.invoiceRef;
    }

    /**
     * Rewrites the totals and customer of the sale with this invoice number, then replaces its
     * items with the given ones.
     */
    public static Object writeSaleWithItems(SaleDaoHolder dao, String invoiceRef, double totalAmount, double totalCost, double profit, int itemCount, List items, String customerName, Continuation continuation) {
        WriteSaleContinuation cont;
        if (continuation instanceof WriteSaleContinuation && (((WriteSaleContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            cont = (WriteSaleContinuation) continuation;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new WriteSaleContinuation(continuation);
        }
        Object result = cont.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int step = cont.label;
        if (step < 0 || step > 3) {
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        ResultKt.throwOnFailure(result);
        if (step == 0) {
            cont.dao = dao;
            cont.invoiceRef = invoiceRef;
            cont.items = items;
            cont.label = 1;
            result = dao.updateSaleTotals(totalAmount, totalCost, profit, itemCount, customerName, invoiceRef, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 1;
        }
        dao = cont.dao;
        if (step == 1) {
            cont.label = 2;
            result = dao.deleteItemsByInvoiceRef((String) cont.invoiceRef, cont);
            if (result == suspended) {
                return suspended;
            }
            step = 2;
        }
        if (step == 2) {
            cont.label = 3;
            result = dao.insertItems(cont.items, cont);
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
