/*
 * Maps rows of the folder table to Folder objects and back over a Room database, offering inserts,
 * deletes, a row count, column updates and reads that either emit once or keep emitting as the
 * table changes. The constructor builds one insert adapter and one delete adapter that turn a
 * Folder into bound SQL, while the query and update methods each prepare their own statement, bind
 * arguments by 1-based position, step it and close it in a finally block. Methods returning
 * Completable, Single or Flowable defer their work to the subscriber, whereas insertSync, delete,
 * getCount and deleteAll run on the calling thread and block until done. Every read builds each
 * Folder from its columns first and sets its id afterwards.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FolderDao_Impl implements FolderDao {
  // Database shared by every operation here; each call obtains its connection and transaction
  // through it rather than holding one open.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insert and insertSync; its bind positions must
  // stay in step with the column list in its query.
  private final EntityInsertAdapter<Folder> __insertAdapterOfFolder;

  // Used only by delete, which matches a row by id alone.
  private final EntityDeleteOrUpdateAdapter<Folder> __deleteAdapterOfFolder;

  public FolderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFolder = new EntityInsertAdapter<Folder>() {
      @Override
      protected String createQuery() {
        // A Folder whose id is 0 is written with a NULL id through nullif, so the database assigns
        // the key for the new row; any other id is stored as given. OR ABORT makes a clash on an
        // existing key fail the statement, so the Completable errors or insertSync throws rather
        // than replacing the row.
        return "INSERT OR ABORT INTO `Folder` (`id`,`title`,`app_type_id`,`orientation_type_id`,`button_pause_type_id`,`video_skip_flag`,`video_skip_type_id`,`video_skip_sec`,`video_skip_playing_flag`,`youtube_url`,`order_no`,`long_click_pause_flag`,`select_image_uri`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Folder entity) {
        // Positions 1 to 13 follow the column list in createQuery, so moving a column there means
        // moving its bind here.
        statement.bindLong(1, entity.getId());
        // Nullable text columns bind NULL explicitly instead of passing null to bindText.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        statement.bindLong(3, entity.getAppTypeId());
        statement.bindLong(4, entity.getOrientationTypeId());
        statement.bindLong(5, entity.getButtonPauseTypeId());
        // Booleans are stored as the integers 1 or 0, and the readers below treat any nonzero
        // value as true.
        final int _tmp = entity.getVideoSkipFlag() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getVideoSkipTypeId());
        // The float skip seconds widen to double for the binding; reading it back narrows again to
        // float.
        statement.bindDouble(8, entity.getVideoSkipSec());
        final int _tmp_1 = entity.getVideoSkipPlayingFlag() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getYoutubeUrl() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getYoutubeUrl());
        }
        statement.bindLong(11, entity.getOrderNo());
        final int _tmp_2 = entity.getLongClickPauseFlag() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.getSelectImageUri() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getSelectImageUri());
        }
      }
    };
    this.__deleteAdapterOfFolder = new EntityDeleteOrUpdateAdapter<Folder>() {
      @Override
      protected String createQuery() {
        // Only the id identifies the row, so the other fields of the passed Folder play no part,
        // and an id with no row deletes nothing.
        return "DELETE FROM `Folder` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Folder entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Completable insert(final Folder folder) {
    // The arguments false, true ask Room for a writable connection inside a transaction; nothing
    // is inserted until the Completable is subscribed, and the Unit result only marks completion.
    return RxRoom.createCompletable(__db, false, true, (__connection) -> {
      __insertAdapterOfFolder.insert(__connection, folder);
      return Unit.INSTANCE;
    });
  }

  @Override
  public void insertSync(final Folder folder) {
    // Same insert as above, but run at once on the calling thread, which waits for the write and
    // receives any failure as an exception.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      __insertAdapterOfFolder.insert(__connection, folder);
      return null;
    });
  }

  @Override
  public void delete(final Folder folder) {
    // Blocks the caller while the row carrying this Folder's id is removed.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      __deleteAdapterOfFolder.handle(__connection, folder);
      return null;
    });
  }

  @Override
  public Flowable<List<Folder>> getAll() {
    // Sorted by order_no ascending, then by id descending within the same order_no: rows (id 1,
    // order 0), (id 2, order 0), (id 3, order 1) come out as 2, 1, 3.
    final String _sql = "SELECT * FROM folder ORDER BY order_no, id DESC";
    // Naming the folder table makes Room rerun this query and emit a fresh list whenever that
    // table is written, including through the inserts, updates and deletes in this class.
    return RxRoom.createFlowable(__db, false, new String[] {"folder"}, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // Columns are looked up by name once per run rather than once per row; a missing column
        // throws instead of reading a wrong index.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAppTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type_id");
        final int _columnIndexOfOrientationTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orientation_type_id");
        final int _columnIndexOfButtonPauseTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "button_pause_type_id");
        final int _columnIndexOfVideoSkipFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_flag");
        final int _columnIndexOfVideoSkipTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_type_id");
        final int _columnIndexOfVideoSkipSec = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_sec");
        final int _columnIndexOfVideoSkipPlayingFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_playing_flag");
        final int _columnIndexOfYoutubeUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "youtube_url");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfLongClickPauseFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "long_click_pause_flag");
        final int _columnIndexOfSelectImageUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "select_image_uri");
        // An empty table yields an empty list, not null.
        final List<Folder> _result = new ArrayList<Folder>();
        // step advances one row per call and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final int _tmpAppTypeId;
          // Integers come back as long and are cast to int; a stored value outside int range
          // wraps, for example 4294967297 becomes 1.
          _tmpAppTypeId = (int) (_stmt.getLong(_columnIndexOfAppTypeId));
          final int _tmpOrientationTypeId;
          _tmpOrientationTypeId = (int) (_stmt.getLong(_columnIndexOfOrientationTypeId));
          final int _tmpButtonPauseTypeId;
          _tmpButtonPauseTypeId = (int) (_stmt.getLong(_columnIndexOfButtonPauseTypeId));
          final boolean _tmpVideoSkipFlag;
          final int _tmp;
          // Any nonzero stored integer reads as true, so 2 gives true and only 0 gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfVideoSkipFlag));
          _tmpVideoSkipFlag = _tmp != 0;
          final int _tmpVideoSkipTypeId;
          _tmpVideoSkipTypeId = (int) (_stmt.getLong(_columnIndexOfVideoSkipTypeId));
          final float _tmpVideoSkipSec;
          _tmpVideoSkipSec = (float) (_stmt.getDouble(_columnIndexOfVideoSkipSec));
          final boolean _tmpVideoSkipPlayingFlag;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfVideoSkipPlayingFlag));
          _tmpVideoSkipPlayingFlag = _tmp_1 != 0;
          final String _tmpYoutubeUrl;
          if (_stmt.isNull(_columnIndexOfYoutubeUrl)) {
            _tmpYoutubeUrl = null;
          } else {
            _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl);
          }
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final boolean _tmpLongClickPauseFlag;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfLongClickPauseFlag));
          _tmpLongClickPauseFlag = _tmp_2 != 0;
          final String _tmpSelectImageUri;
          if (_stmt.isNull(_columnIndexOfSelectImageUri)) {
            _tmpSelectImageUri = null;
          } else {
            _tmpSelectImageUri = _stmt.getText(_columnIndexOfSelectImageUri);
          }
          // The Folder constructor takes no id, so the key is read and set right after
          // construction; without setId the objects would not carry their row's key, which delete
          // and the id-based updates depend on.
          final Folder _item = new Folder(_tmpTitle,_tmpAppTypeId,_tmpOrientationTypeId,_tmpButtonPauseTypeId,_tmpVideoSkipFlag,_tmpVideoSkipTypeId,_tmpVideoSkipSec,_tmpVideoSkipPlayingFlag,_tmpYoutubeUrl,_tmpOrderNo,_tmpLongClickPauseFlag,_tmpSelectImageUri);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _item.setId(_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally so the statement is released even when a column lookup or read throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Single<List<Folder>> getAllSingle() {
    // Same query and ordering as getAll, taken as one snapshot.
    final String _sql = "SELECT * FROM folder ORDER BY order_no, id DESC";
    // Uses a read-only connection without a transaction; the list is built once per subscription
    // and later table changes are not pushed.
    return RxRoom.createSingle(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAppTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type_id");
        final int _columnIndexOfOrientationTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orientation_type_id");
        final int _columnIndexOfButtonPauseTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "button_pause_type_id");
        final int _columnIndexOfVideoSkipFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_flag");
        final int _columnIndexOfVideoSkipTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_type_id");
        final int _columnIndexOfVideoSkipSec = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_sec");
        final int _columnIndexOfVideoSkipPlayingFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_playing_flag");
        final int _columnIndexOfYoutubeUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "youtube_url");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfLongClickPauseFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "long_click_pause_flag");
        final int _columnIndexOfSelectImageUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "select_image_uri");
        final List<Folder> _result = new ArrayList<Folder>();
        while (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final int _tmpAppTypeId;
          _tmpAppTypeId = (int) (_stmt.getLong(_columnIndexOfAppTypeId));
          final int _tmpOrientationTypeId;
          _tmpOrientationTypeId = (int) (_stmt.getLong(_columnIndexOfOrientationTypeId));
          final int _tmpButtonPauseTypeId;
          _tmpButtonPauseTypeId = (int) (_stmt.getLong(_columnIndexOfButtonPauseTypeId));
          final boolean _tmpVideoSkipFlag;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfVideoSkipFlag));
          _tmpVideoSkipFlag = _tmp != 0;
          final int _tmpVideoSkipTypeId;
          _tmpVideoSkipTypeId = (int) (_stmt.getLong(_columnIndexOfVideoSkipTypeId));
          final float _tmpVideoSkipSec;
          _tmpVideoSkipSec = (float) (_stmt.getDouble(_columnIndexOfVideoSkipSec));
          final boolean _tmpVideoSkipPlayingFlag;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfVideoSkipPlayingFlag));
          _tmpVideoSkipPlayingFlag = _tmp_1 != 0;
          final String _tmpYoutubeUrl;
          if (_stmt.isNull(_columnIndexOfYoutubeUrl)) {
            _tmpYoutubeUrl = null;
          } else {
            _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl);
          }
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final boolean _tmpLongClickPauseFlag;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfLongClickPauseFlag));
          _tmpLongClickPauseFlag = _tmp_2 != 0;
          final String _tmpSelectImageUri;
          if (_stmt.isNull(_columnIndexOfSelectImageUri)) {
            _tmpSelectImageUri = null;
          } else {
            _tmpSelectImageUri = _stmt.getText(_columnIndexOfSelectImageUri);
          }
          final Folder _item = new Folder(_tmpTitle,_tmpAppTypeId,_tmpOrientationTypeId,_tmpButtonPauseTypeId,_tmpVideoSkipFlag,_tmpVideoSkipTypeId,_tmpVideoSkipSec,_tmpVideoSkipPlayingFlag,_tmpYoutubeUrl,_tmpOrderNo,_tmpLongClickPauseFlag,_tmpSelectImageUri);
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

  @Override
  public Single<Folder> getFolderById(final int id) {
    final String _sql = "SELECT * FROM folder WHERE id == ?";
    // Read-only, outside a transaction, evaluated once per subscription.
    return RxRoom.createSingle(__db, true, false, (__connection) -> {
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAppTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_type_id");
        final int _columnIndexOfOrientationTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "orientation_type_id");
        final int _columnIndexOfButtonPauseTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "button_pause_type_id");
        final int _columnIndexOfVideoSkipFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_flag");
        final int _columnIndexOfVideoSkipTypeId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_type_id");
        final int _columnIndexOfVideoSkipSec = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_sec");
        final int _columnIndexOfVideoSkipPlayingFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "video_skip_playing_flag");
        final int _columnIndexOfYoutubeUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "youtube_url");
        final int _columnIndexOfOrderNo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order_no");
        final int _columnIndexOfLongClickPauseFlag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "long_click_pause_flag");
        final int _columnIndexOfSelectImageUri = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "select_image_uri");
        final Folder _result;
        // Only the first matching row is read; if no folder has this id the block yields null, and
        // because an RxJava Single cannot carry null, subscribers receive an error instead of a
        // Folder.
        if (_stmt.step()) {
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final int _tmpAppTypeId;
          _tmpAppTypeId = (int) (_stmt.getLong(_columnIndexOfAppTypeId));
          final int _tmpOrientationTypeId;
          _tmpOrientationTypeId = (int) (_stmt.getLong(_columnIndexOfOrientationTypeId));
          final int _tmpButtonPauseTypeId;
          _tmpButtonPauseTypeId = (int) (_stmt.getLong(_columnIndexOfButtonPauseTypeId));
          final boolean _tmpVideoSkipFlag;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfVideoSkipFlag));
          _tmpVideoSkipFlag = _tmp != 0;
          final int _tmpVideoSkipTypeId;
          _tmpVideoSkipTypeId = (int) (_stmt.getLong(_columnIndexOfVideoSkipTypeId));
          final float _tmpVideoSkipSec;
          _tmpVideoSkipSec = (float) (_stmt.getDouble(_columnIndexOfVideoSkipSec));
          final boolean _tmpVideoSkipPlayingFlag;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfVideoSkipPlayingFlag));
          _tmpVideoSkipPlayingFlag = _tmp_1 != 0;
          final String _tmpYoutubeUrl;
          if (_stmt.isNull(_columnIndexOfYoutubeUrl)) {
            _tmpYoutubeUrl = null;
          } else {
            _tmpYoutubeUrl = _stmt.getText(_columnIndexOfYoutubeUrl);
          }
          final int _tmpOrderNo;
          _tmpOrderNo = (int) (_stmt.getLong(_columnIndexOfOrderNo));
          final boolean _tmpLongClickPauseFlag;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfLongClickPauseFlag));
          _tmpLongClickPauseFlag = _tmp_2 != 0;
          final String _tmpSelectImageUri;
          if (_stmt.isNull(_columnIndexOfSelectImageUri)) {
            _tmpSelectImageUri = null;
          } else {
            _tmpSelectImageUri = _stmt.getText(_columnIndexOfSelectImageUri);
          }
          _result = new Folder(_tmpTitle,_tmpAppTypeId,_tmpOrientationTypeId,_tmpButtonPauseTypeId,_tmpVideoSkipFlag,_tmpVideoSkipTypeId,_tmpVideoSkipSec,_tmpVideoSkipPlayingFlag,_tmpYoutubeUrl,_tmpOrderNo,_tmpLongClickPauseFlag,_tmpSelectImageUri);
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          _result.setId(_tmpId);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getCount() {
    // COUNT(id) counts the rows whose id is not NULL.
    final String _sql = "SELECT COUNT(id) FROM folder";
    // Runs on the calling thread with a read-only connection and returns the number directly.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // COUNT returns one row even on an empty table, giving 0 there; the else branch yields 0
        // when no row comes back at all.
        if (_stmt.step()) {
          final int _tmp;
          _tmp = (int) (_stmt.getLong(0));
          _result = _tmp;
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateTitle(final String title, final int folderId) {
    // Sets only the title of the folder with this id; a null title is written as NULL, and an id
    // with no row changes nothing yet the Completable still completes.
    final String _sql = "UPDATE folder SET title = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      // A new statement is prepared on each subscription and closed in the finally block below, so
      // none is shared between calls.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, title);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, folderId);
        // A single step runs the update; its return value is not needed because an UPDATE produces
        // no result rows.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateYoutubeUrl(final String youtubeUrl, final int folderId) {
    // Same pattern as updateTitle, applied to the youtube_url column, with null clearing it.
    final String _sql = "UPDATE folder SET youtube_url = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (youtubeUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, youtubeUrl);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateOrientationTypeId(final int orientationTypeId, final int folderId) {
    // Writes the orientation value as given; no range is checked here.
    final String _sql = "UPDATE folder SET orientation_type_id = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, orientationTypeId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateFolderSettings(final int folderId, final String folderTitle,
      final boolean isSkip, final float skipSec, final boolean isLongClickPause,
      final boolean isVideoSkipPlaying) {
    // Five columns change in one statement, so they update together; placeholders run title, skip
    // flag, skip seconds, long-click flag, skip-playing flag and then id, so folderId, the first
    // parameter, binds last.
    final String _sql = "UPDATE folder SET title = ?, video_skip_flag = ?, video_skip_sec = ?, long_click_pause_flag = ?, video_skip_playing_flag = ?  WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (folderTitle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, folderTitle);
        }
        _argIndex = 2;
        final int _tmp = isSkip ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 3;
        // skipSec binds as a double: 1.5f is stored exactly, while 0.1f is stored as the float's
        // widened value 0.10000000149011612, not 0.1.
        _stmt.bindDouble(_argIndex, skipSec);
        _argIndex = 4;
        final int _tmp_1 = isLongClickPause ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 5;
        final int _tmp_2 = isVideoSkipPlaying ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_2);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateSelectImageUri(final int folderId, final String selectImageUri) {
    // Same null handling as updateTitle: a null URI clears the column.
    final String _sql = "UPDATE folder SET select_image_uri = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (selectImageUri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, selectImageUri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateOrderNo(final int folderId, final int orderNo) {
    // Changes the sort key used by getAll and getAllSingle; folders sharing an orderNo are then
    // ordered by id descending.
    final String _sql = "UPDATE folder SET order_no = ? WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, orderNo);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Completable updateQuickSettings(final int folderId, final boolean isSkip,
      final float skipSec, final boolean isVideoSkipPlaying) {
    // Touches only the three skip columns, leaving title and the long-click flag as they were; the
    // id binds at position 4.
    final String _sql = "UPDATE folder SET video_skip_flag = ?, video_skip_sec = ?, video_skip_playing_flag = ?  WHERE id == ?";
    return RxRoom.createCompletable(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final int _tmp = isSkip ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindDouble(_argIndex, skipSec);
        _argIndex = 3;
        final int _tmp_1 = isVideoSkipPlaying ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, folderId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAll() {
    // Removes every folder row on the calling thread inside a transaction; active getAll
    // subscribers then receive an empty list.
    final String _sql = "DELETE FROM folder";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // Empty because every column maps to an int, float, boolean or String, which need no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
