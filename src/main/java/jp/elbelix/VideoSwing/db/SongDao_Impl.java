/*
 * Stores, reads, changes and deletes rows of the `song` table for Song objects through Room,
 * turning each row's 36 columns into one Song and back. The constructor builds two reusable
 * adapters: one binds a whole Song for INSERT and one binds only its id for DELETE. insert,
 * insertSync and delete route through those adapters. Every other method prepares its own SQL
 * statement, binds positional arguments, steps it and closes it in a finally block. Reads are
 * wrapped in RxJava Flowable or Single, and writes in Completable or in blocking calls through
 * DBUtil.performBlocking; both Flowable queries observe the `song` table, so every write made here
 * makes them query again.
 */
package jp.elbelix.VideoSwing.db;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Silences unchecked-generic and deprecation warnings for the whole class, so warnings from the
 * Room and RxJava helper calls below are not reported member by member.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDao_Impl implements SongDao {
  // The Room database that every operation runs against; it is handed to RxRoom and DBUtil, which
  // obtain the SQLite connection passed into each lambda below.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert; its bind order must stay in step
  // with the column list in its createQuery, or values land in the wrong columns.
  private final EntityInsertAdapter<Song> __insertAdapterOfSong;

  // Built once in the constructor and reused by delete(Song); it keys the DELETE on the Song's id
  // alone.
  private final EntityDeleteOrUpdateAdapter<Song> __deleteAdapterOfSong;

  // Only stores the database and creates the two adapters; no SQL runs until one of the methods
  // below executes.
  public SongDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSong = new EntityInsertAdapter<Song>() {
      @Override
      protected void bind(final SQLiteStatement statement, final Song entity) {
        // Placeholder 1 sits inside nullif(?, 0) in the INSERT text, so an unsaved Song whose id
        // is 0 is written with a NULL id and the table's key rule chooses the id. Any other id,
        // such as 7, is written as given, and if it collides with an existing key the ABORT
        // conflict rule makes the insert fail.
        statement.bindLong(1, (long) entity.getId());
        // Each nullable string is checked first so that a Java null becomes SQL NULL through
        // bindNull, while any other value, including an empty string, is stored as text; memo,
        // video id and the three info strings follow the same pattern.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getMemo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getMemo());
        }
        if (entity.getVideoId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getVideoId());
        }
        // Int fields are widened to long for bindLong; widening never loses a value, so any int is
        // stored exactly.
        statement.bindLong(5, (long) entity.getVideoTypeId());
        statement.bindLong(6, (long) entity.getFolderId());
        statement.bindLong(7, (long) entity.getOrderNo());
        // Float fields are widened to double for bindDouble; the readers cast back to float, so a
        // stored float round-trips unchanged, for example 1.1f is stored as 1.100000023841858 and
        // reads back as 1.1f.
        statement.bindDouble(8, (double) entity.getScale());
        statement.bindDouble(9, (double) entity.getPosX());
        statement.bindDouble(10, (double) entity.getPosY());
        statement.bindDouble(11, (double) entity.getSoundLag());
        // The ten trim pairs fill placeholders 12 to 31, with pair N's start at 10 + 2N and its
        // end at 11 + 2N; for example pair 1 uses 12 and 13, and pair 10 uses 30 and 31. These
        // fields are already long, so no widening is needed.
        statement.bindLong(12, entity.getTrimTimeStart1());
        statement.bindLong(13, entity.getTrimTimeEnd1());
        statement.bindLong(14, entity.getTrimTimeStart2());
        statement.bindLong(15, entity.getTrimTimeEnd2());
        statement.bindLong(16, entity.getTrimTimeStart3());
        statement.bindLong(17, entity.getTrimTimeEnd3());
        statement.bindLong(18, entity.getTrimTimeStart4());
        statement.bindLong(19, entity.getTrimTimeEnd4());
        statement.bindLong(20, entity.getTrimTimeStart5());
        statement.bindLong(21, entity.getTrimTimeEnd5());
        statement.bindLong(22, entity.getTrimTimeStart6());
        statement.bindLong(23, entity.getTrimTimeEnd6());
        statement.bindLong(24, entity.getTrimTimeStart7());
        statement.bindLong(25, entity.getTrimTimeEnd7());
        statement.bindLong(26, entity.getTrimTimeStart8());
        statement.bindLong(27, entity.getTrimTimeEnd8());
        statement.bindLong(28, entity.getTrimTimeStart9());
        statement.bindLong(29, entity.getTrimTimeEnd9());
        statement.bindLong(30, entity.getTrimTimeStart10());
        statement.bindLong(31, entity.getTrimTimeEnd10());
        // The info tab index follows the last trim pair, at placeholder 32.
        statement.bindLong(32, (long) entity.getInfoTabIndex());
        if (entity.getInfoImageUrl() == null) {
          statement.bindNull(33);
        } else {
          statement.bindText(33, entity.getInfoImageUrl());
        }
        if (entity.getInfoWebUrl() == null) {
          statement.bindNull(34);
        } else {
          statement.bindText(34, entity.getInfoWebUrl());
        }
        if (entity.getInfoNote() == null) {
          statement.bindNull(35);
        } else {
          statement.bindText(35, entity.getInfoNote());
        }
        // The mirrored flag is stored as whatever int the Song holds, not limited to 0 and 1, and
        // fills the 36th and last placeholder, which must match the 36 question marks in the
        // query.
        statement.bindLong(36, (long) entity.getIsMirrored());
      }

      @NonNull
      @Override
      protected String createQuery() {
        // Lists the columns in exactly the bind order above. INSERT OR ABORT makes a constraint
        // violation fail this single statement and raise an error instead of replacing or skipping
        // the existing row.
        return "INSERT OR ABORT INTO `Song` (`id`,`title`,`memo`,`video_id`,`video_type_id`,`folder_id`,`order_no`,`scale`,`pos_x`,`pos_y`,`sound_lag`,`trim_time_start_1`,`trim_time_end_1`,`trim_time_start_2`,`trim_time_end_2`,`trim_time_start_3`,`trim_time_end_3`,`trim_time_start_4`,`trim_time_end_4`,`trim_time_start_5`,`trim_time_end_5`,`trim_time_start_6`,`trim_time_end_6`,`trim_time_start_7`,`trim_time_end_7`,`trim_time_start_8`,`trim_time_end_8`,`trim_time_start_9`,`trim_time_end_9`,`trim_time_start_10`,`trim_time_end_10`,`info_tab_index`,`info_image_url`,`info_web_url`,`info_note`,`is_mirrored`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Despite the adapter type, this instance only ever issues the DELETE below; delete(Song)
    // calls its handle method.
    this.__deleteAdapterOfSong = new EntityDeleteOrUpdateAdapter<Song>() {
      @Override
      protected void bind(final SQLiteStatement statement, final Song entity) {
        // Only the id is bound, so the Song's other fields are ignored: a Song whose title differs
        // from the stored row still deletes that row, and a Song with an id that matches no row
        // deletes nothing.
        statement.bindLong(1, (long) entity.getId());
      }

      @NonNull
      @Override
      protected String createQuery() {
        // Removes at most the rows whose id equals the bound value; an unsaved Song with id 0
        // normally matches nothing.
        return "DELETE FROM `Song` WHERE `id` = ?";
      }
    };
  }

  // Returns a Completable, so no insert happens until it is subscribed; each subscription runs the
  // insert again, which for a nonzero id meets the same key on the second run and fails under
  // ABORT.
  @Override
  public Completable insert(final Song song) {
    // The false and true flags ask for a writable connection inside a transaction; the lambda
    // returns Unit.INSTANCE because the block has to produce a value even though a Completable
    // ignores it.
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      __insertAdapterOfSong.insert(__connection, song);
      return Unit.INSTANCE;
    });
  }

  // Does the same insert as insert(Song) but on the calling thread, which waits until the write
  // finishes; an ABORT failure surfaces as an exception thrown from this call.
  @Override
  public void insertSync(final Song song) {
    // The block returns null because there is nothing to hand back; the flags again request a
    // writable connection in a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfSong.insert(_connection, song);
      return null;
    });
  }

  // Blocks the calling thread; the number of rows removed by handle is discarded, so the caller
  // cannot tell whether the id existed.
  @Override
  public void delete(final Song song) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfSong.handle(_connection, song);
      return null;
    });
  }

  // Emits the full table as a list and emits a fresh list again whenever the `song` table changes,
  // including after every insert, update or delete made through this class.
  @Override
  public Flowable<List<Song>> getAll() {
    // SELECT * brings every column, and each is found by name further down, so the physical column
    // order of the table does not affect the mapping.
    final String _sql = "SELECT * FROM song";
    // The table-name array tells Room which table to watch; a change to `song` reruns this lambda.
    // The false flag means the read is not wrapped in a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"song"}, (__connection) -> {
      // A new statement is prepared for each run of the query and closed in the finally block, so
      // it is released even when a column lookup or a row read throws.
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // Every column index is resolved once before any row is read; if any named column is
        // absent from the result, for example an older table without is_mirrored, the lookup
        // throws and the query fails before building a Song.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfMemo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memo");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_id");
        final int _columnIndexOfVideoTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_type_id");
        final int _columnIndexOfFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "folder_id");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scale");
        final int _columnIndexOfPosX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_x");
        final int _columnIndexOfPosY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_y");
        final int _columnIndexOfSoundLag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound_lag");
        final int _columnIndexOfTrimTimeStart1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_1");
        final int _columnIndexOfTrimTimeEnd1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_1");
        final int _columnIndexOfTrimTimeStart2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_2");
        final int _columnIndexOfTrimTimeEnd2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_2");
        final int _columnIndexOfTrimTimeStart3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_3");
        final int _columnIndexOfTrimTimeEnd3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_3");
        final int _columnIndexOfTrimTimeStart4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_4");
        final int _columnIndexOfTrimTimeEnd4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_4");
        final int _columnIndexOfTrimTimeStart5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_5");
        final int _columnIndexOfTrimTimeEnd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_5");
        final int _columnIndexOfTrimTimeStart6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_6");
        final int _columnIndexOfTrimTimeEnd6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_6");
        final int _columnIndexOfTrimTimeStart7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_7");
        final int _columnIndexOfTrimTimeEnd7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_7");
        final int _columnIndexOfTrimTimeStart8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_8");
        final int _columnIndexOfTrimTimeEnd8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_8");
        final int _columnIndexOfTrimTimeStart9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_9");
        final int _columnIndexOfTrimTimeEnd9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_9");
        final int _columnIndexOfTrimTimeStart10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_10");
        final int _columnIndexOfTrimTimeEnd10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_10");
        final int _columnIndexOfInfoTabIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_tab_index");
        final int _columnIndexOfInfoImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_image_url");
        final int _columnIndexOfInfoWebUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_web_url");
        final int _columnIndexOfInfoNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_note");
        final int _columnIndexOfIsMirrored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mirrored");
        // The list starts empty, so an empty table emits an empty list rather than null.
        final List<Song> _result = new ArrayList<Song>();
        // step moves to the next result row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          final String _tmpTitle;
          // A NULL title stays a Java null instead of being read as text; the memo, video id and
          // info string columns are handled the same way.
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpMemo;
          if (_stmt.isNull(_columnIndexOfMemo)) {
            _tmpMemo = null;
          } else {
            _tmpMemo = _stmt.getText(_columnIndexOfMemo);
          }
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final int _tmpVideoTypeId;
          // Integer columns are read as long and narrowed to int; a value outside the int range
          // would keep only its low 32 bits, for example 4294967297 becomes 1.
          _tmpVideoTypeId = (int) (_stmt.getLong(_columnIndexOfVideoTypeId));
          final int _tmpFolderId;
          _tmpFolderId = (int) (_stmt.getLong(_columnIndexOfFolderId));
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final float _tmpScale;
          // Real columns come back as double and are narrowed to float, the reverse of the
          // widening done on insert.
          _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
          final float _tmpPosX;
          _tmpPosX = (float) (_stmt.getDouble(_columnIndexOfPosX));
          final float _tmpPosY;
          _tmpPosY = (float) (_stmt.getDouble(_columnIndexOfPosY));
          final float _tmpSoundLag;
          _tmpSoundLag = (float) (_stmt.getDouble(_columnIndexOfSoundLag));
          final long _tmpTrimTimeStart1;
          // Trim times stay long, so the full 64-bit value written by insert or updateTrimTime is
          // returned without narrowing.
          _tmpTrimTimeStart1 = _stmt.getLong(_columnIndexOfTrimTimeStart1);
          final long _tmpTrimTimeEnd1;
          _tmpTrimTimeEnd1 = _stmt.getLong(_columnIndexOfTrimTimeEnd1);
          final long _tmpTrimTimeStart2;
          _tmpTrimTimeStart2 = _stmt.getLong(_columnIndexOfTrimTimeStart2);
          final long _tmpTrimTimeEnd2;
          _tmpTrimTimeEnd2 = _stmt.getLong(_columnIndexOfTrimTimeEnd2);
          final long _tmpTrimTimeStart3;
          _tmpTrimTimeStart3 = _stmt.getLong(_columnIndexOfTrimTimeStart3);
          final long _tmpTrimTimeEnd3;
          _tmpTrimTimeEnd3 = _stmt.getLong(_columnIndexOfTrimTimeEnd3);
          final long _tmpTrimTimeStart4;
          _tmpTrimTimeStart4 = _stmt.getLong(_columnIndexOfTrimTimeStart4);
          final long _tmpTrimTimeEnd4;
          _tmpTrimTimeEnd4 = _stmt.getLong(_columnIndexOfTrimTimeEnd4);
          final long _tmpTrimTimeStart5;
          _tmpTrimTimeStart5 = _stmt.getLong(_columnIndexOfTrimTimeStart5);
          final long _tmpTrimTimeEnd5;
          _tmpTrimTimeEnd5 = _stmt.getLong(_columnIndexOfTrimTimeEnd5);
          final long _tmpTrimTimeStart6;
          _tmpTrimTimeStart6 = _stmt.getLong(_columnIndexOfTrimTimeStart6);
          final long _tmpTrimTimeEnd6;
          _tmpTrimTimeEnd6 = _stmt.getLong(_columnIndexOfTrimTimeEnd6);
          final long _tmpTrimTimeStart7;
          _tmpTrimTimeStart7 = _stmt.getLong(_columnIndexOfTrimTimeStart7);
          final long _tmpTrimTimeEnd7;
          _tmpTrimTimeEnd7 = _stmt.getLong(_columnIndexOfTrimTimeEnd7);
          final long _tmpTrimTimeStart8;
          _tmpTrimTimeStart8 = _stmt.getLong(_columnIndexOfTrimTimeStart8);
          final long _tmpTrimTimeEnd8;
          _tmpTrimTimeEnd8 = _stmt.getLong(_columnIndexOfTrimTimeEnd8);
          final long _tmpTrimTimeStart9;
          _tmpTrimTimeStart9 = _stmt.getLong(_columnIndexOfTrimTimeStart9);
          final long _tmpTrimTimeEnd9;
          _tmpTrimTimeEnd9 = _stmt.getLong(_columnIndexOfTrimTimeEnd9);
          final long _tmpTrimTimeStart10;
          _tmpTrimTimeStart10 = _stmt.getLong(_columnIndexOfTrimTimeStart10);
          final long _tmpTrimTimeEnd10;
          _tmpTrimTimeEnd10 = _stmt.getLong(_columnIndexOfTrimTimeEnd10);
          final int _tmpInfoTabIndex;
          _tmpInfoTabIndex = (int) (_stmt.getLong(_columnIndexOfInfoTabIndex));
          final String _tmpInfoImageUrl;
          if (_stmt.isNull(_columnIndexOfInfoImageUrl)) {
            _tmpInfoImageUrl = null;
          } else {
            _tmpInfoImageUrl = _stmt.getText(_columnIndexOfInfoImageUrl);
          }
          final String _tmpInfoWebUrl;
          if (_stmt.isNull(_columnIndexOfInfoWebUrl)) {
            _tmpInfoWebUrl = null;
          } else {
            _tmpInfoWebUrl = _stmt.getText(_columnIndexOfInfoWebUrl);
          }
          final String _tmpInfoNote;
          if (_stmt.isNull(_columnIndexOfInfoNote)) {
            _tmpInfoNote = null;
          } else {
            _tmpInfoNote = _stmt.getText(_columnIndexOfInfoNote);
          }
          final int _tmpIsMirrored;
          // is_mirrored is returned as the stored int with no conversion to a boolean, so any
          // integer written earlier comes back unchanged.
          _tmpIsMirrored = (int) (_stmt.getLong(_columnIndexOfIsMirrored));
          final Song _item;
          // The Song constructor receives the 35 non-id values in this fixed order; changing the
          // constructor's parameter order without changing this call would silently swap fields of
          // matching types, such as pos_x and pos_y.
          _item = new Song(_tmpTitle,_tmpMemo,_tmpVideoId,_tmpVideoTypeId,_tmpFolderId,_tmpOrderNo,_tmpScale,_tmpPosX,_tmpPosY,_tmpSoundLag,_tmpTrimTimeStart1,_tmpTrimTimeEnd1,_tmpTrimTimeStart2,_tmpTrimTimeEnd2,_tmpTrimTimeStart3,_tmpTrimTimeEnd3,_tmpTrimTimeStart4,_tmpTrimTimeEnd4,_tmpTrimTimeStart5,_tmpTrimTimeEnd5,_tmpTrimTimeStart6,_tmpTrimTimeEnd6,_tmpTrimTimeStart7,_tmpTrimTimeEnd7,_tmpTrimTimeStart8,_tmpTrimTimeEnd8,_tmpTrimTimeStart9,_tmpTrimTimeEnd9,_tmpTrimTimeStart10,_tmpTrimTimeEnd10,_tmpInfoTabIndex,_tmpInfoImageUrl,_tmpInfoWebUrl,_tmpInfoNote,_tmpIsMirrored);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          // The id is not a constructor argument, so it is applied afterwards with setId; without
          // this step every Song read here would keep whatever default id the constructor gives
          // it.
          _item.setId(_tmpId);
          _result.add(_item);
        }
        // The completed list becomes one emission of the Flowable; the next table change builds a
        // new list rather than updating this one.
        return _result;
      } finally {
        // Closing in finally runs on both the normal return and any exception thrown while reading
        // rows.
        _stmt.close();
      }
    });
  }

  // Runs the lookup once per subscription and delivers either the matching Song or, when no row
  // has that id, no Song at all, because a Single cannot succeed with null.
  @Override
  public Single<Song> getSongById(final int id) {
    // SQLite accepts == as equality, so this matches rows whose id equals the bound argument.
    final String _sql = "SELECT * FROM song WHERE id == ?";
    // The true and false flags ask for a read-only connection without a transaction, which is all
    // a single SELECT needs.
    return RxRoom.createSingle(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Placeholders are numbered from 1; the int id is widened to long to match the column's
        // integer storage.
        _stmt.bindLong(_argIndex, (long) id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfMemo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memo");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_id");
        final int _columnIndexOfVideoTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_type_id");
        final int _columnIndexOfFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "folder_id");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scale");
        final int _columnIndexOfPosX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_x");
        final int _columnIndexOfPosY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_y");
        final int _columnIndexOfSoundLag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound_lag");
        final int _columnIndexOfTrimTimeStart1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_1");
        final int _columnIndexOfTrimTimeEnd1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_1");
        final int _columnIndexOfTrimTimeStart2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_2");
        final int _columnIndexOfTrimTimeEnd2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_2");
        final int _columnIndexOfTrimTimeStart3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_3");
        final int _columnIndexOfTrimTimeEnd3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_3");
        final int _columnIndexOfTrimTimeStart4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_4");
        final int _columnIndexOfTrimTimeEnd4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_4");
        final int _columnIndexOfTrimTimeStart5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_5");
        final int _columnIndexOfTrimTimeEnd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_5");
        final int _columnIndexOfTrimTimeStart6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_6");
        final int _columnIndexOfTrimTimeEnd6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_6");
        final int _columnIndexOfTrimTimeStart7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_7");
        final int _columnIndexOfTrimTimeEnd7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_7");
        final int _columnIndexOfTrimTimeStart8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_8");
        final int _columnIndexOfTrimTimeEnd8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_8");
        final int _columnIndexOfTrimTimeStart9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_9");
        final int _columnIndexOfTrimTimeEnd9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_9");
        final int _columnIndexOfTrimTimeStart10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_10");
        final int _columnIndexOfTrimTimeEnd10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_10");
        final int _columnIndexOfInfoTabIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_tab_index");
        final int _columnIndexOfInfoImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_image_url");
        final int _columnIndexOfInfoWebUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_web_url");
        final int _columnIndexOfInfoNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_note");
        final int _columnIndexOfIsMirrored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mirrored");
        final Song _result;
        // An if instead of a loop reads at most the first returned row; any further rows with the
        // same id would be ignored.
        if (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpMemo;
          if (_stmt.isNull(_columnIndexOfMemo)) {
            _tmpMemo = null;
          } else {
            _tmpMemo = _stmt.getText(_columnIndexOfMemo);
          }
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final int _tmpVideoTypeId;
          _tmpVideoTypeId = (int) (_stmt.getLong(_columnIndexOfVideoTypeId));
          final int _tmpFolderId;
          _tmpFolderId = (int) (_stmt.getLong(_columnIndexOfFolderId));
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final float _tmpScale;
          _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
          final float _tmpPosX;
          _tmpPosX = (float) (_stmt.getDouble(_columnIndexOfPosX));
          final float _tmpPosY;
          _tmpPosY = (float) (_stmt.getDouble(_columnIndexOfPosY));
          final float _tmpSoundLag;
          _tmpSoundLag = (float) (_stmt.getDouble(_columnIndexOfSoundLag));
          final long _tmpTrimTimeStart1;
          _tmpTrimTimeStart1 = _stmt.getLong(_columnIndexOfTrimTimeStart1);
          final long _tmpTrimTimeEnd1;
          _tmpTrimTimeEnd1 = _stmt.getLong(_columnIndexOfTrimTimeEnd1);
          final long _tmpTrimTimeStart2;
          _tmpTrimTimeStart2 = _stmt.getLong(_columnIndexOfTrimTimeStart2);
          final long _tmpTrimTimeEnd2;
          _tmpTrimTimeEnd2 = _stmt.getLong(_columnIndexOfTrimTimeEnd2);
          final long _tmpTrimTimeStart3;
          _tmpTrimTimeStart3 = _stmt.getLong(_columnIndexOfTrimTimeStart3);
          final long _tmpTrimTimeEnd3;
          _tmpTrimTimeEnd3 = _stmt.getLong(_columnIndexOfTrimTimeEnd3);
          final long _tmpTrimTimeStart4;
          _tmpTrimTimeStart4 = _stmt.getLong(_columnIndexOfTrimTimeStart4);
          final long _tmpTrimTimeEnd4;
          _tmpTrimTimeEnd4 = _stmt.getLong(_columnIndexOfTrimTimeEnd4);
          final long _tmpTrimTimeStart5;
          _tmpTrimTimeStart5 = _stmt.getLong(_columnIndexOfTrimTimeStart5);
          final long _tmpTrimTimeEnd5;
          _tmpTrimTimeEnd5 = _stmt.getLong(_columnIndexOfTrimTimeEnd5);
          final long _tmpTrimTimeStart6;
          _tmpTrimTimeStart6 = _stmt.getLong(_columnIndexOfTrimTimeStart6);
          final long _tmpTrimTimeEnd6;
          _tmpTrimTimeEnd6 = _stmt.getLong(_columnIndexOfTrimTimeEnd6);
          final long _tmpTrimTimeStart7;
          _tmpTrimTimeStart7 = _stmt.getLong(_columnIndexOfTrimTimeStart7);
          final long _tmpTrimTimeEnd7;
          _tmpTrimTimeEnd7 = _stmt.getLong(_columnIndexOfTrimTimeEnd7);
          final long _tmpTrimTimeStart8;
          _tmpTrimTimeStart8 = _stmt.getLong(_columnIndexOfTrimTimeStart8);
          final long _tmpTrimTimeEnd8;
          _tmpTrimTimeEnd8 = _stmt.getLong(_columnIndexOfTrimTimeEnd8);
          final long _tmpTrimTimeStart9;
          _tmpTrimTimeStart9 = _stmt.getLong(_columnIndexOfTrimTimeStart9);
          final long _tmpTrimTimeEnd9;
          _tmpTrimTimeEnd9 = _stmt.getLong(_columnIndexOfTrimTimeEnd9);
          final long _tmpTrimTimeStart10;
          _tmpTrimTimeStart10 = _stmt.getLong(_columnIndexOfTrimTimeStart10);
          final long _tmpTrimTimeEnd10;
          _tmpTrimTimeEnd10 = _stmt.getLong(_columnIndexOfTrimTimeEnd10);
          final int _tmpInfoTabIndex;
          _tmpInfoTabIndex = (int) (_stmt.getLong(_columnIndexOfInfoTabIndex));
          final String _tmpInfoImageUrl;
          if (_stmt.isNull(_columnIndexOfInfoImageUrl)) {
            _tmpInfoImageUrl = null;
          } else {
            _tmpInfoImageUrl = _stmt.getText(_columnIndexOfInfoImageUrl);
          }
          final String _tmpInfoWebUrl;
          if (_stmt.isNull(_columnIndexOfInfoWebUrl)) {
            _tmpInfoWebUrl = null;
          } else {
            _tmpInfoWebUrl = _stmt.getText(_columnIndexOfInfoWebUrl);
          }
          final String _tmpInfoNote;
          if (_stmt.isNull(_columnIndexOfInfoNote)) {
            _tmpInfoNote = null;
          } else {
            _tmpInfoNote = _stmt.getText(_columnIndexOfInfoNote);
          }
          final int _tmpIsMirrored;
          _tmpIsMirrored = (int) (_stmt.getLong(_columnIndexOfIsMirrored));
          // The row is mapped exactly as in getAll, with the same constructor order, and the id is
          // again applied separately afterwards.
          _result = new Song(_tmpTitle,_tmpMemo,_tmpVideoId,_tmpVideoTypeId,_tmpFolderId,_tmpOrderNo,_tmpScale,_tmpPosX,_tmpPosY,_tmpSoundLag,_tmpTrimTimeStart1,_tmpTrimTimeEnd1,_tmpTrimTimeStart2,_tmpTrimTimeEnd2,_tmpTrimTimeStart3,_tmpTrimTimeEnd3,_tmpTrimTimeStart4,_tmpTrimTimeEnd4,_tmpTrimTimeStart5,_tmpTrimTimeEnd5,_tmpTrimTimeStart6,_tmpTrimTimeEnd6,_tmpTrimTimeStart7,_tmpTrimTimeEnd7,_tmpTrimTimeStart8,_tmpTrimTimeEnd8,_tmpTrimTimeStart9,_tmpTrimTimeEnd9,_tmpTrimTimeStart10,_tmpTrimTimeEnd10,_tmpInfoTabIndex,_tmpInfoImageUrl,_tmpInfoWebUrl,_tmpInfoNote,_tmpIsMirrored);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
        } else {
          // Null here means no row matched; it is returned from the block instead of a Song, so
          // the subscriber sees the Single end without a success value.
          _result = null;
        }
        // The statement is still closed by the finally block below, whichever branch produced the
        // result.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Emits the songs of one folder and re-emits whenever anything in the `song` table changes, even
  // a row in a different folder, since invalidation is tracked per table.
  @Override
  public Flowable<List<Song>> getFolderSongs(final int folderId) {
    // Sorts by order_no ascending and breaks ties by id descending; for rows (order_no 0, id 3),
    // (order_no 0, id 5) and (order_no 1, id 2) the list is ids 5, 3, 2.
    final String _sql = "SELECT * FROM song WHERE folder_id == ? ORDER BY order_no, id DESC";
    // Only the table name is watched, not the folder, so every write to `song` reruns this query
    // and emits a new list even when this folder's rows are unchanged.
    return RxRoom.createFlowable(__db, false, new String[] {"song"}, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The folder id fills the single placeholder; a folder with no songs yields an empty list.
        _stmt.bindLong(_argIndex, (long) folderId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfMemo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memo");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_id");
        final int _columnIndexOfVideoTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_type_id");
        final int _columnIndexOfFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "folder_id");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scale");
        final int _columnIndexOfPosX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_x");
        final int _columnIndexOfPosY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_y");
        final int _columnIndexOfSoundLag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound_lag");
        final int _columnIndexOfTrimTimeStart1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_1");
        final int _columnIndexOfTrimTimeEnd1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_1");
        final int _columnIndexOfTrimTimeStart2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_2");
        final int _columnIndexOfTrimTimeEnd2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_2");
        final int _columnIndexOfTrimTimeStart3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_3");
        final int _columnIndexOfTrimTimeEnd3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_3");
        final int _columnIndexOfTrimTimeStart4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_4");
        final int _columnIndexOfTrimTimeEnd4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_4");
        final int _columnIndexOfTrimTimeStart5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_5");
        final int _columnIndexOfTrimTimeEnd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_5");
        final int _columnIndexOfTrimTimeStart6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_6");
        final int _columnIndexOfTrimTimeEnd6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_6");
        final int _columnIndexOfTrimTimeStart7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_7");
        final int _columnIndexOfTrimTimeEnd7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_7");
        final int _columnIndexOfTrimTimeStart8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_8");
        final int _columnIndexOfTrimTimeEnd8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_8");
        final int _columnIndexOfTrimTimeStart9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_9");
        final int _columnIndexOfTrimTimeEnd9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_9");
        final int _columnIndexOfTrimTimeStart10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_10");
        final int _columnIndexOfTrimTimeEnd10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_10");
        final int _columnIndexOfInfoTabIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_tab_index");
        final int _columnIndexOfInfoImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_image_url");
        final int _columnIndexOfInfoWebUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_web_url");
        final int _columnIndexOfInfoNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_note");
        final int _columnIndexOfIsMirrored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mirrored");
        final List<Song> _result = new ArrayList<Song>();
        while (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpMemo;
          if (_stmt.isNull(_columnIndexOfMemo)) {
            _tmpMemo = null;
          } else {
            _tmpMemo = _stmt.getText(_columnIndexOfMemo);
          }
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final int _tmpVideoTypeId;
          _tmpVideoTypeId = (int) (_stmt.getLong(_columnIndexOfVideoTypeId));
          final int _tmpFolderId;
          _tmpFolderId = (int) (_stmt.getLong(_columnIndexOfFolderId));
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final float _tmpScale;
          _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
          final float _tmpPosX;
          _tmpPosX = (float) (_stmt.getDouble(_columnIndexOfPosX));
          final float _tmpPosY;
          _tmpPosY = (float) (_stmt.getDouble(_columnIndexOfPosY));
          final float _tmpSoundLag;
          _tmpSoundLag = (float) (_stmt.getDouble(_columnIndexOfSoundLag));
          final long _tmpTrimTimeStart1;
          _tmpTrimTimeStart1 = _stmt.getLong(_columnIndexOfTrimTimeStart1);
          final long _tmpTrimTimeEnd1;
          _tmpTrimTimeEnd1 = _stmt.getLong(_columnIndexOfTrimTimeEnd1);
          final long _tmpTrimTimeStart2;
          _tmpTrimTimeStart2 = _stmt.getLong(_columnIndexOfTrimTimeStart2);
          final long _tmpTrimTimeEnd2;
          _tmpTrimTimeEnd2 = _stmt.getLong(_columnIndexOfTrimTimeEnd2);
          final long _tmpTrimTimeStart3;
          _tmpTrimTimeStart3 = _stmt.getLong(_columnIndexOfTrimTimeStart3);
          final long _tmpTrimTimeEnd3;
          _tmpTrimTimeEnd3 = _stmt.getLong(_columnIndexOfTrimTimeEnd3);
          final long _tmpTrimTimeStart4;
          _tmpTrimTimeStart4 = _stmt.getLong(_columnIndexOfTrimTimeStart4);
          final long _tmpTrimTimeEnd4;
          _tmpTrimTimeEnd4 = _stmt.getLong(_columnIndexOfTrimTimeEnd4);
          final long _tmpTrimTimeStart5;
          _tmpTrimTimeStart5 = _stmt.getLong(_columnIndexOfTrimTimeStart5);
          final long _tmpTrimTimeEnd5;
          _tmpTrimTimeEnd5 = _stmt.getLong(_columnIndexOfTrimTimeEnd5);
          final long _tmpTrimTimeStart6;
          _tmpTrimTimeStart6 = _stmt.getLong(_columnIndexOfTrimTimeStart6);
          final long _tmpTrimTimeEnd6;
          _tmpTrimTimeEnd6 = _stmt.getLong(_columnIndexOfTrimTimeEnd6);
          final long _tmpTrimTimeStart7;
          _tmpTrimTimeStart7 = _stmt.getLong(_columnIndexOfTrimTimeStart7);
          final long _tmpTrimTimeEnd7;
          _tmpTrimTimeEnd7 = _stmt.getLong(_columnIndexOfTrimTimeEnd7);
          final long _tmpTrimTimeStart8;
          _tmpTrimTimeStart8 = _stmt.getLong(_columnIndexOfTrimTimeStart8);
          final long _tmpTrimTimeEnd8;
          _tmpTrimTimeEnd8 = _stmt.getLong(_columnIndexOfTrimTimeEnd8);
          final long _tmpTrimTimeStart9;
          _tmpTrimTimeStart9 = _stmt.getLong(_columnIndexOfTrimTimeStart9);
          final long _tmpTrimTimeEnd9;
          _tmpTrimTimeEnd9 = _stmt.getLong(_columnIndexOfTrimTimeEnd9);
          final long _tmpTrimTimeStart10;
          _tmpTrimTimeStart10 = _stmt.getLong(_columnIndexOfTrimTimeStart10);
          final long _tmpTrimTimeEnd10;
          _tmpTrimTimeEnd10 = _stmt.getLong(_columnIndexOfTrimTimeEnd10);
          final int _tmpInfoTabIndex;
          _tmpInfoTabIndex = (int) (_stmt.getLong(_columnIndexOfInfoTabIndex));
          final String _tmpInfoImageUrl;
          if (_stmt.isNull(_columnIndexOfInfoImageUrl)) {
            _tmpInfoImageUrl = null;
          } else {
            _tmpInfoImageUrl = _stmt.getText(_columnIndexOfInfoImageUrl);
          }
          final String _tmpInfoWebUrl;
          if (_stmt.isNull(_columnIndexOfInfoWebUrl)) {
            _tmpInfoWebUrl = null;
          } else {
            _tmpInfoWebUrl = _stmt.getText(_columnIndexOfInfoWebUrl);
          }
          final String _tmpInfoNote;
          if (_stmt.isNull(_columnIndexOfInfoNote)) {
            _tmpInfoNote = null;
          } else {
            _tmpInfoNote = _stmt.getText(_columnIndexOfInfoNote);
          }
          final int _tmpIsMirrored;
          _tmpIsMirrored = (int) (_stmt.getLong(_columnIndexOfIsMirrored));
          final Song _item;
          _item = new Song(_tmpTitle,_tmpMemo,_tmpVideoId,_tmpVideoTypeId,_tmpFolderId,_tmpOrderNo,_tmpScale,_tmpPosX,_tmpPosY,_tmpSoundLag,_tmpTrimTimeStart1,_tmpTrimTimeEnd1,_tmpTrimTimeStart2,_tmpTrimTimeEnd2,_tmpTrimTimeStart3,_tmpTrimTimeEnd3,_tmpTrimTimeStart4,_tmpTrimTimeEnd4,_tmpTrimTimeStart5,_tmpTrimTimeEnd5,_tmpTrimTimeStart6,_tmpTrimTimeEnd6,_tmpTrimTimeStart7,_tmpTrimTimeEnd7,_tmpTrimTimeStart8,_tmpTrimTimeEnd8,_tmpTrimTimeStart9,_tmpTrimTimeEnd9,_tmpTrimTimeStart10,_tmpTrimTimeEnd10,_tmpInfoTabIndex,_tmpInfoImageUrl,_tmpInfoWebUrl,_tmpInfoNote,_tmpIsMirrored);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          // Rows are appended in the order SQLite returns them, so the list keeps the ORDER BY
          // sequence.
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same query and mapping as getFolderSongs, but read once per subscription instead of being
  // observed; an empty folder succeeds with an empty list rather than failing.
  @Override
  public Single<List<Song>> getFolderSongsSingle(final int folderId) {
    final String _sql = "SELECT * FROM song WHERE folder_id == ? ORDER BY order_no, id DESC";
    // A read-only connection without a transaction, as in getSongById.
    return RxRoom.createSingle(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) folderId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfMemo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "memo");
        final int _columnIndexOfVideoId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_id");
        final int _columnIndexOfVideoTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_type_id");
        final int _columnIndexOfFolderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "folder_id");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfScale = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scale");
        final int _columnIndexOfPosX = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_x");
        final int _columnIndexOfPosY = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pos_y");
        final int _columnIndexOfSoundLag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound_lag");
        final int _columnIndexOfTrimTimeStart1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_1");
        final int _columnIndexOfTrimTimeEnd1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_1");
        final int _columnIndexOfTrimTimeStart2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_2");
        final int _columnIndexOfTrimTimeEnd2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_2");
        final int _columnIndexOfTrimTimeStart3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_3");
        final int _columnIndexOfTrimTimeEnd3 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_3");
        final int _columnIndexOfTrimTimeStart4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_4");
        final int _columnIndexOfTrimTimeEnd4 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_4");
        final int _columnIndexOfTrimTimeStart5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_5");
        final int _columnIndexOfTrimTimeEnd5 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_5");
        final int _columnIndexOfTrimTimeStart6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_6");
        final int _columnIndexOfTrimTimeEnd6 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_6");
        final int _columnIndexOfTrimTimeStart7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_7");
        final int _columnIndexOfTrimTimeEnd7 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_7");
        final int _columnIndexOfTrimTimeStart8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_8");
        final int _columnIndexOfTrimTimeEnd8 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_8");
        final int _columnIndexOfTrimTimeStart9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_9");
        final int _columnIndexOfTrimTimeEnd9 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_9");
        final int _columnIndexOfTrimTimeStart10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_start_10");
        final int _columnIndexOfTrimTimeEnd10 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "trim_time_end_10");
        final int _columnIndexOfInfoTabIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_tab_index");
        final int _columnIndexOfInfoImageUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_image_url");
        final int _columnIndexOfInfoWebUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_web_url");
        final int _columnIndexOfInfoNote = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "info_note");
        final int _columnIndexOfIsMirrored = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_mirrored");
        final List<Song> _result = new ArrayList<Song>();
        while (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpMemo;
          if (_stmt.isNull(_columnIndexOfMemo)) {
            _tmpMemo = null;
          } else {
            _tmpMemo = _stmt.getText(_columnIndexOfMemo);
          }
          final String _tmpVideoId;
          if (_stmt.isNull(_columnIndexOfVideoId)) {
            _tmpVideoId = null;
          } else {
            _tmpVideoId = _stmt.getText(_columnIndexOfVideoId);
          }
          final int _tmpVideoTypeId;
          _tmpVideoTypeId = (int) (_stmt.getLong(_columnIndexOfVideoTypeId));
          final int _tmpFolderId;
          _tmpFolderId = (int) (_stmt.getLong(_columnIndexOfFolderId));
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final float _tmpScale;
          _tmpScale = (float) (_stmt.getDouble(_columnIndexOfScale));
          final float _tmpPosX;
          _tmpPosX = (float) (_stmt.getDouble(_columnIndexOfPosX));
          final float _tmpPosY;
          _tmpPosY = (float) (_stmt.getDouble(_columnIndexOfPosY));
          final float _tmpSoundLag;
          _tmpSoundLag = (float) (_stmt.getDouble(_columnIndexOfSoundLag));
          final long _tmpTrimTimeStart1;
          _tmpTrimTimeStart1 = _stmt.getLong(_columnIndexOfTrimTimeStart1);
          final long _tmpTrimTimeEnd1;
          _tmpTrimTimeEnd1 = _stmt.getLong(_columnIndexOfTrimTimeEnd1);
          final long _tmpTrimTimeStart2;
          _tmpTrimTimeStart2 = _stmt.getLong(_columnIndexOfTrimTimeStart2);
          final long _tmpTrimTimeEnd2;
          _tmpTrimTimeEnd2 = _stmt.getLong(_columnIndexOfTrimTimeEnd2);
          final long _tmpTrimTimeStart3;
          _tmpTrimTimeStart3 = _stmt.getLong(_columnIndexOfTrimTimeStart3);
          final long _tmpTrimTimeEnd3;
          _tmpTrimTimeEnd3 = _stmt.getLong(_columnIndexOfTrimTimeEnd3);
          final long _tmpTrimTimeStart4;
          _tmpTrimTimeStart4 = _stmt.getLong(_columnIndexOfTrimTimeStart4);
          final long _tmpTrimTimeEnd4;
          _tmpTrimTimeEnd4 = _stmt.getLong(_columnIndexOfTrimTimeEnd4);
          final long _tmpTrimTimeStart5;
          _tmpTrimTimeStart5 = _stmt.getLong(_columnIndexOfTrimTimeStart5);
          final long _tmpTrimTimeEnd5;
          _tmpTrimTimeEnd5 = _stmt.getLong(_columnIndexOfTrimTimeEnd5);
          final long _tmpTrimTimeStart6;
          _tmpTrimTimeStart6 = _stmt.getLong(_columnIndexOfTrimTimeStart6);
          final long _tmpTrimTimeEnd6;
          _tmpTrimTimeEnd6 = _stmt.getLong(_columnIndexOfTrimTimeEnd6);
          final long _tmpTrimTimeStart7;
          _tmpTrimTimeStart7 = _stmt.getLong(_columnIndexOfTrimTimeStart7);
          final long _tmpTrimTimeEnd7;
          _tmpTrimTimeEnd7 = _stmt.getLong(_columnIndexOfTrimTimeEnd7);
          final long _tmpTrimTimeStart8;
          _tmpTrimTimeStart8 = _stmt.getLong(_columnIndexOfTrimTimeStart8);
          final long _tmpTrimTimeEnd8;
          _tmpTrimTimeEnd8 = _stmt.getLong(_columnIndexOfTrimTimeEnd8);
          final long _tmpTrimTimeStart9;
          _tmpTrimTimeStart9 = _stmt.getLong(_columnIndexOfTrimTimeStart9);
          final long _tmpTrimTimeEnd9;
          _tmpTrimTimeEnd9 = _stmt.getLong(_columnIndexOfTrimTimeEnd9);
          final long _tmpTrimTimeStart10;
          _tmpTrimTimeStart10 = _stmt.getLong(_columnIndexOfTrimTimeStart10);
          final long _tmpTrimTimeEnd10;
          _tmpTrimTimeEnd10 = _stmt.getLong(_columnIndexOfTrimTimeEnd10);
          final int _tmpInfoTabIndex;
          _tmpInfoTabIndex = (int) (_stmt.getLong(_columnIndexOfInfoTabIndex));
          final String _tmpInfoImageUrl;
          if (_stmt.isNull(_columnIndexOfInfoImageUrl)) {
            _tmpInfoImageUrl = null;
          } else {
            _tmpInfoImageUrl = _stmt.getText(_columnIndexOfInfoImageUrl);
          }
          final String _tmpInfoWebUrl;
          if (_stmt.isNull(_columnIndexOfInfoWebUrl)) {
            _tmpInfoWebUrl = null;
          } else {
            _tmpInfoWebUrl = _stmt.getText(_columnIndexOfInfoWebUrl);
          }
          final String _tmpInfoNote;
          if (_stmt.isNull(_columnIndexOfInfoNote)) {
            _tmpInfoNote = null;
          } else {
            _tmpInfoNote = _stmt.getText(_columnIndexOfInfoNote);
          }
          final int _tmpIsMirrored;
          _tmpIsMirrored = (int) (_stmt.getLong(_columnIndexOfIsMirrored));
          final Song _item;
          _item = new Song(_tmpTitle,_tmpMemo,_tmpVideoId,_tmpVideoTypeId,_tmpFolderId,_tmpOrderNo,_tmpScale,_tmpPosX,_tmpPosY,_tmpSoundLag,_tmpTrimTimeStart1,_tmpTrimTimeEnd1,_tmpTrimTimeStart2,_tmpTrimTimeEnd2,_tmpTrimTimeStart3,_tmpTrimTimeEnd3,_tmpTrimTimeStart4,_tmpTrimTimeEnd4,_tmpTrimTimeStart5,_tmpTrimTimeEnd5,_tmpTrimTimeStart6,_tmpTrimTimeEnd6,_tmpTrimTimeStart7,_tmpTrimTimeEnd7,_tmpTrimTimeStart8,_tmpTrimTimeEnd8,_tmpTrimTimeStart9,_tmpTrimTimeEnd9,_tmpTrimTimeStart10,_tmpTrimTimeEnd10,_tmpInfoTabIndex,_tmpInfoImageUrl,_tmpInfoWebUrl,_tmpInfoNote,_tmpIsMirrored);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Overwrites both text fields of one song; passing null for either stores NULL in that column
  // instead of leaving the old value in place.
  @Override
  public Completable updateTitleAndMemo(final String title, final String memo, final int songId) {
    // Only title and memo change; every other column of the row keeps its value.
    final String _sql = "UPDATE song SET title = ?, memo = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        // Each placeholder gets its own index set explicitly, in the order the question marks
        // appear in the SQL: title, memo, then the song id.
        _argIndex = 2;
        if (memo == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, memo);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        // A single step executes the UPDATE; it returns no rows, so the result is ignored, and an
        // id that matches no row changes nothing without raising an error.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Replaces trim pair 1 of one song; each updateTrimTimeN below is the same except that it writes
  // pair N's two columns, and none of them checks the values, so an end smaller than its start is
  // stored as given.
  @Override
  public Completable updateTrimTime1(final long startTime, final long endTime, final int songId) {
    // The song id is the third placeholder even though it is the last parameter, which matches the
    // order of the question marks.
    final String _sql = "UPDATE song SET trim_time_start_1 = ?, trim_time_end_1 = ? WHERE id == ?";
    // Writable connection inside a transaction, with the work deferred until the Completable is
    // subscribed.
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 2 only; the other nine pairs and all other columns stay as they are.
  @Override
  public Completable updateTrimTime2(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_2 = ?, trim_time_end_2 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 3 only, with the same bind order of start, end, then song id.
  @Override
  public Completable updateTrimTime3(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_3 = ?, trim_time_end_3 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 4 only; both times are stored as the exact long values passed in.
  @Override
  public Completable updateTrimTime4(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_4 = ?, trim_time_end_4 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 5 only; a call for an id with no row completes without changing anything.
  @Override
  public Completable updateTrimTime5(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_5 = ?, trim_time_end_5 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 6 only, in the same statement shape as the other trim updates.
  @Override
  public Completable updateTrimTime6(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_6 = ?, trim_time_end_6 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 7 only.
  @Override
  public Completable updateTrimTime7(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_7 = ?, trim_time_end_7 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 8 only.
  @Override
  public Completable updateTrimTime8(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_8 = ?, trim_time_end_8 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 9 only.
  @Override
  public Completable updateTrimTime9(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_9 = ?, trim_time_end_9 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes trim pair 10, the last pair, stored in trim_time_start_10 and trim_time_end_10.
  @Override
  public Completable updateTrimTime10(final long startTime, final long endTime, final int songId) {
    final String _sql = "UPDATE song SET trim_time_start_10 = ?, trim_time_end_10 = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Stores scale and position together in one statement, so the three values cannot be left partly
  // written by this call.
  @Override
  public Completable updateMove(final int songId, final float scale, final float posX,
      final float posY) {
    // The song id is the first parameter of the method but the fourth placeholder here, so the
    // bind indexes below follow the SQL, not the method signature.
    final String _sql = "UPDATE song SET scale = ?, pos_x = ?, pos_y = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Each float is widened to double for storage; the readers narrow it back to the same
        // float.
        _stmt.bindDouble(_argIndex, (double) scale);
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, (double) posX);
        _argIndex = 3;
        _stmt.bindDouble(_argIndex, (double) posY);
        _argIndex = 4;
        // The song id is bound last because its placeholder follows the three SET values in the
        // SQL.
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Stores the mirrored flag as the given int with no range check, so any value, not only 0 or 1,
  // is written.
  @Override
  public Completable updateMirror(final int songId, final int isMirrored) {
    final String _sql = "UPDATE song SET is_mirrored = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The flag fills placeholder 1 and the id placeholder 2, matching the SQL rather than the
        // parameter order.
        _stmt.bindLong(_argIndex, (long) isMirrored);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes where one song sorts in the folder queries; no other row is renumbered, so two songs
  // may end up with the same order_no, and those ties then sort by id descending.
  @Override
  public Completable updateOrderNo(final int songId, final int orderNo) {
    final String _sql = "UPDATE song SET order_no = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Order number first and song id second, again following the placeholders in the SQL.
        _stmt.bindLong(_argIndex, (long) orderNo);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Stores one song's sound lag as a real number; a float such as 0.25f is widened to 0.25 and
  // reads back as 0.25f.
  @Override
  public Completable updateSoundLag(final int songId, final float soundLag) {
    final String _sql = "UPDATE song SET sound_lag = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindDouble(_argIndex, (double) soundLag);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Writes the tab index and the three info strings together; a null string stores NULL, clearing
  // that column rather than keeping its previous value.
  @Override
  public Completable updateInfoPopup(final int songId, final int infoTabIndex,
      final String infoImageUrl, final String infoWebUrl, final String infoNote) {
    final String _sql = "UPDATE song SET info_tab_index = ?, info_image_url = ?, info_web_url = ?, info_note = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The tab index is stored as given, with no range check.
        _stmt.bindLong(_argIndex, (long) infoTabIndex);
        _argIndex = 2;
        if (infoImageUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, infoImageUrl);
        }
        _argIndex = 3;
        if (infoWebUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, infoWebUrl);
        }
        _argIndex = 4;
        if (infoNote == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, infoNote);
        }
        _argIndex = 5;
        // The id is the fifth and last placeholder, after the four SET values.
        _stmt.bindLong(_argIndex, (long) songId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  // Deletes one row on the calling thread, which waits for the write; an id with no row deletes
  // nothing and raises no error.
  @Override
  public void deleteById(final int id) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The SQL and statement live inside the block, so they are prepared on the connection that
      // the blocking helper supplies.
      final String _sql = "DELETE FROM song WHERE id == ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) id);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every song whose folder_id equals the argument on the calling thread; rows in other
  // folders are untouched, and a folder with no songs leaves the table unchanged.
  @Override
  public void deleteByFolderSongs(final int folderId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM song WHERE folder_id == ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) folderId);
        // A single step runs the DELETE for all matching rows at once, inside the transaction the
        // flags request.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Has no WHERE clause, so every song in every folder is removed, on the calling thread.
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM song";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Observed Flowables see this as a change to `song` and emit empty lists afterwards.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list because every column maps to a primitive or a String and needs no type
  // converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
