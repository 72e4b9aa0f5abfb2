package app.listeners2;

import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.debt.ProductAdapter;
import app.debt.SummaryAdapter;
import app.debt.DebtInvoiceAdapter;
import app.settings.handlers.LanguageAdapter;
import app.settings.handlers.LanguageItem;
import com.ixsalia.app.data.db.entity.Product;

/** Clicks on list items, by kind; 1: a language picked in LanguageAdapter; 2: a day row of SummaryAdapter; 4: a product tile of ProductAdapter. */
public final class ItemActionClickListener implements View.OnClickListener {
    private final int kind;
    private final Object owner;
    private final Object item;

    public ItemActionClickListener(int kind, Object owner, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1 -> ((LanguageAdapter) owner).getClickListener().invoke((LanguageItem) item);
            case 2 -> ((Function1<Object, Unit>) ((SummaryAdapter) owner).getOnPurchaseClick()).invoke(item);
            case 4 -> ((ProductAdapter) owner).getSelectCallback().invoke((Product) item);
            // 3: an open invoice tapped in DebtInvoiceAdapter
            case 3 -> ((DebtInvoiceAdapter) owner).getListener().invoke(item);
        }
    }
}
