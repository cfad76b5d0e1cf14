/*
 * Gives typed access to the root LinearLayout and the memo and name EditText fields of the
 * dialog_add_song layout. An instance comes either from inflate, which inflates the layout and
 * hands the result to bind, or from bind on a view that is already inflated. The constructor is
 * private, so every instance has passed bind's lookups and holds non-null views.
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

public final class DialogAddSongBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dialogAddSongVideoMemo;

  @NonNull
  public final EditText dialogAddSongVideoName;

  private DialogAddSongBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dialogAddSongVideoMemo, @NonNull EditText dialogAddSongVideoName) {
    this.rootView = rootView;
    this.dialogAddSongVideoMemo = dialogAddSongVideoMemo;
    this.dialogAddSongVideoName = dialogAddSongVideoName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added below instead; if
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_add_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddSongBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_add_song_video_memo;
      EditText dialogAddSongVideoMemo = ViewBindings.findChildViewById(rootView, id);
      if (dialogAddSongVideoMemo == null) {
        break missingId;
      }

      id = R.id.dialog_add_song_video_name;
      EditText dialogAddSongVideoName = ViewBindings.findChildViewById(rootView, id);
      if (dialogAddSongVideoName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type fails here
      // with a ClassCastException.
      return new DialogAddSongBinding((LinearLayout) rootView, dialogAddSongVideoMemo,
          dialogAddSongVideoName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
