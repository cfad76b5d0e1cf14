/*
 * Schema step 5 to 6 adds Song.sound_lag as a non-null REAL, so rows already present read 0.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_5_6_Impl extends Migration {
  public AppDatabase_AutoMigration_5_6_Impl() {
    super(5, 6);
  }

  @Override
  public void migrate(final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `sound_lag` REAL NOT NULL DEFAULT 0");
  }
}
