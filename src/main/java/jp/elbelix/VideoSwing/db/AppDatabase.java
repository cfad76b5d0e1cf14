/*
 * Room database over the Song and Folder tables at schema version 3, migrating older files
 * automatically from 1 to 2 and from 2 to 3.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.RoomDatabase;

// 1つめのパラメータはEntityのクラスを配列で設定
// 2つめのパラメータはデータベースのバージョン

// 自動マイグレーションを定義する
@Database(entities = {Song.class, Folder.class},
          version = 3,
          autoMigrations = {
                  @AutoMigration(from = 1, to = 2),
            @AutoMigration(from = 2, to = 3)
          }
)
public abstract class AppDatabase extends RoomDatabase {

    public abstract SongDao songDao();
    public abstract FolderDao folderDao();
}
