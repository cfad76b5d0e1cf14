/*
 * Schema step 7 to 8 adds Song.is_mirrored as a non-null integer, so rows present before the
 * upgrade read 0, that is false.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_7_8_Impl extends Migration {
  public AppDatabase_AutoMigration_7_8_Impl() {
    super(7, 8);
  }

  @Override
  public void migrate(final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `is_mirrored` INTEGER NOT NULL DEFAULT 0");
  }
}
