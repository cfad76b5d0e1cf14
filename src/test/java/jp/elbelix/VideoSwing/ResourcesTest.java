/*
 * Checks under Robolectric that the generated resource id for the app-name string maps back to the
 * entry name app_name through the application's Resources.
 */
package jp.elbelix.VideoSwing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void checkedInIdsResolveToTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("app_name", context.getResources().getResourceEntryName(R.string.app_name));
    }
}
