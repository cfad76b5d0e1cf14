/*
 * Shows the songs of one folder as a scrollable list of inflated cells and lets the user play,
 * edit, reorder, delete and add them. The "folder_id" argument drives the work. A song Flowable
 * rebuilds the list on each emission, and the folder record supplies the screen orientation and
 * the player settings passed to the video screen. Adding a song runs as a chain: picker choice,
 * activity result, storage permission when needed, MediaStore lookup, then the add dialog. That
 * dialog's listener inserts a row using the video id and type that the earlier steps left in
 * fields. The host activity is cast to MainActivity in several places, so this fragment expects to
 * live inside it.
 */
package jp.elbelix.VideoSwing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import jp.elbelix.VideoSwing.ad.MyAd;
import jp.elbelix.VideoSwing.databinding.FragmentSongListBinding;
import jp.elbelix.VideoSwing.db.AppDatabase;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.db.Song;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.picker.AddSongDialogFragment;
import jp.elbelix.VideoSwing.picker.YouTubeWebActivity;
import jp.elbelix.VideoSwing.utils.ListUtil;
import jp.elbelix.VideoSwing.utils.ShowInfoDialog;
import jp.elbelix.VideoSwing.utils.SortEditDialogFragment;
import jp.elbelix.VideoSwing.utils.StringUtil;
import jp.elbelix.VideoSwing.video.VideoPlayerActivity;

public class SongListFragment extends Fragment implements SortEditDialogFragment.onSortEditDialogListener {
    /**
     * Set in onCreateView and nulled in onDestroyView; its root is the view this fragment returns.
     */
    private FragmentSongListBinding _binding;
    /**
     * Only the song-list Flowable is added here; the Single and Completable subscriptions
     * elsewhere in this class are subscribed on their own and are not cleared with it.
     */
    private CompositeDisposable _compositeDisposable = new CompositeDisposable();
    /**
     * Receives one cell per song plus a trailing footer cell; it is emptied at the start of each
     * list emission before the cells are added again.
     */
    private LinearLayout _scrollviewLayout;
    private ScrollView _scrollView;

    /**
     * Set in onAttach and used for the database, dialogs, toasts, ads and analytics; callbacks
     * that fire later use whatever context was stored last.
     */
    private Context _context;
    /**
     * Kept from onCreateView so the list callback, which runs later, can inflate song cells and
     * the footer.
     */
    private LayoutInflater _inflater;
    /**
     * Created with the looper of the thread that constructs the fragment; Completable callbacks
     * here have no observeOn and finish on an io thread, so they post their toasts through it.
     */
    private Handler _handler = new Handler();

    /**
     * Static, so every instance of this fragment shares one value; onViewCreated sets it from the
     * "folder_id" argument and every query, insert, update and intent extra in this class reads
     * it.
     */
    private static int _folderId;
    /**
     * Start URL for the YouTube picker, seeded from the "youtube_url" argument and replaced by
     * updateYoutubeUrl when the picker returns a non-empty URL.
     */
    private String _youtubeUrl;
    /**
     * Set by receiveGalleryVideo to either the text after the last colon of the document id or the
     * whole picked URI string; addGalleryVideo branches on which of these it holds.
     */
    private String _galleryVideoId;
    /**
     * Static video kind stored with a new song: 1 after the YouTube picker, 2 or 3 as chosen in
     * doneConvertContentUri.
     */
    private static int _videoTypeId;
    /**
     * Static video id stored with a new song; the insert in _addSongDialogListener is refused with
     * an error toast while it is null or empty.
     */
    private static String _videoId;
    /**
     * Title prefilled in the add dialog: the title returned by the YouTube picker, or empty after
     * a device video is picked.
     */
    private String _songName;
    /**
     * URI returned by the device picker; addGalleryVideo queries it again when the media scanner
     * gives no URI, and the error dialog prints it.
     */
    private Uri _resultGalleryImagePath;
    /**
     * Loaded from the folder record in loadSongDates, cycled by changeDeviceOrientation and sent
     * to the player as the "orientation_type" extra.
     */
    private int _orientationType = 0; // 0:自動、1:縦、2:横

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentSongListBinding.inflate(inflater, container, false);

        // セル生成用のinflaterを保存
        _inflater = inflater;

        return _binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // コンテキストを保存
        _context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _scrollView = view.findViewById(R.id.scrollview_songs);
        _scrollviewLayout = view.findViewById(R.id.scrollview_layout);

        // 引数からフォルダのidを取得する
        _folderId = getArguments().getInt("folder_id");

        // Toolbarにフォルダ名を設定
        TextView textViewFolderTitle = view.findViewById(R.id.folder_title);
        textViewFolderTitle.setText(getArguments().getString("folder_name"));

