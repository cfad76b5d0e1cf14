package jp.elbelix.VideoSwing.lists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.elbelix.VideoSwing.utils.StringUtil;

/** A picked video is type 3 only when its URI comes from the cloud-drive provider. */
public class StringUtilTest {
    @Test
    public void onlyDriveProviderUrisAreDrive() {
        assertTrue(StringUtil.isGoogleDrive("content://com.google.android.apps.docs.storage.legacy/enc%3Dabc"));
        assertFalse(StringUtil.isGoogleDrive("content://media/external/video/media/42"));
    }
}
