package jp.elbelix.VideoSwing.utils;

import java.util.List;

import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.db.Song;

/**
 * Reorders list rows in place before their order numbers are rewritten.
 */
public class ListUtil {

    /**
     * フォルダを from の位置から to の位置へ移動する
     */
    public static void moveFolderElement(List<Folder> list, int from, int to) {
        list.add(to, list.remove(from));
    }

    /**
     * 曲を from の位置から to の位置へ移動する
     */
    public static void moveSongElement(List<Song> list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
