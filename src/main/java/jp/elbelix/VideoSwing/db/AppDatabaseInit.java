/*
 * Seeds the database with a fixed set of folders the first time it has none, using the shared
 * instance from AppDatabaseSingleton. Constructing the object runs createFolderData, which returns
 * at once if any folder exists and otherwise inserts twenty-four folders, each titled from a
 * string resource and given a search URL. createTestData separately clears the Song table and
 * inserts sample songs. Every insert is its own synchronous DAO call, with no transaction around
 * the group.
 */
package jp.elbelix.VideoSwing.db;

import android.content.Context;

import jp.elbelix.VideoSwing.R;

public class AppDatabaseInit {
    /**
     * Room rejects synchronous queries on the main thread unless the builder allows them, and the
     * builder in AppDatabaseSingleton does not, so construct this object off the main thread.
     */
    public AppDatabaseInit(final Context context) {
        createFolderData(context);
    }

    /**
     * Wipes all songs, then inserts fifteen fixed rows: twelve in folder 1 and three in folder 2.
     */
    private void createTestData(Context context) {
        // テストデータ作成
        AppDatabase db = AppDatabaseSingleton.getInstance(context);
        // 既存データを全削除
        try { db.songDao().deleteAll(); }
        catch (Exception e) { }
        // song
        Song wk_song = new Song("端末内の動画",
                "ほげほげ", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        // Every local song in folder 1 uses the same content URI with video type 2, so all of them point
        // at one local video.
        db.songDao().insertSync(wk_song);
        // Unlike the local rows, this one stores a bare id string in the video field and passes 1
        // where they pass 2 for the type and 1 where they pass 0 in the sixth argument.
        wk_song = new Song("YouTube上の動画",
                "ふがふが", "0svhMrNeOJ4", 1, 1, 1, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2, "", "", "", 0);
        // These inserts run even if the deleteAll above threw, because that exception is
        // swallowed, so earlier songs can remain alongside the new rows.
        db.songDao().insertSync(wk_song);
        // Dummy rows differ from each other only in title; memo, URI, every number and the
        // trailing strings are identical.
        wk_song = new Song("ダミーデータ1",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ2",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ3",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ4",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ5",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ6",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ7",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ8",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        wk_song = new Song("ダミーデータ9",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        // Tenth dummy; the titles run from ダミーデータ1 to ダミーデータ10 in insert order.
        wk_song = new Song("ダミーデータ10",
                "ダミー", "content://media/external/video/media/4656",
                2, 1, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        // After this insert, folder 1 holds twelve songs: two named rows and ten dummies.
        db.songDao().insertSync(wk_song);
        // folder
        wk_song = new Song("フォルダー2の動画1",
                "てすてすｔ", "content://media/external/video/media/4656",
                2, 2, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        // Folder 2 rows pass 2 as the fifth argument, where every folder 1 row passes 1.
        db.songDao().insertSync(wk_song);
        wk_song = new Song("フォルダー2の動画2",
                "あああああ", "content://media/external/video/media/4656",
                2, 2, 0, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 2, "", "", "", 0);
        db.songDao().insertSync(wk_song);
        // Same title, memo and id as the second row, differing only in the fifth argument, so one
        // remote video is listed in both folders.
        wk_song = new Song("YouTube上の動画",
                "ふがふが", "0svhMrNeOJ4", 1, 2, 1, 1.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 2, "", "", "", 0);
        // Only the Song table is cleared and filled; Folder rows are neither read nor created
        // here, so nothing in this method checks that folders 1 and 2 exist.
        db.songDao().insertSync(wk_song);
    }

    // Folder
    // フォルダーが未登録の場合のみ初期データを作成
    private void createFolderData(Context context) {
        // Same shared instance the rest of the app gets from the singleton, so the seed rows land
        // in the single database file.
        AppDatabase db = AppDatabaseSingleton.getInstance(context);
        // Any existing folder, even one the user added, skips seeding entirely; if every folder is
        // later deleted, the next construction inserts all twenty-four again. If an insert fails
        // partway, the count is already above zero, so the missing rows are never retried.
        if (db.folderDao().getCount() > 0) return;
        // Folder
        Folder wk_folder = new Folder(context.getString(R.string.app_type_name_23), 22, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%82%B7%E3%83%A3%E3%83%8B%E3%82%BD%E3%83%B3+MASTER", 0,
                false, "");
        db.folderDao().insertSync(wk_folder);
        // Every row repeats the first row's 2, 1, 0, 5.0F, true, 0, false and empty-string
        // arguments; only the title resource, the second argument, the fifth argument and the URL
        // change, and the fifth is false in just two rows.
        wk_folder = new Folder(context.getString(R.string.app_type_name_22), 21, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%A6%E3%83%A1%E3%82%B9%E3%83%86+STELLA", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        // The second argument is 999 here instead of the string suffix minus one used by the rows
        // before it.
        wk_folder = new Folder(context.getString(R.string.app_type_name_20), 999, 2, 1, false, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=Phigros+AT", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        // Resource suffixes 1 to 19 pass the suffix itself as the second argument, while 21 to 24
        // pass one less; app_type_name_24 below gives 23 and app_type_name_21 gives 20.
        wk_folder = new Folder(context.getString(R.string.app_type_name_19), 19, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%82%B5%E3%82%A4%E3%82%B9%E3%82%BF+EXPERT", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_18), 18, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%80%E3%83%B3%E3%82%AB%E3%82%B0+LUNATIC", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_17), 17, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%8F%E3%83%8B%E3%83%97%E3%83%AC+EXPERT", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_16), 16, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=RE%3A%E3%82%B9%E3%83%86%E3%83%BC%E3%82%B8+EXPERT", 0,
                false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_15), 15, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%81%82%E3%82%93%E3%81%95%E3%82%93%E3%81%B6%E3%82%8B%E3%82%B9%E3%82%BF%E3%83%BC%E3%82%BA%EF%BC%81%EF%BC%81Music+-MV+Expert",
                0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_14), 14, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%92%E3%83%97%E3%83%9E%E3%82%A4ARB+EXPERT", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        // This row and the 999 row are the only two that pass false as the fifth argument.
        wk_folder = new Folder(context.getString(R.string.app_type_name_13), 13, 2, 1, false, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=Dynamix+GIGA", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_12), 12, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%97%E3%83%AD%E3%82%B8%E3%82%A7%E3%82%AF%E3%83%88%E3%82%BB%E3%82%AB%E3%82%A4+-%E4%B8%80%E9%83%A8%E5%85%88%E8%A1%8C%E5%85%AC%E9%96%8B+MASTER",
                0, false, "");
        db.folderDao().insertSync(wk_folder);
        // Inserted between suffixes 12 and 11 rather than with 21 to 23, so insert order does not
        // follow the second argument.
        wk_folder = new Folder(context.getString(R.string.app_type_name_24), 23, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=hololive+Dreams+EXPERT", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_11), 11, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=D4DJ+EXPERT", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_10), 10, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%E3%83%8A%E3%83%8A%E3%82%B7%E3%82%B9+Legend", 0, false,
                "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_9), 9, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=arcaea+-fanmade+Future", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_8), 8, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%e6%ad%8c%e3%83%9e%e3%82%af%e3%83%ad%e3%82%b9%20EXTREME",
                0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_7), 7, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=%e3%83%9f%e3%83%aa%e3%82%b7%e3%82%bf+MM", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_6), 6, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=voez+special", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_5), 5, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=deemo+hard", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_4), 4, 2, 1, true, 0, 5.0F, true,
                "https://www.youtube.com/results?search_query=bang+dream+expert", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        // This row and the three after it use a different host and the q query key instead of
        // search_query; every URL carries its search text percent-encoded.
        wk_folder = new Folder(context.getString(R.string.app_type_name_3), 3, 2, 1, true, 0, 5.0F, true,
                "https://m.youtube.com/results?q=%E3%82%AC%E3%83%AB%E3%83%95%E3%83%AC%E2%99%AA%20%E6%BF%80%E3%83%A0%E3%82%BA",
                0, false, "");
        db.folderDao().insertSync(wk_folder);
        // Suffix 21 with second argument 20, inserted among the lowest numbers rather than next to
        // suffixes 22 to 24.
        wk_folder = new Folder(context.getString(R.string.app_type_name_21), 20, 2, 1, true, 0, 5.0F, true,
                "https://m.youtube.com/results?q=%E3%82%B9%E3%82%AF%E3%83%95%E3%82%A7%E3%82%B92+MASTER", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_2), 2, 2, 1, true, 0, 5.0F, true,
                "https://m.youtube.com/results?q=%E3%82%B9%E3%82%AF%E3%83%95%E3%82%A7%E3%82%B9%20MASTER", 0, false, "");
        db.folderDao().insertSync(wk_folder);
        wk_folder = new Folder(context.getString(R.string.app_type_name_1), 1, 2, 1, true, 0, 5.0F, true,
                "https://m.youtube.com/results?q=%E3%83%87%E3%83%AC%E3%82%B9%E3%83%86%20master%2B", 0, false, "");
        // Twenty-fourth insert; each resource from app_type_name_1 to app_type_name_24 has now
        // been used exactly once.
        db.folderDao().insertSync(wk_folder);
    }
}
