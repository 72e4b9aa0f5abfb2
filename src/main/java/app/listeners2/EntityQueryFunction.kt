/*
 * Runs one of several small lambda bodies, with the argument cast per case to a CartItem, String
 * or SQLiteConnection. The result is a Boolean, a backtick-wrapped string, Unit, null, or database
 * rows mapped into Debtor, GoogleUser, Product, Sale or AppSettings objects. Each database case
 * prepares one statement, resolves column positions by name, steps through the rows and closes the
 * statement in a finally block, so the statement is released whether mapping succeeds or throws.
 * Any caseIndex outside 0 to 18 returns null without touching the argument.
 */
package app.listeners2

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.ixsalia.app.data.db.entity.AppSettings
import com.ixsalia.app.data.db.entity.Debtor
import com.ixsalia.app.data.db.entity.GoogleUser
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.Sale
import sales.CartItem

// Bodies of several small functions, the one to run chosen by caseIndex.
class EntityQueryFunction(private val caseIndex: Int) : (Any?) -> Any? {
    /**
     * Each case casts arg to the type it needs, so a null arg or one of another type throws before
     * any work is done; case 6 is the exception, since it only compares arg with null.
     */
    override fun invoke(arg: Any?): Any? {
        when (caseIndex) {
            // Cases 0, 1, 7 and 8 never read arg and return Unit, so any argument, including null,
            // is accepted.
            0 -> {
                return Unit
            }
            1 -> {
                return Unit
            }
            2 -> {
                // Returns a Boolean that is true exactly when the cart line has its isTax flag
                // set.
                val item = arg as CartItem
                return item.isTax
            }
            3 -> {
                val value = arg as CartItem
                // True only when the line has an adjustment and is not a tax line; a tax line with
                // an adjustment gives false, and a plain line with neither gives false.
                return value.hasAdjustment && !value.isTax
            }
            4 -> {
                val value = arg as String
                // Wraps the string in backticks, e.g. price becomes `price`, a form SQLite accepts
                // for quoting identifiers; an empty string becomes two backticks.
                return "`" + value + "`"
            }
            5 -> {
                // Same wrapping as case 4, applied to the argument read here as a name.
                val name = arg as String
                return "`" + name + "`"
            }
            6 -> {
                // Returns true only for a null argument; an empty string, Unit or any other object
                // gives false.
                return arg == null
            }
            7 -> {
                return Unit
            }
            8 -> {
                return Unit
            }
            9 -> {
                val db = arg as SQLiteConnection
                // Reads every debtor ordered by name; an empty table produces an empty list, never
                // null.
                val stmt = db.prepare("SELECT * FROM debtors ORDER BY name ASC")
                try {
                    // Column positions are resolved by name once, before the loop, so the row loop
                    // uses plain indexes; a missing column makes getColumnIndexOrThrow throw, and
                    // the finally block still closes the statement.
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val nameIndex = getColumnIndexOrThrow(stmt, "name")
                    val phoneIndex = getColumnIndexOrThrow(stmt, "phone")
                    val list = arrayListOf<Debtor>()
                    // step() advances to the next row and returns false after the last one, which
                    // ends the loop; with no rows, the loop body never runs.
                    while (stmt.step()) {
                        val id = stmt.getLong(idIndex)
                        // name and phone are read with getText and no isNull check, so they are
                        // taken as non-null text when passed to Debtor.
                        val name = stmt.getText(nameIndex)
                        val phone = stmt.getText(phoneIndex)
                        list.add(Debtor(id, name, phone))
                    }
                    return list
                } finally {
                    // Closing in finally releases the prepared statement on the normal return path
                    // and when an exception leaves the try block.
                    stmt.close()
                }
            }
            10 -> {
                val db = arg as SQLiteConnection
                // Same query, column lookup and Debtor mapping as case 9, with the same empty-list
                // result for an empty table.
                val stmt = db.prepare("SELECT * FROM debtors ORDER BY name ASC")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val nameIndex = getColumnIndexOrThrow(stmt, "name")
                    val phoneIndex = getColumnIndexOrThrow(stmt, "phone")
                    val list = arrayListOf<Debtor>()
                    while (stmt.step()) {
                        val id = stmt.getLong(idIndex)
                        val name = stmt.getText(nameIndex)
                        val phone = stmt.getText(phoneIndex)
                        list.add(Debtor(id, name, phone))
                    }
                    return list
                } finally {
                    stmt.close()
                }
            }
            11 -> {
                val db = arg as SQLiteConnection
                // Fetches only the row with id 1, so at most one GoogleUser comes back; if no such
                // row exists, step() returns false and the result is null.
                val stmt = db.prepare("SELECT * FROM google_user WHERE id = 1")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val uncIndex = getColumnIndexOrThrow(stmt, "uid")
                    val emailIndex = getColumnIndexOrThrow(stmt, "email")
                    val photoIndex = getColumnIndexOrThrow(stmt, "photoUrl")
                    return if (stmt.step()) {
                        // The stored id is read as a Long and narrowed with toInt(), which keeps
                        // the low 32 bits; the other three fields are read as text with no null
                        // check.
                        GoogleUser(
                            id = stmt.getLong(idIndex).toInt(),
                            uid = stmt.getText(uncIndex),
                            email = stmt.getText(emailIndex),
                            photoUrl = stmt.getText(photoIndex)
                        )
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
            }
            12 -> {
                val db = arg as SQLiteConnection
                // Removes every row in google_user, not just id 1; a single step() executes the
                // statement, and its Boolean result is ignored because a DELETE produces no result
                // rows.
                val stmt = db.prepare("DELETE FROM google_user")
                try {
                    stmt.step()
                } finally {
                    stmt.close()
                }
                // Unit is returned only after the finally block has closed the statement; if
                // step() throws, the exception propagates instead.
                return Unit
            }
            13 -> {
                val db = arg as SQLiteConnection
                // Only rows with isActive = 1 are listed. Pinned products come first, because
                // isPinned DESC puts 1 before 0, then ascending sortOrder, with name breaking
                // ties. Example: a pinned item with sortOrder 5 precedes an unpinned item with
                // sortOrder 0.
                val stmt = db.prepare("SELECT * FROM products WHERE isActive = 1 ORDER BY isPinned DESC, sortOrder ASC, name ASC")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val nameIndex = getColumnIndexOrThrow(stmt, "name")
                    val barcodeIndex = getColumnIndexOrThrow(stmt, "barcode")
                    val manualIdIndex = getColumnIndexOrThrow(stmt, "manualId")
                    val purchasePriceIndex = getColumnIndexOrThrow(stmt, "purchasePrice")
                    val sellingPriceIndex = getColumnIndexOrThrow(stmt, "sellingPrice")
                    val buttonColorIndex = getColumnIndexOrThrow(stmt, "buttonColor")
                    val categoryIndex = getColumnIndexOrThrow(stmt, "category")
                    val isActiveIndex = getColumnIndexOrThrow(stmt, "isActive")
                    val sortOrderIndex = getColumnIndexOrThrow(stmt, "sortOrder")
                    val isPinnedIndex = getColumnIndexOrThrow(stmt, "isPinned")
                    val localImagePathIndex = getColumnIndexOrThrow(stmt, "localImagePath")
                    val driveFileIdIndex = getColumnIndexOrThrow(stmt, "driveFileId")
                    val createdAtIndex = getColumnIndexOrThrow(stmt, "createdAt")
                    val list = arrayListOf<Product>()
                    // barcode, manualId, localImagePath and driveFileId are checked with isNull
                    // first, so SQL NULL becomes Kotlin null; every other column is read directly
                    // with no null check.
                    while (stmt.step()) {
                        // isActive and isPinned are stored as integers and become Booleans by
                        // comparison with 0, so any non-zero value such as 1 or 2 reads as true;
                        // sortOrder is narrowed from Long to Int.
                        list.add(
                            Product(
                                id = stmt.getLong(idIndex),
                                name = stmt.getText(nameIndex),
                                barcode = if (stmt.isNull(barcodeIndex)) null else stmt.getText(barcodeIndex),
                                manualId = if (stmt.isNull(manualIdIndex)) null else stmt.getText(manualIdIndex),
                                purchasePrice = stmt.getDouble(purchasePriceIndex),
                                sellingPrice = stmt.getDouble(sellingPriceIndex),
                                buttonColor = stmt.getText(buttonColorIndex),
                                category = stmt.getText(categoryIndex),
                                isActive = stmt.getLong(isActiveIndex).toInt() != 0,
                                sortOrder = stmt.getLong(sortOrderIndex).toInt(),
                                isPinned = stmt.getLong(isPinnedIndex).toInt() != 0,
                                localImagePath = if (stmt.isNull(localImagePathIndex)) null else stmt.getText(localImagePathIndex),
                                driveFileId = if (stmt.isNull(driveFileIdIndex)) null else stmt.getText(driveFileIdIndex),
                                createdAt = stmt.getLong(createdAtIndex)
                            )
                        )
                    }
                    // The list keeps the SQL ordering row for row; if no product is active, it is
                    // empty.
                    return list
                } finally {
                    stmt.close()
                }
            }
            14 -> {
                val db = arg as SQLiteConnection
                // Same column mapping as case 13, but without the isActive filter, so inactive
                // products also appear in the same pinned, sortOrder, name order.
                val stmt = db.prepare("SELECT * FROM products ORDER BY isPinned DESC, sortOrder ASC, name ASC")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val nameIndex = getColumnIndexOrThrow(stmt, "name")
                    val barcodeIndex = getColumnIndexOrThrow(stmt, "barcode")
                    val manualIdIndex = getColumnIndexOrThrow(stmt, "manualId")
                    val purchasePriceIndex = getColumnIndexOrThrow(stmt, "purchasePrice")
                    val sellingPriceIndex = getColumnIndexOrThrow(stmt, "sellingPrice")
                    val buttonColorIndex = getColumnIndexOrThrow(stmt, "buttonColor")
                    val categoryIndex = getColumnIndexOrThrow(stmt, "category")
                    val isActiveIndex = getColumnIndexOrThrow(stmt, "isActive")
                    val sortOrderIndex = getColumnIndexOrThrow(stmt, "sortOrder")
                    val isPinnedIndex = getColumnIndexOrThrow(stmt, "isPinned")
                    val localImagePathIndex = getColumnIndexOrThrow(stmt, "localImagePath")
                    val driveFileIdIndex = getColumnIndexOrThrow(stmt, "driveFileId")
                    val createdAtIndex = getColumnIndexOrThrow(stmt, "createdAt")
                    val list = arrayListOf<Product>()
                    while (stmt.step()) {
                        list.add(
                            Product(
                                id = stmt.getLong(idIndex),
                                name = stmt.getText(nameIndex),
                                barcode = if (stmt.isNull(barcodeIndex)) null else stmt.getText(barcodeIndex),
                                manualId = if (stmt.isNull(manualIdIndex)) null else stmt.getText(manualIdIndex),
                                purchasePrice = stmt.getDouble(purchasePriceIndex),
                                sellingPrice = stmt.getDouble(sellingPriceIndex),
                                buttonColor = stmt.getText(buttonColorIndex),
                                category = stmt.getText(categoryIndex),
                                isActive = stmt.getLong(isActiveIndex).toInt() != 0,
                                sortOrder = stmt.getLong(sortOrderIndex).toInt(),
                                isPinned = stmt.getLong(isPinnedIndex).toInt() != 0,
                                localImagePath = if (stmt.isNull(localImagePathIndex)) null else stmt.getText(localImagePathIndex),
                                driveFileId = if (stmt.isNull(driveFileIdIndex)) null else stmt.getText(driveFileIdIndex),
                                createdAt = stmt.getLong(createdAtIndex)
                            )
                        )
                    }
                    return list
                } finally {
                    stmt.close()
                }
            }
            15 -> {
                val db = arg as SQLiteConnection
                // Lists every sale with the largest saleDate first; both the numeric saleDate and
                // the textual dateString are carried into each Sale, and neither is derived from
                // the other here.
                val stmt = db.prepare("SELECT * FROM sales ORDER BY saleDate DESC")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val invIndex = getColumnIndexOrThrow(stmt, "invoiceRef")
                    val amountIndex = getColumnIndexOrThrow(stmt, "totalAmount")
                    val costIndex = getColumnIndexOrThrow(stmt, "totalCost")
                    val profitIndex = getColumnIndexOrThrow(stmt, "profit")
                    // itemCount is read as a Long and narrowed to Int; totalAmount, totalCost and
                    // profit are read as stored, and profit is not recomputed from amount and
                    // cost.
                    val countIndex = getColumnIndexOrThrow(stmt, "itemCount")
                    val dateIndex = getColumnIndexOrThrow(stmt, "saleDate")
                    val strDateIndex = getColumnIndexOrThrow(stmt, "dateString")
                    // customerName is the only sales column checked with isNull, so a sale stored
                    // without a customer maps to a null customerName.
                    val custIndex = getColumnIndexOrThrow(stmt, "customerName")
                    val list = arrayListOf<Sale>()
                    while (stmt.step()) {
                        list.add(
                            Sale(
                                id = stmt.getLong(idIndex),
                                invoiceRef = stmt.getText(invIndex),
                                totalAmount = stmt.getDouble(amountIndex),
                                totalCost = stmt.getDouble(costIndex),
                                profit = stmt.getDouble(profitIndex),
                                itemCount = stmt.getLong(countIndex).toInt(),
                                saleDate = stmt.getLong(dateIndex),
                                dateString = stmt.getText(strDateIndex),
                                customerName = if (stmt.isNull(custIndex)) null else stmt.getText(custIndex)
                            )
                        )
                    }
                    return list
                } finally {
                    stmt.close()
                }
            }
            16 -> {
                val db = arg as SQLiteConnection
                // Selects only the language column of settings row 1 and reads it by position 0. A
                // missing row and a NULL language both return null, so the caller cannot tell
                // these two cases apart.
                val stmt = db.prepare("SELECT language FROM app_settings WHERE id = 1")
                try {
                    return if (stmt.step()) {
                        if (stmt.isNull(0)) null else stmt.getText(0)
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
            }
            17 -> {
                val db = arg as SQLiteConnection
                // Loads the single settings row with id 1 and maps all fifteen columns; if the row
                // has not been inserted, step() is false and null is returned.
                val stmt = db.prepare("SELECT * FROM app_settings WHERE id = 1")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val storeNameIndex = getColumnIndexOrThrow(stmt, "storeName")
                    val currencyIndex = getColumnIndexOrThrow(stmt, "currency")
                    val primaryColorIndex = getColumnIndexOrThrow(stmt, "primaryColor")
                    val accentColorIndex = getColumnIndexOrThrow(stmt, "accentColor")
                    val gridColumnsIndex = getColumnIndexOrThrow(stmt, "gridColumns")
                    val printerIpIndex = getColumnIndexOrThrow(stmt, "printerIp")
                    val printerPortIndex = getColumnIndexOrThrow(stmt, "printerPort")
                    val salesDividerIndex = getColumnIndexOrThrow(stmt, "salesDividerPosition")
                    val businessAddrIndex = getColumnIndexOrThrow(stmt, "businessAddress")
                    val contactInfoIndex = getColumnIndexOrThrow(stmt, "contactInfo")
                    val langIndex = getColumnIndexOrThrow(stmt, "language")
                    val useProdBgIndex = getColumnIndexOrThrow(stmt, "useProductImageBackground")
                    val taxRateIndex = getColumnIndexOrThrow(stmt, "taxRate")
                    val hideTaxIfZeroIndex = getColumnIndexOrThrow(stmt, "hideTaxIfZero")
                    // gridColumns and printerPort are narrowed from Long to Int, and
                    // salesDividerPosition from Double to Float. useProductImageBackground and
                    // hideTaxIfZero are non-zero tests, and the text columns are read without
                    // isNull checks.
                    return if (stmt.step()) {
                        AppSettings(
                            id = stmt.getLong(idIndex).toInt(),
                            storeName = stmt.getText(storeNameIndex),
                            currency = stmt.getText(currencyIndex),
                            primaryColor = stmt.getText(primaryColorIndex),
                            accentColor = stmt.getText(accentColorIndex),
                            gridColumns = stmt.getLong(gridColumnsIndex).toInt(),
                            printerIp = stmt.getText(printerIpIndex),
                            printerPort = stmt.getLong(printerPortIndex).toInt(),
                            salesDividerPosition = stmt.getDouble(salesDividerIndex).toFloat(),
                            businessAddress = stmt.getText(businessAddrIndex),
                            contactInfo = stmt.getText(contactInfoIndex),
                            language = stmt.getText(langIndex),
                            useProductImageBackground = stmt.getLong(useProdBgIndex).toInt() != 0,
                            taxRate = stmt.getDouble(taxRateIndex),
                            hideTaxIfZero = stmt.getLong(hideTaxIfZeroIndex).toInt() != 0
                        )
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
            }
            18 -> {
                val db = arg as SQLiteConnection
                // Same query and AppSettings mapping as case 17, including the null result when
                // row 1 is absent.
                val stmt = db.prepare("SELECT * FROM app_settings WHERE id = 1")
                try {
                    val idIndex = getColumnIndexOrThrow(stmt, "id")
                    val storeNameIndex = getColumnIndexOrThrow(stmt, "storeName")
                    val currencyIndex = getColumnIndexOrThrow(stmt, "currency")
                    val primaryColorIndex = getColumnIndexOrThrow(stmt, "primaryColor")
                    val accentColorIndex = getColumnIndexOrThrow(stmt, "accentColor")
                    val gridColumnsIndex = getColumnIndexOrThrow(stmt, "gridColumns")
                    val printerIpIndex = getColumnIndexOrThrow(stmt, "printerIp")
                    val printerPortIndex = getColumnIndexOrThrow(stmt, "printerPort")
                    val salesDividerIndex = getColumnIndexOrThrow(stmt, "salesDividerPosition")
                    val businessAddrIndex = getColumnIndexOrThrow(stmt, "businessAddress")
                    val contactInfoIndex = getColumnIndexOrThrow(stmt, "contactInfo")
                    val langIndex = getColumnIndexOrThrow(stmt, "language")
                    val useProdBgIndex = getColumnIndexOrThrow(stmt, "useProductImageBackground")
                    val taxRateIndex = getColumnIndexOrThrow(stmt, "taxRate")
                    val hideTaxIfZeroIndex = getColumnIndexOrThrow(stmt, "hideTaxIfZero")
                    return if (stmt.step()) {
                        AppSettings(
                            id = stmt.getLong(idIndex).toInt(),
                            storeName = stmt.getText(storeNameIndex),
                            currency = stmt.getText(currencyIndex),
                            primaryColor = stmt.getText(primaryColorIndex),
                            accentColor = stmt.getText(accentColorIndex),
                            gridColumns = stmt.getLong(gridColumnsIndex).toInt(),
                            printerIp = stmt.getText(printerIpIndex),
                            printerPort = stmt.getLong(printerPortIndex).toInt(),
                            salesDividerPosition = stmt.getDouble(salesDividerIndex).toFloat(),
                            businessAddress = stmt.getText(businessAddrIndex),
                            contactInfo = stmt.getText(contactInfoIndex),
                            language = stmt.getText(langIndex),
                            useProductImageBackground = stmt.getLong(useProdBgIndex).toInt() != 0,
                            taxRate = stmt.getDouble(taxRateIndex),
                            hideTaxIfZero = stmt.getLong(hideTaxIfZeroIndex).toInt() != 0
                        )
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
            }
            else -> return null
        }
    }
}
