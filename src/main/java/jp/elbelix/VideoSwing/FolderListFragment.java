/*
 * Shows the stored folders as a vertical list of inflated cells, and a tap on a cell opens the
 * song list screen through the navigation controller with the folder's id, title, URL and app type
 * as arguments. Folder rows come from a database Flowable that is subscribed on the io scheduler.
 * Each emission rebuilds the whole list on the main thread, and the subscription sits in a
 * CompositeDisposable that is cleared when the view is destroyed. A long press opens a popup menu
 * for renaming, reordering or deleting. The rename and reorder dialogs report back to
 * _addFolderDialogListener and onSortEditDialogPositiveClick, which write through the DAO. A
 * three-step chain of tutorial tips runs unless it is already recorded in the activity's
 * preferences or is forced.
 */
package jp.elbelix.VideoSwing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import cn.bingoogolapple.transformerstip.TransformersTip;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import jp.elbelix.VideoSwing.databinding.FragmentFolderListBinding;
import jp.elbelix.VideoSwing.db.AppDatabaseSingleton;
import jp.elbelix.VideoSwing.db.Folder;
import jp.elbelix.VideoSwing.firebase.MyAnalytics;
import jp.elbelix.VideoSwing.picker.AddFolderDialogFragment;
import jp.elbelix.VideoSwing.utils.ListUtil;
import jp.elbelix.VideoSwing.utils.SortEditDialogFragment;

/**
 * Implements the sort dialog's listener interface, so the two onSortEditDialog callbacks below
 * handle its results.
 */
public class FolderListFragment extends Fragment implements SortEditDialogFragment.onSortEditDialogListener {

    /**
     * Static, so it outlives fragment instances within the process. The first onViewCreated only
     * sets it, and every later one reloads the list and resets the last-selected folder
     * preference.
     */
    private static boolean _isFirstInited;

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is only valid while the view exists.
     */
    private FragmentFolderListBinding _binding;

    /**
     * Holds the folder list subscription. onDestroyView uses clear rather than dispose, because a
     * disposed CompositeDisposable would drop any later additions.
     */
    private CompositeDisposable _compositeDisposable = new CompositeDisposable();

    /**
     * Container that receives one cell per folder plus a trailing footer. It is emptied and
     * refilled on every emission.
     */
    private LinearLayout _scrollviewLayout;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. DAO
     * completions arrive on io threads and post their toasts through it.
     */
    private Handler _handler = new Handler();
    /**
     * Kept from onCreateView so that cells can be inflated later inside the subscription callback.
     */
    private LayoutInflater _inflater;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        _binding = FragmentFolderListBinding.inflate(inflater, container, false);
        _inflater = inflater;
        return _binding.getRoot();

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _scrollviewLayout = view.findViewById(R.id.scrollview_layout);


