// Stand-in for com.yausername.ffmpeg.FFmpeg (youtubedl-android's ffmpeg package, which unpacks ffmpeg for merging
// video and audio). init makes the package's folder under the library's one; the stand-in's downloads are single
// files, so nothing is merged.
package com.yausername.ffmpeg;

import android.content.Context;

import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.File;

public class FFmpeg {
    private static final FFmpeg INSTANCE = new FFmpeg();

    private FFmpeg() {
    }

    public static FFmpeg getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context appContext) throws YoutubeDLException {
        File dir = new File(appContext.getNoBackupFilesDir(), "youtubedl-android/packages/ffmpeg");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new YoutubeDLException("failed to create " + dir);
    }
}
