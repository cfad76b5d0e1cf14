/*
 * Binds the popup_video_sound_lag layout, whose RelativeLayout root holds an inner LinearLayout, a
 * text view and four buttons. The inflate overloads inflate the layout, optionally attach it, then
 * call bind. bind looks up each id in turn and builds the object only when all are found, else
 * throws naming the first absent id.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

/**
 * Created only through bind. rootView and popupVideoSoundLagLayout are the same object, cast once
 * for each field.
 */
public final class PopupVideoSoundLagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout popupVideoSoundLagLayout;

  @NonNull
  public final LinearLayout popupVideoSoundLagLayoutTop;

  @NonNull
  public final Button soundLagMinusButton;

  @NonNull
  public final Button soundLagMinusLargeButton;

  @NonNull
  public final Button soundLagPlusButton;

  @NonNull
  public final Button soundLagPlusLargeButton;

  @NonNull
  public final TextView textPopupSoundLag;

  /**
   * The four Button parameters share one type, so their order must match bind's call exactly or
   * the minus and plus buttons would be wired to the wrong fields without any compile error.
   */
  private PopupVideoSoundLagBinding(@NonNull RelativeLayout rootView,
                                    @NonNull RelativeLayout popupVideoSoundLagLayout,
                                    @NonNull LinearLayout popupVideoSoundLagLayoutTop,
                                    @NonNull Button soundLagMinusButton,
                                    @NonNull Button soundLagMinusLargeButton,
                                    @NonNull Button soundLagPlusButton,
                                    @NonNull Button soundLagPlusLargeButton,
                                    @NonNull TextView textPopupSoundLag) {
    this.rootView = rootView;
    this.popupVideoSoundLagLayout = popupVideoSoundLagLayout;
    this.popupVideoSoundLagLayoutTop = popupVideoSoundLagLayoutTop;
    this.soundLagMinusButton = soundLagMinusButton;
    this.soundLagMinusLargeButton = soundLagMinusLargeButton;
    this.soundLagPlusButton = soundLagPlusButton;
    this.soundLagPlusLargeButton = soundLagPlusLargeButton;
    this.textPopupSoundLag = textPopupSoundLag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoSoundLagBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are built for the root, so the returned tree is
    // detached and sized only once the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoSoundLagBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root bind expects.
    // Attaching happens afterwards through addView, which requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.popup_video_sound_lag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVideoSoundLagBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in id for the error message.
    int id;
    missingId: {
      // A root that is not a RelativeLayout fails here with ClassCastException, before any lookup.
      RelativeLayout popupVideoSoundLagLayout = (RelativeLayout) rootView;

      // The order of the six lookups decides which id is reported. Example: with every view
      // present except sound_lag_plus_button, the first three succeed and the message names
      // sound_lag_plus_button.
      id = R.id.popup_video_sound_lag_layout_top;
      LinearLayout popupVideoSoundLagLayoutTop = ViewBindings.findChildViewById(rootView, id);
      if (popupVideoSoundLagLayoutTop == null) {
        break missingId;
      }

      id = R.id.sound_lag_minus_button;
      Button soundLagMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (soundLagMinusButton == null) {
        break missingId;
      }

      id = R.id.sound_lag_minus_large_button;
      Button soundLagMinusLargeButton = ViewBindings.findChildViewById(rootView, id);
      if (soundLagMinusLargeButton == null) {
        break missingId;
      }

      id = R.id.sound_lag_plus_button;
      Button soundLagPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (soundLagPlusButton == null) {
        break missingId;
      }

      id = R.id.sound_lag_plus_large_button;
      Button soundLagPlusLargeButton = ViewBindings.findChildViewById(rootView, id);
      if (soundLagPlusLargeButton == null) {
        break missingId;
      }

      id = R.id.text_popup_sound_lag;
      TextView textPopupSoundLag = ViewBindings.findChildViewById(rootView, id);
      if (textPopupSoundLag == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded.
      return new PopupVideoSoundLagBinding((RelativeLayout) rootView, popupVideoSoundLagLayout,
              popupVideoSoundLagLayoutTop, soundLagMinusButton, soundLagMinusLargeButton,
              soundLagPlusButton, soundLagPlusLargeButton, textPopupSoundLag);
    }
    // Reached only by a break, with id set to the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
