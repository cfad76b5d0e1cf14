// Stand-in for com.yausername.youtubedl_android.YoutubeDLRequest (youtubedl-android): the URL to download and the
// yt-dlp command-line options that go with it.
package com.yausername.youtubedl_android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YoutubeDLRequest {
    private final String url;
    private final Map<String, List<String>> options = new LinkedHashMap<>();

    public YoutubeDLRequest(String url) {
        this.url = url;
    }

    public YoutubeDLRequest addOption(String option) {
        options.computeIfAbsent(option, key -> new ArrayList<>());
        return this;
    }

    public YoutubeDLRequest addOption(String option, String argument) {
        options.computeIfAbsent(option, key -> new ArrayList<>()).add(argument);
        return this;
    }

    String getUrl() {
        return url;
    }

    boolean hasOption(String option) {
        return options.containsKey(option);
    }

    /** The option's first argument, or null when the option is absent or has none. */
    String getOption(String option) {
        List<String> arguments = options.get(option);
        return arguments == null || arguments.isEmpty() ? null : arguments.get(0);
    }

    /** The yt-dlp command line this request stands for. */
    List<String> buildCommand() {
        List<String> command = new ArrayList<>();
        for (Map.Entry<String, List<String>> option : options.entrySet()) {
            if (option.getValue().isEmpty()) command.add(option.getKey());
            for (String argument : option.getValue()) {
                command.add(option.getKey());
                command.add(argument);
            }
        }
        command.add(url);
        return command;
    }
}
