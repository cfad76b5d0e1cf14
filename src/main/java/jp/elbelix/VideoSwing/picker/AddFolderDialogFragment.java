/*
 * Shows a dialog that adds a folder or renames an existing one. The folder_id and title arguments
 * choose the mode and fill the name field: folder_id above 0 means edit, otherwise add. The
 * positive button stays enabled only while the name field holds text, and either button hands the
 * result to the listener. The listener comes from setListener or, if it is still null at click
 * time, from a lookup of FolderListFragment among the activity's fragments.
 */
package jp.elbelix.VideoSwing.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.elbelix.VideoSwing.FolderListFragment;
import jp.elbelix.VideoSwing.R;

public class AddFolderDialogFragment extends DialogFragment {
    private EditText _titleText;
    /**
     * This field is not saved in the arguments, so after the fragment is recreated it stays null
     * until setManualAttach finds a listener.
     */
    private onAddFolderDialogListener _listener;

    public interface onAddFolderDialogListener {
        void onAddFolderDialogPositiveClick(int folder_id, String title);
        void onAddFolderDialogNegativeClick();
    }

    /**
     * Replaces any listener already set, unlike AddSongDialogFragment.setListener, which keeps the
     * first one.
     */
    public void setListener(onAddFolderDialogListener listener) {
        _listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Bundle.getInt returns 0 when the key is missing, which selects add mode below.
        final int folder_id = getArguments().getInt("folder_id");

        // Passing null as the parent is normal here because the builder attaches the view through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_folder, null);

        _titleText = view.findViewById(R.id.dialog_add_folder_folder_name);
        // Defaults to an empty string, so a missing title starts the dialog with the positive
        // button disabled.
        String titleStr = getArguments().getString("title", "");
        _titleText.setText(titleStr);

        String title = null;
        String posTitle = null;

        if (folder_id > 0) {
            // フォルダの編集
            title = getString(R.string.dialog_add_folder_title_update);
            posTitle = getString(R.string.com_update);
        } else {
            // フォルダの追加
            title = getString(R.string.dialog_add_folder_title_insert);
            posTitle = getString(R.string.com_add);
        }

        builder.setTitle(title)
                .setMessage(R.string.dialog_add_folder_message)
                .setView(view)
                .setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Resolves the listener just before use, because a dialog rebuilt by the
                        // system has no listener from setListener.
                        checkListener();
                        _listener.onAddFolderDialogPositiveClick(folder_id, _titleText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.dialog_add_song_button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        checkListener();
                        _listener.onAddFolderDialogNegativeClick();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Only stops taps outside the dialog from closing it; the back key can still cancel it,
        // and a cancel reaches neither listener method.
        dialog.setCanceledOnTouchOutside(false);

        // The initial state is set in onShow because AlertDialog.getButton returns null until the
        // dialog has been shown; for example, a title argument of "" leaves the button disabled
        // until the user types.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                //タイトルが空なら無効とする
                button.setEnabled(titleStr.length() > 0);
            }
        });

        // Checks the length again after every edit, so clearing the field disables the button and
        // typing one character enables it; a single space counts as input.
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
     * that first fragment itself, each cast to FolderListFragment. Any exception, such as an empty
     * fragment list or a failed cast, is swallowed so that the next lookup can run. Only the
     * fragment at index 0 is considered, and a listener that is already set is kept.
     */
    public void setManualAttach(FragmentActivity fragmentActivity) {
        // 表示中の Fragment からダイアログリスナーを取得して設定
        if (_listener == null) {
            try {
                Fragment fragment = fragmentActivity.getSupportFragmentManager().getFragments().get(0);
                // 子 Fragment から取得する場合
                _listener = ((FolderListFragment)fragment.getChildFragmentManager().getFragments().get(0))._addFolderDialogListener;
            } catch (Exception e) {}
        }

        if (_listener == null) {
            try {
                // 直下の Fragment から取得する場合
                FolderListFragment fragment = (FolderListFragment) fragmentActivity.getSupportFragmentManager().getFragments().get(0);
                _listener = fragment._addFolderDialogListener;
            } catch (Exception e) {}
        }
    }
}
