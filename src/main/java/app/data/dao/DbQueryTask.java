/*
 * Runs one of a fixed set of SQLite statements on the connection passed to invoke, acting as a
 * Kotlin Function1 callback that takes a connection. The int fixed at construction picks the
 * statement and the String is the only value bound into it, so an instance always runs the same
 * query with the same parameter. Each branch prepares a statement, binds the text, steps through
 * the rows and turns them into Product, Sale, SaleItem or DailySummary objects or a boxed Integer
 * or Double, then closes the statement in a finally block. Write branches return Unit.INSTANCE, so
 * callers must cast the Object result to what the chosen kind yields.
 */
package app.data.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.data.db.entity.Sale;
import com.ixsalia.app.data.db.entity.SaleItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

/**
 * The raw Function1 holds only two final fields and no other state, so an instance can be invoked
 * more than once and runs the same statement with the same binding each time.
 */
public final class DbQueryTask implements Function1 {
    // Selects the query to run; any value past 18 updates the app language.
    public final int queryKind;
    /**
     * This is the single bound value. Depending on queryKind it is an invoice reference, a
     * barcode, search text, a full dateString, a dateString prefix or a language value. Kinds 2
     * and 3 bind it to both placeholders.
     */
    public final String argument;

    /**
     * The text comes before the kind. Because the two types differ, swapping the arguments fails
     * to compile.
     */
    public DbQueryTask(String argument, int queryKind) {
        this.queryKind = queryKind;
        this.argument = argument;
    }

    @Override
    public Object invoke(Object database) {
        switch (queryKind) {

            case 0: {
                // The scalar subquery yields NULL when no sale has the invoice, and saleId = NULL
                // matches nothing, so the count is 0. If several sales share the reference, SQLite
                // uses the first row the subquery returns. For example, items of type 3 with
                // quantities 2, 0 and -1 give a count of 1.
                String sql = "\n        SELECT COUNT(*) FROM sale_items \n        WHERE saleId = (SELECT id FROM sales WHERE invoiceRef = ?)\n        AND adjustmentType = 3\n        AND quantity > 0\n    ";
                String invoiceRef = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, invoiceRef);
                    final int _result;
                    // COUNT(*) without GROUP BY returns one row even when nothing matches, so an
                    // unknown invoice steps successfully and reads 0.
                    if (_stmt.step()) {
                        _result = (int) _stmt.getLong(0);
                    } else {
                        _result = 0;
                    }
                    // The int is boxed as an Integer to fit the Object return type of invoke.
                    return Integer.valueOf(_result);
                } finally {
                    // Closing in finally releases the prepared statement even when binding, the
                    // column lookup or stepping throws. Every branch, and querySaleItems, follows
                    // this pattern.
                    _stmt.close();
                }
            }

            case 1: {
                // This matches active and inactive products alike. Kind 4 is the same lookup
                // restricted to isActive = 1.
                String sql = "SELECT * FROM products WHERE barcode = ? LIMIT 1";
                String barcode = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, barcode);

