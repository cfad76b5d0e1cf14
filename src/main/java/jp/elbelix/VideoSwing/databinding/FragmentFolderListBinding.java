/*
 * Binds the fragment_folder_list layout, whose root is a ConstraintLayout rather than a
 * LinearLayout, and exposes a ScrollView and a LinearLayout found beneath it. inflate creates the
 * view tree and passes it to bind, which resolves both views and constructs the binding, so
 * getRoot returns a ConstraintLayout.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class FragmentFolderListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollView scrollviewFolders;

  @NonNull
  public final LinearLayout scrollviewLayout;

  private FragmentFolderListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView scrollviewFolders, @NonNull LinearLayout scrollviewLayout) {
    this.rootView = rootView;
    this.scrollviewFolders = scrollviewFolders;
    this.scrollviewLayout = scrollviewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFolderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFolderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching is false still lets the inflater use it to build the root's
    // layout parameters; the addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_folder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFolderListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // scrollview_folders is checked before scrollview_layout, so if both are absent the
      // exception names scrollview_folders.
      id = R.id.scrollview_folders;
      ScrollView scrollviewFolders = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewFolders == null) {
        break missingId;
      }

      id = R.id.scrollview_layout;
      LinearLayout scrollviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new FragmentFolderListBinding((ConstraintLayout) rootView, scrollviewFolders,
          scrollviewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
