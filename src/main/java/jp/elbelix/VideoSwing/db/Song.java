/*
 * Maps one row of the song_info table to a video entry: its title, memo, video id and type, folder
 * and position in that folder, display transform, sound lag, ten trim start/end pairs, info popup
 * fields and a mirror flag. Room builds instances through the constructor, which takes every
 * column except id, and then fills id through setId. Apart from id there are no setters, so stored
 * values change only through the update queries in SongDao, which write to the table rather than
 * to an existing object. getVideoTypeName turns the stored type id into a localized label.
 */
package jp.elbelix.VideoSwing.db;

import android.content.Context;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import jp.elbelix.VideoSwing.R;

@Entity(tableName = "song_info")
public class Song {

    /**
     * With autoGenerate, inserting a Song whose id is still 0 makes SQLite assign a new row id, so
     * newly built objects can be inserted without choosing an id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "memo")
    private String memo;

    @ColumnInfo(name = "video_id")
    private String videoId;

    @ColumnInfo(name = "video_type_id")
    private int videoTypeId;

    @ColumnInfo(name = "folder_id")
    private int folderId;

    /**
     * Position of the song inside its folder; SongDao sorts by folder_id and then by this value in
     * ascending order.
     */
    @ColumnInfo(name = "order_no")
    private int orderNo;

    /**
     * scale, posX and posY are written together by SongDao.updateMove, so the three move as one
     * group.
     */
    @ColumnInfo(name = "scale")
    private float scale;

    @ColumnInfo(name = "pos_x")
    private float posX;

    @ColumnInfo(name = "pos_y")
    private float posY;

    /**
     * Written on its own by SongDao.updateSoundLag.
     */
    @ColumnInfo(name = "sound_lag")
    private float soundLag;

    /**
     * Ten trim ranges are kept as twenty separate columns rather than a list, and each start/end
     * pair has its own updateTrimTimeN query in SongDao; values are stored exactly as passed.
     */
    @ColumnInfo(name = "trim_time_start_1")
    private long trimTimeStart1;

    @ColumnInfo(name = "trim_time_end_1")
    private long trimTimeEnd1;

    @ColumnInfo(name = "trim_time_start_2")
    private long trimTimeStart2;

    @ColumnInfo(name = "trim_time_end_2")
    private long trimTimeEnd2;

    @ColumnInfo(name = "trim_time_start_3")
    private long trimTimeStart3;

    @ColumnInfo(name = "trim_time_end_3")
    private long trimTimeEnd3;

    @ColumnInfo(name = "trim_time_start_4")
    private long trimTimeStart4;

    @ColumnInfo(name = "trim_time_end_4")
    private long trimTimeEnd4;

    @ColumnInfo(name = "trim_time_start_5")
    private long trimTimeStart5;

    @ColumnInfo(name = "trim_time_end_5")
    private long trimTimeEnd5;

    @ColumnInfo(name = "trim_time_start_6")
    private long trimTimeStart6;

    @ColumnInfo(name = "trim_time_end_6")
    private long trimTimeEnd6;

    @ColumnInfo(name = "trim_time_start_7")
    private long trimTimeStart7;

    @ColumnInfo(name = "trim_time_end_7")
    private long trimTimeEnd7;

    @ColumnInfo(name = "trim_time_start_8")
    private long trimTimeStart8;

    @ColumnInfo(name = "trim_time_end_8")
    private long trimTimeEnd8;

    @ColumnInfo(name = "trim_time_start_9")
    private long trimTimeStart9;

    @ColumnInfo(name = "trim_time_end_9")
    private long trimTimeEnd9;

    @ColumnInfo(name = "trim_time_start_10")
    private long trimTimeStart10;

    @ColumnInfo(name = "trim_time_end_10")
    private long trimTimeEnd10;

    /**
     * The defaultValue becomes the column's SQL DEFAULT, which only applies to rows written
     * without this column; inserts made through this entity always write the field value from the
     * constructor.
     */
    @ColumnInfo(name = "info_tab_index", defaultValue = "1")
    private int infoTabIndex;

    @ColumnInfo(name = "info_image_url")
    private String infoImageUrl;

    @ColumnInfo(name = "info_web_url")
    private String infoWebUrl;

    @ColumnInfo(name = "info_note")
    private String infoNote;

    /**
     * Kept as an int rather than a boolean, with a column default of 0; SongDao.updateMirror
     * writes it.
     */
    @ColumnInfo(name = "is_mirrored", defaultValue = "0")
    private int isMirrored;

