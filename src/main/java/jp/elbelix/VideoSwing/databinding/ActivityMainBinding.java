/*
 * Looks up the four required views of activity_main once and exposes them as final fields, so
 * callers avoid repeated findViewById calls. inflate builds the layout and hands it to bind. bind
 * checks each id in turn and either returns a complete binding or throws, naming the first missing
 * view.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.elbelix.VideoSwing.R;

/**
 * Binds the activity_main layout: the add button, the ad area, the CoordinatorLayout above it and
 * the toolbar, under a RelativeLayout root. The included content_main has no id, so no field.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton addData;

  @NonNull
  public final LinearLayout mainActivityAdLayout;

  @NonNull
  public final CoordinatorLayout mainFloatingLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull FloatingActionButton addData,
      @NonNull LinearLayout mainActivityAdLayout, @NonNull CoordinatorLayout mainFloatingLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addData = addData;
    this.mainActivityAdLayout = mainActivityAdLayout;
    this.mainFloatingLayout = mainFloatingLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters. Attaching is done
    // separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break the id still names the view
    // that was not found. The search covers the root's descendants.
    missingId: {
      id = R.id.add_data;
      FloatingActionButton addData = ViewBindings.findChildViewById(rootView, id);
      if (addData == null) {
        break missingId;
      }

      id = R.id.main_activity_ad_layout;
      LinearLayout mainActivityAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityAdLayout == null) {
        break missingId;
      }

      id = R.id.main_floatingLayout;
      CoordinatorLayout mainFloatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainFloatingLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast fails.
      return new ActivityMainBinding((RelativeLayout) rootView, addData, mainActivityAdLayout,
          mainFloatingLayout, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
