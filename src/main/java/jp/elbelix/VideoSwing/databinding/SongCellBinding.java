/*
 * Wraps the song_cell layout in typed view fields. Both inflate overloads build the view tree and
 * pass it to bind. bind looks up each required child by id in a fixed order, then either builds
 * the holder or throws naming the first absent id. getRoot returns the root that bind received.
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

public final class SongCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for it.
   */
  @NonNull
  public final LinearLayout cell;

  @NonNull
  public final TextView textviewMemo;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final TextView textviewVideoType;

  private SongCellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cell,
      @NonNull TextView textviewMemo, @NonNull TextView textviewTitle,
      @NonNull TextView textviewVideoType) {
    this.rootView = rootView;
    this.cell = cell;
    this.textviewMemo = textviewMemo;
    this.textviewTitle = textviewTitle;
    this.textviewVideoType = textviewVideoType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SongCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SongCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from it
    // without adding the view, so the addView below is the only attach; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.song_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SongCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any child lookup
      // runs.
      LinearLayout cell = (LinearLayout) rootView;

      id = R.id.textview_memo;
      TextView textviewMemo = ViewBindings.findChildViewById(rootView, id);
      if (textviewMemo == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.textview_video_type;
      TextView textviewVideoType = ViewBindings.findChildViewById(rootView, id);
      if (textviewVideoType == null) {
        break missingId;
      }

      return new SongCellBinding((LinearLayout) rootView, cell, textviewMemo, textviewTitle,
          textviewVideoType);
    }
    // If textview_memo is found but textview_title is not, id still holds R.id.textview_title at
    // the break, so that resource name is reported and textview_video_type is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
