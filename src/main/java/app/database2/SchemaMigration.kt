/*
 * Applies one of four fixed sets of DDL steps when Room runs this migration between two schema
 * versions. The variant number passed at construction picks the set, so each version hop needs its
 * own instance built with the matching variant.
 */
package app.database2

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The two versions go straight to Room's Migration, which uses them to decide when this runs; the
 * variant is kept only for the branch choice.
 */
class SchemaMigration(
    currentVersion: Int,
    newVersion: Int,
    private val variant: Int,
) : Migration(currentVersion, newVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The variant argument, not the from/to pair, picks which DDL runs; any value other than
        // 0, 1 or 2 (including negatives) takes the tax branch.
        when (variant) {
            0 -> database.execSQL(
                """CREATE TABLE IF NOT EXISTS `google_user` (
    `id` INTEGER NOT NULL PRIMARY KEY,
    `uid` TEXT NOT NULL DEFAULT '',
    `email` TEXT NOT NULL DEFAULT '',
    `photoUrl` TEXT NOT NULL DEFAULT ''
)"""
            )

            // The added TEXT columns are nullable with no default, so existing rows read NULL and
            // fall outside the partial unique index built below.
            1 -> {
                database.execSQL("ALTER TABLE `products` ADD COLUMN `manualId` TEXT")
                database.execSQL("ALTER TABLE `products` ADD COLUMN `localImagePath` TEXT")
                database.execSQL("ALTER TABLE `products` ADD COLUMN `driveFileId` TEXT")
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_products_manualId` ON `products` (`manualId`) " +
                        "WHERE manualId IS NOT NULL AND manualId != ''"
                )
            }

            2 -> database.execSQL(
                "ALTER TABLE `app_settings` ADD COLUMN `useProductImageBackground` INTEGER NOT NULL DEFAULT 0"
            )

            else -> {
                // SQLite accepts NOT NULL on an added column only when it has a default, which
                // also fills every existing row, here 0.0 and 1.
                database.execSQL("ALTER TABLE `app_settings` ADD COLUMN `taxRate` REAL NOT NULL DEFAULT 0.0")
                database.execSQL("ALTER TABLE `app_settings` ADD COLUMN `hideTaxIfZero` INTEGER NOT NULL DEFAULT 1")
                // The products indexes the schema of version 7 holds, as SeedCallback makes them.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_barcode` ON `products` (`barcode`) WHERE barcode IS NOT NULL AND barcode != ''")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_manualId` ON `products` (`manualId`) WHERE manualId IS NOT NULL AND manualId != ''")
            }
        }
    }
}
