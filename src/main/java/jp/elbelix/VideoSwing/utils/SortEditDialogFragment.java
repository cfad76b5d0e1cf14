/*
 * Dialog in which the user types a new 1-based position for one row; the change is reported to a
 * listener found among the activity's fragments. onCreateDialog reads the target from the
 * arguments, shows the current position plus one, and keeps the update button enabled only while
 * parseNo accepts the text. Each button click first resolves the listener through setManualAttach,
 * then calls it.
 */
package jp.elbelix.VideoSwing.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.databinding.DialogEditSortBinding;

/**
 * Order edit dialog. sort_no is the zero-based position of target_id among max_no rows; the user
 * types the new position as 1..max_no and the listener receives both positions zero-based.
 */
public class SortEditDialogFragment extends DialogFragment {
    /**
     * Null until the first button click, when setManualAttach fills it.
     */
    private onSortEditDialogListener _listener;

    public interface onSortEditDialogListener {
        void onSortEditDialogPositiveClick(int targetId, int oldSortNo, int updateSortNo);
        void onSortEditDialogNegativeClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Bundle.getInt gives 0 for a missing key, so an absent sort_no or max_no reads as 0; with
        // max_no 0, no input is valid.
        final int targetId = getArguments().getInt("target_id");
        final String targetName = getArguments().getString("target_name", "");
        final int sortNo = getArguments().getInt("sort_no");
        final int maxNo = getArguments().getInt("max_no");

        DialogEditSortBinding binding = DialogEditSortBinding.inflate(getActivity().getLayoutInflater());
        binding.dialogEditSortNo.setText(Integer.toString(sortNo + 1));
        binding.dialogEditSortNo.setHint("1 - " + maxNo);

        builder.setTitle(targetName)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.com_update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 表示中の Fragment からリスナーを取得する
                        setManualAttach(getActivity());
                        // parseNo gives 1..maxNo, and one is taken off for zero-based. With
                        // sort_no 2 and the input "5", the listener gets (targetId, 2, 4).
                        _listener.onSortEditDialogPositiveClick(targetId, sortNo, parseNo(binding.dialogEditSortNo.getText().toString(), maxNo) - 1);
                    }
                })
                .setNegativeButton(R.string.com_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setManualAttach(getActivity());
                        _listener.onSortEditDialogNegativeClick();
                    }
                });

        final AlertDialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        // 1..max_no の番号が入力されている時だけOKボタンを有効にする
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button exists only once the dialog is shown, so its starting state
                // is set here from the prefilled text.
                dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(parseNo(binding.dialogEditSortNo.getText().toString(), maxNo) > 0);
            }
        });
        binding.dialogEditSortNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // getButton returns null before the dialog is shown, so text changes made before
                // then change nothing here.
                Button button = dialog.getButton(Dialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setEnabled(parseNo(editable.toString(), maxNo) > 0);
                }
            }
        });

        return dialog;
    }

    /**
     * 入力された番号 (1..maxNo)、範囲外や数字以外は 0
     */
    private static int parseNo(String text, int maxNo) {
        try {
            // With maxNo 10: " 3 " gives 3; "0" and "11" give 0; "" and "abc" throw
            // NumberFormatException and give 0.
            int no = Integer.parseInt(text.trim());
            return (no >= 1 && no <= maxNo) ? no : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes the listener from the first child of the first fragment, then from the first fragment
     * itself, as the add dialogs do.
     */
    public void setManualAttach(FragmentActivity fragmentActivity) {
        // 表示中の Fragment からダイアログリスナーを取得して設定
        if (_listener == null) {
            try {
                // get(0) throws when the list is empty, and the cast throws when the fragment is
                // not a listener; either way _listener stays null for the next try.
                Fragment fragment = fragmentActivity.getSupportFragmentManager().getFragments().get(0);
                // 子 Fragment から取得する場合
                _listener = (onSortEditDialogListener) fragment.getChildFragmentManager().getFragments().get(0);
            } catch (Exception e) {}
        }

        // Reached only when no child fragment gave a listener; a listener already set is never
        // replaced.
        if (_listener == null) {
            try {
                // 直下の Fragment から取得する場合
                _listener = (onSortEditDialogListener) fragmentActivity.getSupportFragmentManager().getFragments().get(0);
            } catch (Exception e) {}
        }
    }
}
