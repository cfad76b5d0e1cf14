// Stand-in for com.yausername.youtubedl_android.YoutubeDLException (youtubedl-android): the failure of an init,
// update or download.
package com.yausername.youtubedl_android;

public class YoutubeDLException extends Exception {
    public YoutubeDLException(String message) {
        super(message);
    }

    public YoutubeDLException(String message, Throwable cause) {
        super(message, cause);
    }
}
