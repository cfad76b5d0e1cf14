/*
 * Drives VideoPlayerActivity under Robolectric against the real Room database and checks each
 * feature through the ExoPlayer, the views and the stored Song and Folder rows. open() stores a
 * folder and a song under fixed ids and starts the activity. The helpers reach private fields such
 * as _player by reflection, click views while moving the main looper's clock on, and poll with
 * idleUntil because loading and saving finish on other threads. Media is a generated two-second
 * WAV, given by file path, through a MediaStore provider registered in the test, or from a local
 * HTTP server in the download case. setUp resets the database singleton and marks the player's
 * tips as seen so they do not cover the controls.
 */
package jp.elbelix.VideoSwing.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabase;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.db.Song;

/** Each job of the player, started from the Intent that SongListFragment builds, checked in the database. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * Fixed ids let song() and folder() read back the rows that open() stored.
     */
    private static final int FOLDER_ID = 901;
    private static final int SONG_ID = 902;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppDatabase db;
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance field by reflection, so getInstance builds the
        // database for this test's application instead of returning one made for an earlier test's
        // application.
        Field instance = AppDatabaseSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = AppDatabaseSingleton.getInstance(app);
        // The three tutorial flags are set to true so no tip popups open over the player.
        // tipsRunOneAfterAnother turns the first flag back off.
        prefs().edit().putBoolean(app.getString(R.string.pref_key_tutorialed_video_player), true)
                .putBoolean(app.getString(R.string.pref_key_tutorialed_video_player_select_image), true)
                .putBoolean(app.getString(R.string.pref_key_tutorialed_video_player_trimming_quick), true).commit();
        // Granting both media permissions up front lets the player load without asking.
        // aRefusedPermissionClosesThePlayer denies video access again to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void playsADeviceVideoAfterTheAd() throws Exception {
        // wav() writes clip.wav, and MediaProvider serves that file for video 7. Registering the
        // provider under MediaStore.AUTHORITY makes the content URI below resolve to the file.
        wav();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        open("content://media/external/video/media/7", 2, true);
        // 16,000 samples at 8,000 Hz give a duration of 2,000 ms.
        assertEquals(2000, player().getDuration());
        ViewGroup ad = activity.findViewById(R.id.layout_video_player_native_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Tapping the pre-bookmark layout must also empty the native ad container.
        click(R.id.layout_pre_bookmark);
        assertEquals(0, ad.getChildCount());
        click(R.id.button_play_or_pause);
        assertTrue(player().isPlaying());
        click(R.id.button_play_or_pause);
        assertFalse(player().isPlaying());

        // Each forward or rewind step moves 500 ms, matching the 0.5 s skip_sec passed from the
        // stored folder: 1000 goes to 1500, then two rewinds go to 500.
        player().seekTo(1000);
        click(R.id.image_video_forward);
        assertEquals(1500, player().getCurrentPosition());
        click(R.id.image_video_rewind);
        click(R.id.image_video_rewind);
        assertEquals(500, player().getCurrentPosition());
        click(R.id.button_seek_top);
        assertEquals(0, player().getCurrentPosition());

        // The end of the range brings playback back to its start
        long[] repeatedFrom = watchSeeksBackTo(0);
        // Starting at 1800 of 2000 ms, the range end arrives about 200 ms into playback. The seek
        // back to 0 must therefore be recorded from 1800 or later, and a "Repeat" toast must be
        // shown.
        player().seekTo(1800);
        click(R.id.button_play_or_pause);
        assertTrue(idleUntil(() -> repeatedFrom[0] >= 1800));
        assertEquals("Repeat", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsAVideoSiteVideo() throws Exception {
        // The WAV bytes are served as the video body, so the downloaded file must play with the
        // same 2000 ms duration.
        byte[] video = Files.readAllBytes(new File(wav()).toPath());
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/watch", exchange -> {
            // The handler checks that the request carries the id given to open() as the v query
            // parameter.
            assertEquals("v=abc123", exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        // The youtubedl.server system property is set to this server's address for the download.
        // Both the server and the property are undone in finally so they do not carry over.
        System.setProperty("youtubedl.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Waits until the aria2c package directory exists under the no-backup files directory
            // before opening the player. The id is then opened with video type 1.
            assertTrue(idleUntil(() -> new File(app.getNoBackupFilesDir(), "youtubedl-android/packages/aria2c").isDirectory()));
            open("abc123", 1, true);
            File file = new File(app.getFilesDir(), "cache_youtube/video");
            // The player's media item must point at files/cache_youtube/video, compared by path
            // only. The progress bar must be gone once loading ends.
            assertEquals(Uri.fromFile(file).getPath(), player().getCurrentMediaItem().localConfiguration.uri.getPath());
            assertEquals(2000, player().getDuration());
            assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        } finally {
            server.stop(0);
            System.clearProperty("youtubedl.server");
        }
    }

    @Test
    public void playingAgainStopsTheOldRepeatTimer() throws Exception {
        openAndStart();
        click(R.id.button_play_or_pause);
        // _playingDisposable holds the timer started by play. Pausing and playing again must
        // dispose that first timer, so it no longer runs beside the new one.
        Disposable first = (Disposable) field("_playingDisposable");
        player().pause();
        click(R.id.button_play_or_pause);
        assertTrue(first.isDisposed());
    }

    @Test
    public void destroyEndsSubscriptionsAndTheAdRetry() throws Exception {
        // Dropping any cached native ad before opening makes the activity set
        // _nativeAdRetryRunnable and post it on _nativeAdHandler, which the test waits for.
        MyAd.getInstance(app).destroyNativeAd();
        open(wav(), 2, false);
        Handler ads = (Handler) field("_nativeAdHandler");
        assertTrue(idleUntil(() -> field("_nativeAdRetryRunnable") != null));
        assertTrue(ads.hasCallbacks((Runnable) field("_nativeAdRetryRunnable")));
        // A never-ending Flowable keeps a live subscription in the composite. Destroying the
        // activity must dispose the composite and remove the pending retry callback.
        activity.addDisposable(Flowable.never(), x -> { });
        controller.pause().stop().destroy();
        assertFalse(ads.hasCallbacks((Runnable) field("_nativeAdRetryRunnable")));
        assertTrue(((CompositeDisposable) field("_compositeDisposable")).isDisposed());
    }

    @Test
    public void timesReadAsMinutesInAHalfHourZone() throws Exception {
        openAndStart();
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30. A position formatted as a clock time in that zone would be 30
        // minutes off, for example 30:00 for position 0. The expected "00:00" and " 1:
        // 00:01-00:02" show that times are read as durations.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            click(R.id.image_video_forward);
            assertEquals("00:00", ShadowToast.getTextOfLatestToast());
            click(R.id.layout_trimming);
            player().seekTo(1000);
            click(R.id.button_trimming_quick_start);
            click(R.id.layout_bookmark);
            // Bookmark 1 starts at the 1000 ms quick start and ends at the clip end of 2000 ms,
            // giving 00:01-00:02.
            assertEquals(" 1: 00:01-00:02",
                    ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void speedPopupChangesSpeedAndSkip() throws Exception {
        openAndStart();
        click(R.id.layout_playback_speed);
        View popup = activity.findViewById(R.id.popup_video_speed_layout);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(R.id.speed_plus_large_button);
        click(R.id.speed_minus_button);
        // The large plus step followed by the small minus step must net 1.2x. The forward label
        // then reads 0.6, which is the 0.5 s skip times 1.2.
        assertEquals(1.2f, player().getPlaybackParameters().speed, 0.001f);
        assertEquals("x1.20", text(R.id.text_playback_speed));
        assertEquals("0.6", text(R.id.text_video_forward));
        // Tapping the popup's own layout closes it.
        popup.performClick();
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void soundLagIsSavedAndShiftsTheSound() throws Exception {
        openAndStart();
        click(R.id.layout_sound_lag);
        for (int i = 0; i < 101; i++) {
            click(R.id.sound_lag_plus_large_button);
        }
        // After 101 large steps the label must read +10.00. Tapping the popup layout then closes
        // it and saves the lag, which is polled from the song row.
        assertEquals("+10.00", text(R.id.text_popup_sound_lag));
        click(R.id.popup_video_sound_lag_layout);
        assertTrue(idleUntil(() -> song().getSoundLag() == 10f));
        // A lag of 10 moves the sound a second behind the picture: the clock runs a second ahead
        activity.findViewById(R.id.button_play_or_pause).performClick();
        // Polls up to 14 times, sleeping 30 ms and moving the looper 50 ms each round, about 700
        // ms of looper time. Reaching a 900 ms position within that shows the one-second shift.
        for (int i = 0; i < 14 && player().getCurrentPosition() < 900; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(player().getCurrentPosition() >= 900);
    }

    @Test
    public void mirrorIsSavedAndDrawnMirrored() throws Exception {
        openAndStart();
        click(R.id.layout_mirror);
        assertEquals("ON", text(R.id.text_mirror));
        assertTrue(idleUntil(() -> song().getIsMirrored() == 1));
        // onDraw receives a fresh identity as the texture matrix. When mirrored it must flip x:
        // element 0 becomes -1 and element 12, the x translation in OpenGL's column-major order,
        // becomes 1, which maps u to 1 - u.
        float[] texture = identity();
        ((MirrorableZoomSurfaceView) activity.findViewById(R.id.surface_view)).onDraw(identity(), texture);
        assertEquals(-1f, texture[0], 0f);
        assertEquals(1f, texture[12], 0f);
        click(R.id.layout_mirror);
        assertTrue(idleUntil(() -> song().getIsMirrored() == 0));
    }

    @Test
    public void moveZoomAndOverlayPictureAreSaved() throws Exception {
        openAndStart();
        click(R.id.layout_move);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_select_picture).getVisibility());
        MirrorableZoomSurfaceView surface = activity.findViewById(R.id.surface_view);
        // A 160×90 content size, a zoom of 2 and a pan of -10 in x are applied without animation.
        // Turning move off must then store scale 2 and a posX equal to the view's own pan.
        surface.setContentSize(160, 90);
        surface.zoomTo(2f, false);
        surface.panBy(-10f, 0f, false);

        click(R.id.button_select_picture);
        // The picture button must start an ACTION_GET_CONTENT picker. receiveResult returns the
        // image URI, which must end up in the folder's select-image field.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri image = Uri.parse("content://media/external/images/media/42");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(idleUntil(() -> image.toString().equals(folder().getSelectImageUri())));

        click(R.id.layout_move);
        assertEquals("OFF", text(R.id.text_move));
        assertTrue(idleUntil(() -> song().getScale() == 2f));
        assertEquals(surface.getPanX(), song().getPosX(), 0f);
    }

    @Test
    public void trimmingAndBookmarksAreSaved() throws Exception {
        openAndStart();
        click(R.id.layout_trimming);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_trimming_quick).getVisibility());
        player().seekTo(500);
        click(R.id.button_trimming_quick_start);
        player().seekTo(1500);
        click(R.id.button_trimming_quick_end);
        // The quick start at 500 and quick end at 1500 must become range 1 in the song row.
        assertTrue(idleUntil(() -> song().getTrimTimeStart1() == 500 && song().getTrimTimeEnd1() == 1500));

        // Playing past the range end goes back to its start
        long[] repeatedFrom = watchSeeksBackTo(500);
        // Starting at 1400, the 1500 end is passed about 100 ms into playback. The jump back to
        // 500 must be recorded from beyond 1500, with the player still playing afterwards.
        player().seekTo(1400);
        click(R.id.button_play_or_pause);
        assertTrue(idleUntil(() -> repeatedFrom[0] > 1500 && player().isPlaying()));
        click(R.id.button_play_or_pause);
        click(R.id.layout_trimming);

        // Dragging the range slider's end thumb towards the middle
        View slider = activity.findViewById(R.id.range_progress);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        // With the range at 500–1500 of 2000 ms, the end thumb sits at 1500 / 2000 = 0.75 of the
        // slider width. Pressing at 0.74 lands on it, and dragging to 0.5 must leave the end
        // strictly between 500 and 1500.
        float right = at[0] + slider.getWidth() * 0.74f;
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() * 0.5f, y);
        touch(MotionEvent.ACTION_UP, at[0] + slider.getWidth() * 0.5f, y);
        assertTrue(idleUntil(() -> song().getTrimTimeEnd1() != 1500));
        assertTrue(song().getTrimTimeEnd1() < 1500 && song().getTrimTimeEnd1() > 500);

        click(R.id.layout_bookmark);
        // Item 1 of the bookmark dialog switches to bookmark 2. A quick start at 700 must then
        // give start 700 and the clip end of 2000 for range 2, while range 1 keeps its start of
        // 500.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2", text(R.id.text_bookmark));
        click(R.id.layout_trimming);
        player().seekTo(700);
        click(R.id.button_trimming_quick_start);
        assertTrue(idleUntil(() -> song().getTrimTimeStart2() == 700 && song().getTrimTimeEnd2() == 2000));
        assertEquals(500, song().getTrimTimeStart1());
    }

    @Test
    public void infoPopupSavesImageWebPageAndNote() throws Exception {
        openAndStart();
        // The info button exists in both a landscape and a portrait layout, and only the one
        // currently visible can be clicked.
        click(activity.findViewById(R.id.layout_info_landscape).getVisibility() == View.VISIBLE
                ? R.id.layout_info_landscape : R.id.layout_info_portrait);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_video_info_layout).getVisibility());
        click(R.id.video_info_action);
        ((EditText) activity.findViewById(R.id.video_info_note_edit_text)).setText("Watch the left foot");
        click(R.id.video_info_action);

        click(R.id.video_info_kind_web);
        click(R.id.video_info_action);
        AlertDialog urlDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(urlDialog).getView()).setText("https://example.org/steps");
        urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = activity.findViewById(R.id.video_info_web);
        assertEquals("https://example.org/steps", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so onLoadResource is called by hand for the loaded
        // URL.
        shadowOf(web).getWebViewClient().onLoadResource(web, "https://example.org/steps");

        click(R.id.video_info_kind_image);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        click(R.id.popup_video_info_layout);
        // Closing the popup saves all three contents. The image kind was chosen last, so the
        // stored tab index is expected to be 0.
        assertTrue(idleUntil(() -> song().getInfoTabIndex() == 0));
        assertEquals(image.toString(), song().getInfoImageUrl());
        assertEquals("Watch the left foot", song().getInfoNote());
        assertEquals("https://example.org/steps", song().getInfoWebUrl());
    }

    @Test
    public void quickSettingsAreSavedToPreferencesAndFolder() throws Exception {
        openAndStart();
        click(R.id.image_quick_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_video_quick_settings_layout).getVisibility());
        click(R.id.video_quick_settings_row_skip_sec);
        // Item 0 of the skip-seconds dialog is 0.5, which must be shown in the row and stored on
        // the folder. Toggling the skip-playing row must leave the folder's flag false.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0.5", text(R.id.video_quick_settings_skip_sec_value));
        click(R.id.video_quick_settings_row_skip_playing);
        ((View) activity.findViewById(R.id.video_quick_settings_sound_tap_enable).getParent()).performClick();
        click(R.id.popup_video_quick_settings_layout);
        assertTrue(idleUntil(() -> folder().getVideoSkipSec() == 0.5f));
        assertFalse(folder().getVideoSkipPlayingFlag());
        SharedPreferences common = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(common.getBoolean(app.getString(R.string.pref_key_common_touch_sound_tap_flag), false));
    }

    @Test
    public void tipsRunOneAfterAnother() throws Exception {
        // Only the main tutorial flag is cleared. Each round waits for a tip popup and taps its
        // tutorial layout to move on, for at most 12 tips, and the loop stops once the flag has
        // been stored.
        prefs().edit().putBoolean(app.getString(R.string.pref_key_tutorialed_video_player), false).commit();
        open(wav(), 2, true);
        for (int i = 0; i < 12 && !prefs().getBoolean(app.getString(R.string.pref_key_tutorialed_video_player), false); i++) {
            assertTrue(idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null
                    && shadowOf(app).getLatestPopupWindow().isShowing()));
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_tutorial).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(prefs().getBoolean(app.getString(R.string.pref_key_tutorialed_video_player), false));
    }

    @Test
    public void tapsGiveSoundVibrationAndMarkers() throws Exception {
        // Sound file "3" must play R.raw.se_003 on _tapSeSoundPool when the screen is pressed. The
        // release must produce a VIRTUAL_KEY_RELEASE haptic on player_control_view.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_common_touch_sound_tap_flag), true)
                .putString(app.getString(R.string.pref_key_common_touch_sound_file), "3")
                .putBoolean(app.getString(R.string.pref_key_common_touch_vibration_tap_flag), true)
                .putBoolean(app.getString(R.string.pref_key_common_touch_view_flag), true).commit();
        openAndStart();
        click(R.id.button_play_or_pause);
        ViewGroup tapLayout = activity.findViewById(R.id.tapLayout);
        assertEquals(View.VISIBLE, tapLayout.getVisibility());
        int[] at = new int[2];
        tapLayout.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 40);
        assertEquals(1, tapLayout.getChildCount());
        assertTrue(shadowOf((android.media.SoundPool) field("_tapSeSoundPool")).wasResourcePlayed(R.raw.se_003));
        touch(MotionEvent.ACTION_UP, at[0] + 20, at[1] + 40);
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE,
                shadowOf((View) activity.findViewById(R.id.player_control_view)).lastHapticFeedbackPerformed());
        // Each marker fades out and takes itself away
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, tapLayout.getChildCount());
    }

    @Test
    public void aMissingFileEndsInAnErrorDialog() throws Exception {
        // The path is never written, so loading fails until the retry-limit dialog appears. Its
        // positive button must finish the activity.
        open(new File(app.getFilesDir(), "gone.mp4").getAbsolutePath(), 2, false);
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_message_video_load_retry_max), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedPermissionClosesThePlayer() throws Exception {
        // Revokes the video permission granted in setUp so the player asks for it. The test then
        // answers the recorded request with a denial.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        open(wav(), 2, false);
        assertTrue(idleUntil(() -> shadowOf(activity).getLastRequestedPermission() != null));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.video_player_error_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // ---- helpers ----

    /** Serves MediaStore's video 7 as the clip that wav() writes. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Only openFile does anything here. Every other method returns null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any path other than video 7 throws FileNotFoundException.
            if (!uri.getPath().equals("/external/video/media/7")) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "clip.wav"), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Stores a folder and a song, then starts the player with the extras SongListFragment puts. */
    private void open(String videoId, int videoType, boolean waitForLoad) throws Exception {
        // The same folder's values are copied into the extras below, so the Intent and the stored
        // row agree.
        Folder folder = new Folder("Player test", 0, 2, 0, true, 0, 0.5f, true, "", 0, false, "");
        folder.setId(FOLDER_ID);
        db.folderDao().insert(folder).subscribeOn(Schedulers.io()).blockingAwait();
        // The song stores the given id string and type: 2 for file paths and content URIs in these
        // tests, and 1 for the download test.
        Song song = new Song("Song", "", videoId, videoType, FOLDER_ID, 0, 1f, 0f, 0f, 0f,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, "", "", "", 0);
        song.setId(SONG_ID);
        db.songDao().insert(song).subscribeOn(Schedulers.io()).blockingAwait();
        Intent intent = new Intent(app, VideoPlayerActivity.class);
        intent.putExtra("folder_id", FOLDER_ID);
        intent.putExtra("song_id", SONG_ID);
        intent.putExtra("orientation_type", 2);
        intent.putExtra("skip_flag", folder.getVideoSkipFlag());
        intent.putExtra("skip_sec", folder.getVideoSkipSec());
        intent.putExtra("long_click_pause_flag", folder.getLongClickPauseFlag());
        intent.putExtra("skip_playing_display_flag", folder.getVideoSkipPlayingFlag());
        intent.putExtra("select_image_uri", folder.getSelectImageUri());
        // setup() takes the activity through create, start, resume and visible before returning.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        if (waitForLoad) {
            assertTrue("the video never loaded", idleUntil(
                    () -> activity.findViewById(R.id.button_play_or_pause).getVisibility() == View.VISIBLE));
            // After the play button shows, 600 ms more of looper time runs work posted with a
            // delay after loading.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens a device video and taps away the screen shown before the first play. */
    private void openAndStart() throws Exception {
        open(wav(), 2, true);
        click(R.id.layout_pre_bookmark);
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. These named preferences hold the tutorial flags, separate from
        // the default preferences.
        return app.getSharedPreferences(app.getString(R.string.pref_share_name), 0);
    }

    private Song song() {
        // Subscribing on Schedulers.io keeps the Room query off the main thread, where Room
        // refuses queries by default.
        return db.songDao().getSongById(SONG_ID).subscribeOn(Schedulers.io()).blockingGet();
    }

    private Folder folder() {
        return db.folderDao().getFolderById(FOLDER_ID).subscribeOn(Schedulers.io()).blockingGet();
    }

    private ExoPlayer player() {
        return (ExoPlayer) field("_player");
    }

    private Object field(String name) {
        try {
            // A lookup or access failure is rethrown as an AssertionError, so the test fails with
            // the reflective cause attached.
            Field f = VideoPlayerActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Moving the looper clock on by 300 ms runs posted and briefly delayed work, such as
        // toasts and popup changes, before the next step.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each event stands alone. The event is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float[] identity() {
        float[] m = new float[16];
        android.opengl.Matrix.setIdentityM(m, 0);
        return m;
    }

    /** A one-channel 8 kHz 8-bit WAV of two seconds, written for the test. */
    private String wav() throws Exception {
        // 16,000 samples = 8,000 Hz × 1 channel × 1 byte × 2 s.
        int n = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header. The RIFF size is 36 + n, followed by a 16-byte fmt chunk: PCM format
        // 1, 1 channel, 8,000 Hz, a byte rate of 8,000 (8,000 × 1 × 1), a block align of 1 and 8
        // bits per sample. A data chunk of n bytes follows.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) {
            // 8-bit PCM is unsigned around 128. sin(i / 4) repeats every 8π ≈ 25.1 samples, about
            // 318 Hz at 8,000 Hz, with an amplitude of 40.
            b.put((byte) (128 + 40 * Math.sin(i / 4.0)));
        }
        // The file is overwritten on each call and is the same file MediaProvider serves.
        File file = new File(app.getFilesDir(), "clip.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getAbsolutePath();
    }

    /** Idles the main looper, moving its clock on, until the condition holds; false after 20 s. */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall time. Each round sleeps 10 ms so other threads can run, then
        // moves the looper 50 ms. A condition that already holds returns true at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return true;
    }
    /** Records where playback was when it last seeked back to the given position (-1 until then). */
    private long[] watchSeeksBackTo(long positionMs) {
        // A one-element array lets the anonymous listener write the value and the caller read it
        // later.
        long[] repeatedFrom = {-1};
        player().addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                // Only seeks that land exactly on positionMs count. A later matching seek
                // overwrites the earlier record.
                if (reason == Player.DISCONTINUITY_REASON_SEEK && to.positionMs == positionMs) {
                    repeatedFrom[0] = from.positionMs;
                }
            }
        });
        return repeatedFrom;
    }

}
