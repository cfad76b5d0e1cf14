/*
 * Binds the folder_cell layout, where the root LinearLayout itself is exposed as cell alongside
 * the textviewTitle TextView. bind fills cell from the root and looks up only the title, then
 * hands both to the private constructor.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class FolderCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cell;

  @NonNull
  public final TextView textviewTitle;

  private FolderCellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cell,
      @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.cell = cell;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.folder_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderCellBinding bind(@NonNull View rootView) {
    // cell is the root, taken by a cast rather than a lookup, since findChildViewById does not
    // match the view it starts from; rootView and cell therefore refer to the same object.
    LinearLayout cell = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // Only textviewTitle can be missing, so the exception after the block always names
      // R.id.textview_title.
      return new FolderCellBinding((LinearLayout) rootView, cell, textviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