                    // Indexes are resolved by column name, so the mapping holds whatever column
                    // order SELECT * returns. A renamed or dropped column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int nameCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int barcodeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "barcode");
                    int manualIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manualId");
                    int purchaseCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchasePrice");
                    int sellingCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sellingPrice");
                    int colorCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "buttonColor");
                    int categoryCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int activeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
                    int orderCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                    int pinnedCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
                    int localImageCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localImagePath");
                    int driveIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "driveFileId");
                    int createdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");

                    Product _result = null;

                    // With LIMIT 1 there is at most one step. No match leaves _result null, which
                    // the caller receives as a null Object.
                    if (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String name = _stmt.getText(nameCol);
                        // Nullable columns are checked with isNull before reading. Name,
                        // buttonColor and category are read directly and treated as non-null.
                        final String barcodeVal = _stmt.isNull(barcodeCol) ? null : _stmt.getText(barcodeCol);
                        final String manualId = _stmt.isNull(manualIdCol) ? null : _stmt.getText(manualIdCol);
                        final double purchasePrice = _stmt.getDouble(purchaseCol);
                        final double sellingPrice = _stmt.getDouble(sellingCol);
                        final String buttonColor = _stmt.getText(colorCol);
                        final String category = _stmt.getText(categoryCol);
                        // SQLite stores booleans as integers, and any non-zero value, whether 1 or
                        // 5, reads as true here.
                        final boolean isActive = ((int) _stmt.getLong(activeCol)) != 0;
                        final int sortOrder = (int) _stmt.getLong(orderCol);
                        final boolean isPinned = ((int) _stmt.getLong(pinnedCol)) != 0;
                        final String localImagePath = _stmt.isNull(localImageCol) ? null : _stmt.getText(localImageCol);
                        final String driveFileId = _stmt.isNull(driveIdCol) ? null : _stmt.getText(driveIdCol);
                        final long createdAt = _stmt.getLong(createdCol);

                        // Arguments are passed by position. Swapping two of the String, double or
                        // boolean values would still compile, so the order must match the Product
                        // constructor exactly.
                        _result = new Product(id, name, barcodeVal, manualId, purchasePrice,
                                sellingPrice, buttonColor, category, isActive, sortOrder,
                                isPinned, localImagePath, driveFileId, createdAt);
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 2: {
                // The text is wrapped as '%' || ? || '%', so "ab" becomes %ab% and matches a name
                // such as "Kebab" or any barcode containing ab. SQLite's LIKE ignores ASCII case
                // by default. An empty string gives %%, which lists every active product with a
                // non-null name. A % or _ in the input acts as a wildcard. The parentheses keep
                // isActive = 1 applied to both the name and the barcode test.
                String sql = "SELECT * FROM products WHERE (name LIKE '%' || ? || '%' OR barcode LIKE '%' || ? || '%') AND isActive = 1 ORDER BY isPinned DESC, sortOrder ASC, name ASC";
                String query = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    // The same text goes into both placeholders, one for the name test and one for
                    // the barcode test.
                    _stmt.bindText(1, query);
                    _stmt.bindText(2, query);

                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int nameCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int barcodeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "barcode");
                    int manualIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manualId");
                    int purchaseCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchasePrice");
                    int sellingCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sellingPrice");
                    int colorCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "buttonColor");
                    int categoryCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int activeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
                    int orderCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                    int pinnedCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
                    int localImageCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localImagePath");
                    int driveIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "driveFileId");
                    int createdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");

                    // The result is an empty list, never null, when nothing matches.
                    ArrayList<Product> _result = new ArrayList<>();

                    // Rows arrive in the SQL order: pinned products first, then ascending
                    // sortOrder, then name. A pinned product with sortOrder 9 therefore comes
                    // before an unpinned one with sortOrder 0.
                    while (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String name = _stmt.getText(nameCol);
                        final String barcodeVal = _stmt.isNull(barcodeCol) ? null : _stmt.getText(barcodeCol);
                        final String manualId = _stmt.isNull(manualIdCol) ? null : _stmt.getText(manualIdCol);
                        final double purchasePrice = _stmt.getDouble(purchaseCol);
                        final double sellingPrice = _stmt.getDouble(sellingCol);
                        final String buttonColor = _stmt.getText(colorCol);
                        final String category = _stmt.getText(categoryCol);
                        final boolean isActive = ((int) _stmt.getLong(activeCol)) != 0;
                        final int sortOrder = (int) _stmt.getLong(orderCol);
                        final boolean isPinned = ((int) _stmt.getLong(pinnedCol)) != 0;
                        final String localImagePath = _stmt.isNull(localImageCol) ? null : _stmt.getText(localImageCol);
                        final String driveFileId = _stmt.isNull(driveIdCol) ? null : _stmt.getText(driveIdCol);
                        final long createdAt = _stmt.getLong(createdCol);

                        _result.add(new Product(id, name, barcodeVal, manualId, purchasePrice,
                                sellingPrice, buttonColor, category, isActive, sortOrder,
                                isPinned, localImagePath, driveFileId, createdAt));
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 3: {
                // This is the same search as kind 2 without the isActive filter, so inactive
                // products appear too, in the same pinned, sortOrder, name order.
                String sql = "SELECT * FROM products WHERE name LIKE '%' || ? || '%' OR barcode LIKE '%' || ? || '%' ORDER BY isPinned DESC, sortOrder ASC, name ASC";
                String query = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, query);
                    _stmt.bindText(2, query);

                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int nameCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int barcodeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "barcode");
                    int manualIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manualId");
                    int purchaseCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchasePrice");
                    int sellingCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sellingPrice");
                    int colorCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "buttonColor");
                    int categoryCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int activeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
                    int orderCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                    int pinnedCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
                    int localImageCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localImagePath");
                    int driveIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "driveFileId");
                    int createdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");

                    ArrayList<Product> _result = new ArrayList<>();

                    // The row mapping is identical to kinds 1, 2 and 4. A change to the products
                    // columns has to be repeated in all four branches.
                    while (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String name = _stmt.getText(nameCol);
                        final String barcodeVal = _stmt.isNull(barcodeCol) ? null : _stmt.getText(barcodeCol);
                        final String manualId = _stmt.isNull(manualIdCol) ? null : _stmt.getText(manualIdCol);
                        final double purchasePrice = _stmt.getDouble(purchaseCol);
                        final double sellingPrice = _stmt.getDouble(sellingCol);
                        final String buttonColor = _stmt.getText(colorCol);
                        final String category = _stmt.getText(categoryCol);
                        final boolean isActive = ((int) _stmt.getLong(activeCol)) != 0;
                        final int sortOrder = (int) _stmt.getLong(orderCol);
                        final boolean isPinned = ((int) _stmt.getLong(pinnedCol)) != 0;
                        final String localImagePath = _stmt.isNull(localImageCol) ? null : _stmt.getText(localImageCol);
                        final String driveFileId = _stmt.isNull(driveIdCol) ? null : _stmt.getText(driveIdCol);
                        final long createdAt = _stmt.getLong(createdCol);

                        _result.add(new Product(id, name, barcodeVal, manualId, purchasePrice,
                                sellingPrice, buttonColor, category, isActive, sortOrder,
                                isPinned, localImagePath, driveFileId, createdAt));
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 4: {
                // This works like kind 1 but only an active product counts. A barcode held only by
                // an inactive product yields null here, while kind 1 returns that product.
                String sql = "SELECT * FROM products WHERE barcode = ? AND isActive = 1 LIMIT 1";
                String barcode = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, barcode);

                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int nameCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
                    int barcodeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "barcode");
                    int manualIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manualId");
                    int purchaseCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchasePrice");
                    int sellingCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sellingPrice");
                    int colorCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "buttonColor");
                    int categoryCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
                    int activeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
                    int orderCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sortOrder");
                    int pinnedCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
                    int localImageCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localImagePath");
                    int driveIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "driveFileId");
                    int createdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdAt");

                    Product _result = null;

                    // The result is null when no active product carries the barcode.
                    if (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String name = _stmt.getText(nameCol);
                        final String barcodeVal = _stmt.isNull(barcodeCol) ? null : _stmt.getText(barcodeCol);
                        final String manualId = _stmt.isNull(manualIdCol) ? null : _stmt.getText(manualIdCol);
                        final double purchasePrice = _stmt.getDouble(purchaseCol);
                        final double sellingPrice = _stmt.getDouble(sellingCol);
                        final String buttonColor = _stmt.getText(colorCol);
                        final String category = _stmt.getText(categoryCol);
                        final boolean isActive = ((int) _stmt.getLong(activeCol)) != 0;
                        final int sortOrder = (int) _stmt.getLong(orderCol);
                        final boolean isPinned = ((int) _stmt.getLong(pinnedCol)) != 0;
                        final String localImagePath = _stmt.isNull(localImageCol) ? null : _stmt.getText(localImageCol);
                        final String driveFileId = _stmt.isNull(driveIdCol) ? null : _stmt.getText(driveIdCol);
                        final long createdAt = _stmt.getLong(createdCol);

                        _result = new Product(id, name, barcodeVal, manualId, purchasePrice,
                                sellingPrice, buttonColor, category, isActive, sortOrder,
                                isPinned, localImagePath, driveFileId, createdAt);
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 5: {
                // SUM over no rows is NULL, and COALESCE turns that into 0, so a day without sales
                // yields 0.0. The dateString match is exact, unlike the prefix sums of kinds 7, 8
                // and 16.
                String sql = "\n        SELECT COALESCE(SUM(profit), 0) FROM sales \n        WHERE dateString = ?\n    ";
                String dateStr = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, dateStr);
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 6: {
                // This matches the dateString exactly and lists the newest saleDate first. A day
                // without sales gives an empty list.
                String sql = "\n        SELECT * FROM sales \n        WHERE dateString = ? \n        ORDER BY saleDate DESC\n    ";
                String dateStr = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, dateStr);

                    // Name-based indexes cover the nine sales columns that the Sale constructor
                    // takes.
                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int invoiceCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "invoiceRef");
                    int totalAmtCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalAmount");
                    int totalCostCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCost");
                    int profitCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profit");
                    int itemCountCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemCount");
                    int saleDateCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saleDate");
                    int saleDateStrCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateString");
                    int customerCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerName");

                    ArrayList<Sale> _result = new ArrayList<>();

                    while (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String invoiceRef = _stmt.getText(invoiceCol);
                        final double totalAmount = _stmt.getDouble(totalAmtCol);
                        final double totalCost = _stmt.getDouble(totalCostCol);
                        final double profit = _stmt.getDouble(profitCol);
                        final int itemCount = (int) _stmt.getLong(itemCountCol);
                        final long saleDate = _stmt.getLong(saleDateCol);
                        final String saleDateString = _stmt.getText(saleDateStrCol);
                        // customerName is the only Sale column read here with a null check.
                        final String customerName = _stmt.isNull(customerCol) ? null : _stmt.getText(customerCol);

                        _result.add(new Sale(id, invoiceRef, totalAmount, totalCost, profit,
                                itemCount, saleDate, saleDateString, customerName));
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 7: {
                // The argument becomes a prefix pattern, the value followed by %, so every
                // dateString starting with it is summed. A shorter prefix widens the range, and an
                // empty string matches every non-null dateString.
                String sql = "\n        SELECT COALESCE(SUM(totalAmount), 0) FROM sales \n        WHERE dateString LIKE ? || '%'\n    ";
                String yearMonth = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, yearMonth);
                    // The aggregate always returns one row, and step() still guards the read,
                    // falling back to 0.0.
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 8: {
                // This uses the same prefix rule as kind 7 but sums totalCost. Kind 7 minus this
                // value equals kind 16 for the same prefix only when each sale's profit equals its
                // totalAmount minus totalCost.
                String sql = "\n        SELECT COALESCE(SUM(totalCost), 0) FROM sales \n        WHERE dateString LIKE ? || '%'\n    ";
                String yearMonth = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, yearMonth);
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 9: {
                // This removes every item row carrying the invoice reference. The single step()
                // executes the DELETE, and a reference with no rows deletes nothing without error.
                String sql = "DELETE FROM sale_items WHERE invoiceRef = ?";
                String invoiceRef = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, invoiceRef);
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                return Unit.INSTANCE;
            }

            case 10: {
                // This deletes the sale rows themselves. Kind 0 reaches items through sales.id, so
                // after this runs it reports 0 for that invoice even if item rows remain. Kinds 9
                // and 10 are separate tasks, so the caller decides their order.
                String sql = "DELETE FROM sales WHERE invoiceRef = ?";
                String invoiceRef = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, invoiceRef);
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                return Unit.INSTANCE;
            }

            case 11: {
                // This is the exact-day total cost, the one-day counterpart of kind 8's prefix
                // sum.
                String sql = "\n        SELECT COALESCE(SUM(totalCost), 0) FROM sales \n        WHERE dateString = ?\n    ";
                String dateStr = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, dateStr);
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 12: {
                // This counts sale rows for one exact dateString, not the items inside those
                // sales.
                String sql = "\n        SELECT COUNT(*) FROM sales \n        WHERE dateString = ?\n    ";
                String dateStr = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, dateStr);
                    final int _result;
                    if (_stmt.step()) {
                        _result = (int) _stmt.getLong(0);
                    } else {
                        _result = 0;
                    }
                    return Integer.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 13: {
                // There is no LIMIT, but only the first returned row is mapped. A missing invoice
                // gives null.
                String sql = "SELECT * FROM sales WHERE invoiceRef = ?";
                String invoiceRef = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, invoiceRef);

                    int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                    int invoiceCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "invoiceRef");
                    int totalAmtCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalAmount");
                    int totalCostCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCost");
                    int profitCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profit");
                    int itemCountCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "itemCount");
                    int saleDateCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saleDate");
                    int saleDateStrCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateString");
                    int customerCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "customerName");

                    Sale _result = null;

                    if (_stmt.step()) {
                        final long id = _stmt.getLong(idCol);
                        final String invoiceRefVal = _stmt.getText(invoiceCol);
                        final double totalAmount = _stmt.getDouble(totalAmtCol);
                        final double totalCost = _stmt.getDouble(totalCostCol);
                        final double profit = _stmt.getDouble(profitCol);
                        final int itemCount = (int) _stmt.getLong(itemCountCol);
                        final long saleDate = _stmt.getLong(saleDateCol);
                        final String saleDateString = _stmt.getText(saleDateStrCol);
                        final String customerName = _stmt.isNull(customerCol) ? null : _stmt.getText(customerCol);

                        _result = new Sale(id, invoiceRefVal, totalAmount, totalCost, profit,
                                itemCount, saleDate, saleDateString, customerName);
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 14: {
                // This is the exact-day revenue. With kinds 11 and 5 it gives amount, cost and
                // profit for the same dateString.
                String sql = "\n        SELECT COALESCE(SUM(totalAmount), 0) FROM sales \n        WHERE dateString = ?\n    ";
                String dateStr = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, dateStr);
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 15: {
                // This groups the prefix-matched sales by day, newest day first. GROUP BY emits
                // only days that have sales, so no group's SUM is empty and no COALESCE is needed.
                // COUNT(*) counts the sales in a day, not the sum of their itemCount column, so
                // two sales of 3 items each give 2.
                String sql = "\n        SELECT dateString, \n               SUM(totalAmount) as totalAmount, \n               SUM(totalCost) as totalCost,\n               SUM(profit) as profit,\n               COUNT(*) as itemCount\n        FROM sales \n        WHERE dateString LIKE ? || '%'\n        GROUP BY dateString\n        ORDER BY dateString DESC\n    ";
                String yearMonth = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, yearMonth);

                    ArrayList<DailySummary> _result = new ArrayList<>();

                    while (_stmt.step()) {
                        // Columns are read by position, so the SELECT list must stay in the order
                        // date, amount, cost, profit, count. The aliases play no part in this
                        // mapping.
                        final String dateString = _stmt.getText(0);
                        final double totalAmount = _stmt.getDouble(1);
                        final double totalCost = _stmt.getDouble(2);
                        final double profit = _stmt.getDouble(3);
                        final int totalItemCount = (int) _stmt.getLong(4);

                        _result.add(new DailySummary(dateString, totalAmount, totalCost, profit,
                                totalItemCount));
                    }

                    return _result;
                } finally {
                    _stmt.close();
                }
            }

            case 16: {
                // This is a prefix sum of profit, the multi-day counterpart of kind 5's exact-day
                // total.
                String sql = "\n        SELECT COALESCE(SUM(profit), 0) FROM sales \n        WHERE dateString LIKE ? || '%'\n    ";
                String yearMonth = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, yearMonth);
                    final double _result;
                    if (_stmt.step()) {
                        _result = _stmt.getDouble(0);
                    } else {
                        _result = 0.0;
                    }
                    return Double.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 17: {
                // This counts sales across the prefix. For the same argument it equals the sum of
                // the per-day counts that kind 15 returns, since both use the same WHERE clause.
                String sql = "\n        SELECT COUNT(*) FROM sales \n        WHERE dateString LIKE ? || '%'\n    ";
                String yearMonth = this.argument;
                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, yearMonth);
                    final int _result;
                    if (_stmt.step()) {
                        _result = (int) _stmt.getLong(0);
                    } else {
                        _result = 0;
                    }
                    return Integer.valueOf(_result);
                } finally {
                    _stmt.close();
                }
            }

            case 18:
                // Kind 18 is mapped in its own method and returns every item of the invoice,
                // unlike kind 0, which only counts a filtered subset.
                return querySaleItems(database);

            default: {
                // Any kind not matched above, including negative values, lands here. Only the
                // settings row with id 1 is updated. If that row is absent, the UPDATE changes
                // nothing and raises no error.
                String sql = "UPDATE app_settings SET language = ? WHERE id = 1";
                String langValue = this.argument;

                SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
                try {
                    _stmt.bindText(1, langValue);
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * This matches items on their own invoiceRef column rather than through sales.id as kind 0
     * does, so the items are still found after kind 10 removes the sale. It returns an empty list
     * when none match.
     */
    private Object querySaleItems(Object database) {
        String ref = this.argument;
        String sql = "SELECT * FROM sale_items WHERE invoiceRef = ?";

        SQLiteStatement _stmt = ((SQLiteConnection) database).prepare(sql);
        try {
            _stmt.bindText(1, ref);

            // The name lookup covers all eleven columns that SaleItem takes. A table without one
            // of them throws here before any row is read.
            int idCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            int saleIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "saleId");
            int invoiceCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "invoiceRef");
            int productIdCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "productId");
            int productNameCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "productName");
            int typeCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "adjustmentType");
            int quantityCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "quantity");
            int purchaseCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchasePrice");
            int sellingCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sellingPrice");
            int subtotalCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "subtotal");
            int debtorCol = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "debtorId");

            ArrayList<SaleItem> _result = new ArrayList<>();

            while (_stmt.step()) {
                final long id = _stmt.getLong(idCol);
                final long itemSaleId = _stmt.getLong(saleIdCol);
                final String invoiceRef = _stmt.getText(invoiceCol);
                final long productId = _stmt.getLong(productIdCol);
                final String productName = _stmt.getText(productNameCol);
                // adjustmentType is narrowed to an int, while quantity is read as a double, so
                // fractional quantities are kept.
                final int adjustmentType = (int) _stmt.getLong(typeCol);
                final double quantity = _stmt.getDouble(quantityCol);
                final double purchasePrice = _stmt.getDouble(purchaseCol);
                final double sellingPrice = _stmt.getDouble(sellingCol);
                final double subtotal = _stmt.getDouble(subtotalCol);
                // debtorId stays a boxed Long so that a NULL column maps to null instead of
                // getLong's 0.
                final Long debtorId = _stmt.isNull(debtorCol) ? null : Long.valueOf(_stmt.getLong(debtorCol));

                _result.add(new SaleItem(id, itemSaleId, invoiceRef, productId, productName,
                        adjustmentType, quantity, purchasePrice, sellingPrice, subtotal, debtorId));
            }

            return _result;
        } finally {
            _stmt.close();
        }
    }
}
