/*
 * Upgrades from schema version 4 to 5 in two parts: Folder gains select_image_uri through a plain
 * ALTER, and Song is rebuilt through a copy table. The rebuild creates `_new_Song` with the
 * version 5 column definitions, copies every row, drops `Song` and renames the copy. The old Song
 * table must already hold each of the thirty columns named in the SELECT, or the migration fails.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_4_5_Impl extends Migration {
  public AppDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(final SQLiteConnection connection) {
    // Rows already in Folder read an empty string for the new column, and the column stays
    // nullable TEXT.
    SQLite.execSQL(connection, "ALTER TABLE `Folder` ADD COLUMN `select_image_uri` TEXT DEFAULT ''");
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `_new_Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `memo` TEXT DEFAULT '', `video_id` TEXT DEFAULT '', `video_type_id` INTEGER NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `order_no` INTEGER NOT NULL DEFAULT 0, `scale` REAL NOT NULL DEFAULT 1.0, `pos_x` REAL NOT NULL DEFAULT 0.0, `pos_y` REAL NOT NULL DEFAULT 0.0, `trim_time_start_1` INTEGER NOT NULL DEFAULT 0, `trim_time_end_1` INTEGER NOT NULL DEFAULT 0, `trim_time_start_2` INTEGER NOT NULL DEFAULT 0, `trim_time_end_2` INTEGER NOT NULL DEFAULT 0, `trim_time_start_3` INTEGER NOT NULL DEFAULT 0, `trim_time_end_3` INTEGER NOT NULL DEFAULT 0, `trim_time_start_4` INTEGER NOT NULL DEFAULT 0, `trim_time_end_4` INTEGER NOT NULL DEFAULT 0, `trim_time_start_5` INTEGER NOT NULL DEFAULT 0, `trim_time_end_5` INTEGER NOT NULL DEFAULT 0, `trim_time_start_6` INTEGER NOT NULL DEFAULT 0, `trim_time_end_6` INTEGER NOT NULL DEFAULT 0, `trim_time_start_7` INTEGER NOT NULL DEFAULT 0, `trim_time_end_7` INTEGER NOT NULL DEFAULT 0, `trim_time_start_8` INTEGER NOT NULL DEFAULT 0, `trim_time_end_8` INTEGER NOT NULL DEFAULT 0, `trim_time_start_9` INTEGER NOT NULL DEFAULT 0, `trim_time_end_9` INTEGER NOT NULL DEFAULT 0, `trim_time_start_10` INTEGER NOT NULL DEFAULT 0, `trim_time_end_10` INTEGER NOT NULL DEFAULT 0)");
    // Ids are copied explicitly, so each song keeps its primary key, and scale, position and trim
    // values come over unchanged. The new table's defaults apply only to later inserts that omit a
    // column.
    SQLite.execSQL(connection, "INSERT INTO `_new_Song` (`id`,`title`,`memo`,`video_id`,`video_type_id`,`folder_id`,`order_no`,`scale`,`pos_x`,`pos_y`,`trim_time_start_1`,`trim_time_end_1`,`trim_time_start_2`,`trim_time_end_2`,`trim_time_start_3`,`trim_time_end_3`,`trim_time_start_4`,`trim_time_end_4`,`trim_time_start_5`,`trim_time_end_5`,`trim_time_start_6`,`trim_time_end_6`,`trim_time_start_7`,`trim_time_end_7`,`trim_time_start_8`,`trim_time_end_8`,`trim_time_start_9`,`trim_time_end_9`,`trim_time_start_10`,`trim_time_end_10`) SELECT `id`,`title`,`memo`,`video_id`,`video_type_id`,`folder_id`,`order_no`,`scale`,`pos_x`,`pos_y`,`trim_time_start_1`,`trim_time_end_1`,`trim_time_start_2`,`trim_time_end_2`,`trim_time_start_3`,`trim_time_end_3`,`trim_time_start_4`,`trim_time_end_4`,`trim_time_start_5`,`trim_time_end_5`,`trim_time_start_6`,`trim_time_end_6`,`trim_time_start_7`,`trim_time_end_7`,`trim_time_start_8`,`trim_time_end_8`,`trim_time_start_9`,`trim_time_end_9`,`trim_time_start_10`,`trim_time_end_10` FROM `Song`");
    SQLite.execSQL(connection, "DROP TABLE `Song`");
    // Renaming after the drop leaves one table named Song, carrying the version 5 definitions.
    SQLite.execSQL(connection, "ALTER TABLE `_new_Song` RENAME TO `Song`");
  }
}
