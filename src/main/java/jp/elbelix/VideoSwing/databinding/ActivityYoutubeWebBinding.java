/*
 * Binds the activity_youtube_web layout to typed fields, following the same inflate-then-bind path
 * as the other bindings here. Three views are required and reported by ID when missing.
 * web_controls is looked up without a check and may stay null.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class ActivityYoutubeWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addVideo;

  @NonNull
  public final Button webBack;

  /**
   * Nullable unlike the other fields, so code using it must check for null before touching it.
   */
  @Nullable
  public final LinearLayout webControls;

  @NonNull
  public final WebView webView;

  private ActivityYoutubeWebBinding(@NonNull ConstraintLayout rootView, @NonNull Button addVideo,
      @NonNull Button webBack, @Nullable LinearLayout webControls, @NonNull WebView webView) {
    this.rootView = rootView;
    this.addVideo = addVideo;
    this.webBack = webBack;
    this.webControls = webControls;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubeWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubeWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attached by hand after inflation, so the returned root is the layout's root, not parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_youtube_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubeWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_video;
      Button addVideo = ViewBindings.findChildViewById(rootView, id);
      if (addVideo == null) {
        break missingId;
      }

      id = R.id.web_back;
      Button webBack = ViewBindings.findChildViewById(rootView, id);
      if (webBack == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout webControls = ViewBindings.findChildViewById(rootView, R.id.web_controls);

      // id is not updated for the web_controls lookup, so it keeps web_back's ID until this
      // assignment; a null web_controls therefore never reaches the error path.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A null webControls is passed through unchanged; the root must be a ConstraintLayout or
      // this cast throws.
      return new ActivityYoutubeWebBinding((ConstraintLayout) rootView, addVideo, webBack,
          webControls, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
