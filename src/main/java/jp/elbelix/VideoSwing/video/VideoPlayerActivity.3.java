/*
 * Sets up one video's playback session from three sources: app-wide preferences for volume, tap
 * feedback and FPS, intent extras for skip and long-press behaviour, and a song record loaded
 * asynchronously from the database. The song record restores scale, position, mirror, sound lag,
 * trim slots and info-screen data. It then hands off to the YouTube download path or the gallery
 * permission path. Playback speed and sound lag are changed in popups with fixed steps, clamped to
 * min/max fields. Each change updates the player, both text labels and, for lag, the custom
 * renderers factory. Sound lag is written back to the database only when its popup closes or its
 * view is tapped and the value differs from the snapshot taken on opening.
 */
package jp.elbelix.VideoSwing.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;
import androidx.preference.PreferenceManager;
import com.google.android.material.slider.RangeSlider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.video.custom.CustomRenderersFactory;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Bounds for checkUpdatePlaybackSpeed. Until they are assigned they are 0, and every requested
     * speed would clamp to 0.
     */
    private float PLAYBACK_SPEED_MIN;
    private float PLAYBACK_SPEED_MAX;
    /**
     * Bounds for checkUpdateSoundLag, used the same way as the speed bounds.
     */
    private float SOUND_LAG_MIN;
    private float SOUND_LAG_MAX;

    private boolean _isVideoTypeYoutube = false; // 現在の動画選択方法 true: Youtube, false: ギャラリー(アプリ内のファイルも含む)
    private boolean _isVideoSkipSettingVisible; // スキップボタンの表示
    private boolean _isFirstScaleChanged = false; // 拡大縮小・位置が初期値から変更されているかどうか
    private boolean _isMirrored; // フリップの状態
    /**
     * Raw type from the song record. loadSongData accepts only 1, 2 and 3.
     */
    private int _videoTypeId;
    private String _youtubeVideoId;
    private String _videoId;
    private long _defaultSkipMs; // 動画スキップ秒数(再生速度1.0でのスキップ時間)
    private float _playbackSpeed; // 再生速度
    private float _soundLag; // 音ズレ
    private float _editBeforeSoundLag; // 音ズレの変更前の値を保持する

    private TextView _playbackSpeedText;
    private TextView _soundLagText;

    // 再生範囲
    private long _playRangeStart;
    /**
     * Both ends are pushed to the trimming RangeSlider in setTrimmingQuick, and the start is also
     * the seek target there.
     */
    private long _playRangeEnd;

    // 見え方
    private float _videoScale; // 動画の拡大縮小倍率
    private float _videoPosX; // 動画のX座標
    private float _videoPosY; // 動画のY座標

    private float _fps; // FPS(60fps時、1/60秒＝おおよそ17ms)

    // トリミング
    private ArrayList<Long> _trimTimeStarts; // トリミングの開始
    /**
     * Parallel lists: index i of _trimTimeStarts pairs with index i of _trimTimeEnds. loadSongData
     * fills them with ten pairs in slot order.
     */
    private ArrayList<Long> _trimTimeEnds; // トリミングの終了

    /**
     * Derived in UpdateSkipValue as _defaultSkipMs times _playbackSpeed, so it must be recomputed
     * whenever either changes.
     */
    private long _skipMs; // 動画スキップ秒数(再生速度を含む)
    private boolean _isLongClickPause;
    private boolean _isSkipPlayingDisplay; // スキップ時の再生位置表示フラグ
    private float _videoVolume; // 動画の音量

    // タップイベント
    private int _tapSeIndex; // タップ音のインデックス
    /**
     * Derived only by updateTapEventState from the sound and vibration flags. _isTapViewed does
     * not feed into it.
     */
    private boolean _isTapEvent; // いずれかのタップイベント発動のフラグ
    private boolean _isTapSe; // タップ時に音を鳴らすフラグ
    private float _tapVolume; // タップ時の音量
    private boolean _isTapVibration; // タップ時にバイブレーションが発動するフラグ
    private boolean _isTapViewed; // タップ時に何かを表示するフラグ
    int _tapSize; // タップ時の円の初期サイズ
    long _tapFadeOutTime; // タップ時の円のフェードアウト時間
    int _tapColor; // タップ時の円の色

    // プレイヤーコントロール
    private ExoPlayer _player;
    /**
     * UpdateSoundLag gives it the lag through setDelayMilliSec.
     */
    private CustomRenderersFactory _customRenderersFactor; // 音ズレを直すFactory
    private RelativeLayout _soundLagPopupLayout; // ポップアップ
    private TextView _soundLagPopupText; // ポップアップ表示の数字
    private RelativeLayout _playbackSpeedPopupLayout; // ポップアップ
    private TextView _playbackSpeedPopupText; // ポップアップ表示の数字
    private TextView _videoForwardText; // 早送りの秒数
    private TextView _videoRewindText; // 巻き戻しの秒数
    private ImageView _playOrPauseButton; // Play/pause状態のアイコン更新用
    private RangeSlider _rangeProgress; // トリミングスライダー
    private DefaultTimeBar _timebar; // タイムバー
    private int _folderId;
    private int _songId;

    // 各種設定画面のデータ
    private String _initInfoNote; //メモの設定表示用
    private String _currentInfoWebUrl; // リンク表示用
    private Uri _selectMoveImageUri; // 選択された画像
    private Uri _selectInfoImageUri; // 情報画面の画像
    private TextView _mirrorText;
    private int _currentInfoSelectIndex;

    // タップ時のスタイル
    private int _tapSeResourceId;



    /**
     * トリミングを高速更新する。
     *
     * @param isSeekTimeStart 開始位置にシークするかどうか
     */
    private void setTrimmingQuick(final boolean isSeekTimeStart) {
        // 更新
        _rangeProgress.setValues((float)_playRangeStart, (float)_playRangeEnd);
        // Runs after setValues so updateTrimming sees the new range.
        updateTrimming();

        // 250ms後に実行する
        Handler handler = new Handler(Looper.getMainLooper());
        // The Runnable runs on the main looper 250 ms later. Both the seek and the disabling of
        // the time bar are deferred, not done immediately.
        handler.postDelayed(new Runnable() {
            public void run() {
                // 開始位置にシークする
                if(isSeekTimeStart) {
                    _player.seekTo(_playRangeStart);
                }
                // タイムバーを無効にする
                _timebar.setEnabled(false);
            }
        }, 250L);
    }



    /**
     * 設定ファイルから保存された値を読み込む。
     */
    private void loadPrefData() {
        // 設定値を読み込む、なければ指定値を初期値とする
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference holds an integer percentage that becomes a 0-1 factor: a stored 80 gives
        // 0.8f, and a missing key gives 1.0f.
        _videoVolume = pref.getInt(getString(R.string.pref_key_common_video_volume), 100) * 0.01f;
        _isTapSe = pref.getBoolean(getString(R.string.pref_key_common_touch_sound_tap_flag), false);
        // The index is stored as a string, so it is parsed. A missing key yields "1", which
        // getSeRaw maps to se_001.
        _tapSeIndex = Integer.parseInt(pref.getString(getString(R.string.pref_key_common_touch_sound_file), "1"));
        // The resource id is resolved whether or not tap sound is on, but loadTapSeSound is called
        // only when it is enabled.
        _tapSeResourceId = getSeRaw(_tapSeIndex);
        if(_isTapSe) {
            loadTapSeSound();
        }
        _tapVolume = pref.getInt(getString(R.string.pref_key_common_touch_sound_volume), 100) * 0.01f;
        _isTapVibration = pref.getBoolean(getString(R.string.pref_key_common_touch_vibration_tap_flag), false);
        // Must come after both _isTapSe and _isTapVibration are read, because it derives
        // _isTapEvent from them.
        updateTapEventState();
        // FPS is kept as a string preference and parsed to float, with 60 as the default.
        _fps = Float.parseFloat(pref.getString(getString(R.string.pref_key_common_video_fps), "60"));
        _isTapViewed = pref.getBoolean(getString(R.string.pref_key_common_touch_view_flag), false);
        // Defaults for size and fade-out time come from integer resources, so changing them there
        // changes the fallback.
        _tapSize = pref.getInt(getString(R.string.pref_key_common_touch_view_size), getResources().getInteger(R.integer.TouchViewSizeDefault));
        _tapFadeOutTime = pref.getInt(getString(R.string.pref_key_common_touch_view_fade_out_time), getResources().getInteger(R.integer.TouchViewFadeTimeDefault));
        _tapColor = pref.getInt(getString(R.string.pref_key_common_touch_color_code), Color.WHITE);

    }

    private void updateTapEventState() {
        _isTapEvent = _isTapSe || _isTapVibration;
    }

    private int getSeRaw(int index) {
        // Indexes 2 through 12 map to their own sound. Every other value, including 1, 0 or 13,
        // falls through to se_001.
        switch (index) {
            case 2: return R.raw.se_002;
            case 3: return R.raw.se_003;
            case 4: return R.raw.se_004;
            case 5: return R.raw.se_005;
            case 6: return R.raw.se_006;
            case 7: return R.raw.se_007;
            case 8: return R.raw.se_008;
            case 9: return R.raw.se_009;
            case 10: return R.raw.se_010;
            case 11: return R.raw.se_011;
            case 12: return R.raw.se_012;
        }
        return R.raw.se_001;
    }


    /**
     * 共通の動画データ項目を読み込む
     */
    @SuppressLint("CheckResult")
    private void loadSongData() {

        Intent intent = getIntent();
        // Missing extras default to 0 for both ids, and _songId is the key for the database query
        // and the sound-lag update.
        _folderId = intent.getIntExtra("folder_id", 0);
        _songId = intent.getIntExtra("song_id", 0);

        _isVideoSkipSettingVisible = intent.getBooleanExtra("skip_flag", true);
        // Seconds become milliseconds: a skip_sec of 2.5 gives 2500, and an absent extra gives
        // 5000.
        _defaultSkipMs = (long)(intent.getFloatExtra("skip_sec", 5.0f) * 1000.0f);
        _isLongClickPause = intent.getBooleanExtra("long_click_pause_flag", false);
        // The long-click listener is attached only when the flag is true. It is not removed here.
        if(_isLongClickPause) {
            _playOrPauseButton.setOnLongClickListener(this);
        }
        _isSkipPlayingDisplay = intent.getBooleanExtra("skip_playing_display_flag", true);
        String selectImageUriString = intent.getStringExtra("select_image_uri");
        // The caller must always put this extra, possibly as an empty string, because length() is
        // called on it. An empty string leaves _selectMoveImageUri unchanged.
        if(selectImageUriString.length() > 0) {
            // 選択画像のURIを復元する
            try {
                _selectMoveImageUri = Uri.parse(selectImageUriString);
            } catch (SecurityException e) {
            }
        }

        // データから値を設定
        UpdateSkipValue(); // 動画早送り・巻き戻しのボタン上の秒数表示
        // The query runs on the io scheduler and the callback runs on the main thread, which lets
        // the lambda touch views directly.
        AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().getSongById(_songId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(song -> {

                    // Videoタイプがチェックできるか (1: Youtube)
                    int videoTypeId = song.getVideoTypeId();
                    // Type 1 takes the YouTube branch, types 2 and 3 take the gallery branch, and
                    // any other value shows an error toast and calls finish().
                    if (videoTypeId == 1 || videoTypeId == 2 || videoTypeId == 3) {

                        // UI系の設定
                        _videoScale = song.getScale();
                        _videoPosX = song.getPosX();
                        _videoPosY = song.getPosY();
                        // Any deviation from the defaults marks the view as changed. Scale 1.0 at
                        // (0, 0) leaves the flag false, while posX 12 sets it true.
                        if(_videoScale != 1.0f || _videoPosX != 0.0f || _videoPosY != 0.0f) {
                            _isFirstScaleChanged = true;
                        }
                        _isMirrored = song.getIsMirrored() == 1;
                        // The mirror label may not be bound when the record arrives, so it is
                        // updated only if present.
                        if(_mirrorText != null) {
                            _mirrorText.setText(_isMirrored ? "ON" : "OFF");
                        }
                        _soundLag = song.getSoundLag();
                        _isVideoTypeYoutube = videoTypeId == 1;
                        _videoTypeId = song.getVideoTypeId();

                        if (_isVideoTypeYoutube) {
                            // Youtubeからのダウンロード処理
                            _youtubeVideoId = song.getVideoId();
                            startDownload();
                            MyAnalytics.getInstance(getApplicationContext()).sendEvent("PlayVideoYoutube");
                        } else {
                            // ギャラリーから選択した動画の場合
                            _videoId = song.getVideoId();
                            askReadStoragePermission();
                            MyAnalytics.getInstance(getApplicationContext()).sendEvent("PlayVideoGallery");
                        }

                    } else {
                        // Video種類の異常
                        Toast.makeText(getApplicationContext(), R.string.video_player_error_videotype, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    showAd();

                    // トリミング系
                    _trimTimeStarts.add(song.getTrimTimeStart1());
                    _trimTimeEnds.add(song.getTrimTimeEnd1());
                    _trimTimeStarts.add(song.getTrimTimeStart2());
                    _trimTimeEnds.add(song.getTrimTimeEnd2());
                    _trimTimeStarts.add(song.getTrimTimeStart3());
                    _trimTimeEnds.add(song.getTrimTimeEnd3());
                    _trimTimeStarts.add(song.getTrimTimeStart4());
                    _trimTimeEnds.add(song.getTrimTimeEnd4());
                    _trimTimeStarts.add(song.getTrimTimeStart5());
                    _trimTimeEnds.add(song.getTrimTimeEnd5());
                    _trimTimeStarts.add(song.getTrimTimeStart6());
                    _trimTimeEnds.add(song.getTrimTimeEnd6());
                    _trimTimeStarts.add(song.getTrimTimeStart7());
                    _trimTimeEnds.add(song.getTrimTimeEnd7());
                    _trimTimeStarts.add(song.getTrimTimeStart8());
                    _trimTimeEnds.add(song.getTrimTimeEnd8());
                    _trimTimeStarts.add(song.getTrimTimeStart9());
                    _trimTimeEnds.add(song.getTrimTimeEnd9());
                    _trimTimeStarts.add(song.getTrimTimeStart10());
                    _trimTimeEnds.add(song.getTrimTimeEnd10());

                    // 各種設定データの復元用
                    _currentInfoSelectIndex = song.getInfoTabIndex(); // タブの位置
                    String infoImageUrl = song.getInfoImageUrl();
                    // An empty stored URL means no info image and becomes null. Anything else is
                    // parsed as a Uri.
                    if(infoImageUrl.length() == 0) {
                        _selectInfoImageUri = null;
                    } else {
                        _selectInfoImageUri = Uri.parse(infoImageUrl);
                    }
                    _currentInfoWebUrl = song.getInfoWebUrl(); // リンク
                    _initInfoNote = song.getInfoNote(); // メモ
                })
                .doOnError(throwable -> {
                })
                .subscribe();
    }



    /**
     * スキップボタンの表示秒数を更新する
     */
    private void UpdateSkipValue() {
        // With a 5000 ms base at speed 1.5, _skipMs is 7500 and the label reads "7.5".
        _skipMs = (long) (_defaultSkipMs * _playbackSpeed);
        // Rounds to two decimals by scaling by 100, rounding and dividing back. Float.toString
        // then drops trailing zeros, so 2000 ms shows "2.0".
        String value = Float.toString(Math.round(_skipMs / 1000.0f * 100) / 100.0f);
        _videoRewindText.setText(value);
        _videoForwardText.setText(value);
    }

    /**
     * 再生速度の変更ポップアップを開く
     */
    private void changePlaybackSpeed() {
        _playbackSpeedPopupLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Closes the speed popup. The speed itself is applied immediately by each step button and is
     * not saved here.
     */
    public void onClickSpeedPopupBackground(View view) {  // ポップアップ背景
        _playbackSpeedPopupLayout.setVisibility(View.GONE);
    }
    /**
     * 再生速度を0.05更新する(減少)
     */
    public void onClickSpeedMinusButton(View view) {
        float updateValue = -0.05f;
        checkUpdatePlaybackSpeed(updateValue);
    }
    public void onClickSpeedMinusLargeButton(View view) {  // ポップアップ再生速度-0.25
        float updateValue = -0.25f;
        checkUpdatePlaybackSpeed(updateValue);
    }
    /**
     * 再生速度を0.05更新する(増加)
     */
    public void onClickSpeedPlusButton(View view) {
        float updateValue = 0.05f;
        checkUpdatePlaybackSpeed(updateValue);
    }
    public void onClickSpeedPlusLargeButton(View view) {  // ポップアップ再生速度+0.25
        float updateValue = 0.25f;
        checkUpdatePlaybackSpeed(updateValue);
    }
    /**
     * 実際に再生速度を変更するか。
     *
     * @param updateValue 増減する値
     */
    private void checkUpdatePlaybackSpeed(float updateValue) {
        // Clamps to the bounds and skips the update when nothing changes. For example, at
        // PLAYBACK_SPEED_MAX a +0.25 press yields the same value and does nothing.
        float newValue = Math.min(Math.max(_playbackSpeed + updateValue, PLAYBACK_SPEED_MIN), PLAYBACK_SPEED_MAX);
        if(_playbackSpeed != newValue) {
            UpdatePlaybackSpeed(newValue);
        }
    }
    /**
     * 再生速度を直接数字を指定し、変更する。
     *
     * @param n 再生速度
     */
    private void UpdatePlaybackSpeed(float n) {
        _playbackSpeed = n;
        // The player is updated before the labels. UpdateSkipValue comes last because the skip
        // distance depends on the new speed.
        _player.setPlaybackSpeed(_playbackSpeed);
        // Always two decimals: 1.5 shows as "x1.50".
        String speed = "x" + String.format("%.2f", _playbackSpeed);
        _playbackSpeedText.setText(speed);
        _playbackSpeedPopupText.setText(speed);
        UpdateSkipValue();
    }

    /**
     * 音ズレを直接数字を指定し、変更する。
     *
     * @param n 音ズレ時間
     */
    private void UpdateSoundLag(float n) {
        // Rounds to two decimals: 0.123 becomes 0.12 and shows "+0.12", while -0.05 shows "-0.05".
        _soundLag = Math.round(n * 100) / 100f; // 小数点第2位まで
        String soundLagStr;
        // Zero is shown without a sign or decimals.
        if(_soundLag == 0) {
            soundLagStr = "0";
        } else {
            soundLagStr = (_soundLag > 0 ? "+" : "") + String.format("%.2f", _soundLag);
        }
        _soundLagText.setText(soundLagStr);
        _soundLagPopupText.setText(soundLagStr);
        // The lag is multiplied by 100000 before it is passed: a lag of 0.5 sends 50000.
        _customRenderersFactor.setDelayMilliSec((long) (_soundLag * 100000));
    }
    /**
     * 音ズレの変更ポップアップを開く
     */
    private void changeSoundLag() {
        _soundLagPopupLayout.setVisibility(View.VISIBLE);
        // Snapshot used by checkUpdateDatabaseSoundLag to decide whether a write is needed.
        _editBeforeSoundLag = _soundLag;
    }
    public void onClickSoundLagPopupBackground(View view) {  // ポップアップ背景
        _soundLagPopupLayout.setVisibility(View.GONE);
        // Hides the popup, then saves if the lag changed since it opened.
        checkUpdateDatabaseSoundLag();
    }
    public void onClickSoundLagPopupView(View view) {
        // Saves without hiding the popup.
        checkUpdateDatabaseSoundLag();
    }
    /**
     * 音ズレを変更した場合に永続保存を行う
     */
    private void checkUpdateDatabaseSoundLag() {
        // Compares against the snapshot from changeSoundLag. Any net change, even one undone by
        // later steps that leave a different value, triggers a single write.
        if(_soundLag != _editBeforeSoundLag) {
            // The write runs on the io scheduler. The completion callback does nothing and no
            // result reaches the UI.
            AppDatabaseSingleton.getInstance(getApplicationContext()).songDao().updateSoundLag(_songId, _soundLag)
                    .subscribeOn(Schedulers.io())
                    .subscribe(() -> {

                    });
        }
    }
    /**
     * 音ズレを0.01減らす
     */
    public void onClickSoundLagMinusButton(View view) {  // -0.01
        float updateValue = -0.01f;
        checkUpdateSoundLag(updateValue);
    }
    public void onClickSoundLagMinusLargeButton(View view) {  // -0.1
        float updateValue = -0.1f;
        checkUpdateSoundLag(updateValue);
    }
    public void onClickSoundLagPlusButton(View view) {  // +0.01
        float updateValue = 0.01f;
        checkUpdateSoundLag(updateValue);
    }
    public void onClickSoundLagPlusLargeButton(View view) {  // +0.1
        float updateValue = 0.1f;
        checkUpdateSoundLag(updateValue);
    }
    /**
     * 音ズレを数字を増減して変更する。
     *
     * @param n 増減値
     */
    private void checkUpdateSoundLag(float n) {
        // Same clamping pattern as playback speed. A -0.1 press at SOUND_LAG_MIN leaves the value
        // unchanged, so neither the factory nor the labels are touched.
        float newValue = Math.min(Math.max(_soundLag + n, SOUND_LAG_MIN), SOUND_LAG_MAX);
        if(_soundLag != newValue) {
            UpdateSoundLag(newValue);
        }
    }

}
