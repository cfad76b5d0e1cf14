/*
 * Binds the popup_video_speed layout: a RelativeLayout root, four buttons and one text view.
 * Inflation goes through one of the inflate overloads into bind, or bind is called on an existing
 * tree. Views are looked up in turn, and construction happens only when all five are found;
 * otherwise an exception names the first absent id.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

/**
 * Only bind creates instances, and rootView and popupVideoSpeedLayout refer to the same view.
 */
public final class PopupVideoSpeedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popupVideoSpeedLayout;

  @NonNull
  public final Button speedMinusButton;

  @NonNull
  public final Button speedMinusLargeButton;

  @NonNull
  public final Button speedPlusButton;

  @NonNull
  public final Button speedPlusLargeButton;

  @NonNull
  public final TextView textPopupPlaybackSpeed;

  /**
   * Four Button parameters sit side by side, so the argument order in bind must stay in step with
   * this list.
   */
  private PopupVideoSpeedBinding(@NonNull RelativeLayout rootView,
                                 @NonNull RelativeLayout popupVideoSpeedLayout,
                                 @NonNull Button speedMinusButton, @NonNull Button speedMinusLargeButton,
                                 @NonNull Button speedPlusButton, @NonNull Button speedPlusLargeButton,
                                 @NonNull TextView textPopupPlaybackSpeed) {
    this.rootView = rootView;
    this.popupVideoSpeedLayout = popupVideoSpeedLayout;
    this.speedMinusButton = speedMinusButton;
    this.speedMinusLargeButton = speedMinusLargeButton;
    this.speedPlusButton = speedPlusButton;
    this.speedPlusLargeButton = speedPlusLargeButton;
    this.textPopupPlaybackSpeed = textPopupPlaybackSpeed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoSpeedBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root. parent, when
    // given, only supplies layout parameters until addView attaches it, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_video_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVideoSpeedBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in id for the error message.
    int id;
    missingId: {
      // The root must be a RelativeLayout, or this cast throws before any id is checked.
      RelativeLayout popupVideoSpeedLayout = (RelativeLayout) rootView;

      // Each lookup that returns null breaks out with id still set, so a tree lacking both
      // speed_minus_button and text_popup_playback_speed reports speed_minus_button only.
      id = R.id.speed_minus_button;
      Button speedMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (speedMinusButton == null) {
        break missingId;
      }

      id = R.id.speed_minus_large_button;
      Button speedMinusLargeButton = ViewBindings.findChildViewById(rootView, id);
      if (speedMinusLargeButton == null) {
        break missingId;
      }

      id = R.id.speed_plus_button;
      Button speedPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (speedPlusButton == null) {
        break missingId;
      }

      id = R.id.speed_plus_large_button;
      Button speedPlusLargeButton = ViewBindings.findChildViewById(rootView, id);
      if (speedPlusLargeButton == null) {
        break missingId;
      }

      id = R.id.text_popup_playback_speed;
      TextView textPopupPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textPopupPlaybackSpeed == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null.
      return new PopupVideoSpeedBinding((RelativeLayout) rootView, popupVideoSpeedLayout,
              speedMinusButton, speedMinusLargeButton, speedPlusButton, speedPlusLargeButton,
              textPopupPlaybackSpeed);
    }
    // Only a break reaches this, so id names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
