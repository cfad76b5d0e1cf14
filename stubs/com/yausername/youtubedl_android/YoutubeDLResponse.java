// Stand-in for com.yausername.youtubedl_android.YoutubeDLResponse (youtubedl-android): what a finished download
// answers (its command line, exit code, time taken and output).
package com.yausername.youtubedl_android;

import java.util.List;

public class YoutubeDLResponse {
    private final List<String> command;
    private final int exitCode;
    private final long elapsedTime;
    private final String out;

    YoutubeDLResponse(List<String> command, int exitCode, long elapsedTime, String out) {
        this.command = command;
        this.exitCode = exitCode;
        this.elapsedTime = elapsedTime;
        this.out = out;
    }

    @Override
    public String toString() {
        return "YoutubeDLResponse{command=" + command + ", exitCode=" + exitCode + ", elapsedTime=" + elapsedTime
                + ", out=" + out + "}";
    }
}
