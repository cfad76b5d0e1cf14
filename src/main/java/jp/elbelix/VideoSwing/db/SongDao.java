/*
 * Declares the Room data access for the song_info table; Room generates the implementation at
 * build time. Methods that return RxJava Completable, Flowable or Single do their work when
 * subscribed, while the methods that return void run at once on the calling thread. The Flowable
 * queries emit again whenever the table changes, and the Single queries read once. Each UPDATE
 * query rewrites one group of columns for a single row chosen by its id, so callers change one
 * part of a song without rebuilding the whole entity.
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

@Dao
public interface SongDao {

    /**
     * REPLACE means a Song whose id matches an existing row overwrites that row, while id 0
     * creates a new one; nothing is written until the Completable is subscribed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(Song song);

    /**
     * Same insert as above, but it runs immediately on the calling thread with no RxJava wrapper.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSync(Song song);

    /**
     * Sorting by folder first and then by order_no keeps each folder's songs together and in their
     * stored order.
     */
    @Query("SELECT * FROM song_info order by folder_id asc, order_no asc")
    Flowable<List<Song>> getAll();

    @Query("SELECT * FROM song_info WHERE folder_id = :folder_id order by order_no asc")
    Flowable<List<Song>> getFolderSongs(int folder_id);

    /**
     * Same filter and order as getFolderSongs, but it emits the current list once instead of
     * watching for changes.
     */
    @Query("SELECT * FROM song_info WHERE folder_id = :folder_id order by order_no asc")
    Single<List<Song>> getFolderSongsSingle(int folder_id);

    /**
     * When no row has this id, Room's Single reports an error (EmptyResultSetException) instead of
     * emitting null.
     */
    @Query("SELECT * FROM song_info WHERE id = :id")
    Single<Song> getSongById(int id);

    /**
     * The parameter named folder_id is compared with the id column, so callers must pass the
     * song's own row id; updateMove, updateSoundLag and deleteById bind it the same way.
     */
    @Query("UPDATE song_info SET title = :title, memo = :memo WHERE id = :folder_id")
    Completable updateTitleAndMemo(String title, String memo, int folder_id);

    @Query("UPDATE song_info SET scale = :scale, pos_x = :posX, pos_y = :posY WHERE id = :folder_id")
    Completable updateMove(int folder_id, float scale, float posX, float posY);

    @Query("UPDATE song_info SET sound_lag = :soundLag WHERE id = :folder_id")
    Completable updateSoundLag(int folder_id, float soundLag);

    /**
     * All ten updateTrimTimeN methods share one shape: start, end, then id, which is the reverse
     * of updateMove and updateSoundLag, where the id comes first.
     */
    @Query("UPDATE song_info SET trim_time_start_1 = :trimTimeStart, trim_time_end_1 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime1(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_2 = :trimTimeStart, trim_time_end_2 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime2(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_3 = :trimTimeStart, trim_time_end_3 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime3(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_4 = :trimTimeStart, trim_time_end_4 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime4(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_5 = :trimTimeStart, trim_time_end_5 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime5(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_6 = :trimTimeStart, trim_time_end_6 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime6(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_7 = :trimTimeStart, trim_time_end_7 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime7(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_8 = :trimTimeStart, trim_time_end_8 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime8(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_9 = :trimTimeStart, trim_time_end_9 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime9(long trimTimeStart, long trimTimeEnd, int id);

    @Query("UPDATE song_info SET trim_time_start_10 = :trimTimeStart, trim_time_end_10 = :trimTimeEnd WHERE id = :id")
    Completable updateTrimTime10(long trimTimeStart, long trimTimeEnd, int id);

    /**
     * Writes all four info popup columns at once, so a caller changing one of them must pass the
     * current values of the other three.
     */
    @Query("UPDATE song_info SET info_tab_index = :infoTabIndex, info_image_url = :infoImageUrl, info_web_url = :infoWebUrl, info_note = :infoNote WHERE id = :id")
    Completable updateInfoPopup(int id, int infoTabIndex, String infoImageUrl, String infoWebUrl, String infoNote);

    /**
     * Changes one row per call, so moving a song within its folder takes one call for each song
     * whose order_no shifts.
     */
    @Query("UPDATE song_info SET order_no = :orderNo WHERE id = :id")
    Completable updateOrderNo(int id, int orderNo);

    @Query("UPDATE song_info SET is_mirrored = :isMirrored WHERE id = :id")
    Completable updateMirror(int id, int isMirrored);

    /**
     * Room matches the row by the primary key of the given Song; the other fields are ignored.
     */
    @Delete
    void delete(Song song);

    @Query("DELETE FROM song_info WHERE id = :folder_id")
    void deleteById(int folder_id);

    @Query("DELETE FROM song_info")
    void deleteAll();

    /**
     * Removes every song whose folder_id matches, for example when a folder is removed.
     */
    @Query("DELETE FROM song_info WHERE folder_id = :folder_id")
    void deleteByFolderSongs(int folder_id);
}