        // フォルダのYouTubeのURLを取得
        _youtubeUrl = getArguments().getString("youtube_url");

        // フローティングボタンを曲追加のアイコンにする
        try {
            // Any exception from the lookup or from setImageResource, such as a missing button, is
            // swallowed and the icon stays as it was.
            FloatingActionButton fabAddData = getActivity().findViewById(R.id.add_data);
            fabAddData.setImageResource(R.mipmap.add_song);
        } catch (Exception e) {
            // ボタンが取得できない場合は何もしない
        }


        // 一覧の取得
        this.loadSongDates();

        // 最後に選択したフォルダIDを保存しておく
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        String spKey = getString(R.string.pref_key_last_select_folder_id);
        // Reads 0 when nothing is stored yet; the write happens only when the stored id differs,
        // so reopening the same folder writes nothing. commit() writes synchronously on this
        // thread.
        int lastFolderId = sp.getInt(spKey, 0);
        if (lastFolderId != _folderId) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(spKey, _folderId);
            editor.commit();
        }

        // Firebase通知
        MyAnalytics analytics = MyAnalytics.getInstance(_context);
        // Bundle.getInt returns 0 when "app_type_id" is absent, so that value is sent as the
        // property in that case.
        analytics.sendUserProperty("AppType", Integer.toString(getArguments().getInt("app_type_id")));
    }

    /**
     * 曲一覧の再描画
     */
    private void loadSongDates() {
        // 一覧の取得
        AppDatabase db = AppDatabaseSingleton.getInstance(_context);
        // Each emission of the folder's songs tears down and rebuilds every cell, so the screen
        // mirrors the latest emission; addDisposable delivers it on the main thread.
        addDisposable(db.songDao().getFolderSongs(_folderId), songs -> {
            // 一度全てのセルをクリアする
            _scrollviewLayout.removeAllViews();

            // セルを作成してscrollviewLayoutに追加していく
            songs.forEach(song -> {
                // Viewが存在しない場合出力しない
                if (_context.getResources() == null) {
                    // This return leaves only the lambda for the current song, so that song gets
                    // no cell while the loop continues with the rest.
                    return;
                }

                // セルを作成
                View cell = _inflater.inflate(R.layout.song_cell, null);

                // セルに曲名とメモを設定
                ((TextView) cell.findViewById(R.id.textview_title)).setText(song.getTitle());
                ((TextView) cell.findViewById(R.id.textview_memo)).setText(song.getMemo());

                ((TextView) cell.findViewById(R.id.textview_video_type)).setText(song.getVideoTypeName(_context));

                // セルに曲再生のタップレスポンダを設定
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 再生画面へ遷移する前にインタースティシャルを読み込み
                        MyAd.getInstance(_context).loadInterstitialAd(_context);

                        // フォルダ設定を取得する
                        Single<Folder> folderSingle = AppDatabaseSingleton.getInstance(_context).folderDao().getFolderById(_folderId);

                        // フォルダ設定を取得して画面遷移
                        folderSingle
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(folder -> {
                                    // 再生画面へ遷移する
                                    Intent intent = new Intent(_context, VideoPlayerActivity.class);
                                    // The folder row is read again on every tap, so the player
                                    // gets the current skip, long-press pause, skip-display and
                                    // image settings together with the folder and song ids.
                                    intent.putExtra("folder_id", _folderId);
                                    intent.putExtra("song_id", song.getId());
                                    intent.putExtra("orientation_type", _orientationType);
                                    intent.putExtra("skip_flag", folder.getVideoSkipFlag());
                                    intent.putExtra("skip_sec", folder.getVideoSkipSec());
                                    intent.putExtra("long_click_pause_flag", folder.getLongClickPauseFlag());
                                    intent.putExtra("skip_playing_display_flag", folder.getVideoSkipPlayingFlag());
                                    intent.putExtra("select_image_uri", folder.getSelectImageUri());

                                    // 再生画面へ遷移する
                                    _videoPlayerLauncher.launch(intent);
                                }).doOnError(throwable -> {
                                }).subscribe();
                    }
                });

                // カードに長押しのタップレスポンダを設定
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // メニューオブジェクトを生成
                        MenuBuilder menuBuilder = new MenuBuilder(_context);
                        // Builds the edit, reorder and delete options from
                        // menu_song_list_cell_edit and shows them anchored to the pressed cell,
                        // with icons forced visible.
                        MenuInflater inflater = new MenuInflater(_context);

                        // メニューバーを拡張
                        inflater.inflate(R.menu.menu_song_list_cell_edit, menuBuilder);

                        // メニュー表示
                        MenuPopupHelper optionsMenu = new MenuPopupHelper(_context, menuBuilder, v);
                        optionsMenu.setForceShowIcon(true);

                        // メニューのアイテム選択リスナーを作成
                        menuBuilder.setCallback(new MenuBuilder.Callback() {
                            @Override
                            public void onMenuModeChange(MenuBuilder menu) {
                            }

                            // Actions are chosen by position, not by id: item 0 edits, item 1
                            // reorders and anything else deletes, so the menu resource must keep
                            // that order.
                            @Override
                            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                                // 編集の場合
                                if (item.getItemId() == menu.getItem(0).getItemId()) {

                                    // 編集画面を表示
                                    AddSongDialogFragment dialog = new AddSongDialogFragment();
                                    dialog.setListener(_addSongDialogListener);

                                    Bundle args = new Bundle();
                                    // A real song id sends the shared listener to its update
                                    // branch, which changes only the title and memo instead of
                                    // inserting.
                                    args.putInt("song_id", song.getId());
                                    args.putString("title", song.getTitle());
                                    args.putString("memo", song.getMemo());
                                    dialog.setArguments(args);
                                    dialog.setManualAttach(getActivity());

                                    dialog.show(getActivity().getSupportFragmentManager(), "add_song_dialog");

                                }

                                // 並び替えの場合
                                else if (item.getItemId() == menu.getItem(1).getItemId()) {

                                    // 編集コンポーネントを開く
                                    SortEditDialogFragment sortEditDialogFragment = new SortEditDialogFragment();
                                    // 引数にセルの曲IDを設定
                                    Bundle args = new Bundle();
                                    args.putInt("target_id", song.getId());
                                    args.putString("target_name", song.getTitle());
                                    // sort_no is the zero-based position of this song in the
                                    // emitted list and max_no the count; for example, the third of
                                    // five songs sends 2 and 5.
                                    args.putInt("sort_no", songs.indexOf(song));
                                    args.putInt("max_no", songs.size());
                                    sortEditDialogFragment.setArguments(args);
                                    sortEditDialogFragment.show(getActivity().getSupportFragmentManager(), "edit_sort_dialog");

                                }

                                // 削除の場合
                                else {
                                    // The row is deleted on an io thread only after the user
                                    // confirms, and the success toast is shown on the main thread.
                                    // This code does not rebuild the list; it changes only when
                                    // the song Flowable emits again.
                                    new AlertDialog.Builder(_context).setMessage(getString(R.string.song_list_menu_cell_edit_delete_confirmation, song.getTitle()))
                                            .setPositiveButton(R.string.com_delete, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Completable.fromAction(new Action() {
                                                        @Override
                                                        public void run() throws Exception {
                                                            AppDatabase db = AppDatabaseSingleton.getInstance(_context);

                                                            db.songDao().delete(song);
                                                        }
                                                    }).subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Action() {
                                                                @Override
                                                                public void run() throws Exception {
                                                                    Toast.makeText(_context, R.string.song_list_menu_cell_edit_delete_done, Toast.LENGTH_SHORT).show();
                                                                }
                                                            }, new Consumer<Throwable>() {
                                                                @Override
                                                                public void accept(Throwable throwable) throws Exception {

                                                                }
                                                            });
                                                }
                                            })
                                            .setNegativeButton(R.string.com_cancel, null)
                                            .show();
                                }
                                return false;
                            }
                        });

                        // OptionsMenu表示
                        optionsMenu.show();

                        // Returning true consumes the long press, so the cell's normal click
                        // handler does not also run.
                        return true;
                    }
                });

                // scrollviewに作成したセルを追加
                _scrollviewLayout.addView(cell);
            });

            // 最後に空のフッダー用のセルを挿入
            View cell = _inflater.inflate(R.layout.cell_scroll_footer, null);
            // The footer goes after all song cells; for an empty folder it is the only child, and
            // its text is switched to the blank-list message.
            _scrollviewLayout.addView(cell);

            if (songs.size() == 0) {
                ((TextView)cell.findViewById(R.id.text_scroll_footer)).setText(R.string.song_list_scroll_footer_blank_message);
            }
        });

        // フォルダ設定を取得
        Single<Folder> folderSingle = db.folderDao().getFolderById(_folderId);

        // フォルダ設定を取得して画面回転を実施させる
        folderSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSuccess(folder -> {
                    // Activityのメニューボタンを設定
                    ((MainActivity)getActivity()).showFolderActionMenu();

                    // 画面の向き
                    _orientationType = folder.getOrientationTypeId();
                    // The mode comes from the stored folder record, so each folder reopens in its
                    // own saved orientation; the activity menu and orientation are set only when
                    // the read succeeds.
                    this.updateDeviceOrientation();
                }).doOnError(throwable -> {
                }).subscribe();

        // 曲一覧のチュートリアル
        this.showTutorial(false);
    }

    /**
     * 入力方法の選択
     */
    public void selectPicker() {
        // 選択肢
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        // The position of each label in pickerItems is the which value handled below: 0 opens the
        // YouTube picker and 1 opens the device picker.
        builder.setTitle(R.string.song_list_fragment_picker_title);
        String[] pickerItems = {
                getString(R.string.song_list_fragment_picker_youtube),
                getString(R.string.song_list_fragment_picker_device)
        };
        builder.setItems(pickerItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The web picker gets the folder id and the URL last stored in
                        // _youtubeUrl; its result arrives in _youtubeWebLauncher.
                        Intent intent = new Intent(getActivity(), YouTubeWebActivity.class);
                        intent.putExtra("folder_id", _folderId);
                        intent.putExtra("url", _youtubeUrl);
                        _youtubeWebLauncher.launch(intent);

                        // Googleアナリティクス
                        MyAnalytics analytics = MyAnalytics.getInstance(_context);
                        analytics.sendEvent("UseYoutube");
                        break;
                    case 1:
                        try {
                            Intent galleryIntent;
                            // Intent.setType clears the data URI given to the constructor, so only
                            // the video MIME type filters the apps offered.
                            galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            galleryIntent.setType("video/*");
                            _galleryLauncher.launch(galleryIntent);

                            // Googleアナリティクス
                            MyAnalytics analytics2 = MyAnalytics.getInstance(_context);
                            analytics2.sendEvent("UseGallery");
                        } catch (ActivityNotFoundException e) {
                            // Galleryがない場合はDrive
                            try {
                                Intent driveIntent;
                                // Fallback used when no app handles ACTION_OPEN_DOCUMENT; results
                                // from either intent arrive in the same _galleryLauncher.
                                driveIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                driveIntent.setType("video/*");
                                _galleryLauncher.launch(driveIntent);

                                // Googleアナリティクス
                                MyAnalytics analytics2 = MyAnalytics.getInstance(_context);
                                analytics2.sendEvent("UseGallery");

                            } catch (ActivityNotFoundException e2) {
                                // Reached only when neither the document nor the get-content
                                // intent finds an app.
                                AlertDialog.Builder errorDialog = new AlertDialog.Builder(_context);
                                errorDialog.setTitle(R.string.com_error);
                                errorDialog.setMessage(R.string.error_message_video_picker_not_app);
                                errorDialog.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 何もしない
                                    }
                                });
                                errorDialog.show();
                            }
                        }
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Result launchers are registered in field initializers, which run at construction; the
     * platform requires registration before the fragment is created.
     */
    ActivityResultLauncher<Intent> _youtubeWebLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // On success with data, the returned title and id become the pending song with
                // type 1, and the add dialog opens.
                if(result.getResultCode()== Activity.RESULT_OK ){
                    Intent data = result.getData();
                    if (data != null) {
                        String title = data.getStringExtra("title");
                        String youtubeId = data.getStringExtra("youtube_id");

                        // 動画処理方法を設定
                        _videoTypeId = 1; // Youtube
                        _videoId = youtubeId;
                        _songName = title;

                        // プレイリストの情報を更新
                        updateYoutubeUrl(data);

                        // 動画追加用のダイアログ表示
                        showAddSongDialog();
                    }
                }

                // プレイリストの情報を更新
                Intent data = result.getData();
                // Runs for every result, including a cancelled one, so a returned "youtube_url" is
                // kept even when no video was chosen; after success this repeats the update above.
                if (data != null) {
                    updateYoutubeUrl(data);
                }
            });

    ActivityResultLauncher<Intent> _videoPlayerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Runs whatever result the player returns and asks MyAd to preload a native
                    // ad.
                    MyAd.getInstance(_context).preloadNativead(_context);
                }
            });

    ActivityResultLauncher<Intent> _galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // An OK result with data starts receiveGalleryVideo; an OK result without data
                    // does nothing, and any other result shows the not-selected toast.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if(data != null){
                            receiveGalleryVideo(data, false);
                        }
                    } else {
                        // 選択してない場合エラートースト
                        Toast.makeText(_context, R.string.picker_gallery_error_unselect_video, Toast.LENGTH_LONG).show();
                    }
                }
            });

    private ActivityResultLauncher<String> _requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // Called after the system permission prompt; granting resumes the add flow that
            // askPermissionGallery handed over, and refusing ends it with an info dialog.
            if (isGranted) {
                // 許可された場合は動画を追加
                addGalleryVideo();
            } else {
                // 許可されなかった場合はエラーダイアログ
                ShowInfoDialog.show(getActivity(), R.string.com_error, getString(R.string.picker_gallery_error_no_permission), R.string.com_ok);
            }
        });

    private void updateYoutubeUrl(Intent intent) {
        // Null or empty values are ignored, so the previous URL survives. The URL is kept only in
        // this field; no database write happens here.
        String youtubeUrl = intent.getStringExtra("youtube_url");
        if (youtubeUrl != null && youtubeUrl.length() > 0) {
            _youtubeUrl = youtubeUrl;
        }
    }

    /**
     * The toolbar title changes at once, while updateFolderSettings writes the folder row on an io
     * thread; completion posts an empty runnable to _handler.
     */
    public void updateSettingFolder(String folderTitle, boolean isSkip, float skipSec, boolean isLongClickPause,
                                    boolean isSkipPlayingDisplay) {
        ((TextView) getView().findViewById(R.id.folder_title)).setText(folderTitle);
        AppDatabase db = AppDatabaseSingleton.getInstance(_context);
        Completable completable = db.folderDao().updateFolderSettings(_folderId, folderTitle, isSkip, skipSec, isLongClickPause, isSkipPlayingDisplay);
        completable
                .subscribeOn(Schedulers.io())
                .subscribe(() -> _handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                }));
    }

    private void receiveGalleryVideo(@NonNull Intent data, boolean isGoogleDrive) {
        String strId = "";
        String documentId = "";
        _resultGalleryImagePath = data.getData();

        // Keeps only the read-grant bit from the result intent; taking a persistable grant lets
        // the saved URI be opened again after the app or device restarts.
        int takeFlags = data.getFlags()
                & Intent.FLAG_GRANT_READ_URI_PERMISSION;

        _context.getContentResolver().takePersistableUriPermission(
                _resultGalleryImagePath, takeFlags);

        try {
            // 動画ファイルIDの取得DriveのURIだとIllegalArgumentException
            documentId = DocumentsContract.getDocumentId(_resultGalleryImagePath);
            // For a document id such as "video:42", the split gives ["video", "42"] and strId
            // becomes "42"; an id without a colon is used whole.
            String[] split = documentId.split(":");
            strId = split[split.length - 1];
        } catch (IllegalArgumentException illegalArgumentException) {
            strId = _resultGalleryImagePath.toString();
        }

        // An empty id stops the flow with a dialog showing both the document id and the extracted
        // id; otherwise the permission check decides how addGalleryVideo is reached.
        if (strId.length() > 0) {
            _galleryVideoId = strId;

            // 選択完了してアプリの動画に追加する
            this.askPermissionGallery();
        } else {
            String message = getString(R.string.picker_gallery_error_video_id) + "\n(DocumentId: " + documentId + ", strId: " + strId + ")";
            ShowInfoDialog.show(getActivity(), R.string.com_error, message, R.string.com_ok);
        }
    }

    /**
     * 端末動画を画面に登録
     */
    private void addGalleryVideo() {
        if (_galleryVideoId == null) {
            this.showGetVideoErrorDialog();

        } else if (_galleryVideoId.startsWith("content://")) {
            // GoogleDriveからの場合はそのままIDとして使用する
            this.doneConvertContentUri(_galleryVideoId);

        } else {
            // Treats the id as a MediaStore _ID and queries both the internal and external video
            // tables; MergeCursor joins the two results so one cursor covers both.
            String[] selectColumns = new String[]{MediaStore.Video.Media._ID};
            String whereString = MediaStore.Video.Media._ID + "=?";
            String[] whereArgs = new String[]{_galleryVideoId};

            // DBから登録済みの動画を検索
            Cursor internalVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.INTERNAL_CONTENT_URI, selectColumns, whereString, whereArgs, MediaStore.Video.Media.DATE_MODIFIED);
            Cursor externalVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selectColumns, whereString, whereArgs, MediaStore.Video.Media.DATE_MODIFIED);
            Cursor videoCursor = new MergeCursor(new Cursor[]{internalVideoCursor, externalVideoCursor});

            if (!videoCursor.moveToFirst()) {

                // Galleryに情報がない場合は表示する。（DBに存在しない場合はフルパスで扱う事にする）
                File videoFile = new File(_galleryVideoId);
                MediaScannerConnection.scanFile(_context, new String[]{videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // A URI returned by the scanner becomes the song's video id.
                        if (uri != null) {
                            // URIを保存
                            doneConvertContentUri(uri.toString());

                        } else {
                            Cursor imageCursor = getActivity().getContentResolver().query(_resultGalleryImagePath, new String[]{MediaStore.Images.ImageColumns._ID}, null, null, null);

                            if (imageCursor != null) {
                                String idString = _resultGalleryImagePath.toString();

                                boolean isImage = false;
                                if (imageCursor.moveToFirst() && idString.startsWith("content://")) {
                                    doneConvertContentUri(idString);
                                } else {
                                    // エラーダイアログ
                                    isImage = true;
                                }

                                imageCursor.close();
                                imageCursor = null;

                                if (isImage) {
                                    // Posted to the main looper so the dialog is built on the UI
                                    // thread, whatever thread runs the scan callback.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String errorMessage = getString(R.string.picker_gallery_error_non_video_db) + "\nid=" + _galleryVideoId + "\npath=" + path + "\nimagePath=" + _resultGalleryImagePath.toString();
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
                                            dialog.setTitle(R.string.com_error);
                                            dialog.setMessage(errorMessage);
                                            dialog.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }

                                            });
                                            dialog.show();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

            } else {

                // DBに情報があるのでMediaストアのURIを取得
                Uri videoCursorItemUri = null;
                // Walks from the last row back to the first, overwriting each time, so the kept
                // URI is that of the first row. It is always built on the external content URI;
                // for example, _ID 42 yields that URI with "/42" appended.
                if (videoCursor.moveToLast()) {
                    do {
                        int viewIdCol = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                        videoCursorItemUri = ContentUris.withAppendedId(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                videoCursor.getLong(viewIdCol));
                    } while (videoCursor.moveToPrevious());
                }

                if (videoCursorItemUri != null) {
                    // GalleryのURIを保存
                    this.doneConvertContentUri(videoCursorItemUri.toString());
                } else {
                    // 保存できない場合は保存しない
                    this.showGetVideoErrorDialog();
                }
            }
            // Closed in both branches; the scan branch reads nothing from this cursor after
            // starting the scan.
            videoCursor.close();
        }
    }

    private void showGetVideoErrorDialog() {
        // Posted to the main looper so the dialog can be requested from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
                dialog.setTitle(R.string.com_error);
                dialog.setMessage(R.string.picker_gallery_error_non_get_video);
                dialog.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
                dialog.show();
            };
        });
    }

    /**
     * GoogleDriveとDBの検証が終わった後に呼ばれる
     */
    private void doneConvertContentUri(String contentStrId) {

        // URIの場合GoogleDriveと判断する
        if (StringUtil.isGoogleDrive(contentStrId)) {
            // Strings that StringUtil.isGoogleDrive accepts get type 3, and every other URI
            // string, such as a MediaStore or scanner URI, gets type 2; the empty name gives the
            // add dialog a blank title.
            _videoTypeId = 3;
        } else {
            _videoTypeId = 2;
        }

        _videoId = contentStrId;
        _songName = "";

        // 動画追加用のダイアログ表示
        showAddSongDialog();
    }

    /**
     * AndroidTiramisuのパーミッションチェック対応
     */
    private static String getStoragePermission() {
        String storage_permission;
        // On TIRAMISU and later, reading videos needs READ_MEDIA_VIDEO; earlier releases use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storage_permission = "android.permission.READ_MEDIA_VIDEO";
        } else {
            storage_permission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        return storage_permission;
    }

    /**
     * 端末の動画を読み込む許可を求める
     */
    private void askPermissionGallery() {
        // Both branches end in addGalleryVideo, at once when the permission is already held or
        // through _requestPermissionLauncher after the user grants it.
        if (ActivityCompat.checkSelfPermission(_context, this.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
            // パーミッションがない場合は許可を求める
            _requestPermissionLauncher.launch(this.getStoragePermission());

        } else {
            // 許可済みの場合は動画を追加
            addGalleryVideo();
        }
    }

    /**
     * 画面の向きの切り替え
     */
    public void changeDeviceOrientation() {
        // Cycles 0 to 2 to 1 to 0, that is auto, landscape, portrait, auto; a value outside 0 to 2
        // stays as it is but is still applied and saved.
        switch (_orientationType) {
            case 0:
                _orientationType = 2;
                break;
            case 1:
                _orientationType = 0;
                break;
            case 2:
                _orientationType = 1;
                break;
        }

        // 画面の向きを設定を更新する
        this.updateDeviceOrientation();

        // 永続データの向きを設定
        AppDatabase db = AppDatabaseSingleton.getInstance(_context);
        // The new mode is applied to the activity first and then stored on the folder row, so the
        // next loadSongDates restores it.
        Completable completable = db.folderDao().updateOrientationTypeId(_orientationType, _folderId);
        completable
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
    }

    /**
     * Delegates to the host, which is cast to MainActivity.
     */
    public void updateDeviceOrientation() {

        ((MainActivity)getActivity()).changeDeviceOrientation(_orientationType);
    }

    // 動画追加用のダイアログ表示
    private void showAddSongDialog() {
        AddSongDialogFragment dialog = new AddSongDialogFragment();
        dialog.setListener(_addSongDialogListener);
        Bundle args = new Bundle();
        // -1 marks a new song: the listener's song_id <= 0 branch then inserts using _videoId,
        // _videoTypeId and _folderId.
        args.putInt("song_id", -1);
        args.putString("title", _songName);
        args.putString("memo", "");
        dialog.setArguments(args);
        dialog.setManualAttach(getActivity());

        dialog.show(getActivity().getSupportFragmentManager(), "add_song_dialog");
    }

    /**
     * 動画追加のダイアログのイベント
     */
    public AddSongDialogFragment.onAddSongDialogListener _addSongDialogListener = new AddSongDialogFragment.onAddSongDialogListener() {
        @Override
        public void onAddSongDialogPositiveClick(int song_id, String title, String memo) {
            // 新規追加の場合
            if (song_id <= 0) {
                // The remaining constructor values are the same fixed defaults for every new song;
                // only the title, memo, video id, video type and folder vary.
                if (_videoId != null && !_videoId.equals("")) {
                    AppDatabase db = AppDatabaseSingleton.getInstance(_context);
                    Completable completable = db.songDao().insert(new Song(
                            title,  memo, _videoId, _videoTypeId, _folderId, 0,
                            1.0f, 0.0f, 0.0f, 0.0f,
                            0, 0, 0, 0,
                            0, 0, 0, 0,
                            0, 0, 0, 0,
                            0, 0, 0, 0,
                            0, 0, 0, 0,
                            2,
                            "", "", "",
                            0
                    ));
                    // There is no observeOn, so the completion runs on an io thread and the
                    // success toast is posted through _handler.
                    completable
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // 成功のトーストを表示
                                    _handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(_context, R.string.dialog_add_song_success_insert, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                } else {
                    // Without a pending video id, nothing is inserted and the error toast is shown
                    // instead.
                    Toast.makeText(_context, R.string.dialog_add_song_error_insert, Toast.LENGTH_SHORT).show();
                }
            } else {
                AppDatabase db = AppDatabaseSingleton.getInstance(_context);
                // Edits change only the title and memo of the existing row; its video, type and
                // folder stay untouched.
                Completable completable = db.songDao().updateTitleAndMemo(title, memo, song_id);
                completable
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                _handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(_context, R.string.dialog_add_song_success_update, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
            }

        }

        @Override
        public void onAddSongDialogNegativeClick() {
            // エラーのトーストを表示
            Toast.makeText(_context, R.string.dialog_add_song_error_cancel, Toast.LENGTH_LONG).show();
        }
    };

    public int getFolderId() {
        // Returns the static id, which holds the value set by the most recent onViewCreated of any
        // instance.
        return _folderId;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // フローティングボタンをフォルダ追加のアイコンに戻す
        FloatingActionButton fabAddData = getActivity().findViewById(R.id.add_data);
        // Restores the folder icon that onViewCreated replaced and removes the folder menu from
        // the activity.
        fabAddData.setImageResource(R.mipmap.icons8_add_folder);

        // Activityのメニューボタンを削除
        ((MainActivity)getActivity()).hideFolderActionMenu();
    }

    /**
     * rxJavaのSubscriber
     */
    public <T> void addDisposable(Flowable<T> flowable, Consumer<T> consumer) {
        // Every subscription is collected in _compositeDisposable, which onDestroyView clears, so
        // the song Flowable stops feeding this fragment once its view is destroyed.
        _compositeDisposable.add(flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // object lives on.
        _binding = null;
        // onViewCreated subscribes again when the view comes back.
        _compositeDisposable.clear();
    }

    /**
     * 順番変更完了時
     */
    @Override
    public void onSortEditDialogPositiveClick(int targetId, int oldNo, int updateNo) {
        // 曲の一覧を取得
        AppDatabase db = AppDatabaseSingleton.getInstance(getContext());
        // Takes a one-time snapshot of the folder's songs, moves the element from oldNo to
        // updateNo with ListUtil, and then renumbers the whole list.
        Single<List<Song>> single = db.songDao().getFolderSongsSingle(_folderId);
        single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(songs -> {
                    ListUtil.moveSongElement(songs, oldNo, updateNo);

                    // Order numbers start at 1 and follow list position, so three songs get 1, 2
                    // and 3. Each update is its own Completable, so the rows are written one at a
                    // time.
                    int orderNo = 1;
                    for (Song song : songs) {
                        AppDatabase database = AppDatabaseSingleton.getInstance(getContext());
                        Completable completable = database.songDao().updateOrderNo(song.getId(), orderNo);
                        completable.subscribeOn(Schedulers.io()).subscribe(() -> {

                        });

                        orderNo++;
                    }

                    // Shown right after the updates are scheduled, without waiting for them to
                    // finish.
                    Toast.makeText(getContext(), R.string.dialog_edit_sortsuccess_update, Toast.LENGTH_SHORT).show();

        }).doOnError(throwable -> {
        }).subscribe();
    }
    @Override
    public void onSortEditDialogNegativeClick() {
        // 何もしない
    }

    // 曲一覧のチュートリアルのリトライ回数
    private int _tutorialRetryCount = 0;

    /**
     * 曲一覧のチュートリアルを表示
     */
    public void showTutorial(boolean isForce) {
        // チュートリアル表示済みの場合は出力しない
        boolean isTutorialed = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(getString(R.string.pref_key_tutorialed_song), false);
        // A completed tutorial is skipped unless isForce asks for a replay.
        if (!isForce && isTutorialed) {
            return;
        }

        // リスト一指で追加
        View view = getActivity().findViewById(R.id.add_data);
        if (view == null) {
            // ボタンが取得できない場合は少し待って再試行する
            if (_tutorialRetryCount++ < 5) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showTutorial(isForce);
                    }
                }, 250);
            }

            return;
        }

        // The start event is sent only for a first run, not for forced replays of a completed
        // tutorial.
        if (!isTutorialed) {
            MyAnalytics.getInstance(_context).sendEvent("TutorialSongListStart");
        }

        // １つ目
        TransformersTip tip = new TransformersTip(view, R.layout.tutorial_tap_song_add) {
            @Override
            protected void initView(View root) {
                View viewContent = root.findViewById(R.id.layout_tutorial);
                viewContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissTip();
                    }
                });
            }
        }.setArrowGravity(144)
                .setBgColor(Color.WHITE)
                .setShadowColor(Color.parseColor("#66333300"))
                .setArrowHeightDp(0)
                .setRadiusDp(4)
                .setArrowOffsetXDp(0)
                .setArrowOffsetYDp(0)
                .setShadowSizeDp(6)
                .setTipGravity(513)
                .setFingerTipOffsetFromRightDp(10)
                .setTipOffsetXDp(0)
                .setTipOffsetYDp(6)
                .setArrowGravity(272)
                .setBackgroundDimEnabled(true)
                .setDismissOnTouchOutside(true)
                .show();

        // The tips are chained through dismiss listeners, so each appears only after the one
        // before it closes.
        tip.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // ２つ目
                View view = getActivity().findViewById(R.id.scrollview_songs);
                // The second tip is anchored to the song list's scroll view and closes the same
                // way as the first.
                TransformersTip tip2 = new TransformersTip(view, R.layout.tutorial_tap_song_scroll) {
                    @Override
                    protected void initView(View root) {
                        View viewContent = root.findViewById(R.id.layout_tutorial);
                        viewContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissTip();
                            }
                        });
                    }
                }.setArrowGravity(144)
                        .setBgColor(Color.WHITE)
                        .setShadowColor(Color.parseColor("#66333300"))
                        .setArrowHeightDp(0)
                        .setRadiusDp(4)
                        .setArrowOffsetXDp(0)
                        .setArrowOffsetYDp(0)
                        .setShadowSizeDp(6)
                        .setTipGravity(132)
                        .setTipOffsetXDp(0)
                        .setTipOffsetYDp(6)
                        .setBackgroundDimEnabled(true)
                        .setDismissOnTouchOutside(true)
                        .show();

                tip2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // ３つ目
                        View view = getActivity().findViewById(R.id.scrollview_songs);
                        // The third tip is anchored to the song list again, with a larger vertical
                        // offset than the second.
                        TransformersTip tip3 = new TransformersTip(view, R.layout.tutorial_tap_song_rotation) {
                            @Override
                            protected void initView(View root) {
                                View viewContent = root.findViewById(R.id.layout_tutorial);
                                viewContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissTip();
                                    }
                                });
                            }
                        }.setArrowGravity(144)
                                .setBgColor(Color.WHITE)
                                .setShadowColor(Color.parseColor("#66333300"))
                                .setArrowHeightDp(0)
                                .setRadiusDp(4)
                                .setArrowOffsetXDp(0)
                                .setArrowOffsetYDp(0)
                                .setShadowSizeDp(6)
                                .setTipGravity(513)
                                .setTipOffsetXDp(0)
                                .setTipOffsetYDp(76)
                                .setBackgroundDimEnabled(true)
                                .setDismissOnTouchOutside(true)
                                .show();

                        tip3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // チュートリアル未表示の場合のみ
                                if (!isTutorialed) {
                                    // チュートリアル描画済みの設定を保存
                                    SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                                    editor.putBoolean(getString(R.string.pref_key_tutorialed_song), true);
                                    editor.apply();

                                    MyAnalytics.getInstance(_context).sendEvent("TutorialSongListEnd");
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
