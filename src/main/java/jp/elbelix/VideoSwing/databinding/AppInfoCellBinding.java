/*
 * Binds the app_info_cell layout, a LinearLayout root with one required TextView child, to typed
 * fields. bind takes the root itself as cell and searches only for textview_title, throwing with
 * that ID's name if it is absent.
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

public final class AppInfoCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot, obtained by cast rather than by ID search.
   */
  @NonNull
  public final LinearLayout cell;

  @NonNull
  public final TextView textviewTitle;

  private AppInfoCellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cell,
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
  public static AppInfoCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppInfoCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_info_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppInfoCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before the title is checked.
      LinearLayout cell = (LinearLayout) rootView;

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // rootView is cast a second time for the private field, so both rootView and cell refer to
      // the same LinearLayout.
      return new AppInfoCellBinding((LinearLayout) rootView, cell, textviewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
