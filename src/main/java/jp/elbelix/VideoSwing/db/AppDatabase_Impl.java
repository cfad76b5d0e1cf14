/*
 * Implements AppDatabase on top of Room for two tables, Song and Folder, at schema version 8. Room
 * calls createOpenDelegate when opening the file. The delegate creates both tables and the
 * identity row for a new database, drops them for a destructive reset, starts invalidation
 * tracking on open, and compares the live table layout with the expected one when asked to
 * validate. Older databases reach version 8 through the seven auto-migrations listed in
 * createAutoMigrations. The two DAO implementations are built lazily and shared for the life of
 * this database object.
 */
package jp.elbelix.VideoSwing.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KClass;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AppDatabase_Impl extends AppDatabase {
  // Kotlin's lazy uses synchronized initialization by default, so even concurrent first calls get
  // a single SongDao_Impl.
  private final Lazy<SongDao> _songDao = LazyKt.lazy(() -> {
    return new SongDao_Impl(this);
  });

  private final Lazy<FolderDao> _folderDao = LazyKt.lazy(() -> {
    return new FolderDao_Impl(this);
  });

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 8 must agree with the last auto-migration target. The first hash is the value
    // written into room_master_table below, which Room compares with the stored value when it
    // opens an existing file.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(8, "6288dcae6752d39309c376ec5dbdc4b6", "767b7c326847349efadd1ebdaaf5fb60") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Song has 36 columns: an autoincrement id, text fields defaulting to '', numeric settings
        // such as scale at 1.0, ten pairs of trim start and end times, and is_mirrored stored as
        // an integer. IF NOT EXISTS makes a repeat call leave existing tables as they are.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `memo` TEXT DEFAULT '', `video_id` TEXT DEFAULT '', `video_type_id` INTEGER NOT NULL DEFAULT 0, `folder_id` INTEGER NOT NULL DEFAULT 0, `order_no` INTEGER NOT NULL DEFAULT 0, `scale` REAL NOT NULL DEFAULT 1.0, `pos_x` REAL NOT NULL DEFAULT 0.0, `pos_y` REAL NOT NULL DEFAULT 0.0, `sound_lag` REAL NOT NULL DEFAULT 0, `trim_time_start_1` INTEGER NOT NULL DEFAULT 0, `trim_time_end_1` INTEGER NOT NULL DEFAULT 0, `trim_time_start_2` INTEGER NOT NULL DEFAULT 0, `trim_time_end_2` INTEGER NOT NULL DEFAULT 0, `trim_time_start_3` INTEGER NOT NULL DEFAULT 0, `trim_time_end_3` INTEGER NOT NULL DEFAULT 0, `trim_time_start_4` INTEGER NOT NULL DEFAULT 0, `trim_time_end_4` INTEGER NOT NULL DEFAULT 0, `trim_time_start_5` INTEGER NOT NULL DEFAULT 0, `trim_time_end_5` INTEGER NOT NULL DEFAULT 0, `trim_time_start_6` INTEGER NOT NULL DEFAULT 0, `trim_time_end_6` INTEGER NOT NULL DEFAULT 0, `trim_time_start_7` INTEGER NOT NULL DEFAULT 0, `trim_time_end_7` INTEGER NOT NULL DEFAULT 0, `trim_time_start_8` INTEGER NOT NULL DEFAULT 0, `trim_time_end_8` INTEGER NOT NULL DEFAULT 0, `trim_time_start_9` INTEGER NOT NULL DEFAULT 0, `trim_time_end_9` INTEGER NOT NULL DEFAULT 0, `trim_time_start_10` INTEGER NOT NULL DEFAULT 0, `trim_time_end_10` INTEGER NOT NULL DEFAULT 0, `info_tab_index` INTEGER NOT NULL DEFAULT 2, `info_image_url` TEXT DEFAULT '', `info_web_url` TEXT DEFAULT '', `info_note` TEXT DEFAULT '', `is_mirrored` INTEGER NOT NULL DEFAULT 0)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT DEFAULT '', `app_type_id` INTEGER NOT NULL DEFAULT 0, `orientation_type_id` INTEGER NOT NULL DEFAULT 2, `button_pause_type_id` INTEGER NOT NULL DEFAULT 1, `video_skip_flag` INTEGER NOT NULL DEFAULT 1, `video_skip_type_id` INTEGER NOT NULL DEFAULT 0, `video_skip_sec` REAL NOT NULL DEFAULT 5.0, `video_skip_playing_flag` INTEGER NOT NULL DEFAULT 1, `youtube_url` TEXT DEFAULT '', `order_no` INTEGER NOT NULL DEFAULT 0, `long_click_pause_flag` INTEGER NOT NULL DEFAULT 0, `select_image_uri` TEXT DEFAULT '')");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and INSERT OR REPLACE keeps it a single row even if this
        // runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6288dcae6752d39309c376ec5dbdc4b6')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the two entity tables are dropped; room_master_table is left for createAllTables to
        // overwrite.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Song`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Folder`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Connects the invalidation tracker to this connection so that later writes to Song or
        // Folder notify observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text-search sync triggers before any migration step runs on this
        // connection.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected Song layout, with one entry per column: name, SQL type, NOT NULL flag,
        // primary-key position (1 only for id, 0 elsewhere) and default text, kept in step with
        // the CREATE TABLE statement. For example, title is nullable with default '' while scale
        // is NOT NULL with default 1.0.
        final Map<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(36);
        _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("memo", new TableInfo.Column("memo", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("video_type_id", new TableInfo.Column("video_type_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("order_no", new TableInfo.Column("order_no", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("scale", new TableInfo.Column("scale", "REAL", true, 0, "1.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("pos_x", new TableInfo.Column("pos_x", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("pos_y", new TableInfo.Column("pos_y", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("sound_lag", new TableInfo.Column("sound_lag", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_1", new TableInfo.Column("trim_time_start_1", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_1", new TableInfo.Column("trim_time_end_1", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_2", new TableInfo.Column("trim_time_start_2", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_2", new TableInfo.Column("trim_time_end_2", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_3", new TableInfo.Column("trim_time_start_3", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_3", new TableInfo.Column("trim_time_end_3", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_4", new TableInfo.Column("trim_time_start_4", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_4", new TableInfo.Column("trim_time_end_4", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_5", new TableInfo.Column("trim_time_start_5", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_5", new TableInfo.Column("trim_time_end_5", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_6", new TableInfo.Column("trim_time_start_6", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_6", new TableInfo.Column("trim_time_end_6", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_7", new TableInfo.Column("trim_time_start_7", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_7", new TableInfo.Column("trim_time_end_7", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_8", new TableInfo.Column("trim_time_start_8", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_8", new TableInfo.Column("trim_time_end_8", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_9", new TableInfo.Column("trim_time_start_9", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_9", new TableInfo.Column("trim_time_end_9", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_start_10", new TableInfo.Column("trim_time_start_10", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("trim_time_end_10", new TableInfo.Column("trim_time_end_10", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("info_tab_index", new TableInfo.Column("info_tab_index", "INTEGER", true, 0, "2", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("info_image_url", new TableInfo.Column("info_image_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("info_web_url", new TableInfo.Column("info_web_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("info_note", new TableInfo.Column("info_note", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSong.put("is_mirrored", new TableInfo.Column("is_mirrored", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // Song is expected to have no foreign keys and no indices.
        final Set<TableInfo.ForeignKey> _foreignKeysSong = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSong = new TableInfo("Song", _columnsSong, _foreignKeysSong, _indicesSong);
        // Reads the columns, keys and indices of the live Song table so they can be compared with
        // the expected TableInfo.
        final TableInfo _existingSong = TableInfo.Companion.read(connection, "Song");
        if (!_infoSong.equals(_existingSong)) {
          // A mismatch ends validation here with both layouts in the message, so Folder is not
          // checked when Song already differs.
          return new RoomOpenDelegate.ValidationResult(false, "Song(jp.elbelix.VideoSwing.db.Song).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        // Folder's 13 columns are built the same way; video_skip_sec is its only REAL column,
        // defaulting to 5.0.
        final Map<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(13);
        _columnsFolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("title", new TableInfo.Column("title", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("app_type_id", new TableInfo.Column("app_type_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("orientation_type_id", new TableInfo.Column("orientation_type_id", "INTEGER", true, 0, "2", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("button_pause_type_id", new TableInfo.Column("button_pause_type_id", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("video_skip_flag", new TableInfo.Column("video_skip_flag", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("video_skip_type_id", new TableInfo.Column("video_skip_type_id", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("video_skip_sec", new TableInfo.Column("video_skip_sec", "REAL", true, 0, "5.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("video_skip_playing_flag", new TableInfo.Column("video_skip_playing_flag", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("youtube_url", new TableInfo.Column("youtube_url", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("order_no", new TableInfo.Column("order_no", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("long_click_pause_flag", new TableInfo.Column("long_click_pause_flag", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsFolder.put("select_image_uri", new TableInfo.Column("select_image_uri", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFolder = new TableInfo("Folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        final TableInfo _existingFolder = TableInfo.Companion.read(connection, "Folder");
        // A Folder mismatch is reported in the same expected-and-found form.
        if (!_infoFolder.equals(_existingFolder)) {
          return new RoomOpenDelegate.ValidationResult(false, "Folder(jp.elbelix.VideoSwing.db.Folder).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
        // Reached only when both tables match their expected layouts.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches exactly the Song and Folder
    // tables.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Song", "Folder");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row from both tables while keeping their schema; false means no foreign keys
    // need handling during the clear.
    super.performClear(false, "Song", "Folder");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists, for each DAO, the type converters its implementation declares.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SongDao.class, SongDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FolderDao.class, FolderDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    // Empty, because none of the auto-migrations needs a spec object.
    final Set<KClass<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<KClass<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> createAutoMigrations(
      @NonNull final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Each step raises the schema by one version, so a version 1 database is carried through all
    // seven steps to reach 8.
    _autoMigrations.add(new AppDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_3_4_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_4_5_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_5_6_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_6_7_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_7_8_Impl());
    return _autoMigrations;
  }

  @Override
  public SongDao songDao() {
    // Built on the first call; every later call returns the same instance.
    return _songDao.getValue();
  }

  @Override
  public FolderDao folderDao() {
    return _folderDao.getValue();
  }
}