    /**
     * Room can use this constructor when reading rows because each parameter name matches a field
     * name; id is not a parameter, so Room sets it afterwards through setId.
     */
    public Song(String title, String memo, String videoId, int videoTypeId, int folderId, int orderNo, float scale,
                float posX, float posY, float soundLag,
                long trimTimeStart1, long trimTimeEnd1, long trimTimeStart2, long trimTimeEnd2,
                long trimTimeStart3, long trimTimeEnd3, long trimTimeStart4, long trimTimeEnd4,
                long trimTimeStart5, long trimTimeEnd5, long trimTimeStart6, long trimTimeEnd6,
                long trimTimeStart7, long trimTimeEnd7, long trimTimeStart8, long trimTimeEnd8,
                long trimTimeStart9, long trimTimeEnd9, long trimTimeStart10, long trimTimeEnd10,
                int infoTabIndex, String infoImageUrl, String infoWebUrl, String infoNote, int isMirrored) {
        this.title = title;
        this.memo = memo;
        this.videoId = videoId;
        this.videoTypeId = videoTypeId;
        this.folderId = folderId;
        this.orderNo = orderNo;
        this.scale = scale;
        this.posX = posX;
        this.posY = posY;
        this.soundLag = soundLag;

        this.trimTimeStart1 = trimTimeStart1;
        this.trimTimeEnd1 = trimTimeEnd1;
        this.trimTimeStart2 = trimTimeStart2;
        this.trimTimeEnd2 = trimTimeEnd2;
        this.trimTimeStart3 = trimTimeStart3;
        this.trimTimeEnd3 = trimTimeEnd3;
        this.trimTimeStart4 = trimTimeStart4;
        this.trimTimeEnd4 = trimTimeEnd4;
        this.trimTimeStart5 = trimTimeStart5;
        this.trimTimeEnd5 = trimTimeEnd5;
        this.trimTimeStart6 = trimTimeStart6;
        this.trimTimeEnd6 = trimTimeEnd6;
        this.trimTimeStart7 = trimTimeStart7;
        this.trimTimeEnd7 = trimTimeEnd7;
        this.trimTimeStart8 = trimTimeStart8;
        this.trimTimeEnd8 = trimTimeEnd8;
        this.trimTimeStart9 = trimTimeStart9;
        this.trimTimeEnd9 = trimTimeEnd9;
        this.trimTimeStart10 = trimTimeStart10;
        this.trimTimeEnd10 = trimTimeEnd10;

        this.infoTabIndex = infoTabIndex;
        this.infoImageUrl = infoImageUrl;
        this.infoWebUrl = infoWebUrl;
        this.infoNote = infoNote;
        this.isMirrored = isMirrored;
    }

    /**
     * Besides Room filling the id after construction, setting an existing id before SongDao.insert
     * makes the REPLACE strategy overwrite that row instead of adding a new one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId () {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVideoTypeId() {
        return videoTypeId;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public float getScale() {
        return scale;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getSoundLag() {
        return soundLag;
    }

    public long getTrimTimeStart1() {
        return trimTimeStart1;
    }

    public long getTrimTimeEnd1() {
        return trimTimeEnd1;
    }

    public long getTrimTimeStart2() {
        return trimTimeStart2;
    }

    public long getTrimTimeEnd2() {
        return trimTimeEnd2;
    }

    public long getTrimTimeStart3() {
        return trimTimeStart3;
    }

    public long getTrimTimeEnd3() {
        return trimTimeEnd3;
    }

    public long getTrimTimeStart4() {
        return trimTimeStart4;
    }

    public long getTrimTimeEnd4() {
        return trimTimeEnd4;
    }

    public long getTrimTimeStart5() {
        return trimTimeStart5;
    }

    public long getTrimTimeEnd5() {
        return trimTimeEnd5;
    }

    public long getTrimTimeStart6() {
        return trimTimeStart6;
    }

    public long getTrimTimeEnd6() {
        return trimTimeEnd6;
    }

    public long getTrimTimeStart7() {
        return trimTimeStart7;
    }

    public long getTrimTimeEnd7() {
        return trimTimeEnd7;
    }

    public long getTrimTimeStart8() {
        return trimTimeStart8;
    }

    public long getTrimTimeEnd8() {
        return trimTimeEnd8;
    }

    public long getTrimTimeStart9() {
        return trimTimeStart9;
    }

    public long getTrimTimeEnd9() {
        return trimTimeEnd9;
    }

    public long getTrimTimeStart10() {
        return trimTimeStart10;
    }

    public long getTrimTimeEnd10() {
        return trimTimeEnd10;
    }

    public int getInfoTabIndex() {
        return infoTabIndex;
    }

    public String getInfoImageUrl() {
        return infoImageUrl;
    }

    public String getInfoWebUrl() {
        return infoWebUrl;
    }

    public String getInfoNote() {
        return infoNote;
    }

    public int getIsMirrored() {
        return isMirrored;
    }

    /**
     * Picks a string resource from the stored type id, so the label follows the device language;
     * ids 1, 2 and 3 each have their own string.
     */
    public String getVideoTypeName(Context context) {
        switch (videoTypeId) {
            case 1:
                return context.getResources().getString(R.string.video_type_name_1);

            case 2:
                return context.getResources().getString(R.string.video_type_name_2);

            case 3:
                return context.getResources().getString(R.string.video_type_name_3);

            // Any other id, including 0, negative values or a new id such as 5, falls back to
            // video_type_name_0.
            default:
                return context.getResources().getString(R.string.video_type_name_0);
        }
    }

    /**
     * Matches the folder_id filter used by SongDao.getFolderSongs and deleteByFolderSongs.
     */
    public int getFolderId() {
        return folderId;
    }
}
