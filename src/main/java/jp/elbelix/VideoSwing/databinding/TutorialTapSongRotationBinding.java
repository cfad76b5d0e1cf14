/*
 * Exposes the tutorial_tap_song_rotation layout through typed fields. Callers inflate it,
 * optionally attaching to a parent, or pass an existing tree to bind. In both cases bind finds the
 * tv_tip_content child by id and either builds the holder or throws with that id's resource name.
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

public final class TutorialTapSongRotationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the root view in bind, so it is the same LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutTutorial;

  @NonNull
  public final TextView tvTipContent;

  private TutorialTapSongRotationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutTutorial, @NonNull TextView tvTipContent) {
    this.rootView = rootView;
    this.layoutTutorial = layoutTutorial;
    this.tvTipContent = tvTipContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialTapSongRotationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialTapSongRotationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the returned view as the layout's
    // own root; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tutorial_tap_song_rotation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialTapSongRotationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the child view that is missing.
    int id;
    missingId: {
      // Any root type other than LinearLayout raises ClassCastException here.
      LinearLayout layoutTutorial = (LinearLayout) rootView;

      id = R.id.tv_tip_content;
      TextView tvTipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      return new TutorialTapSongRotationBinding((LinearLayout) rootView, layoutTutorial,
          tvTipContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
