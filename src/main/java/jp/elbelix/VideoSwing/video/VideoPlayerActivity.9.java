/*
 * Plays a video with ExoPlayer, adds coach-mark tips, chooses which ads to show, and draws fading
 * markers wherever the screen is touched. Each TransformersTip tutorial runs when called and, on
 * dismissal, returns the window to immersive fullscreen. It then stores a done flag in
 * SharedPreferences and sends an analytics event, so the tip is not shown again. showAd is the
 * entry point for ads, and it runs only after the tutorial is done and ads are allowed. It either
 * shows a non-cancelable loading dialog that leads to an interstitial attempt, or goes straight to
 * the native ad, whose failures retry every second on _nativeAdHandler. Touches on _tapLayout are
 * tracked per pointer id in _touching, and each tracked pointer gets a short-lived ImageView for
 * every event.
 */
package jp.elbelix.VideoSwing.video;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerControlView;

import cn.bingoogolapple.transformerstip.TransformersTip;
import com.google.android.gms.ads.nativead.NativeAdView;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

/**
 * プレイヤー画面クラス
 **/
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {

    ////////////////////////////////////////////////////////////////////////////
    //region フィールド
    private boolean _isTutorialed;
    /**
     * Each of these two flags gates its own tip. Its dismiss listener sets it to true in memory
     * and also persists it, so a later call in the same activity returns without showing the tip
     * again.
     */
    private boolean _isTutorialSelectImageed;
    private boolean _isTutorialTrimmingQuicked;
    /**
     * showAd and showInterstitial return early unless this flag and _isTutorialed are both true.
     */
    private boolean _isShowAd;
    /**
     * showAd can take the interstitial path only when this is true; otherwise it always goes to
     * the native ad.
     */
    private boolean _isVideoTypeYoutube;

    /**
     * The value is in dp. tapEvent multiplies it by the display density, so 40 at density 2.0
     * gives an 80 px marker.
     */
    int _tapSize;                   //タッチサイズ
    /**
     * This is the length of the fade-out animation; the marker view is removed from _tapLayout
     * when the animation ends.
     */
    long _tapFadeOutTime;           //消えるまでの時間(ミリ秒)
    /**
     * retryInterstitialAd pre-decrements this value before each retry. With a value of 2, the
     * checks run at 1 s, 2 s and 3 s, and the third failure stops at -1.
     */
    private int interstitialRetryCount;     //インターステシャル広告のリトライカウント
    /**
     * The marker is tinted with SRC_IN, so the drawable keeps its shape and alpha but takes this
     * color.
     */
    int _tapColor;                  //タップの表示色
    private ExoPlayer _player;              //プレイヤー
    private PlayerControlView _videoController;
    /**
     * This maps a pointer id to that pointer's last position in _tapLayout coordinates. Entries
     * are added on a down event, updated on a move, removed on an up and cleared on a cancel.
     */
    final SparseArray<Point> _touching;

    /**
     * The reference is kept so hideInsterstitialDialog can dismiss the dialog later from a delayed
     * runnable.
     */
    private AlertDialog _loadingInterstitialDialog;              //インターステシャル広告のロード用ダイアログ

    /**
     * Once this is true, showNativeAd returns at once, which also ends any pending native retry
     * chain.
     */
    private boolean _firstPlayPushed;   //最初に再生ボタンが押されたか

    /**
     * When playback reaches STATE_ENDED, PlayerEventListener seeks back to this position in window
     * 0.
     */
    private long _playRangeStart;       //再生範囲開始

    private final Handler _nativeAdHandler; //ネイティブ広告ハンドラ

    /**
     * Only one retry is kept pending: the old runnable is removed before a new one is posted.
     */
    private Runnable _nativeAdRetryRunnable;    //ネイティブ広告リトライRunnable

    private Button _selectPictureButton;
    private View _trimmingQuickLayout;

    private RelativeLayout _tapLayout;

    private enum ImagePickerType
    {
        None,
        Move,
        Info
    }
    //endregion

    ////////////////////////////////////////////////////////////////////////////
    //region チュートリアル

    /**
     * チュートリアル・最後
     * ”プレイ/ポーズボタン”
     */
    private void showTutorialLast() {
        // The last tip is anchored to the play/pause button and closes when tapped inside or
        // outside.
        View view  = findViewById(R.id.button_play_or_pause);
        // initView is overridden so that a tap anywhere on the tip's own layout also dismisses it,
        // not only a touch outside.
        new TransformersTip(view, R.layout.tutorial_tap_video_play_play) {
            @Override
            protected void initView(View contentView) {
                contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTip();
                    }
                });
            }
        }.setArrowGravity(520)
                .setBgColor(0xFFFFFFFF)
                .setShadowColor(Color.parseColor("#66333300"))
                .setArrowHeightDp(0)
                .setRadiusDp(4)
                .setArrowOffsetXDp(0)
                .setArrowOffsetYDp(0)
                .setShadowSizeDp(6)
                .setFingerTipOffsetFromRightDp(10)
                .setTipOffsetXDp(0)
                .setTipOffsetYDp(165)
                .setBackgroundDimEnabled(true)
                .setDismissOnTouchOutside(true)  // 触摸外部时可以消失
                .show()
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    // The dismiss listener runs however the tip was closed. It restores fullscreen
                    // before the delayed zoom and move starts.
                    @Override
                    public void onDismiss() {
                        //全画面にする
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                        //少し待ってから、最初の拡大・移動を実施
                        delayApplyZoomAndMove();

                        //一度もチュートリアルしていない場合
                        if (!_isTutorialed) {
                            // The flag and the end event are written only while _isTutorialed is
                            // false. _isTutorialed itself is not changed here.
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            // apply() writes the preference asynchronously, so the new value is in
                            // memory at once but may reach disk later.
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerEnd");
                        }
                    }
                });
    }

    /**
     * チュートリアル：イメージ選択
     * ”画像選択”
     */
    public void showTutorialSelectImage() {
        //画像選択のチュートリアル未済の場合
        if (!_isTutorialSelectImageed) {
            // The start event is sent on every call until the tip has been dismissed once.
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerSelectImageStart");
            new TransformersTip(_selectPictureButton, R.layout.tutorial_tap_video_play_select_image) {
                @Override
                protected void initView(View contentView) {
                    contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTip();
                        }
                    });
                }
            }.setArrowGravity(144)
                    .setBgColor(0xFFFFFFFF)
                    .setShadowColor(Color.parseColor("#66333300"))
                    .setArrowHeightDp(0)
                    .setRadiusDp(4)
                    .setArrowOffsetXDp(0)
                    .setArrowOffsetYDp(0)
                    .setShadowSizeDp(6)
                    .setTipOffsetXDp(0)
                    .setTipOffsetYDp(-5)
                    .setBackgroundDimEnabled(true)
                    .setDismissOnTouchOutside(true)
                    .show()
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //全画面にする
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                            // The in-memory flag is set as well as the stored one, so the tip is
                            // not shown a second time while this activity lives.
                            _isTutorialSelectImageed = true;   //チュートリアル完了
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player_select_image), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerSelectImageEnd");
                        }
                    });
        }
    }

    /**
     * チュートリアル：クイックトリミング
     * トリミングランチャー
     */
    public void showTutorialTrimmingQuick() {
        //クイックトリミングのチュートリアル未済の場合
        if (!_isTutorialTrimmingQuicked) {
            // This follows the same pattern as the image-selection tip, but is anchored to the
            // quick-trimming layout and uses its own preference key and events.
            MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerTrimmingQuickStart");
            new TransformersTip(_trimmingQuickLayout, R.layout.tutorial_tap_video_play_trimming_quick) {
                @Override
                protected void initView(View contentView) {
                    contentView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissTip();
                        }
                    });
                }
            }.setArrowGravity(144)
                    .setBgColor(0xFFFFFFFF)
                    .setShadowColor(Color.parseColor("#66333300"))
                    .setArrowHeightDp(0)
                    .setRadiusDp(4)
                    .setArrowOffsetXDp(0)
                    .setArrowOffsetYDp(0)
                    .setShadowSizeDp(6)
                    .setTipOffsetXDp(0)
                    .setTipOffsetYDp(-5)
                    .setBackgroundDimEnabled(true)
                    .setDismissOnTouchOutside(true)
                    .show()
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //全画面にする
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                            _isTutorialTrimmingQuicked = true;   //チュートリアル完了
                            VideoPlayerActivity activity = VideoPlayerActivity.this;
                            SharedPreferences preference = activity.getSharedPreferences(activity.getString(R.string.pref_share_name), MODE_PRIVATE);
                            SharedPreferences.Editor editor = preference.edit();
                            editor.putBoolean(activity.getString(R.string.pref_key_tutorialed_video_player_trimming_quick), true);
                            editor.apply();
                            MyAnalytics.getInstance(activity.getApplicationContext()).sendEvent("TutorialVideoPlayerTrimmingQuickEnd");
                        }
                    });
        }
    }

    //endregion

    /**
     * 広告表示
     */
    private void showAd() {
        //チュートリアル未済、または、広告を全て表示しない設定の場合
        if (!_isTutorialed || !_isShowAd ) {
            // No ad of any kind is requested before the tutorial is finished.
            return;
        }

        //対象がYoutubeで、表示タイミングの場合はインターステシャル
        if (_isVideoTypeYoutube && MyAd.getInstance(this.getApplicationContext()).isInterstitialShowTime(getApplicationContext())) {
            // The dialog path also ends in showNativeAd, so an interstitial attempt is followed by
            // the native ad.
            showInterstitialDialog();
            return;
        }

        //通常はネイティブ
        showNativeAd();
    }

    /**
     * インターステシャル広告表示
     * （何らかの理由で、インターステシャル広告を表示したい場合に使用）
     */
    private void showInterstitial() {
        //チュートリアル未済、または、広告を全て表示しない設定の場合
        if (!_isTutorialed || !_isShowAd) {
            return;
        }
        // If the interstitial is not ready, this call only starts a load and shows nothing. A
        // later call may find it ready.
        if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
            MyAd.getInstance(getApplicationContext()).showInterstitialAd(this);
        }
        else {
            MyAd.getInstance(getApplicationContext()).loadInterstitialAd(getApplicationContext());
        }
    }

    /**
     * インターステシャルダイアログ表示
     * 表示して、その後インターステシャル広告を表示する。
     */
    private void showInterstitialDialog() {
        // The dialog is built non-cancelable, so the user cannot close it during the wait. Only
        // hideInsterstitialDialog closes it.
        final View interstitialDialogView = getLayoutInflater().inflate(R.layout.dialog_interstitial, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoPlayerActivity.this);
        alertDialogBuilder.setView(interstitialDialogView);
        alertDialogBuilder.setCancelable(false);
        _loadingInterstitialDialog = alertDialogBuilder.create();

        // new Handler() binds to the calling thread's looper, so the runnable runs on the UI
        // thread that created the dialog.
        final Handler handler = new Handler();
        final Runnable r = new Runnable(){
            // An interstitial is tried only when the controller has no player attached; otherwise
            // the code goes straight to the native ad. If the ad is not ready, control passes to
            // retryInterstitialAd and the dialog stays open until that chain ends.
            public void run() {
                //Playerが無い=プレイ画面からの遷移か？
                if (_videoController.getPlayer() == null) {
                    //Admobの広告が表示可能か否かでの分岐
                    if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
                        MyAd.getInstance(getApplicationContext()).showInterstitialAd(VideoPlayerActivity.this);
                    }
                    else {
                        retryInterstitialAd();
                        return;
                    }
                }

                //通常時
                //インターステシャル広告を表示し、その後ネイティブ広告を表示する。
                showNativeAd();

                // The native ad is requested first, so it can fill in behind the dialog before the
                // dialog is dismissed.
                hideInsterstitialDialog();
            }
        };
        _loadingInterstitialDialog.show();
        // The runnable runs 2000 ms after the dialog appears, which gives the interstitial time to
        // load.
        handler.postDelayed(r, 2000);   //2秒間ロード時間を作る
    }

    /**
     * インターステシャル広告リトライ
     */
    private void retryInterstitialAd() {
        // Each call posts a new runnable 1000 ms later. A failed check calls this method again, so
        // the checks form a chain rather than a loop.
        Handler handler = new Handler();
        Runnable checkAd = new Runnable(){
            public void run() {
                //Playerが無い=プレイ画面からの遷移か？
                if (_videoController.getPlayer() == null) {
                    //Admobの広告が表示可能か否かで分岐する。
                    if (MyAd.getInstance(getApplicationContext()).isReadyInterstitialAd()) {
                        //広告を表示
                        MyAd.getInstance(getApplicationContext()).showInterstitialAd(VideoPlayerActivity.this);
                    }
                    //広告ロード未済・失敗？
                    else {
                        // When the count goes below zero, the code falls through to the native ad
                        // and closes the dialog even though no interstitial was shown.
                        if (--interstitialRetryCount >= 0) {
                            //リトライ
                            retryInterstitialAd();
                            return;
                        }

                        //リトライ回数を超えてもNGならば、終了する
                    }
                }

                //通常時
                showNativeAd();
                //ダイアログを消す
                hideInsterstitialDialog();
            }
        };
        //1秒待って、表示を試み、広告がなければリトライするか、タイムアウトならば次へ。
        handler.postDelayed(checkAd, 1000);
    }

    /**
     * インターステシャルのロード用ダイアログを消す
     */
    private void hideInsterstitialDialog() {
        // Any exception thrown by dismiss is swallowed. The reference is cleared only when the
        // dialog was actually showing.
        try {
            if (_loadingInterstitialDialog != null && _loadingInterstitialDialog.isShowing())
            {
                _loadingInterstitialDialog.dismiss();
                _loadingInterstitialDialog = null;
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * ネイティブ広告表示
     */
    private void showNativeAd() {
        //再生が押された場合、ネイティブ広告を表示しない。
        if (_firstPlayPushed) {
            return;
        }

        // MyAd fills this NativeAdView. The surrounding container is made visible only when
        // showNativeAd reports success.
        NativeAdView adView = (NativeAdView) findViewById(R.id.layout_video_player_ad_native);
        //広告を表示して、広告が表示可能か？
        if (MyAd.getInstance(getApplicationContext()).showNativeAd(getApplicationContext(), adView)) {
            //広告が表示可能の場合、広告レイアウトを表示する。
            LinearLayout layoutNativeAd = findViewById(R.id.layout_video_player_native_ad);
            if (layoutNativeAd != null) {
                layoutNativeAd.setVisibility(View.VISIBLE);
            }
        }
        else {
            //広告が表示できなかった場合、リトライ処理
            _nativeAdHandler.removeCallbacks(_nativeAdRetryRunnable);
            // A failed attempt retries every second until an ad is shown or _firstPlayPushed
            // becomes true.
            _nativeAdRetryRunnable = () -> showNativeAd();
            _nativeAdHandler.postDelayed(_nativeAdRetryRunnable, 1000);
        }
    }
    /**
     * ネイティブ広告破棄
     */
    private void destroyNativeAd() {
        // All child views of the native ad container are removed before MyAd releases its native
        // ad.
        LinearLayout layoutNativeAd = (LinearLayout) findViewById(R.id.layout_video_player_native_ad);
        layoutNativeAd.removeAllViews();
        MyAd.getInstance(getApplicationContext()).destroyNativeAd();
    }

    ////////////////////////////////////////////////////////////////////////////
    //region タップ表示関連

    /**
     * マルチタッチ位置に応じた画像を表示する。
     */
    private void addTapEvent() {
        // Returning true consumes the down event, so _tapLayout keeps receiving the later move and
        // up events of the same gesture.
        _tapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoPlayerActivity.this.tapEvent(event);
                return true;
            }
        });
    }

    private void removeTapEvent() {
        // Clearing the listener stops marker drawing. Entries already in _touching stay until the
        // next event clears them.
        _tapLayout.setOnTouchListener(null);
    }

    private void tapEvent(MotionEvent event) {
        //（主にマルチの場合）現在イベントのインデックスを取得
        int actionIndex = event.getActionIndex();
        // For a down or up event this is the id of the pointer that changed. For a move event the
        // index is 0, and the loop below reads each id again.
        int pointerId = event.getPointerId(actionIndex);

        // This maps the id back to its index, which here is the same as actionIndex, so getX and
        // getY read the pointer that went down.
        int pointerIndex = event.findPointerIndex(pointerId);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // ポインター登録
                _touching.append(pointerId, new Point((int) event.getX(pointerIndex), (int) event.getY(pointerIndex)));
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // 移動
                for (int n=0; n< event.getPointerCount(); n++) {
                    pointerId = event.getPointerId(n);
                    // A single move event carries every active pointer, so all tracked positions
                    // are refreshed together.
                    _touching.get(pointerId).set((int) event.getX(n), (int) event.getY(n));
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // ポインター解除
                _touching.delete(pointerId);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // ポインター解除
                _touching.delete(pointerId);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // タッチイベントのキャンセル
                _touching.clear();
                break;
            }
        }

        // Every event adds a new marker for each tracked pointer, so a moving or resting finger
        // leaves a trail of markers that each fade out on their own.
        for (int i = 0; i< _touching.size(); i++) {
            int id = _touching.keyAt(i);
            Point pt = _touching.get(id);
            float x = pt.x;
            float y = pt.y;

            // The density converts the dp value in _tapSize to pixels.
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (_tapSize * density);

            //表示する画像を設定
            final ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.touch_visualizer);
            img.setColorFilter(_tapColor, PorterDuff.Mode.SRC_IN);

            //位置を設定
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            img.setLayoutParams(params);
            // Subtracting half the size centers the marker on the touch. For example, size 80 at
            // (200, 300) places it at (160, 260).
            img.setX(x - size / 2);
            img.setY(y - size / 2);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The marker starts at half scale and grows to full size while fading, which makes a
            // ripple from the touch point.
            img.setScaleX(0.5f);
            img.setScaleY(0.5f);

            //配置
            _tapLayout.addView(img);

            //タップを消すアニメーションを再生
            ViewCompat.animate(img)
                .setDuration(_tapFadeOutTime)
                .alpha(0)
                .scaleX(1)
                .scaleY(1)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Each marker removes itself when its animation ends, so _tapLayout does
                        // not collect finished views.
                        _tapLayout.removeView(img);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();
        }
    }
    //endregion

    public void onClickQuickSettingsPopupView(View view) {
    }

    public void onClickInfoPopupView(View view) {
    }

    public void onClickSpeedPopupView(View view) {
    }
    /**
     * This listener reacts to the end of playback and to playback errors.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // At the end of playback a toast is shown and the player seeks to _playRangeStart in
            // window 0, so playback repeats from the start of the range rather than from zero.
            if (playbackState == Player.STATE_ENDED){
                Toast.makeText(getApplicationContext(), "Repeat", Toast.LENGTH_SHORT).show();
                _player.seekTo(0, _playRangeStart);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            Log.i("音トレ", "VideoPlayer Error:" + error.getMessage());
            // A position behind the live window cannot be resumed, so the player seeks to its
            // default position and prepares again, as Media3 recommends for this error.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                // ExoPlayer 自体にこのケースへの対処のためのメソッドが用意されている
                _player.seekToDefaultPosition();
                _player.prepare();
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks){
        }
    }

}
