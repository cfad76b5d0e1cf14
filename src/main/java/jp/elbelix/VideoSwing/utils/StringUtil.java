package jp.elbelix.VideoSwing.utils;

/**
 * String checks for picked video ids.
 */
public class StringUtil {

    // GoogleDriveのドキュメントプロバイダ
    private static final String GOOGLE_DRIVE_URI = "content://com.google.android.apps.docs";

    /**
     * GoogleDriveのURIか判定する (true: 動画種別3、false: 端末の動画 種別2)
     */
    public static boolean isGoogleDrive(String contentUri) {
        return contentUri.startsWith(GOOGLE_DRIVE_URI);
    }
}
