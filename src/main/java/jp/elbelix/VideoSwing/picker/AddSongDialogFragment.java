/*
 * Shows a dialog that adds a video entry or edits its title and memo. The song_id argument chooses
 * the mode: above 0 means edit, otherwise add. The title and memo arguments fill the two fields,
 * and the positive button stays enabled only while the title is non-empty. Either button passes
 * the result, with the stored song id, to the listener. The listener comes from setListener or, if
 * it is still null at click time, from a lookup of SongListFragment among the activity's
 * fragments.
 */
package jp.elbelix.VideoSwing.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.SongListFragment;

public class AddSongDialogFragment extends DialogFragment {
    private EditText _titleText;
    private EditText _memoText;
    /**
     * Read from the arguments in onCreateDialog and kept here so that the positive-button handler
     * can send it back with the edited text.
     */
    private int _songId;
    /**
     * This field is not saved in the arguments, so after the fragment is recreated it stays null
     * until setManualAttach finds a listener.
     */
    private AddSongDialogFragment.onAddSongDialogListener _listener;

    public interface onAddSongDialogListener {
        void onAddSongDialogPositiveClick(int songId, String title, String description);
        void onAddSongDialogNegativeClick();
    }

    /**
     * Only the first listener is kept; later calls are ignored while one is set, including one
     * found earlier by setManualAttach.
     */
    public void setListener(onAddSongDialogListener listener) {
        if (_listener == null) {
            _listener = listener;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Bundle.getInt returns 0 when the key is missing, which selects add mode below.
        _songId = getArguments().getInt("song_id");

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_song, null);

        _titleText = view.findViewById(R.id.dialog_add_song_video_name);
        String titleStr = getArguments().getString("title", "");
        _titleText.setText(titleStr);

        _memoText = view.findViewById(R.id.dialog_add_song_video_memo);
        // The memo has no effect on the positive button, so it may be left empty.
        String memoStr = getArguments().getString("memo", "");
        _memoText.setText(memoStr);

        // On the keyboard's Done action, hides the soft keyboard and returns true to consume the
        // action; every other action returns false and keeps its default handling.
        _memoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Any exception here, including getContext returning null after the fragment
                    // is detached, is swallowed so the editor action still returns true.
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    } catch (Exception e) { };
                    return true;
                }

                return false;
            }
        });

        String title = null;
        String posTitle = null;

        if (_songId > 0) {
            // 動画の編集
            title = getString(R.string.dialog_add_song_title_update);
            posTitle = getString(R.string.com_update);
        } else {
            // 動画の追加
            title = getString(R.string.dialog_add_song_title_insert);
            posTitle = getString(R.string.com_add);
        }

        builder.setTitle(title)
                .setMessage(R.string.dialog_add_song_message)
                .setView(view)
                .setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Resolves the listener just before use, because a dialog rebuilt by the
                        // system has no listener from setListener.
                        checkListener();
                        // Sends the current text of both fields; the title is non-empty because
                        // the button is disabled otherwise, while the memo may be empty.
                        _listener.onAddSongDialogPositiveClick(_songId, _titleText.getText().toString(), _memoText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.dialog_add_song_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkListener();
                        _listener.onAddSongDialogNegativeClick();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Only stops taps outside the dialog from closing it; the back key can still cancel it,
        // and a cancel reaches neither listener method.
        dialog.setCanceledOnTouchOutside(false);

        // OKボタンの活性状態をタイトルのテキストによって制御する
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button is looked up in onShow because AlertDialog.getButton returns null
                // until the dialog has been shown; for example, a title argument of "" starts it
                // disabled.
                Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                //タイトルが空なら無効とする
                button.setEnabled(titleStr.length() > 0);
            }
        });

        // Checks the title length after every edit, so deleting the last character disables the
        // button and typing one enables it; a single space counts as input.
        _titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                //入力があれば有効
                button.setEnabled(editable.length() > 0);
            }
        });

        return dialog;
    }

    private void checkListener() {
        setManualAttach(getActivity());
    }

    /**
     * Tries two places in turn: first the first child of the first fragment in the activity, then
     * that first fragment itself, each cast to SongListFragment. Exceptions such as an empty
     * fragment list or a failed cast are swallowed so that the next lookup can run. Only index 0
     * is checked, and a listener that is already set is never replaced.
     */
    public void setManualAttach(FragmentActivity fragmentActivity) {
        // 表示中の Fragment からダイアログリスナーを取得して設定
        if (_listener == null) {
            try {
                Fragment fragment = fragmentActivity.getSupportFragmentManager().getFragments().get(0);
                // 子 Fragment から取得する場合
                _listener = ((SongListFragment) fragment.getChildFragmentManager().getFragments().get(0))._addSongDialogListener;
            } catch (Exception e) {}
        }

        if (_listener == null) {
            try {
                // 直下の Fragment から取得する場合
                SongListFragment fragment = (SongListFragment) fragmentActivity.getSupportFragmentManager().getFragments().get(0);
                _listener = fragment._addSongDialogListener;
            } catch (Exception e) {}
        }
    }
}
