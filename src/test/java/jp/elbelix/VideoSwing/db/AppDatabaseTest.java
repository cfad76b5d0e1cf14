/*
 * Exercises the Room database reached through AppDatabaseSingleton: seeding by AppDatabaseInit,
 * folder and song DAO writes and reads, a Flowable that emits again on change, and the upgrade of
 * a hand-built version 1 file. Every test starts and ends in reopen, which closes the singleton's
 * database and clears its field by reflection, so no open instance carries over between tests.
 * Blocking DAO calls go through off onto one worker thread. Rx calls are subscribed on
 * Schedulers.io and awaited, because Room rejects blocking work on the test thread.
 */
package jp.elbelix.VideoSwing.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.TestSubscriber;
import jp.elbelix.VideoSwing.R;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single thread serves every off call and is shut down in tearDown.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        reopen();
    }

    @After
    public void tearDown() throws Exception {
        // Closing here too releases the database file before the next test's setUp.
        reopen();
        worker.shutdown();
    }

    /** Closes the database and forgets the singleton, as a new process start would. */
    private void reopen() throws Exception {
        Field instance = AppDatabaseSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase db = (AppDatabase) instance.get(null);
        // The field is null when nothing has opened the database yet.
        if (db != null) db.close();
        instance.set(null, null);
    }

    /** Room refuses blocking calls on the main thread (the test thread), as the app's start-up task avoids. */
    private <T> T off(Callable<T> call) throws Exception {
        // Waits at most 10 s; an exception thrown by the call comes back wrapped by get.
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    private AppDatabase db() {
        return AppDatabaseSingleton.getInstance(context);
    }

    private void run(Completable completable) {
        // Waits up to 10 s for the completable on the io scheduler.
        completable.subscribeOn(Schedulers.io()).blockingAwait(10, TimeUnit.SECONDS);
    }

    private List<Folder> folders() {
        return db().folderDao().getAllSingle().subscribeOn(Schedulers.io()).blockingGet();
    }

    private List<Song> songs(int folderId) {
        return db().songDao().getFolderSongsSingle(folderId).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static Song song(String title, int folderId, int orderNo) {
        // Every other column gets a fixed neutral value, so test songs differ only in title,
        // folder id and order number.
        return new Song(title, "", "content://media/external/video/media/1", 2, folderId, orderNo, 1.0F, 0.0F, 0.0F,
                0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2, "", "", "", 0);
    }

    @Test
    public void startSeedsStarterFoldersOnceIntoAnEmptyDatabase() throws Exception {
        // Constructing AppDatabaseInit does the seeding, kept off the test thread.
        off(() -> new AppDatabaseInit(context));
        List<Folder> seeded = folders();
        // An empty database receives 24 starter folders.
        assertEquals(24, seeded.size());
        // all order_no 0: newest id first, so the folder inserted last leads
        assertEquals(context.getString(R.string.app_type_name_1), seeded.get(0).getTitle());
        assertEquals(1, seeded.get(0).getAppTypeId());
        assertEquals(5.0F, seeded.get(0).getVideoSkipSec(), 0F);

        // After a simulated restart the count is still 24, so a second run adds nothing to a
        // database that already has rows.
        reopen();
        off(() -> new AppDatabaseInit(context));
        assertEquals(24, (int) off(() -> db().folderDao().getCount()));
    }

    @Test
    public void foldersInsertUpdateOrderAndDelete() throws Exception {
        run(db().folderDao().insert(new Folder("A", 0, 2, 1, true, 0, 5.0F, true, "", 0, false, "")));
        run(db().folderDao().insert(new Folder("B", 0, 2, 1, true, 0, 5.0F, true, "", 0, false, "")));
        List<Folder> list = folders();
        // Both folders have order_no 0, so B, with the higher id, comes first.
        assertEquals("B", list.get(0).getTitle());
        Folder a = list.get(1);

        run(db().folderDao().updateOrderNo(list.get(0).getId(), 1));
        // The arguments are read back below as title, skip flag, skip seconds, long-click pause
        // flag and skip-playing flag.
        run(db().folderDao().updateFolderSettings(a.getId(), "A2", false, 3.0F, true, false));
        run(db().folderDao().updateOrientationTypeId(1, a.getId()));
        Folder read = db().folderDao().getFolderById(a.getId()).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("A2", read.getTitle());
        assertFalse(read.getVideoSkipFlag());
        assertEquals(3.0F, read.getVideoSkipSec(), 0F);
        assertTrue(read.getLongClickPauseFlag());
        assertFalse(read.getVideoSkipPlayingFlag());
        assertEquals(1, read.getOrientationTypeId());
        // A keeps order 0 and B now has 1, so A2 leads: the list sorts by order number before id.
        assertEquals("A2", folders().get(0).getTitle());

        // delete is a blocking call, so it runs on the worker thread.
        off(() -> { db().folderDao().delete(read); return null; });
        assertEquals(1, folders().size());
        assertEquals("B", folders().get(0).getTitle());
    }

    @Test
    public void songsInsertUpdateOrderAndDelete() throws Exception {
        run(db().songDao().insert(song("s1", 1, 1)));
        run(db().songDao().insert(song("s2", 1, 0)));
        run(db().songDao().insert(song("s3", 1, 0)));
        run(db().songDao().insert(song("other", 2, 0)));
        List<Song> list = songs(1);
        // s3 and s2 share order 0 and precede s1 with order 1; between the two ties, the newer id
        // s3 comes first.
        assertEquals("s3", list.get(0).getTitle());
        assertEquals("s2", list.get(1).getTitle());
        assertEquals("s1", list.get(2).getTitle());

        // The id of s1, last in the list.
        int id = list.get(2).getId();
        run(db().songDao().updateTitleAndMemo("t", "m", id));
        // The second float of updateMove is the one read back as posX.
        run(db().songDao().updateMove(id, 2.0F, 10.0F, 20.0F));
        run(db().songDao().updateTrimTime10(100L, 200L, id));
        run(db().songDao().updateInfoPopup(id, 1, "img", "web", "note"));
        run(db().songDao().updateMirror(id, 1));
        Song read = db().songDao().getSongById(id).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("t", read.getTitle());
        assertEquals("m", read.getMemo());
        // 10.0 comes from the second argument of updateMove above.
        assertEquals(10.0F, read.getPosX(), 0F);
        assertEquals(200L, read.getTrimTimeEnd10());
        assertEquals("note", read.getInfoNote());
        assertEquals(1, read.getIsMirrored());

        off(() -> { db().songDao().deleteById(id); return null; });
        assertEquals(2, songs(1).size());
        // Deleting by folder empties folder 1 but leaves the song in folder 2.
        off(() -> { db().songDao().deleteByFolderSongs(1); return null; });
        assertTrue(songs(1).isEmpty());
        assertEquals(1, songs(2).size());
    }

    @Test
    public void folderSongsFlowableEmitsAgainAfterAChange() throws Exception {
        // The Flowable emits the current, empty list of folder 7 on subscription, then again after
        // the insert below.
        TestSubscriber<List<Song>> subscriber = db().songDao().getFolderSongs(7).test();
        subscriber.awaitCount(1);
        assertTrue(subscriber.values().get(0).isEmpty());

        run(db().songDao().insert(song("new", 7, 0)));
        subscriber.awaitCount(2);
        assertEquals("new", subscriber.values().get(1).get(0).getTitle());
        // Cancelling ends the observation before tearDown closes the database.
        subscriber.cancel();
    }

    @Test
    public void version1DatabaseUpgradesThroughAutoMigrationsKeepingRows() throws Exception {
        // The version 1 file is written straight to the database path before this test opens
        // anything through the singleton.
        File file = context.getDatabasePath("app_database");
        file.getParentFile().mkdirs();
        // version 1 as AutoMigration_1_2 reads it: no video_skip_flag, no trim times
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `Folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, "
                + "`app_type_id` INTEGER NOT NULL, `orientation_type_id` INTEGER NOT NULL, "
                + "`button_pause_type_id` INTEGER NOT NULL, `video_skip_type_id` INTEGER NOT NULL, "
                + "`video_skip_sec` REAL NOT NULL, `video_skip_playing_flag` INTEGER NOT NULL, `youtube_url` TEXT, "
                + "`order_no` INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE `Song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `memo` TEXT, "
                + "`video_id` TEXT, `video_type_id` INTEGER NOT NULL, `folder_id` INTEGER NOT NULL, "
                + "`order_no` INTEGER NOT NULL)");
        old.execSQL("INSERT INTO `Folder` VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] {5, "old folder", 4, 1, 1, 0, 7.5, 0, "https://example.org/", 3});
        old.execSQL("INSERT INTO `Song` VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {9, "old song", "memo", "abc", 1, 5, 2});
        // Stamping version 1 makes Room apply its migrations on the next open.
        old.setVersion(1);
        old.close();

        // This first DAO call opens and migrates the file. Ids and old values survive, and the new
        // columns take defaults, such as video_skip_flag true, scale 1.0, info tab 2 and empty
        // strings.
        Folder folder = folders().get(0);
        assertEquals(5, folder.getId());
        assertEquals("old folder", folder.getTitle());
        assertEquals(7.5F, folder.getVideoSkipSec(), 0F);
        assertFalse(folder.getVideoSkipPlayingFlag());
        assertTrue(folder.getVideoSkipFlag());
        assertEquals("", folder.getSelectImageUri());
        Song song = songs(5).get(0);
        assertEquals(9, song.getId());
        assertEquals("old song", song.getTitle());
        assertEquals("abc", song.getVideoId());
        assertEquals(1.0F, song.getScale(), 0F);
        assertEquals(2, song.getInfoTabIndex());
        assertEquals("", song.getInfoNote());
        assertEquals(0, song.getIsMirrored());

        reopen();
        // After a fresh reopen the migrated file still holds only the one old folder.
        assertEquals(1, (int) off(() -> db().folderDao().getCount()));
    }
}
