package app.listeners2;

import android.view.View;

import app.debt.ProductAdapter;
import app.settings.handlers.LanguageAdapter;
import app.settings.handlers.LanguageItem;
import com.ixsalia.app.data.db.entity.Product;

/** Clicks on list items, by kind; 1: a language picked in LanguageAdapter; 4: a product tile of ProductAdapter. */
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
            case 4 -> ((ProductAdapter) owner).getSelectCallback().invoke((Product) item);
        }
    }
}
