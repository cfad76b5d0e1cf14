/*
 * Binds the dialog_add_folder layout, a LinearLayout holding one required EditText, to typed
 * fields so callers reach dialog_add_folder_folder_name directly. Both inflate overloads end in
 * bind, which throws with the ID's name if that EditText is absent.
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

public final class DialogAddFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogAddFolderFolderName;

  /**
   * Private, so instances come only from bind, and dialogAddFolderFolderName is never null once an
   * instance exists.
   */
  private DialogAddFolderBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dialogAddFolderFolderName) {
    this.rootView = rootView;
    this.dialogAddFolderFolderName = dialogAddFolderFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and attached separately, so the return value is this
    // layout's root even when a parent is given; a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_add_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_add_folder_folder_name;
      EditText dialogAddFolderFolderName = ViewBindings.findChildViewById(rootView, id);
      if (dialogAddFolderFolderName == null) {
        break missingId;
      }

      return new DialogAddFolderBinding((LinearLayout) rootView, dialogAddFolderFolderName);
    }
    // Reached only when the EditText lookup returns null; the message carries the entry in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
