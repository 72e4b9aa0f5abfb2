package app.listeners2;

import android.view.View;

import app.debt.DebtInvoiceAdapter;
import app.settings.handlers.LanguageAdapter;
import app.settings.handlers.LanguageItem;

/** Clicks on list items, by kind; 1: a language picked in LanguageAdapter. */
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
            // 3: an open invoice tapped in DebtInvoiceAdapter
            case 3 -> ((DebtInvoiceAdapter) owner).getListener().invoke(item);
        }
    }
}
