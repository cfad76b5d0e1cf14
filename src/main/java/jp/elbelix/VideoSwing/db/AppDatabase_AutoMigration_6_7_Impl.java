/*
 * Schema step 6 to 7 adds four info columns to Song as separate ALTER statements, because SQLite's
 * ADD COLUMN takes one column at a time. Existing rows get info_tab_index 2 and empty strings for
 * the three text columns.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_6_7_Impl extends Migration {
  public AppDatabase_AutoMigration_6_7_Impl() {
    super(6, 7);
  }

  @Override
  public void migrate(final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `info_tab_index` INTEGER NOT NULL DEFAULT 2");
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `info_image_url` TEXT DEFAULT ''");
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `info_web_url` TEXT DEFAULT ''");
    SQLite.execSQL(connection, "ALTER TABLE `Song` ADD COLUMN `info_note` TEXT DEFAULT ''");
  }
}
