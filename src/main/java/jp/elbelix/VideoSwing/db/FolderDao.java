/*
 * Declares the queries Room generates for the Folder table. Reads return Single for a one-shot
 * result, or Flowable, which emits again whenever Folder changes; list reads sort by order_no.
 * Most writes return Completable and run only once subscribed, while insertSync, deleteAll, delete
 * and getCount run on the caller's thread. Each partial update rewrites only the listed columns of
 * the row with the given id; an id with no row changes nothing and still completes. Parameter
 * order differs: updateTitle and updateYoutubeUrl take the value first, and the other updates take
 * id first.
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

/**
 * 複数のレコード(Get、Select文)を受け取ると"Object"のList(配列)として要素を返す
 * 1レコードのみ(主に、ID、ユニークなデータで検索)の場合だと"Object"として要素を返す
 */

@Dao
public interface FolderDao {

    // idを指定してデータの取得
    @Query("select * from Folder where id = :id")
    Single<Folder> getFolderById(int id);

    // 登録されすべてのフォルダーを取得
    @Query("select * from Folder order by order_no")
    Single<List<Folder>> getAllSingle();

    /**
     * Returns the same rows and order as getAllSingle, but the stream stays open and re-queries
     * after each change to Folder. Subscribers keep receiving fresh lists until they dispose it.
     */
    @Query("select * from Folder order by order_no")
    Flowable<List<Folder>> getAll();

    // データの追加(IGNORE:存在時、無視する）
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    Completable insert(Folder folder);

    /**
     * With IGNORE, a row whose id already exists is skipped without error. A Folder with id 0 does
     * not conflict, since Room lets SQLite pick the key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertSync(Folder folder);

    // すべてのデータを削除
    @Query("delete from Folder")
    void deleteAll();

    // データの削除
    @Delete
    void delete(Folder folder);

    // 指定したidのFolderのFolderTitleを変更
    @Query("Update folder set title =:title where id =:id")
    Completable updateTitle(String title, int id);

    // 指定したidのFolderのyoutubeUrlを変更
    @Query("Update folder set youtube_url =:youtubeUrl where id =:id")
    Completable updateYoutubeUrl(String youtubeUrl, int id);

    // 指定したidのFolderの画面の向きを変更
    @Query("UPDATE folder SET orientation_type_id = :orientationId WHERE id = :id")
    Completable updateOrientationTypeId(int id, int orientationId);

    // すべてのFolderのレコード数を返却する
    @Query("select count(*) from Folder")
    int getCount();

    // Folderの並び順を更新
    @Query("UPDATE Folder SET order_no = :order_no WHERE id = :id")
    Completable updateOrderNo(int id, int order_no);

    // Folderの設定を更新（フォルダー設定画面）
    @Query("UPDATE Folder " +
            "SET title = :title, " +
            "video_skip_flag = :videoSkipFlag, " +
            "video_skip_sec = :videoSkipSec, " +
            "video_skip_playing_flag = :videoSkipPlayingFlag, " +
            "long_click_pause_flag = :longClickPauseFlag " +
            "WHERE id = :id")
    Completable updateFolderSettings(
            int id,
            String title,
            boolean videoSkipFlag,
            float videoSkipSec,
            boolean videoSkipPlayingFlag,
            boolean longClickPauseFlag);

    // Folderの選択静止画のUriを更新
    @Query("UPDATE Folder SET select_image_uri = :selectImageUri WHERE id = :id")
    Completable updateSelectImageUri(int id, String selectImageUri);

    // 左メニュークイック設定更新
    @Query("UPDATE Folder " +
            "SET video_skip_flag = :videoSkipFlag, " +
            "video_skip_sec = :videoSkipSec, " +
            "video_skip_playing_flag = :videoSkipPlayingFlag " +
            "WHERE id = :id")
    Completable updateQuickSettings(
            int id,
            boolean videoSkipFlag,
            float videoSkipSec,
            boolean videoSkipPlayingFlag
    );

}
