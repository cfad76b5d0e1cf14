// Stand-in for com.yausername.aria2c.Aria2c (youtubedl-android's aria2c package, the external downloader that
// "--downloader libaria2c.so" names). init makes the package's folder under the library's one; YoutubeDL.execute
// asks for that folder before a download that names this downloader.
package com.yausername.aria2c;

import android.content.Context;

import com.yausername.youtubedl_android.YoutubeDLException;

import java.io.File;

public class Aria2c {
    private static final Aria2c INSTANCE = new Aria2c();

    private Aria2c() {
    }

    public static Aria2c getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context appContext) throws YoutubeDLException {
        File dir = new File(appContext.getNoBackupFilesDir(), "youtubedl-android/packages/aria2c");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new YoutubeDLException("failed to create " + dir);
    }
}