        // On the very first view creation in the process nothing is loaded here. From the second
        // creation on, the list is loaded and the stored last-selected folder id is reset to 0.
        if(_isFirstInited){

            loadFolderDataes();
            // Uses the activity's private preferences. apply writes asynchronously and does not
            // block the main thread.
            SharedPreferences.Editor pref = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            pref.putInt(getString(R.string.pref_key_last_select_folder_id), 0);
            pref.apply();
        }else{
            _isFirstInited = true;
        }
    }

    /**
     * Subscribes to the DAO's getAll stream through addDisposable. showTutorial(false) runs right
     * after the subscription is made, not after the first list arrives.
     */
    public void loadFolderDataes(){
        addDisposable(AppDatabaseSingleton.getInstance(getContext()).folderDao().getAll(), new Consumer<List<Folder>>() {
            @Override
            public void accept(List<Folder> folders) throws Exception {
                // The stream can emit more than once, so the old cells must be removed first or
                // every emission would append a duplicate set.
                _scrollviewLayout.removeAllViews();
                folders.forEach((Folder folder) -> {
                    // With a null parent, the cell is inflated without the container's layout
                    // params.
                    View view = _inflater.inflate(R.layout.folder_cell, null);

                    ((TextView)view.findViewById(R.id.textview_title)).setText(folder.getTitle());

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener captures its own folder object, so it uses the values
                            // from this emission. A changed folder only takes effect when a new
                            // emission rebuilds the cells.
                            navigateSongList( folder.getId(), folder.getTitle(), folder.getYoutubeUrl(), folder.getAppTypeId());
                        }
                    });
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Builds the menu by hand with MenuBuilder and MenuPopupHelper so that
                            // setForceShowIcon can show icons, anchored on the long-pressed cell.
                            MenuBuilder menuBuilder = new MenuBuilder(getContext());
                            MenuInflater inflater = new MenuInflater(getContext());
                            inflater.inflate(R.menu.menu_folder_list_cell_edit, menuBuilder);
                            MenuPopupHelper optionsMenu = new MenuPopupHelper(getContext(), menuBuilder, view);
                            optionsMenu.setForceShowIcon(true);
                            // Set Item Click Listener
                            menuBuilder.setCallback(new MenuBuilder.Callback() {
                                @Override
                                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                                    // Items are matched by their position in the menu resource:
                                    // index 0 renames, index 1 reorders, and anything else deletes
                                    // after confirmation. Reordering that resource changes which
                                    // action each item runs.
                                    if (item.getItemId() == menu.getItem(0).getItemId()) {
                                        AddFolderDialogFragment addFolderDialogFragment = new AddFolderDialogFragment();
                                        addFolderDialogFragment.setListener(_addFolderDialogListener);
                                        Bundle args = new Bundle();
                                        // Passing the folder's real id sends the positive callback
                                        // to the update branch. AddFolder passes -1 to create a
                                        // folder instead.
                                        args.putInt("folder_id", folder.getId());
                                        args.putString("title", folder.getTitle());
                                        addFolderDialogFragment.setArguments(args);

                                        addFolderDialogFragment.setManualAttach(getActivity());
                                        addFolderDialogFragment.show(getActivity().getSupportFragmentManager(), "add_folder_dialog");
                                    } else if (item.getItemId() == menu.getItem(1).getItemId()) {
                                        SortEditDialogFragment sortEditDialogFragment = new SortEditDialogFragment();

                                        Bundle args = new Bundle();
                                        args.putInt("target_id", folder.getId());
                                        args.putString("target_name", folder.getTitle());
                                        // sort_no is the folder's zero-based position in the
                                        // emitted list and max_no is the list size. For example,
                                        // the third of five folders gives sort_no 2 and max_no 5.
                                        args.putInt("sort_no", folders.indexOf(folder));
                                        args.putInt("max_no", folders.size());
                                        sortEditDialogFragment.setArguments(args);
                                        sortEditDialogFragment.show(getActivity().getSupportFragmentManager(), "edit_sort_dialog");
                                    } else {
                                        new AlertDialog.Builder(getContext())
                                                .setMessage(getString(R.string.song_list_menu_cell_edit_delete_confirmation, folder.getTitle()))
                                                .setPositiveButton(R.string.com_delete, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // The delete runs on an io thread, and the
                                                        // confirmation toast is delivered on the main
                                                        // thread.
                                                        Completable.fromAction(new Action() {
                                                            @Override
                                                            public void run() throws Throwable {
                                                                AppDatabaseSingleton.getInstance(getContext()).folderDao().delete(folder);
                                                            }
                                                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(new Action() {
                                                                    @Override
                                                                    public void run() throws Throwable {
                                                                        Toast.makeText(getContext(), R.string.song_list_menu_cell_edit_delete_done, Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }, new Consumer<Throwable>() {
                                                                    @Override
                                                                    public void accept(Throwable throwable) throws Throwable {

                                                                    }
                                                                });
                                                    }
                                                })
                                                .setNegativeButton(R.string.com_cancel, null)
                                                .show();
                                    }
                                    return false;
                                }

                                @Override
                                public void onMenuModeChange(MenuBuilder menu) {

                                }
                            });
                            optionsMenu.show();
                            // Returning true consumes the long press, so the cell's click listener
                            // does not also navigate.
                            return true;
                        }
                    });
                    _scrollviewLayout.addView(view);
                });
                // The footer is appended after the cells on every rebuild. Only when the list is
                // empty is its text replaced with the blank message.
                View footerview = _inflater.inflate(R.layout.cell_scroll_footer,null);
                _scrollviewLayout.addView(footerview);
                if(folders.size() == 0){
                    TextView textView = footerview.findViewById(R.id.text_scroll_footer);
                    textView.setText(R.string.folder_list_scroll_footer_blank_message);
                }


            }
        });

        // This is the only call of showTutorial in this class, and it is not forced.
        showTutorial(false);
    }

    /**
     * Looks up one folder by id off the main thread and, on success, opens its song list just as a
     * tap would. When the lookup fails, the error goes to the empty handlers and nothing
     * navigates.
     */
    public void launcherFolder(int folderId){
        AppDatabaseSingleton.getInstance(getContext()).folderDao().getFolderById(folderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(folder -> {
                    navigateSongList( folder.getId(), folder.getTitle(), folder.getYoutubeUrl(), folder.getAppTypeId());
                })
                .doOnError(throwable -> {

                })
                .subscribe(folder -> {}, throwable -> {});
    }

    /**
     * Packs the argument keys that the song list destination is navigated with.
     */
    private void navigateSongList(int folderId, String title, String youtubeUrl, int appTypeId){
        Bundle args = new Bundle();
        args.putInt("folder_id", folderId);
        args.putString("folder_name", title);
        args.putString("youtube_url", youtubeUrl);
        args.putInt("app_type_id", appTypeId);
        try {
            // navigate throws when the current destination has no such action, for example when a
            // second tap arrives after the screen has already changed. The catch leaves such calls
            // without effect.
            NavHostFragment.findNavController(FolderListFragment.this).navigate(R.id.action_FirstFragment_to_SecondFragment, args);
        }catch(Exception err){

        }
    }

    /**
     * Opens the folder dialog in create mode. folder_id -1 fails the folderId > 0 test in the
     * listener, so the positive callback inserts a new folder.
     */
    public void AddFolder(){
        AddFolderDialogFragment addFolderDialogFragment = new AddFolderDialogFragment();
        addFolderDialogFragment.setListener(_addFolderDialogListener);
        Bundle args = new Bundle();
        args.putInt("folder_id", -1);
        args.putString("title", "");
        addFolderDialogFragment.setArguments(args);

        addFolderDialogFragment.show(getActivity().getSupportFragmentManager(), "add_folder_dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not kept reachable from the
        // fragment.
        _binding = null;
        // onViewCreated subscribes again when the view comes back.
        _compositeDisposable.clear();
    }


    /**
     * Runs the Flowable on io and delivers results on the main thread. The subscription is kept in
     * _compositeDisposable, which onDestroyView clears.
     */
    public <T> void addDisposable( Flowable<T> flowable, Consumer<T> act) {
        _compositeDisposable.add(flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(act)
        );

    }

    /**
     * Moves the item from oldSortNo to updateSortNo, then rewrites every folder's order number as
     * 1..n in the new list order.
     */
    @Override
    public void onSortEditDialogPositiveClick(int targetId, int oldSortNo, int updateSortNo) {

        // The list is fetched as a single result, and observeOn before doOnSuccess makes the move
        // and the loop below run on the main thread.
        AppDatabaseSingleton.getInstance(getContext()).folderDao().getAllSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(list -> {
                    // Reorders the in-memory list only. The database changes come from the
                    // numbering loop below.
                    ListUtil.moveFolderElement(list, oldSortNo, updateSortNo);
                    // Order numbers start at 1 and follow list position. For example, a moved list
                    // [C, A, B] is stored as C=1, A=2, B=3.
                    int orderNo = 1;
                    for(Folder folder :list) {
                        // Each update is a separate io subscription started without waiting for
                        // the others. The toast below appears as soon as the updates are started,
                        // not after they finish.
                        AppDatabaseSingleton.getInstance(getContext()).folderDao().updateOrderNo(folder.getId(), orderNo).subscribeOn(Schedulers.io()).subscribe(() -> {});
                        orderNo ++;
                    }
                    Toast.makeText(getContext(), R.string.dialog_edit_sortsuccess_update, Toast.LENGTH_SHORT).show();
                })
                .doOnError(throwable -> {
                })
                .subscribe();


    }

    @Override
    public void onSortEditDialogNegativeClick() {

    }

    /**
     * Dialog callback that splits on the id. A positive id renames the existing folder, and
     * anything else inserts a new one.
     */
    public AddFolderDialogFragment.onAddFolderDialogListener _addFolderDialogListener = new AddFolderDialogFragment.onAddFolderDialogListener() {
        @Override
        public void onAddFolderDialogPositiveClick(int folderId, String folderName) {

            // AddFolder sends -1, so this branch is only taken for ids passed from the long-press
            // rename path.
            if(folderId > 0){
                AppDatabaseSingleton.getInstance(getContext()).folderDao()
                        .updateTitle(folderName, folderId)
                        .subscribeOn(Schedulers.io())
                        .subscribe(() -> _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.dialog_add_folder_success_update, Toast.LENGTH_SHORT).show();
                            }
                        }));
            }else{
                // Only the title comes from the dialog. Every other constructor argument is a
                // fixed value for new folders.
                Folder folder = new Folder(folderName, 0, 2, 1,true, 0, 5f, true, "", 0, false, "");
                AppDatabaseSingleton.getInstance(getContext()).folderDao().insert(folder).subscribeOn(Schedulers.io()).subscribe(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // The same hand-off as the update branch, moving the toast off the io
                        // thread.
                        _handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.dialog_add_folder_success_insert, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

        }

        @Override
        public void onAddFolderDialogNegativeClick() {
            // Cancelling shows a long toast rather than silently closing.
            Toast.makeText(getContext(), R.string.dialog_add_song_error_cancel, Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Chains three tips, each created inside the previous one's dismiss listener: two anchored on
     * the folder scroll view, then one on the activity's add_data view. When forceFlag is true for
     * a user who has already finished, the chain replays but sends no events and writes nothing.
     */
    public void showTutorial(boolean forceFlag){
        boolean isTutorialed = getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(getString(R.string.pref_key_tutorialed_folder), false);
        if(!forceFlag && isTutorialed){
            return;
        }

        // The start event is only sent when the tutorial has never been completed.
        if(!isTutorialed) MyAnalytics.getInstance(getContext()).sendEvent("TutorialFolderListStart");

        // getView must be non-null here, so this only works while the fragment's view exists.
        View viewById = getView().findViewById(R.id.scrollview_folders);//指定位置
        TransformersTip transformersTip = new TransformersTip(viewById, R.layout.tutorial_tap_folder_first) {
            @Override
            protected void initView(View tipView) {
                tipView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the tip's layout closes it and advances the chain.
                        // Touching outside it does the same, since dismiss-on-touch-outside is
                        // enabled.
                        dismissTip();
                    }
                });
            }
        };
        // The styling settings are repeated for each step. The third tip differs only in tip
        // gravity and an added finger offset.
        transformersTip.setArrowGravity(144)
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
                .show().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The second tip reuses the same anchor as the first, with a different
                        // layout.
                        View viewById = getView().findViewById(R.id.scrollview_folders);//指定位置
                        TransformersTip transformersTip = new TransformersTip(viewById, R.layout.tutorial_tap_folder_scroll) {
                            @Override
                            protected void initView(View tipView) {
                                tipView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismissTip();
                                    }
                                });
                            }
                        };
                        transformersTip.setArrowGravity(144)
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
                                .show()
                                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // The add button belongs to the activity's layout, so it is looked
                                // up through getActivity rather than getView.
                                View viewById = getActivity().findViewById(R.id.add_data);//指定位置
                                TransformersTip transformersTip = new TransformersTip(viewById, R.layout.tutorial_tap_folder_add) {
                                    @Override
                                    protected void initView(View tipView) {
                                        tipView.findViewById(R.id.layout_tutorial).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dismissTip();
                                            }
                                        });
                                    }
                                };
                                transformersTip.setArrowGravity(144)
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
                                        .setBackgroundDimEnabled(true)
                                        .setDismissOnTouchOutside(true)
                                        .show()
                                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                // isTutorialed was captured when the chain started.
                                                // The completion flag is written only after the
                                                // third tip is dismissed, so if the chain ends
                                                // earlier it shows again the next time the list
                                                // loads.
                                                if(!isTutorialed){
                                                    SharedPreferences.Editor pref = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                                                    pref.putBoolean(getString(R.string.pref_key_tutorialed_folder), true);
                                                    pref.apply();
                                                    // Paired with the start event sent at the top of
                                                    // showTutorial.
                                                    MyAnalytics.getInstance(getContext()).sendEvent("TutorialFolderListEnd");
                                                }
                                            }
                                        });

                            }
                        });
                    }
                });

    }
}
