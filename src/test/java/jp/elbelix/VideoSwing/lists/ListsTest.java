/*
 * Drives the folder and song lists through MainActivity under Robolectric and checks each outcome
 * in the Room database, the preferences or the started intents. Each test starts with
 * StartUp.newProcess, seeds its own uniquely titled folder with two songs, writes preferences that
 * choose the first screen and tutorial state, and builds MainActivity. Database writes finish on
 * other threads, so the helpers poll: waitFor idles the main looper and sleeps until a condition
 * holds, and settle does so for a fixed second. Dialogs are found by fragment tag, and cell menus
 * through the latest PopupWindow.
 */
package jp.elbelix.VideoSwing.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import jp.elbelix.VideoSwing.BuildConfig;
import jp.elbelix.VideoSwing.FolderListFragment;
import jp.elbelix.VideoSwing.MainActivity;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.SongListFragment;
import jp.elbelix.VideoSwing.StartUp;
import jp.elbelix.VideoSwing.db.AppDatabase;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.db.Song;
import jp.elbelix.VideoSwing.picker.YouTubeWebActivity;
import jp.elbelix.VideoSwing.video.VideoPlayerActivity;

/** Each job of the folder and song lists, run through MainActivity, checked in the database. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDatabase db;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StartUp.newProcess();
        // Fetched only after newProcess has cleared the singleton field.
        db = AppDatabaseSingleton.getInstance(app);
    }

    // ---- folder list ----

    @Test
    public void addFolderNeedsAName() {
        // A last-folder id of 0 makes the folder list the first screen.
        start(0, true);
        activity.findViewById(R.id.add_data).performClick();
        AlertDialog dialog = dialog("add_folder_dialog");
        // OK stays disabled while the name field is empty.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // nanoTime keeps this title distinct from the seeded folders and from any other title.
        String title = "Added " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.dialog_add_folder_folder_name)).setText(title);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> folder(title) != null);
    }

    @Test
    public void renameFolder() {
        Folder folder = newFolder();
        start(0, true);
        // Menu position 0 of a folder cell is rename, which reuses the add-folder dialog and its
        // tag.
        cellMenu(cell(folder.getTitle()), 0);
        AlertDialog dialog = dialog("add_folder_dialog");
        ((EditText) dialog.findViewById(R.id.dialog_add_folder_folder_name)).setText(folder.getTitle() + " renamed");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> folder(folder.getTitle() + " renamed") != null);
    }

    @Test
    public void reorderFolderToFirst() {
        Folder folder = newFolder();
        start(0, true);
        cellMenu(cell(folder.getTitle()), 1);
        AlertDialog dialog = dialog("edit_sort_dialog");
        EditText no = dialog.findViewById(R.id.dialog_edit_sort_no);
        // An order number of 0 disables OK, so positions start at 1.
        no.setText("0");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        no.setText("1");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Moving the folder to 1 puts it first and renumbers the rest without gaps, so the last
        // folder's order equals the folder count.
        waitFor(() -> {
            List<Folder> all = db.folderDao().getAllSingle().subscribeOn(Schedulers.io()).blockingGet();
            return all.get(0).getId() == folder.getId() && all.get(0).getOrderNo() == 1
                    && all.get(all.size() - 1).getOrderNo() == all.size();
        });
    }

    @Test
    public void deleteFolder() {
        Folder folder = newFolder();
        start(0, true);
        // Position 2 asks for confirmation in a plain AlertDialog before deleting.
        cellMenu(cell(folder.getTitle()), 2);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> folder(folder.getTitle()) == null);
    }

    @Test
    public void openFolderShowsItsSongs() {
        Folder folder = newFolder();
        start(0, true);
        cell(folder.getTitle()).performClick();
        // Three children are expected even though the folder holds two songs.
        waitFor(() -> current() instanceof SongListFragment && list().getChildCount() == 3);
        assertEquals(folder.getTitle(), ((TextView) current().getView().findViewById(R.id.folder_title)).getText().toString());
        assertEquals("Song 1", ((TextView) list().getChildAt(0).findViewById(R.id.textview_title)).getText().toString());
        // Opening a folder stores its id as the last selected folder.
        assertEquals(folder.getId(), prefs().getInt(app.getString(R.string.pref_key_last_select_folder_id), 0));
    }

    @Test
    public void folderTipsAndHelpReplay() {
        // With tutorialed false, the folder tips are unseen, so three tips show in turn and each
        // appears after the one before is dismissed.
        start(0, false);
        for (int i = 0; i < 3; i++) {
            PopupWindow tip = shadowOf(app).getLatestPopupWindow();
            assertTrue(tip.isShowing());
            tip.dismiss();
            idle();
        }
        // Dismissing the third tip records the folder tutorial as done.
        assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_tutorialed_folder), false));
        PopupWindow last = shadowOf(app).getLatestPopupWindow();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        // Help shows a new popup instead of reusing the last tip.
        assertNotSame(last, shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aDeletedLastFolderIsIgnored() {
        Folder folder = newFolder();
        // The folder is deleted before launch, so the stored last-folder id points to no row.
        Completable.fromAction(() -> db.folderDao().delete(folder)).subscribeOn(Schedulers.io()).blockingAwait();
        List<Throwable> errors = new ArrayList<>();
        // Errors reaching RxJava's global handler are collected here; the finally block restores
        // the default handler for later tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            launch(folder.getId(), true);
            // The launcher-count preference is present once start-up has finished.
            waitFor(() -> prefs().contains(app.getString(R.string.pref_key_launcher_count)));   // start-up done
            settle();
            // A missing last folder must raise no Rx error.
            assertEquals(List.of(), errors);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void listsLeftBehindStopFollowingTheDatabase() {
        Folder folder = newFolder();
        start(0, true);
        ViewGroup folders = list();
        int cells = folders.getChildCount();
        cell(folder.getTitle()).performClick();
        waitFor(() -> current() instanceof SongListFragment && list().getChildCount() == 3);
        ViewGroup songs = list();
        newFolder();
        settle();
        // The folder list that was left behind keeps its old row count after a folder is added.
        assertEquals(cells, folders.getChildCount());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The folder list shown after going back includes the added folder.
        waitFor(() -> current() instanceof FolderListFragment && list().getChildCount() == cells + 1);
        newSong(folder, 3);
        settle();
        // The song list that was left behind also ignores the new song.
        assertEquals(3, songs.getChildCount());
    }

    // ---- song list ----

    @Test
    public void addSongFromDeviceAsksPermissionAndLooksUpMediaStore() {
        // Registers MediaProvider under MediaStore's authority so the lookup of the picked
        // document finds id 42.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Folder folder = newFolder();
        startInFolder(folder);
        activity.findViewById(R.id.add_data).performClick();
        // Item 1 of the add menu picks from the device through ACTION_OPEN_DOCUMENT; item 0 opens
        // the video site page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/video%3A42"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();

        // Handling the picked result requests a permission. Granting it and passing the result
        // back leads on to the add-song dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = dialog("add_song_dialog");
        ((EditText) dialog.findViewById(R.id.dialog_add_song_video_name)).setText("From device");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> song(folder, "From device") != null);
        Song song = song(folder, "From device");
        // The stored id is the external-volume MediaStore URI for 42. The type is 2 here, while
        // the site video below gets 1.
        assertEquals("content://media/external/video/media/42", song.getVideoId());
        assertEquals(2, song.getVideoTypeId());
    }

    @Test
    public void addSongFromVideoSite() {
        Folder folder = newFolder();
        startInFolder(folder);
        activity.findViewById(R.id.add_data).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        YouTubeWebActivity web = Robolectric.buildActivity(YouTubeWebActivity.class, picker.intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The site page first loads the URL saved with the folder by newFolder.
        assertEquals("https://m.youtube.com/results?q=start", shadowOf(webView).getLastLoadedUrl());

        shadowOf(web).clickMenuItem(R.id.search_button);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("cat toy");
        search.findViewById(R.id.buttonSearch).performClick();
        // The space in the search text is encoded as %20.
        assertEquals("https://m.youtube.com/results?q=cat%20toy", shadowOf(webView).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(R.id.action_reload);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(web).clickMenuItem(R.id.youtube_page_action_top);
        assertEquals("https://m.youtube.com", shadowOf(webView).getLastLoadedUrl());
        // Reporting a resource load lets the activity see the page now shown.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "https://m.youtube.com");

        // Add stays disabled on the top page.
        assertFalse(web.findViewById(R.id.add_video).isEnabled());
        webView.loadUrl("https://m.youtube.com/watch?v=abc123&list=PL1");
        // After the watch page's load is reported, the add button can be clicked.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, webView.getUrl());
        web.findViewById(R.id.add_video).performClick();
        assertTrue(web.isFinishing());
        waitFor(() -> "https://m.youtube.com".equals(folder(folder.getTitle()).getYoutubeUrl()));

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        AlertDialog dialog = dialog("add_song_dialog");
        String title = ((EditText) dialog.findViewById(R.id.dialog_add_song_video_name)).getText().toString();
        // The title field is pre-filled with the web page's title.
        assertEquals(webView.getTitle(), title);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> song(folder, title) != null);
        // Only the v parameter is kept: abc123 from the URL that also carried list=PL1.
        assertEquals("abc123", song(folder, title).getVideoId());
        assertEquals(1, song(folder, title).getVideoTypeId());
    }

    @Test
    public void videoSiteIdDropsTheOtherParameters() {
        startInFolder(newFolder());
        activity.findViewById(R.id.add_data).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        YouTubeWebActivity web = Robolectric.buildActivity(YouTubeWebActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        webView.loadUrl("https://m.youtube.com/watch?v=abc123&t=42s");
        shadowOf(webView).getWebViewClient().onLoadResource(webView, webView.getUrl());
        web.findViewById(R.id.add_video).performClick();
        // The t parameter is dropped as well, and the id comes back in the youtube_id extra.
        assertEquals("abc123", shadowOf(web).getResultIntent().getStringExtra("youtube_id"));
    }

    @Test
    public void editSong() {
        Folder folder = newFolder();
        startInFolder(folder);
        // Child 1 is Song 2, whose memo is Memo 2.
        cellMenu(list().getChildAt(1), 0);
        AlertDialog dialog = dialog("add_song_dialog");
        assertEquals("Memo 2", ((EditText) dialog.findViewById(R.id.dialog_add_song_video_memo)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_add_song_video_name)).setText("Edited");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Renaming keeps the existing memo.
        waitFor(() -> song(folder, "Edited") != null && "Memo 2".equals(song(folder, "Edited").getMemo()));
    }

    @Test
    public void reorderSongToLast() {
        Folder folder = newFolder();
        startInFolder(folder);
        cellMenu(list().getChildAt(0), 1);
        AlertDialog dialog = dialog("edit_sort_dialog");
        // The field starts at the song's current order number, 1 for Song 1.
        assertEquals("1", ((EditText) dialog.findViewById(R.id.dialog_edit_sort_no)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_edit_sort_no)).setText("2");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Moving Song 1 to position 2 shifts Song 2 to 1.
        waitFor(() -> song(folder, "Song 1").getOrderNo() == 2 && song(folder, "Song 2").getOrderNo() == 1);
    }

    @Test
    public void deleteSong() {
        Folder folder = newFolder();
        startInFolder(folder);
        cellMenu(list().getChildAt(0), 2);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Only Song 1 is deleted; Song 2 remains.
        waitFor(() -> song(folder, "Song 1") == null && song(folder, "Song 2") != null);
    }

    @Test
    public void openSongStartsThePlayerWithTheFolderSettings() {
        Folder folder = newFolder();
        startInFolder(folder);
        list().getChildAt(1).performClick();
        // The player starts only after further looper work, so the test polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(folder.getId(), intent.getIntExtra("folder_id", 0));
        assertEquals(song(folder, "Song 2").getId(), intent.getIntExtra("song_id", 0));
        // The extras carry the folder's own settings from newFolder: orientation 2, skip off, 3 s,
        // long-click pause on, skip display off and its image URI.
        assertEquals(2, intent.getIntExtra("orientation_type", -1));
        assertFalse(intent.getBooleanExtra("skip_flag", true));
        assertEquals(3f, intent.getFloatExtra("skip_sec", 0f), 0f);
        assertTrue(intent.getBooleanExtra("long_click_pause_flag", false));
        assertFalse(intent.getBooleanExtra("skip_playing_display_flag", true));
        assertEquals("content://image/1", intent.getStringExtra("select_image_uri"));
    }

    @Test
    public void orientationToggleIsStoredForTheFolder() {
        Folder folder = newFolder();
        startInFolder(folder);
        shadowOf(activity).clickMenuItem(R.id.action_device_rotation);
        // The first press stores orientation 1 for the folder, and the second stores 0.
        waitFor(() -> folder(folder.getTitle()).getOrientationTypeId() == 1);
        shadowOf(activity).clickMenuItem(R.id.action_device_rotation);
        waitFor(() -> folder(folder.getTitle()).getOrientationTypeId() == 0);
    }

    @Test
    public void songTipsAndHelpReplay() {
        Folder folder = newFolder();
        // Folder tips are marked as seen so that only the song tips appear.
        prefs().edit().putBoolean(app.getString(R.string.pref_key_tutorialed_folder), true).commit();
        // Starting with the folder's id opens its song list directly.
        start(folder.getId(), false);
        waitFor(() -> current() instanceof SongListFragment && list().getChildCount() > 0);
        for (int i = 0; i < 3; i++) {
            PopupWindow tip = shadowOf(app).getLatestPopupWindow();
            assertTrue(tip.isShowing());
            tip.dismiss();
            idle();
        }
        assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_tutorialed_song), false));
        PopupWindow last = shadowOf(app).getLatestPopupWindow();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        assertNotSame(last, shadowOf(app).getLatestPopupWindow());
    }

    // ---- helpers ----

    /** Answers MediaStore's video table for the one id 42, in the external volume only. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returning true marks the provider as ready.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID});
            // A row comes back only for the external volume with 42 as the first selection
            // argument; any other query gets an empty cursor.
            if (uri.getPathSegments().get(0).equals("external") && "42".equals(args[0])) cursor.addRow(new Object[]{42L});
            return cursor;
        }
        /**
         * Only query has a result; the other operations answer null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private SharedPreferences prefs() {
        // The preferences file named MainActivity holds the last folder, the tutorial flags and
        // the launcher count.
        return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private void start(int lastFolderId, boolean tutorialed) {
        launch(lastFolderId, tutorialed);
        // Waits for any fragment with a filled list, which may still be the folder list;
        // startInFolder adds its own wait for the songs.
        waitFor(() -> current() != null && current().getView() != null && list().getChildCount() > 0);
    }

    private void launch(int lastFolderId, boolean tutorialed) {
        prefs().edit().putInt(app.getString(R.string.pref_key_last_select_folder_id), lastFolderId)
                .putBoolean(app.getString(R.string.pref_key_tutorialed_song), tutorialed)
                .putInt("LAST_APP_VERSION", BuildConfig.VERSION_CODE)
                .commit();
        // a returning user: past the first-launch tutorial
        app.getSharedPreferences(app.getString(R.string.pref_share_name), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.pref_key_tutorialed_toppage), true).commit();
        // The folder tutorial flag is written only when tutorialed is true, so otherwise the
        // folder tips appear.
        if (tutorialed) prefs().edit().putBoolean(app.getString(R.string.pref_key_tutorialed_folder), true).commit();
        // setup drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void startInFolder(Folder folder) {
        start(folder.getId(), true);
        waitFor(() -> current() instanceof SongListFragment && list().getChildCount() == 3);
    }

    /** A folder of its own with two songs and settings that differ from the defaults. */
    private Folder newFolder() {
        String title = "Folder " + System.nanoTime();
        db.folderDao().insert(new Folder(title, 0, 2, 1, false, 0, 3f, false,
                "https://m.youtube.com/results?q=start", 0, true, "content://image/1"))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // Read back by title to learn the id the database assigned.
        Folder folder = folder(title);
        for (int i = 1; i <= 2; i++) {
            // Songs get order numbers 1 and 2 to match their titles.
            newSong(folder, i);
        }
        return folder;
    }

    private void newSong(Folder folder, int i) {
        db.songDao().insert(new Song("Song " + i, "Memo " + i, "id" + i, 1, folder.getId(), i,
                1f, 0f, 0f, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, "", "", "", 0))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    private Folder folder(String title) {
        for (Folder f : db.folderDao().getAllSingle().subscribeOn(Schedulers.io()).blockingGet()) {
            // Returns the first folder with this title, or null when none exists, which
            // deleteFolder waits for.
            if (f.getTitle().equals(title)) return f;
        }
        return null;
    }

    private Song song(Folder folder, String title) {
        for (Song s : db.songDao().getFolderSongsSingle(folder.getId()).subscribeOn(Schedulers.io()).blockingGet()) {
            if (s.getTitle().equals(title)) return s;
        }
        return null;
    }

    private Fragment current() {
        List<Fragment> hosts = activity.getSupportFragmentManager().getFragments();
        // The first top-level fragment hosts the visible list fragment as its first child. This
        // returns null while either one is missing.
        if (hosts.isEmpty() || hosts.get(0).getChildFragmentManager().getFragments().isEmpty()) return null;
        return hosts.get(0).getChildFragmentManager().getFragments().get(0);
    }

    private ViewGroup list() {
        return current().getView().findViewById(R.id.scrollview_layout);
    }

    private View cell(String title) {
        // Waits for the folder list to hold more than one row before searching it.
        waitFor(() -> current() instanceof FolderListFragment && list().getChildCount() > 1);
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView text = list().getChildAt(i).findViewById(R.id.textview_title);
            if (text != null && text.getText().toString().equals(title)) return list().getChildAt(i);
        }
        // Fails when no row shows this title.
        throw new AssertionError("no cell " + title);
    }

    /** Long-presses a cell and picks the menu item at the position. */
    private void cellMenu(View cell, int position) {
        // The long press must be handled. The menu then appears as a popup whose ListView is found
        // by searching its content view.
        assertTrue(cell.performLongClick());
        idle();
        ListView items = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        idle();
    }

    private static ListView findList(View view) {
        // A depth-first search returns the first ListView found, or null.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private AlertDialog dialog(String tag) {
        idle();
        // The cast or getDialog fails when no dialog fragment with this tag is showing.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    private void click(AlertDialog dialog, int which) {
        // Idling afterwards lets the click's main-thread work run.
        dialog.getButton(which).performClick();
        idle();
    }

    private static void idle() {
        // Runs all main-looper tasks that are due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles for a second: time enough for a database change to reach any list still following it. */
    private static void settle() {
        // 50 rounds of 20 ms give about one second.
        for (int i = 0; i < 50; i++) {
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // 250 rounds of 20 ms give about 5 s before the test fails.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }
}
