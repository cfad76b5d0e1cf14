/*
 * Binds the fragment_song_list layout: a ConstraintLayout root with a folderTitle TextView, a
 * ScrollView named scrollviewSongs and a LinearLayout named scrollviewLayout. bind finds all three
 * under the root, and both inflate overloads call it. The private constructor stores them in final
 * fields, so each instance holds non-null references that stay fixed.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class FragmentSongListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView folderTitle;

  @NonNull
  public final LinearLayout scrollviewLayout;

  @NonNull
  public final ScrollView scrollviewSongs;

  private FragmentSongListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView folderTitle, @NonNull LinearLayout scrollviewLayout,
      @NonNull ScrollView scrollviewSongs) {
    this.rootView = rootView;
    this.folderTitle = folderTitle;
    this.scrollviewLayout = scrollviewLayout;
    this.scrollviewSongs = scrollviewSongs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_song_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The three lookups go folder_title, scrollview_layout, scrollview_songs; a null from any of
      // them breaks out with id naming it, and later ones are skipped.
      id = R.id.folder_title;
      TextView folderTitle = ViewBindings.findChildViewById(rootView, id);
      if (folderTitle == null) {
        break missingId;
      }

      id = R.id.scrollview_layout;
      LinearLayout scrollviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewLayout == null) {
        break missingId;
      }

      id = R.id.scrollview_songs;
      ScrollView scrollviewSongs = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewSongs == null) {
        break missingId;
      }

      return new FragmentSongListBinding((ConstraintLayout) rootView, folderTitle, scrollviewLayout,
          scrollviewSongs);
    }
    // Shared failure path: the resource name of the last ID tried becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
