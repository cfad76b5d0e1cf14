/*
 * Upgrades the database from schema version 3 to 4 by rebuilding the Folder table. It creates
 * `_new_Folder` with the version 4 columns and defaults, copies every existing row across by
 * column name, drops the old table and renames the new one into place. The copy names every column
 * except long_click_pause_flag, so each migrated row gets that column's default, 0.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_3_4_Impl extends Migration {
  public AppDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(final SQLiteConnection connection) {
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_Folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `app_type_id` INTEGER NOT NULL DEFAULT 0, `orientation_type_id` INTEGER NOT NULL DEFAULT 2, `button_pause_type_id` INTEGER NOT NULL DEFAULT 1, `video_skip_flag` INTEGER NOT NULL DEFAULT 1, `video_skip_type_id` INTEGER NOT NULL DEFAULT 0, `video_skip_sec` REAL NOT NULL DEFAULT 5.0, `video_skip_playing_flag` INTEGER NOT NULL DEFAULT 1, `youtube_url` TEXT DEFAULT '', `order_no` INTEGER NOT NULL DEFAULT 0, `long_click_pause_flag` INTEGER NOT NULL DEFAULT 0)");
    SQLite.execSQL(connection, "INSERT INTO `_new_Folder` (`id`,`title`,`app_type_id`,`orientation_type_id`,`button_pause_type_id`,`video_skip_flag`,`video_skip_type_id`,`video_skip_sec`,`video_skip_playing_flag`,`youtube_url`,`order_no`) SELECT `id`,`title`,`app_type_id`,`orientation_type_id`,`button_pause_type_id`,`video_skip_flag`,`video_skip_type_id`,`video_skip_sec`,`video_skip_playing_flag`,`youtube_url`,`order_no` FROM `Folder`");
    // The old table has to be dropped before the rename, because the RENAME needs the name
    // `Folder` to be free.
    SQLite.execSQL(connection, "DROP TABLE `Folder`");
    SQLite.execSQL(connection, "ALTER TABLE `_new_Folder` RENAME TO `Folder`");
  }
}
