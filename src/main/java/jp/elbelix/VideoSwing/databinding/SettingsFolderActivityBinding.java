/*
 * Binds the settings_folder_activity layout, exposing one FrameLayout beneath a LinearLayout root.
 * Inflation ends in bind, which throws when that view is absent and otherwise builds the object.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class SettingsFolderActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout settingsFolder;

  /**
   * Only bind calls this, after the single lookup succeeded.
   */
  private SettingsFolderActivityBinding(@NonNull LinearLayout rootView,
                                        @NonNull FrameLayout settingsFolder) {
    this.rootView = rootView;
    this.settingsFolder = settingsFolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFolderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFolderActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.settings_folder_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFolderActivityBinding bind(@NonNull View rootView) {
    // With only one required view, no labelled block is needed and the exception is thrown
    // directly.
    int id = R.id.settings_folder;
    FrameLayout settingsFolder = ViewBindings.findChildViewById(rootView, id);
    if (settingsFolder == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }

    // The root is cast last, so a root that is not a LinearLayout fails only after settings_folder
    // was found.
    return new SettingsFolderActivityBinding((LinearLayout) rootView, settingsFolder);
  }
}
