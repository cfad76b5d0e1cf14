/*
 * Binds the settings_common_activity layout, exposing a FrameLayout and a RelativeLayout found
 * beneath a ConstraintLayout root. Inflation ends in bind, which looks up both ids in turn and
 * builds the object only when both exist, otherwise throwing with the first absent id.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

/**
 * Unlike the popup bindings, the root has no public field of its own and is reached only through
 * getRoot.
 */
public final class SettingsCommonActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout settingsCommon;

  @NonNull
  public final RelativeLayout tapLayout;

  private SettingsCommonActivityBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull FrameLayout settingsCommon, @NonNull RelativeLayout tapLayout) {
    this.rootView = rootView;
    this.settingsCommon = settingsCommon;
    this.tapLayout = tapLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsCommonActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsCommonActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attachToRoot is false; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.settings_common_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsCommonActivityBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in id for the error message.
    int id;
    missingId: {
      // settings_common is checked first, so when both views are absent the message names
      // settings_common.
      id = R.id.settings_common;
      FrameLayout settingsCommon = ViewBindings.findChildViewById(rootView, id);
      if (settingsCommon == null) {
        break missingId;
      }

      id = R.id.tapLayout;
      RelativeLayout tapLayout = ViewBindings.findChildViewById(rootView, id);
      if (tapLayout == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException only once both views were found.
      return new SettingsCommonActivityBinding((ConstraintLayout) rootView, settingsCommon,
              tapLayout);
    }
    // Reached only by a break, with id holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
