/*
 * Checks the tutorial's Next button in two cases. With READ_MEDIA_VIDEO already granted, it stores
 * the tutorialed flag in the app's named SharedPreferences and finishes the activity. Without the
 * permission, it requests it, and a denial shows the permission error toast, leaves the flag unset
 * and keeps the tutorial open. tutorialed() reads the flag with false as its default, so a missing
 * key counts as not done.
 */
package jp.elbelix.VideoSwing.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.elbelix.VideoSwing.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean tutorialed() {
        return app.getSharedPreferences(app.getString(R.string.pref_share_name), Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.pref_key_tutorialed_toppage), false);
    }

    @Test
    public void withVideoPermissionNextSetsTheFlagAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();

        activity.findViewById(R.id.button_tutorial_next).performClick();

        assertTrue(tutorialed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionKeepsTheTutorialOpen() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();

        activity.findViewById(R.id.button_tutorial_next).performClick();
        // Robolectric records the permission request instead of showing a system dialog. The test
        // answers it itself by passing the recorded request code and permissions with a denied
        // result to onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // Idling runs any work the result handler posted before the toast, flag and finishing
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.tutorial_error_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(tutorialed());
        assertFalse(activity.isFinishing());
    }
}
