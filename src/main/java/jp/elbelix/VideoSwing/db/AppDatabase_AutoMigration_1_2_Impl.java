/*
 * Rebuilds the Folder and Song tables for schema version 2, copying existing rows into fresh
 * tables and swapping them in; Room runs migrate when it opens a version 1 file. Each table goes
 * through the same four steps: create the new table, copy the kept columns, drop the old table,
 * rename the new one. Columns missing from a copy list take their declared defaults in the
 * migrated rows.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

// Version1 to Version2
final class AppDatabase_AutoMigration_1_2_Impl extends Migration {
    public AppDatabase_AutoMigration_1_2_Impl() {
        super(1, 2);
    }

    @Override
    public void migrate(final SQLiteConnection _connection) {
        // video_skip_flag is declared here but left out of the copy below, so every migrated
        // folder gets this column's default instead of a carried-over value.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `_new_Folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `app_type_id` INTEGER NOT NULL DEFAULT 0, `orientation_type_id` INTEGER NOT NULL DEFAULT 2, `button_pause_type_id` INTEGER NOT NULL DEFAULT 1, `video_skip_flag` INTEGER NOT NULL DEFAULT true, `video_skip_type_id` INTEGER NOT NULL DEFAULT 0, `video_skip_sec` REAL NOT NULL DEFAULT 5.0, `video_skip_playing_flag` INTEGER NOT NULL DEFAULT true, `youtube_url` TEXT DEFAULT '', `order_no` INTEGER NOT NULL DEFAULT 0)");
        SQLite.execSQL(_connection, "INSERT INTO `_new_Folder` (`id`,`title`,`app_type_id`,`orientation_type_id`,`button_pause_type_id`,`video_skip_type_id`,`video_skip_sec`,`video_skip_playing_flag`,`youtube_url`,`order_no`) SELECT `id`,`title`,`app_type_id`,`orientation_type_id`,`button_pause_type_id`,`video_skip_type_id`,`video_skip_sec`,`video_skip_playing_flag`,`youtube_url`,`order_no` FROM `Folder`");
        // Dropping only after the copy keeps the data, and the rename needs the name Folder free,
        // so it must follow the drop.
        SQLite.execSQL(_connection, "DROP TABLE `Folder`");
        SQLite.execSQL(_connection, "ALTER TABLE `_new_Folder` RENAME TO `Folder`");
        // The twenty trim_time columns, a start and an end for each of 1 to 10, appear in no copy
        // list, so each migrated song starts with every trim time at 0.
        SQLite.execSQL(_connection, "CREATE TABLE IF NOT EXISTS `_new_Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `memo` TEXT DEFAULT '', `video_id` TEXT DEFAULT '0', `video_type_id` INTEGER NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `order_no` INTEGER NOT NULL DEFAULT 0, `trim_time_start_1` INTEGER NOT NULL DEFAULT 0, `trim_time_end_1` INTEGER NOT NULL DEFAULT 0, `trim_time_start_2` INTEGER NOT NULL DEFAULT 0, `trim_time_end_2` INTEGER NOT NULL DEFAULT 0, `trim_time_start_3` INTEGER NOT NULL DEFAULT 0, `trim_time_end_3` INTEGER NOT NULL DEFAULT 0, `trim_time_start_4` INTEGER NOT NULL DEFAULT 0, `trim_time_end_4` INTEGER NOT NULL DEFAULT 0, `trim_time_start_5` INTEGER NOT NULL DEFAULT 0, `trim_time_end_5` INTEGER NOT NULL DEFAULT 0, `trim_time_start_6` INTEGER NOT NULL DEFAULT 0, `trim_time_end_6` INTEGER NOT NULL DEFAULT 0, `trim_time_start_7` INTEGER NOT NULL DEFAULT 0, `trim_time_end_7` INTEGER NOT NULL DEFAULT 0, `trim_time_start_8` INTEGER NOT NULL DEFAULT 0, `trim_time_end_8` INTEGER NOT NULL DEFAULT 0, `trim_time_start_9` INTEGER NOT NULL DEFAULT 0, `trim_time_end_9` INTEGER NOT NULL DEFAULT 0, `trim_time_start_10` INTEGER NOT NULL DEFAULT 0, `trim_time_end_10` INTEGER NOT NULL DEFAULT 0)");
        // id is copied unchanged, so existing songs keep their ids across the rebuild.
        SQLite.execSQL(_connection, "INSERT INTO `_new_Song` (`id`,`title`,`memo`,`video_id`,`video_type_id`,`folder_id`,`order_no`) SELECT `id`,`title`,`memo`,`video_id`,`video_type_id`,`folder_id`,`order_no` FROM `Song`");
        SQLite.execSQL(_connection, "DROP TABLE `Song`");
        SQLite.execSQL(_connection, "ALTER TABLE `_new_Song` RENAME TO `Song`");
    }
}
