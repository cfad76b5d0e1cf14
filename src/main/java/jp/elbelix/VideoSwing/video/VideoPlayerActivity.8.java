/*
 * Plays a video through an ExoPlayer and lets the user pick two images from the device: a
 * translucent overlay shown over the video and a zoomable information image.
 * _currentImagePickerType decides which of the two a finished pick is stored in. Before either
 * image is loaded, the chosen content URI is checked against the app's persisted URI permissions
 * on Android versions above 13, and an error dialog is shown when that check or the load fails.
 * The overlay choice is also saved to the database under _folderId. Lifecycle callbacks pause
 * playback on stop and release the player, web view, subscriptions and sound effects on destroy.
 * showTutorial walks the user through the screen's controls as a chain of tooltips, each shown
 * only when the previous one is dismissed.
 */
package jp.elbelix.VideoSwing.video;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.UriPermission;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;

/**
 * The activity registers itself as the click and long-click listener, so taps on its views are
 * routed to this one object.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    private final static String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * Stays null until a player is created and goes back to null after releasePlayer, so every use
     * of it is guarded by a null check.
     */
    private ExoPlayer _player;
    /**
     * Time bar used as the anchor for the first tutorial tooltip.
     */
    private DefaultTimeBar _timebar;
    /**
     * Zoomable view that shows the info image, decoded into a full bitmap by
     * showSelectInfoImageContentUri.
     */
    private SubsamplingScaleImageView _infoImageView;
    private WebView _infoWebView;
    /**
     * Shows the overlay image, drawn partly transparent over the video.
     */
    private ImageView _selectPictureImage;
    /**
     * Content URI of the overlay image; null means no overlay has been chosen, and the show method
     * then does nothing.
     */
    private Uri _selectMoveImageUri;
    /**
     * Content URI of the info image; null means none has been chosen.
     */
    private Uri _selectInfoImageUri;
    /**
     * Handle of a playback-related subscription, disposed in onDestroy when it is set.
     */
    private Disposable _playingDisposable;
    /**
     * Database key under which the chosen overlay image URI is saved.
     */
    private int _folderId;
    /**
     * Its visibility when the tutorial reaches the end decides whether the skip-forward tooltip is
     * shown.
     */
    private RelativeLayout _videoForwardLayout;
    /**
     * Collects the subscriptions made through addDisposable. No value is given here, so it has to
     * be assigned before addDisposable is first called.
     */
    private CompositeDisposable _compositeDisposable;
    /**
     * When false, showTutorial runs the tutorial unasked, logs an analytics event and waits 500 ms
     * first.
     */
    private boolean _isTutorialed;
    /**
     * Set to true whenever a new info image is picked, so other code can tell the info image has
     * changed.
     */
    private boolean _isChangeInfo;
    /**
     * Records which image a pick is for, so that doneConvertSelectImageContentUri stores the
     * resulting URI in the right field.
     */
    private VideoPlayerActivity.ImagePickerType _currentImagePickerType;
    /**
     * A separate container from _compositeDisposable; this one is created with the activity and
     * disposed in onDestroy.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SoundPool _tapSeSoundPool;
    /**
     * Sound id that is unloaded in onDestroy only when _isTapSe is true.
     */
    private int _tapSeId;
    private boolean _isTapSe;
    /**
     * Sound ids that are all unloaded from _tapSeSoundPool in onDestroy when the list exists.
     */
    private ArrayList<Integer> _tapSeIds;
    /**
     * None means no pick is pending; Move targets the overlay image and Info targets the info
     * image.
     */
    private enum ImagePickerType {
        None,
        Move,
        Info
    }

    /**
     * Takes the picked image's URI as a string and routes it by _currentImagePickerType. Move
     * shows the overlay and saves it, Info shows the info image and marks it changed, and None
     * drops the value without doing anything.
     */
    private void doneConvertSelectImageContentUri(String uriString) {
        if (_currentImagePickerType == ImagePickerType.Move) {
            _selectMoveImageUri = Uri.parse(uriString);
            showSelectMoveImageContentUri();

            // The database update is subscribed on the IO scheduler with an empty completion
            // callback. The screen does not wait for the write, and the overlay is already shown
            // before the save finishes.
            AppDatabaseSingleton.getInstance(getApplicationContext())
                    .folderDao().updateSelectImageUri(_folderId, uriString)
                    .subscribeOn(Schedulers
                            .io())
                    .subscribe(() -> {
                    });
        } else if (_currentImagePickerType == ImagePickerType.Info) {
            // Unlike the overlay, the info image URI is only kept in memory here and is not
            // written to the database.
            _selectInfoImageUri = Uri.parse(uriString);
            showSelectInfoImageContentUri();
            // Set after the image is shown, so it is true even when showing failed and only a
            // dialog appeared.
            _isChangeInfo = true;
        }
    }

    /**
     * Returns whether the image may be shown. On API levels above TIRAMISU (33), the URI string
     * must equal the decoded form of one of the persisted permissions. On lower levels the answer
     * is always true with no lookup.
     */
    private boolean checkIncludeImageUri(List<UriPermission> persistedUriPermissions, String selectImageUri) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) { //Android 14では権限が無い画像は表示できないようにする
            for (int ii = 0; ii < persistedUriPermissions.size(); ii++) {
                if (Uri.decode(persistedUriPermissions.get(ii).getUri().toString()).equals(selectImageUri)) {
                    return true;
                }
            }
            return false;
        } else {
            // Below the version threshold no permission check is made, and loading relies only on
            // the SecurityException handling in the callers.
            return true;
        }
    }

    /**
     * Shows the overlay image when one is set. It goes through the permission check first, so an
     * image without a persisted grant produces a dialog instead of an attempt to load it.
     */
    private void showSelectMoveImageContentUri() {
        if (_selectMoveImageUri != null) {
            // The persisted grants are read fresh on every call, so a permission revoked since the
            // pick is seen here.
            List<UriPermission> persistedUriPermissions = getApplication().getContentResolver().getPersistedUriPermissions();
            String selectImageUri = _selectMoveImageUri.toString();

            if (checkIncludeImageUri(persistedUriPermissions, selectImageUri)) {
                try {
                    // The image view loads the URI itself. A permission failure at this point is
                    // caught below as a SecurityException.
                    _selectPictureImage.setImageURI(_selectMoveImageUri);
                    // Alpha is out of 255, so 75 draws the overlay at about 29% opacity (75 / 255
                    // ≈ 0.29), leaving the video visible through it.
                    _selectPictureImage.setImageAlpha(75);
                } catch (SecurityException e) {
                    //権限が無い画像を読み込んだ場合(OSの不具合?)
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_error)
                            .setMessage(R.string.picker_gallery_error_message_security_irregular)
                            .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                // The close button has no action of its own; pressing it only
                                // dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //処理なし
                                }
                            })
                            .show();
                }
            } else {
                //権限が無い画像を読み込んだ場合
                new AlertDialog.Builder(VideoPlayerActivity.this)
                        .setTitle(R.string.com_error)
                        .setMessage(R.string.picker_gallery_error_message_security)
                        .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                            // Same as the dialog above: closing only dismisses it and leaves the
                            // overlay unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //処理なし
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Loads the info image into the zoomable view once the same permission check has passed. The
     * stream is decoded into one Bitmap in memory before it is handed to the view.
     */
    private void showSelectInfoImageContentUri() {
        if (_selectInfoImageUri != null) {
            List<UriPermission> persistedUriPermissions = getApplication().getContentResolver().getPersistedUriPermissions();
            String selectImageUri = _selectInfoImageUri.toString();

            if (checkIncludeImageUri(persistedUriPermissions, selectImageUri)) {
                // try-with-resources closes the buffered stream once decoding finishes, whether or
                // not an exception was thrown.
                try (InputStream inputStream = new BufferedInputStream(getContentResolver().
                        openInputStream(Uri.parse(_selectInfoImageUri.toString())))) {
                    // decodeStream reads the whole image at full size, so memory use grows with
                    // the image's pixel count.
                    Bitmap bmp = BitmapFactory.decodeStream(inputStream);

                    // The decoded bitmap is wrapped as an image source so the view can zoom and
                    // pan over it.
                    ImageSource imageSource = ImageSource.bitmap(bmp);
                    _infoImageView.setImage(imageSource);
                } catch (SecurityException e) {
                    //権限が無い画像を読み込んだ場合(OSの不具合?)
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setTitle(R.string.com_error)
                            .setMessage(R.string.picker_gallery_error_message_security_irregular)
                            .setPositiveButton(R.string.com_reselect, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startImagePicker(ImagePickerType.Move);
                                }
                            })
                            .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //処理なし
                                }
                            })
                            .show();
                } catch (Exception e) {
                    // Any other failure, such as a missing file or a read error, is only logged.
                    // The view keeps whatever image it showed before.
                    Log.e(TAG, "Failed to set info image URI", e);
                }
            } else {
                //権限が無い画像を読み込んだ場合
                new AlertDialog.Builder(VideoPlayerActivity.this)
                        .setTitle(R.string.com_error)
                        .setMessage(R.string.picker_gallery_error_message_security)
                        .setPositiveButton(R.string.com_close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //処理なし
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Pauses playback when the activity is no longer visible. Once a player exists it also lets
     * the screen turn off, and it pauses the info web view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // pausePlayer is itself null-safe, so this is fine when no player was ever created.
        pausePlayer();
        if (_player != null) {
            // Cleared only when a player exists, so the keep-screen-on flag is dropped along with
            // playback.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (_infoWebView != null) {
            // Pausing the web view stops its activity while the screen is hidden; onDestroy later
            // destroys it.
            _infoWebView.onPause();
        }
    }

    /**
     * Stops playback without releasing the player, so a later resume can continue from the same
     * position.
     */
    private void pausePlayer() {
        if (_player == null) {
            return;
        }
        // Setting play-when-ready to false pauses the player and keeps its position and buffered
        // media.
        _player.setPlayWhenReady(false);
        // Called after the pause so that it runs with playback already stopped.
        processVideoStop();
    }

    /**
     * Tears down the activity's resources before super.onDestroy, starting with cached files and
     * subscriptions and ending with sound effects.
     */
    @Override
    protected void onDestroy() {
        deleteCacheFile();
        // Disposing the container cancels all subscriptions still held in it, so their callbacks
        // cannot reach the destroyed activity.
        compositeDisposable.dispose();
        // Releasing the player frees its decoders and resources; the field is nulled so later
        // calls skip it.
        releasePlayer();
        destroyNativeAd();
        // Only disposed when it was set, because the field may still be null here.
        if (_playingDisposable != null) _playingDisposable.dispose();
        if (_infoWebView != null) {_infoWebView.destroy();}
        // Unloads every sound id in the list from the pool; an empty list unloads nothing.
        if (_tapSeIds != null) {
            for(int ii = 0; ii < _tapSeIds.size(); ii++) {
                _tapSeSoundPool.unload(_tapSeIds.get(ii));
            }
        }
        // The single id is unloaded only when _isTapSe marks it as loaded.
        if (_isTapSe) {
            _tapSeSoundPool.unload(_tapSeId);
        }
        super.onDestroy();
    }

    /**
     * Frees the player and nulls the field. Because of that, a second call, or a later
     * pausePlayer, returns early instead of using a released player.
     */
    private void releasePlayer() {
        if (_player == null) {
            return;
        }

        _player.release();
        _player = null;
    }

    /**
     * Subscribes to the Flowable so its work runs on the IO scheduler and onNext runs on the main
     * thread, where views can be touched. The subscription is kept in _compositeDisposable so it
     * can be disposed with the rest. No error handler is passed to subscribe.
     */
    public <T> void addDisposable(Flowable<T> f, Consumer<T> onNext) {
        _compositeDisposable.add(f
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext));
    }

    /**
     * Runs the tooltip tutorial when forced or when it has not been seen. For example, a forced
     * replay with _isTutorialed true starts after 0 ms and sends no event, while a first run sends
     * the event and waits 500 ms.
     */
    public void showTutorial(boolean forceTutorial) {
        if (forceTutorial || !_isTutorialed) {
            long delay = 0;
            if (!_isTutorialed) {
                MyAnalytics.getInstance(getApplicationContext()).sendEvent("TutorialVideoPlayerStart");
                delay = 500;
            }
            //system UI表示後の場合があるのでクリアしておく
            View decorView = getWindow().getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE clears the other visibility flags, bringing back the system
            // bars so the tooltips line up with views in their shown positions.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);

            // Posting to the main looper runs the tutorial on the UI thread after the chosen
            // delay, even when the delay is 0.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tooltip inflates its own layout next to an anchor view. Tapping the
                    // layout_tutorial view inside it dismisses the tooltip, and that dismissal
                    // starts the next step.
                    TransformersTip tip1 = new TransformersTip(_timebar, R.layout.tutorial_tap_video_play_seekbar) {
                        @Override
                        protected void initView(View v) {
                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissTip();
                                }
                            });
                        }
                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setMaxWidthFraction(0.85f).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                    // The dismiss listener is set right after show. The next tooltip is created
                    // only inside that listener, so only one tooltip is on screen at a time.
                    tip1.show();
                    tip1.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Second step: anchored on the quick settings image.
                            View imageQuickSettings = findViewById(R.id.image_quick_settings);
                            TransformersTip tip2 = new TransformersTip(imageQuickSettings, R.layout.tutorial_tap_video_play_trimming) {
                                @Override
                                protected void initView(View v) {
                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissTip();
                                        }
                                    });
                                }
                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                            tip2.show();
                            tip2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Third step: anchored on the bookmark layout.
                                    View linearLayoutBookmark = findViewById(R.id.layout_bookmark);
                                    TransformersTip tip3 = new TransformersTip(linearLayoutBookmark, R.layout.tutorial_tap_video_play_bookmark) {
                                        @Override
                                        protected void initView(View v) {
                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dismissTip();
                                                }
                                            });
                                        }
                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(5).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                    tip3.show();
                                    tip3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Fourth step: anchored on the move layout, with the
                                            // width limited to 600 dp.
                                            View linearLayoutMove = findViewById(R.id.layout_move);
                                            TransformersTip tip4 = new TransformersTip(linearLayoutMove, R.layout.tutorial_tap_video_play_move) {
                                                @Override
                                                protected void initView(View v) {
                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dismissTip();
                                                        }
                                                    });
                                                }
                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setMaxWidthDp(600).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                            tip4.show();
                                            tip4.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    // Fifth step: anchored on the mirror layout.
                                                    View linearLayoutMirror = findViewById(R.id.layout_mirror);
                                                    TransformersTip tip5 = new TransformersTip(linearLayoutMirror, R.layout.tutorial_tap_video_play_mirror) {
                                                        @Override
                                                        protected void initView(View v) {
                                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dismissTip();
                                                                }
                                                            });
                                                        }
                                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                    tip5.show();
                                                    tip5.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss() {
                                                            // Sixth step: anchored on the sound-lag layout.
                                                            View linearLayoutSoundLag = findViewById(R.id.layout_sound_lag);
                                                            TransformersTip tip6 = new TransformersTip(linearLayoutSoundLag, R.layout.tutorial_tap_video_play_sound_lag) {
                                                                @Override
                                                                protected void initView(View v) {
                                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dismissTip();
                                                                        }
                                                                    });
                                                                }
                                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setMaxWidthDp(600).setFingerTipOffsetFromLeftDp(70).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                            tip6.show();
                                                            tip6.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                @Override
                                                                public void onDismiss() {
                                                                    // The info control sits in a different layout for
                                                                    // each orientation, so the anchor id is chosen from
                                                                    // the current configuration when this step runs, not
                                                                    // when the tutorial started.
                                                                    int showInfoId;
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        showInfoId = R.id.layout_info_landscape;
                                                                    } else {
                                                                        showInfoId = R.id.layout_info_portrait;
                                                                    }
                                                                    View linearLayoutMirror = findViewById(showInfoId);
                                                                    // The tooltip layout is chosen the same way, so its
                                                                    // content matches the anchor's orientation.
                                                                    int showInfoId2;
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        showInfoId2 = R.layout.tutorial_tap_video_play_info_landscape;
                                                                    } else {
                                                                        showInfoId2 = R.layout.tutorial_tap_video_play_info_portrait;
                                                                    }
                                                                    TransformersTip tip7 = new TransformersTip(linearLayoutMirror, showInfoId2) {
                                                                        @Override
                                                                        protected void initView(View v) {
                                                                            View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                            layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dismissTip();
                                                                                }
                                                                            });
                                                                        }
                                                                    }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(0).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                    // The placement is adjusted after the builder chain:
                                                                    // landscape sets a finger-tip offset from the right
                                                                    // edge, and portrait moves the tooltip down by 160
                                                                    // dp.
                                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                        tip7.setFingerTipOffsetFromRightDp(70);
                                                                    } else {
                                                                        tip7.setTipOffsetYDp(160);
                                                                    }
                                                                    tip7.show();
                                                                    tip7.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                        @Override
                                                                        public void onDismiss() {
                                                                            // Eighth step: anchored on the playback speed image.
                                                                            View imagePlaybackSpeed = findViewById(R.id.image_playback_speed);
                                                                            TransformersTip tip8 = new TransformersTip(imagePlaybackSpeed, R.layout.tutorial_tap_video_play_playback_speed) {
                                                                                @Override
                                                                                protected void initView(View v) {
                                                                                    View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                                    layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            dismissTip();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }.setArrowGravity(144).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setTipOffsetXDp(0).setTipOffsetYDp(-5).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                            tip8.show();
                                                                            tip8.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                                @Override
                                                                                public void onDismiss() {
                                                                                    // The skip tooltip is shown only while the forward
                                                                                    // layout is visible. Otherwise the chain goes
                                                                                    // straight to showTutorialLast.
                                                                                    if (_videoForwardLayout.getVisibility() == View.VISIBLE) {
                                                                                        View imageVideoForward = findViewById(R.id.image_video_forward);
                                                                                        // Unlike the other tooltips, this one uses arrow
                                                                                        // gravity 257 and is pushed down 150 dp, with a
                                                                                        // finger-tip offset from the right edge.
                                                                                        TransformersTip tip9 = new TransformersTip(imageVideoForward, R.layout.tutorial_tap_video_play_skip) {
                                                                                            @Override
                                                                                            protected void initView(View v) {
                                                                                                View layoutTutorial = v.findViewById(R.id.layout_tutorial);
                                                                                                layoutTutorial.setOnClickListener(new View.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        dismissTip();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }.setArrowGravity(257).setBgColor(Color.WHITE).setShadowColor(Color.parseColor("#66333300")).setArrowHeightDp(0).setRadiusDp(4).setArrowOffsetXDp(0).setArrowOffsetYDp(0).setShadowSizeDp(6).setFingerTipOffsetFromRightDp(10).setTipOffsetXDp(0).setTipOffsetYDp(150).setBackgroundDimEnabled(true).setDismissOnTouchOutside(true);
                                                                                        tip9.show();
                                                                                        tip9.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                                            @Override
                                                                                            public void onDismiss() {
                                                                                                // showTutorialLast runs in both branches. The skip
                                                                                                // branch adds delayApplyZoomAndMove after it, which
                                                                                                // the branch without the skip tooltip does not call.
                                                                                                showTutorialLast();

                                                                                                delayApplyZoomAndMove();
                                                                                            }
                                                                                        });
                                                                                    } else {
                                                                                        showTutorialLast();
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, delay);
        }
    }
}
