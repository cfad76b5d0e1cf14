/*
 * Adds the real columns scale, pos_x and pos_y to Song in place for schema version 3, filling
 * existing rows with 1.0, 0.0 and 0.0.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_2_3_Impl extends Migration {
    public AppDatabase_AutoMigration_2_3_Impl() {
        super(2, 3);
    }

    @Override
    public void migrate(final SQLiteConnection _connection) {
        // SQLite lets ALTER TABLE add a NOT NULL column only when it has a non-null default, so
        // each DEFAULT here is required.
        SQLite.execSQL(_connection, "ALTER TABLE `Song` ADD COLUMN `scale` REAL NOT NULL DEFAULT 1.0");
        SQLite.execSQL(_connection, "ALTER TABLE `Song` ADD COLUMN `pos_x` REAL NOT NULL DEFAULT 0.0");
        SQLite.execSQL(_connection, "ALTER TABLE `Song` ADD COLUMN `pos_y` REAL NOT NULL DEFAULT 0.0");
    }
}
