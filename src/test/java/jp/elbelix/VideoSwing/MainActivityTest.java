/*
 * Robolectric tests that launch MainActivity through StartUp and check what it shows and starts:
 * on first launch, after an update, across launch counts, after recreation and rotation, during an
 * ad hide, and from the menu. Preferences are seeded before launch through mainPrefs, sharePrefs
 * and returningUser, and results that arrive later are awaited with StartUp.idleUntil. serveStore
 * starts a loopback HTTP server and points GooglePlayReleaseNotes at it through the system
 * property; tearDown clears that property and stops any server left running.
 */
package jp.elbelix.VideoSwing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.purchases.SupporterActivity;
import jp.elbelix.VideoSwing.settings.AppInfoActivity;
import jp.elbelix.VideoSwing.settings.SettingsCommonActivity;
import jp.elbelix.VideoSwing.tutorial.TutorialActivity;
import jp.elbelix.VideoSwing.utils.GooglePlayReleaseNotes;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer store;

    @Before
    public void setUp() throws Exception {
        StartUp.newProcess();
    }

    @After
    public void tearDown() {
        // Clearing the property makes later tests read the default store address again.
        System.clearProperty(GooglePlayReleaseNotes.STORE_URL_PROPERTY);
        if (store != null) {
            store.stop(0);
        }
    }

    /** MainActivity's own preferences (getPreferences): launch count, last version, dialog flags. */
    private SharedPreferences mainPrefs() {
        return app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private SharedPreferences sharePrefs() {
        return app.getSharedPreferences(app.getString(R.string.pref_share_name), Context.MODE_PRIVATE);
    }

    /** A user past the tutorial whose last started version was lastVersion. */
    private void returningUser(int lastVersion) {
        sharePrefs().edit().putBoolean(app.getString(R.string.pref_key_tutorialed_toppage), true).commit();
        mainPrefs().edit().putInt("LAST_APP_VERSION", lastVersion).commit();
    }

    private String infoDialogMessage(MainActivity activity) {
        // Returns null when no fragment is tagged info_dialog or its dialog is not created yet, so
        // tests can poll this until a message appears.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("info_dialog");
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        return ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
    }

    private void serveStore(String page) throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back below for
        // the property.
        store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request under this path gets a 200 with the given page, whatever its query.
        store.createContext("/store/apps/details", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        store.start();
        // GooglePlayReleaseNotes reads this property when it builds its URL, so its fetch goes to
        // this server.
        System.setProperty(GooglePlayReleaseNotes.STORE_URL_PROPERTY, "http://localhost:" + store.getAddress().getPort());
    }

    @Test
    public void startShowsTheSeededFolders() throws Exception {
        List<String> titles = StartUp.folderTitles(StartUp.launch().get());

        // The first launch must list 24 folders, among them the titles of app_type_name_1 and
        // app_type_name_23.
        assertEquals(24, titles.size());
        assertTrue(titles.contains(app.getString(R.string.app_type_name_23)));
        assertTrue(titles.contains(app.getString(R.string.app_type_name_1)));
    }

    @Test
    public void firstLaunchOpensTheTutorialAndRecordsTheVersion() throws Exception {
        StartUp.launch();
        // The tutorial is started after launch returns, so the test waits until Robolectric
        // records a started activity.
        StartUp.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BuildConfig.VERSION_CODE, mainPrefs().getInt("LAST_APP_VERSION", 0));
        // The first launch stores the version but no launch count.
        assertFalse(mainPrefs().contains(app.getString(R.string.pref_key_launcher_count)));
    }

    @Test
    public void aNewerVersionShowsTheStoreReleaseNotes() throws Exception {
        serveStore("<h2>What's new</h2><div class=\"x\"><div itemprop=\"description\">Faster start<br>Fixes &amp; more</div></div>");
        // A stored version one below the build marks this launch as an update, which starts the
        // release-notes fetch.
        returningUser(BuildConfig.VERSION_CODE - 1);

        StartUp.launch();
        assertTrue(StartUp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the text of the description div is kept: <br> becomes a line break and &amp;
        // becomes &.
        assertEquals("Faster start\nFixes & more", shadowOf(dialog).getMessage().toString());
        assertEquals(BuildConfig.VERSION_CODE, mainPrefs().getInt("LAST_APP_VERSION", 0));
    }

    @Test
    public void anUnreachableStoreShowsNothing() throws Exception {
        serveStore("");
        // The server is stopped before launch, so the fetch gets a real address but its connection
        // fails; store is set to null so tearDown does not stop it again.
        store.stop(0);
        store = null;
        returningUser(BuildConfig.VERSION_CODE - 1);

        MainActivity activity = StartUp.launch().get();
        // The condition never holds, so this waits the full second; then neither an alert nor an
        // info dialog may have appeared.
        StartUp.idleUntil(() -> false, 1000);   // gives the fetch time to fail

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(infoDialogMessage(activity));
    }

    @Test
    public void theStartUpDialogsFollowTheLaunchCount() throws Exception {
        returningUser(BuildConfig.VERSION_CODE);
        // expected[i] is the info dialog text for launch count i + 2, that is 2 to 7. Counts 3 to
        // 6 give the notification, FAQ, hide-ad and review messages; counts 2 and 7 show none,
        // written as 0.
        int[] expected = {0, R.string.local_notification33_message, R.string.dialog_trouble_faq_message,
                R.string.hide_ad_dialog_message, R.string.dialog_review_please_message, 0};
        for (int i = 0; i < expected.length; i++) {
            StartUp.newProcess();
            ActivityController<MainActivity> controller = StartUp.launch();

            // The assertion requires the count to grow by one per simulated process, starting at
            // 2.
            assertEquals(i + 2, mainPrefs().getInt(app.getString(R.string.pref_key_launcher_count), 0));
            assertEquals(expected[i] == 0 ? null : app.getString(expected[i]), infoDialogMessage(controller.get()));
            controller.pause().stop().destroy();
            if (expected[i] == R.string.local_notification33_message) {
                // the user allows notifications, so the request is not repeated
                shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Test
    public void aRecreatedInfoDialogKeepsItsTypeAndButtons() throws Exception {
        returningUser(BuildConfig.VERSION_CODE);
        // A launch count of 4 with the FAQ flag set and notifications granted makes this launch
        // count 5, whose dialog is the hide-ad message.
        mainPrefs().edit().putInt(app.getString(R.string.pref_key_launcher_count), 4)
                .putBoolean(app.getString(R.string.pref_key_info_faq), true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<MainActivity> controller = StartUp.launch();
        assertEquals(app.getString(R.string.hide_ad_dialog_message), infoDialogMessage(controller.get()));

        // recreate destroys and rebuilds the activity; the restored dialog must keep the same
        // message, and its neutral button must still open SupporterActivity.
        controller.recreate();
        StartUp.idleUntil(() -> infoDialogMessage(controller.get()) != null);
        assertEquals(app.getString(R.string.hide_ad_dialog_message), infoDialogMessage(controller.get()));
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("info_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StartUp.idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(SupporterActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRotationLoadsNoBannerForASupporter() throws Exception {
        returningUser(BuildConfig.VERSION_CODE);
        sharePrefs().edit().putBoolean(app.getString(R.string.pref_key_supporter_gold_flag), true).commit();
        ActivityController<MainActivity> controller = StartUp.launch();
        ViewGroup adArea = controller.get().findViewById(R.id.main_activity_ad_layout);
        AdView banner = banner(adArea);

        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Passes when the ad area holds the same AdView after the rotation, or no AdView before
        // and after, so the rotation adds no new banner.
        assertSame(banner, banner(adArea));
    }

    private static AdView banner(ViewGroup adArea) {
        for (int i = 0; i < adArea.getChildCount(); i++) {
            // The first AdView child is returned; the result is null when the ad area has none.
            if (adArea.getChildAt(i) instanceof AdView) {
                return (AdView) adArea.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRewardVideoHidesTheAdsUntilTheHideRunsOut() throws Exception {
        returningUser(BuildConfig.VERSION_CODE);
        ActivityController<MainActivity> controller = StartUp.launch();
        MainActivity activity = controller.get();
        View adArea = activity.findViewById(R.id.main_activity_ad_layout);
        assertEquals(View.VISIBLE, adArea.getVisibility());

        activity.showRewardAdLoadingDialog();
        // After showRewardAdLoadingDialog, the ad area must become GONE and MyAd must report ads
        // as not visible.
        assertTrue(StartUp.idleUntil(() -> adArea.getVisibility() == View.GONE));
        assertFalse(MyAd.getInstance(activity).isVisibleAd(activity));
        long hideEnd = sharePrefs().getLong("HIDE_AD_END_TIME", 0);
        // The hide end time is stored in milliseconds and must lie more than 23 hours ahead.
        assertTrue(hideEnd > System.currentTimeMillis() + 23 * 60 * 60 * 1000L);

        // the hide runs out while the app is in the background
        controller.pause();
        // An end time one millisecond in the past makes the hide run out while paused; on resume
        // the ad area must be visible again and the hide_ad_dialog_message_agein text shown.
        sharePrefs().edit().putLong("HIDE_AD_END_TIME", System.currentTimeMillis() - 1).commit();
        controller.resume();
        StartUp.idleUntil(() -> infoDialogMessage(activity) != null);

        assertEquals(View.VISIBLE, adArea.getVisibility());
        assertEquals(app.getString(R.string.hide_ad_dialog_message_agein), infoDialogMessage(activity));
    }

    @Test
    public void theMenuOpensSettingsAppInfoAndSupporter() throws Exception {
        returningUser(BuildConfig.VERSION_CODE);
        MainActivity activity = StartUp.launch().get();

        shadowOf(activity).clickMenuItem(R.id.action_settings_common);
        // getNextStartedActivity removes the intent it returns, so each assertion checks the
        // activity started by the click just before it.
        assertEquals(SettingsCommonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_app_info);
        assertEquals(AppInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_supporter);
        assertEquals(SupporterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
