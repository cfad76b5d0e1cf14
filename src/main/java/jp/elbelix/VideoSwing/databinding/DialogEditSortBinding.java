/*
 * Wraps the dialog_edit_sort layout, whose root LinearLayout contains one EditText,
 * dialogEditSortNo. inflate creates the view tree and passes it to bind, which finds the EditText
 * under the root and builds the binding, or throws when the EditText is absent.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class DialogEditSortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogEditSortNo;

  private DialogEditSortBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dialogEditSortNo) {
    this.rootView = rootView;
    this.dialogEditSortNo = dialogEditSortNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditSortBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root is detached, and getRoot gives the
    // caller a view to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_edit_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_edit_sort_no;
      EditText dialogEditSortNo = ViewBindings.findChildViewById(rootView, id);
      if (dialogEditSortNo == null) {
        break missingId;
      }

      return new DialogEditSortBinding((LinearLayout) rootView, dialogEditSortNo);
    }
    // Reached only by a break; getResourceName turns the numeric ID held in id into a readable
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
