/*
 * Reproduces a cold app start under Robolectric for other tests. newProcess resets static start-up
 * flags and the database singleton by reflection. launch then builds the manifest's launcher
 * activity and idles the main looper until the folder list has rows and MainActivity's
 * first-launch flag reads false again. folderTitles reads the titles shown on the first screen.
 * Callers run newProcess before launch so the once-per-process work repeats against a database
 * opened afresh. idleUntil does the polling for launch and for any caller that needs its own wait.
 */
package jp.elbelix.VideoSwing;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;

/** Starts the app as the launcher does, and waits for its start-up task (test helper). */
public final class StartUp {
    private StartUp() {
    }

    /** A fresh process: the once-per-process start-up work runs again, on this test's database. */
    public static void newProcess() throws Exception {
        // Set to true so the next MainActivity behaves as the first launcher of the process;
        // launch waits for it to become false again.
        setStatic(MainActivity.class, "_isFirstLauncher", true);
        setStatic(FolderListFragment.class, "_isFirstInited", false);
        // Clearing the field keeps a database instance from an earlier test from being reused.
        setStatic(AppDatabaseSingleton.class, "instance", null);
    }

    /** Launches the manifest's launcher activity and waits until the first screen lists the folders
     *  and the start-up task has finished. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest, so the test follows whichever activity is declared
        // as launcher; the unchecked cast below requires it to be MainActivity or a subclass.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends MainActivity> launcher =
                (Class<? extends MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller =
                (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
        Field firstLauncher = MainActivity.class.getDeclaredField("_isFirstLauncher");
        firstLauncher.setAccessible(true);
        // Both conditions must hold: rows in the list alone do not show that start-up has
        // finished, and the flag alone does not show a filled screen. After the 15 s default this
        // fails with an AssertionError.
        if (!idleUntil(() -> !folderTitles(controller.get()).isEmpty() && !isTrue(firstLauncher))) {
            throw new AssertionError("the folder list never filled");
        }
        return controller;
    }

    /** Idles the main looper (advancing its clock) until the condition holds; false after 15 s. */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 15000);
    }

    static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is wall-clock time. The condition is checked first, so one that already
        // holds returns true even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round sleeps 20 ms of real time so background threads such as database work can
            // progress, then advances the looper clock by 50 ms so posted and delayed main-thread
            // work runs.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // A final idle drains whatever the last successful check left queued.
        ShadowLooper.idleMainLooper();
        return true;
    }

    static List<String> folderTitles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        LinearLayout list = activity.findViewById(R.id.scrollview_layout);
        // A missing list view gives an empty result instead of an exception, and rows without a
        // TextView title are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.textview_title);
            if (title instanceof TextView) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    private static boolean isTrue(Field field) {
        try {
            // The field is static, hence the null receiver.
            return field.getBoolean(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
