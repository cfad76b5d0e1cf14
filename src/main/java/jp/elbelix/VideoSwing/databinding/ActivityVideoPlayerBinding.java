/*
 * Wraps the inflated activity_video_player layout so callers reach its views through typed final
 * fields instead of repeated ID lookups. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up every required child by ID in a fixed order and stops at the first one
 * that is missing. The included ad block is not stored as a plain view: bind passes it to
 * AdNativeBinding.bind, so the ad layout's own required children are checked while this screen is
 * bound. Once constructed, the object only holds references; it has no mutable state and no call
 * order beyond creating it through inflate or bind.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerControlView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;
import jp.elbelix.VideoSwing.video.MirrorableZoomSurfaceView;

/**
 * Every field is assigned once in the private constructor, so an instance always holds the full
 * set of views that bind found; none can be built with a view missing.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object that bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonPlayOrPause;

  @NonNull
  public final Button buttonSelectPicture;

  @NonNull
  public final Button buttonTrimmingQuickEnd;

  @NonNull
  public final Button buttonTrimmingQuickStart;

  @NonNull
  public final Button buttonVisiblePicture;

  @NonNull
  public final ImageView imageSelectPicture;

  @NonNull
  public final ImageView imageVideoForward;

  @NonNull
  public final ImageView imageVideoRewind;

  @NonNull
  public final ConstraintLayout layoutPreBookmark;

  @NonNull
  public final LinearLayout layoutSelectPicture;

  @NonNull
  public final LinearLayout layoutTrimmingQuick;

  @NonNull
  public final RelativeLayout layoutVideoForward;

  /**
   * Holds a nested binding, not a view, so the included layout's root and children are reached
   * through its own members, for example layoutVideoPlayerAdNative.getRoot() or
   * layoutVideoPlayerAdNative.adHeadline.
   */
  @NonNull
  public final AdNativeBinding layoutVideoPlayerAdNative;

  @NonNull
  public final LinearLayout layoutVideoPlayerNativeAd;

  @NonNull
  public final RelativeLayout layoutVideoRewind;

  @NonNull
  public final ProgressBar pbStatus;

  @NonNull
  public final PlayerControlView playerControlView;

  @NonNull
  public final FrameLayout playerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MirrorableZoomSurfaceView surfaceView;

  @NonNull
  public final RelativeLayout tapLayout;

  @NonNull
  public final TextView textTapToPlay;

  @NonNull
  public final TextView textVideoForward;

  @NonNull
  public final TextView textVideoRewind;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so the only ways to obtain an instance are inflate and bind, and these never pass a
   * null argument.
   */
  private ActivityVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonPlayOrPause, @NonNull Button buttonSelectPicture,
      @NonNull Button buttonTrimmingQuickEnd, @NonNull Button buttonTrimmingQuickStart,
      @NonNull Button buttonVisiblePicture, @NonNull ImageView imageSelectPicture,
      @NonNull ImageView imageVideoForward, @NonNull ImageView imageVideoRewind,
      @NonNull ConstraintLayout layoutPreBookmark, @NonNull LinearLayout layoutSelectPicture,
      @NonNull LinearLayout layoutTrimmingQuick, @NonNull RelativeLayout layoutVideoForward,
      @NonNull AdNativeBinding layoutVideoPlayerAdNative,
      @NonNull LinearLayout layoutVideoPlayerNativeAd,
      @NonNull RelativeLayout layoutVideoRewind, @NonNull ProgressBar pbStatus,
      @NonNull PlayerControlView playerControlView, @NonNull FrameLayout playerLayout,
      @NonNull ProgressBar progressBar, @NonNull MirrorableZoomSurfaceView surfaceView,
      @NonNull RelativeLayout tapLayout, @NonNull TextView textTapToPlay,
      @NonNull TextView textVideoForward, @NonNull TextView textVideoRewind,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.buttonPlayOrPause = buttonPlayOrPause;
    this.buttonSelectPicture = buttonSelectPicture;
    this.buttonTrimmingQuickEnd = buttonTrimmingQuickEnd;
    this.buttonTrimmingQuickStart = buttonTrimmingQuickStart;
    this.buttonVisiblePicture = buttonVisiblePicture;
    this.imageSelectPicture = imageSelectPicture;
    this.imageVideoForward = imageVideoForward;
    this.imageVideoRewind = imageVideoRewind;
    this.layoutPreBookmark = layoutPreBookmark;
    this.layoutSelectPicture = layoutSelectPicture;
    this.layoutTrimmingQuick = layoutTrimmingQuick;
    this.layoutVideoForward = layoutVideoForward;
    this.layoutVideoPlayerAdNative = layoutVideoPlayerAdNative;
    this.layoutVideoPlayerNativeAd = layoutVideoPlayerNativeAd;
    this.layoutVideoRewind = layoutVideoRewind;
    this.pbStatus = pbStatus;
    this.playerControlView = playerControlView;
    this.playerLayout = playerLayout;
    this.progressBar = progressBar;
    this.surfaceView = surfaceView;
    this.tapLayout = tapLayout;
    this.textTapToPlay = textTapToPlay;
    this.textVideoForward = textVideoForward;
    this.textVideoRewind = textVideoRewind;
    this.tvStatus = tvStatus;
  }

  /**
   * Returns the same ConstraintLayout that bind cast from its argument, not a copy, so changes
   * made through it affect the live layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout parameters from, so the root's
   * own layout_ attributes in the XML are not applied.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false and then added by hand, so the returned
   * root is the layout's own root rather than the parent, while parent still supplies matching
   * layout parameters. When attachToParent is true, parent must be non-null because addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing required view throws only after the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Each step stores the resource ID in id before searching, then breaks out of the labelled block
   * on the first null result; the code after the block turns that last stored ID into a name and
   * throws. For example, if button_play_or_pause is found but button_select_picture is not, id
   * still holds the second ID and the message names it. Each typed local gets an unchecked cast
   * from the generic lookup, so a view of the wrong class at an ID throws ClassCastException
   * instead.
   */
  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // The block ends in a return, so control leaves it normally only by returning; every break
    // lands on the throwing code after it.
    missingId: {
      id = R.id.button_play_or_pause;
      ImageView buttonPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayOrPause == null) {
        break missingId;
      }

      id = R.id.button_select_picture;
      Button buttonSelectPicture = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectPicture == null) {
        break missingId;
      }

      id = R.id.button_trimming_quick_end;
      Button buttonTrimmingQuickEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonTrimmingQuickEnd == null) {
        break missingId;
      }

      id = R.id.button_trimming_quick_start;
      Button buttonTrimmingQuickStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonTrimmingQuickStart == null) {
        break missingId;
      }

      id = R.id.button_visible_picture;
      Button buttonVisiblePicture = ViewBindings.findChildViewById(rootView, id);
      if (buttonVisiblePicture == null) {
        break missingId;
      }

      id = R.id.image_select_picture;
      ImageView imageSelectPicture = ViewBindings.findChildViewById(rootView, id);
      if (imageSelectPicture == null) {
        break missingId;
      }

      id = R.id.image_video_forward;
      ImageView imageVideoForward = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoForward == null) {
        break missingId;
      }

      id = R.id.image_video_rewind;
      ImageView imageVideoRewind = ViewBindings.findChildViewById(rootView, id);
      if (imageVideoRewind == null) {
        break missingId;
      }

      id = R.id.layout_pre_bookmark;
      ConstraintLayout layoutPreBookmark = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreBookmark == null) {
        break missingId;
      }

      id = R.id.layout_select_picture;
      LinearLayout layoutSelectPicture = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectPicture == null) {
        break missingId;
      }

      id = R.id.layout_trimming_quick;
      LinearLayout layoutTrimmingQuick = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrimmingQuick == null) {
        break missingId;
      }

      id = R.id.layout_video_forward;
      RelativeLayout layoutVideoForward = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoForward == null) {
        break missingId;
      }

      // Looked up as a plain View because only its presence is checked here; its type and contents
      // are checked by AdNativeBinding.bind on the next step.
      id = R.id.layout_video_player_ad_native;
      View layoutVideoPlayerAdNative = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoPlayerAdNative == null) {
        break missingId;
      }
      // A missing child inside the included ad layout throws from this nested bind, with that
      // child's ID in the message rather than one from this layout; the included root must also be
      // a NativeAdView or the cast inside throws.
      AdNativeBinding binding_layoutVideoPlayerAdNative = AdNativeBinding.bind(layoutVideoPlayerAdNative);

      id = R.id.layout_video_player_native_ad;
      LinearLayout layoutVideoPlayerNativeAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoPlayerNativeAd == null) {
        break missingId;
      }

      id = R.id.layout_video_rewind;
      RelativeLayout layoutVideoRewind = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoRewind == null) {
        break missingId;
      }

      id = R.id.pb_status;
      ProgressBar pbStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbStatus == null) {
        break missingId;
      }

      id = R.id.player_control_view;
      PlayerControlView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.player_layout;
      FrameLayout playerLayout = ViewBindings.findChildViewById(rootView, id);
      if (playerLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.surface_view;
      MirrorableZoomSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tapLayout;
      RelativeLayout tapLayout = ViewBindings.findChildViewById(rootView, id);
      if (tapLayout == null) {
        break missingId;
      }

      id = R.id.text_tap_to_play;
      TextView textTapToPlay = ViewBindings.findChildViewById(rootView, id);
      if (textTapToPlay == null) {
        break missingId;
      }

      id = R.id.text_video_forward;
      TextView textVideoForward = ViewBindings.findChildViewById(rootView, id);
      if (textVideoForward == null) {
        break missingId;
      }

      id = R.id.text_video_rewind;
      TextView textVideoRewind = ViewBindings.findChildViewById(rootView, id);
      if (textVideoRewind == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new ActivityVideoPlayerBinding((ConstraintLayout) rootView, buttonPlayOrPause,
          buttonSelectPicture, buttonTrimmingQuickEnd, buttonTrimmingQuickStart,
          buttonVisiblePicture, imageSelectPicture, imageVideoForward, imageVideoRewind,
          layoutPreBookmark, layoutSelectPicture, layoutTrimmingQuick, layoutVideoForward,
          binding_layoutVideoPlayerAdNative, layoutVideoPlayerNativeAd, layoutVideoRewind, pbStatus,
          playerControlView, playerLayout, progressBar, surfaceView, tapLayout, textTapToPlay,
          textVideoForward, textVideoRewind, tvStatus);
    }
    // getResourceName gives the package:type/entry name for the ID that was being searched when
    // the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
