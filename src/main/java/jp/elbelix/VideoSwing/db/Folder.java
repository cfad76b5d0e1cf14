/*
 * Maps one row of the Folder table to a Java object through Room. Each private field is a column,
 * read back through getters and filled through the constructor, whose parameter names match the
 * fields. Only id has a setter and every other value is fixed once built, so settings changes go
 * through FolderDao's UPDATE queries rather than by changing this object. Boolean fields are
 * stored as INTEGER 0 or 1, which is why their defaults are "0" or "1".
 */
package jp.elbelix.VideoSwing.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Folder")
public class Folder {

    /**
     * A Folder built with the constructor has id 0. With autoGenerate, Room treats 0 as unset on
     * insert, so SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true) // 主キー & 自動インクリメント
    private int id;

    /**
     * defaultValue only applies to SQL inserts that omit the column. Room's own insert binds every
     * field, so a null title is stored as null.
     */
    @ColumnInfo(name = "title", defaultValue = "") // タイトル
    private String title;

    // アプリケーションのタイプ項目
    @ColumnInfo(name = "app_type_id", defaultValue = "0")
    private int appTypeId;

    // 画面表示の向きの定義
    @ColumnInfo(name = "orientation_type_id", defaultValue = "2")
    private int orientationTypeId;

    // 左ボタン一時停止定義
    @ColumnInfo(name = "button_pause_type_id", defaultValue = "1")
    private int buttonPauseTypeId;

    // 動画をスキップするか
    @ColumnInfo(name = "video_skip_flag", defaultValue = "1")
    private boolean videoSkipFlag;

    // スキップタイプ ( 一定間隔でスキップ or ループのみスキップ or ボタン入力でスキップ )
    @ColumnInfo(name = "video_skip_type_id", defaultValue = "0")
    private int videoSkipTypeId;

    // 一定間隔でスキップする場合のスキップ秒数
    public static final float FOLDER_DEFAULT_SKIP_SEC = 5f;
    /**
     * FOLDER_DEFAULT_SKIP_SEC + "" is a compile-time constant string, "5.0", which matches the
     * DEFAULT 5.0 written by the 3 to 4 migration. Annotation values must be constants, so a
     * method call such as String.valueOf would not compile here.
     */
    @ColumnInfo(name = "video_skip_sec", defaultValue = FOLDER_DEFAULT_SKIP_SEC + "")
    private float videoSkipSec;

    // スキップシーク時に再生中だったら再生中を継続するかを両手型に切り替えた時用にデータベースで定義（初期値は適当にtrue）
    @ColumnInfo(name = "video_skip_playing_flag", defaultValue = "1")
    private boolean videoSkipPlayingFlag;

    // youtubeの埋め込みURL
    @ColumnInfo(name = "youtube_url", defaultValue = "")
    private  String youtubeUrl;

    // アプリのFolderの表示順を定義
    @ColumnInfo(name = "order_no", defaultValue = "0")
    private  int orderNo;

    // 長押しで一時停止するかを定義
    @ColumnInfo(name = "long_click_pause_flag", defaultValue = "0")
    private boolean longClickPauseFlag;

    // 選択中の静止画の画像のUriを保存するカラムを追加
    @ColumnInfo(name = "select_image_uri", defaultValue = "") // 選択中の静止画の画像のUri
    private String selectImageUri;

    /**
     * Takes every column but id, so a freshly built Folder carries id 0 until one is set.
     * Arguments are stored as given, with no range check on the type ids or the skip seconds.
     */
    public Folder(String title, int appTypeId,
                  int orientationTypeId, int buttonPauseTypeId,
                  boolean videoSkipFlag, int videoSkipTypeId,
                  float videoSkipSec, boolean videoSkipPlayingFlag,
                  String youtubeUrl, int orderNo, boolean longClickPauseFlag,
                  String selectImageUri) {
        this.title = title;
        this.appTypeId = appTypeId;
        this.orientationTypeId = orientationTypeId;
        this.buttonPauseTypeId = buttonPauseTypeId;

        this.videoSkipFlag = videoSkipFlag;
        this.videoSkipTypeId = videoSkipTypeId;
        this.videoSkipSec = videoSkipSec;
        this.videoSkipPlayingFlag = videoSkipPlayingFlag;
        this.youtubeUrl = youtubeUrl;
        this.orderNo = orderNo;
        this.longClickPauseFlag = longClickPauseFlag;
        this.selectImageUri = selectImageUri;
    }

    /**
     * Lets the key be set after construction, because the constructor has no id parameter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAppTypeId() {
        return appTypeId;
    }

    public int getOrientationTypeId() {
        return orientationTypeId;
    }

    public int getButtonPauseTypeId() {
        return buttonPauseTypeId;
    }

    public boolean getVideoSkipFlag() {
        return videoSkipFlag;
    }

    public int getVideoSkipTypeId() {
        return videoSkipTypeId;
    }

    public float getVideoSkipSec() {
        return videoSkipSec;
    }

    public boolean getVideoSkipPlayingFlag() { return videoSkipPlayingFlag; }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public boolean getLongClickPauseFlag() {
        return longClickPauseFlag;
    }

    public String getSelectImageUri() {
        return selectImageUri;
    }
}
