/*
 * Holds typed references to the views of the player_control_view layout. These include the close
 * and seek buttons, the time labels and time bar, the range slider, and the groups of icons,
 * labels and layouts, so callers need no lookups of their own. Callers get an instance from
 * inflate, which inflates the layout and hands the new tree to bind, or they call bind directly on
 * a tree that is already inflated. bind resolves every required child by ID and builds the binding
 * only when all of them are found, and otherwise throws, so a constructed binding never holds a
 * null field. All fields are final and set once in the private constructor, and getRoot returns
 * the RelativeLayout at the top of the tree.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;

import jp.elbelix.VideoSwing.R;

public final class PlayerControlViewBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and reached through getRoot; bind requires it to be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final ImageView buttonSeekTop;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final TextView exoPosition;

  /**
   * Time bar view from the media3 UI library, found under the exo_progress ID next to the
   * exo_position and exo_duration labels.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageView imageFullscreen;

  @NonNull
  public final ImageView imageMiror;

  @NonNull
  public final ImageView imagePlaybackSpeed;

  @NonNull
  public final ImageView imageQuickSettings;

  @NonNull
  public final ImageView imageSoundLag;

  @NonNull
  public final ImageView imageTrimming;

  @NonNull
  public final ConstraintLayout layoutBookmark;

  @NonNull
  public final LinearLayout layoutIconsLeft;

  @NonNull
  public final LinearLayout layoutIconsRight;

  @NonNull
  public final LinearLayout layoutInfoLandscape;

  @NonNull
  public final LinearLayout layoutInfoPortrait;

  @NonNull
  public final LinearLayout layoutMirror;

  @NonNull
  public final LinearLayout layoutMove;

  @NonNull
  public final LinearLayout layoutPlaybackSpeed;

  @NonNull
  public final LinearLayout layoutSoundLag;

  @NonNull
  public final LinearLayout layoutTrimming;

  @NonNull
  public final LinearLayout linearLayoutControlBottom;

  /**
   * Material RangeSlider, which can carry more than one thumb, found under the range_progress ID
   * alongside the time bar.
   */
  @NonNull
  public final RangeSlider rangeProgress;

  @NonNull
  public final TextView textBookmark;

  @NonNull
  public final TextView textMirror;

  @NonNull
  public final TextView textMove;

  @NonNull
  public final TextView textPlaybackSpeed;

  @NonNull
  public final TextView textSoundLag;

  @NonNull
  public final TextView textTrimming;

  @NonNull
  public final ImageView videoBookmark;

  @NonNull
  public final ImageView videoMove;

  /**
   * Private, so instances come only from bind, which passes only views it has already checked for
   * null; the parameters follow the same order as the fields.
   */
  private PlayerControlViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonClose, @NonNull ImageView buttonSeekTop,
      @NonNull TextView exoDuration, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull ImageView imageFullscreen,
      @NonNull ImageView imageMiror, @NonNull ImageView imagePlaybackSpeed,
      @NonNull ImageView imageQuickSettings, @NonNull ImageView imageSoundLag,
      @NonNull ImageView imageTrimming, @NonNull ConstraintLayout layoutBookmark,
      @NonNull LinearLayout layoutIconsLeft, @NonNull LinearLayout layoutIconsRight,
      @NonNull LinearLayout layoutInfoLandscape, @NonNull LinearLayout layoutInfoPortrait,
      @NonNull LinearLayout layoutMirror, @NonNull LinearLayout layoutMove,
      @NonNull LinearLayout layoutPlaybackSpeed, @NonNull LinearLayout layoutSoundLag,
      @NonNull LinearLayout layoutTrimming, @NonNull LinearLayout linearLayoutControlBottom,
      @NonNull RangeSlider rangeProgress, @NonNull TextView textBookmark,
      @NonNull TextView textMirror, @NonNull TextView textMove,
      @NonNull TextView textPlaybackSpeed, @NonNull TextView textSoundLag,
      @NonNull TextView textTrimming, @NonNull ImageView videoBookmark,
      @NonNull ImageView videoMove) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSeekTop = buttonSeekTop;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.imageFullscreen = imageFullscreen;
    this.imageMiror = imageMiror;
    this.imagePlaybackSpeed = imagePlaybackSpeed;
    this.imageQuickSettings = imageQuickSettings;
    this.imageSoundLag = imageSoundLag;
    this.imageTrimming = imageTrimming;
    this.layoutBookmark = layoutBookmark;
    this.layoutIconsLeft = layoutIconsLeft;
    this.layoutIconsRight = layoutIconsRight;
    this.layoutInfoLandscape = layoutInfoLandscape;
    this.layoutInfoPortrait = layoutInfoPortrait;
    this.layoutMirror = layoutMirror;
    this.layoutMove = layoutMove;
    this.layoutPlaybackSpeed = layoutPlaybackSpeed;
    this.layoutSoundLag = layoutSoundLag;
    this.layoutTrimming = layoutTrimming;
    this.linearLayoutControlBottom = linearLayoutControlBottom;
    this.rangeProgress = rangeProgress;
    this.textBookmark = textBookmark;
    this.textMirror = textMirror;
    this.textMove = textMove;
    this.textPlaybackSpeed = textPlaybackSpeed;
    this.textSoundLag = textSoundLag;
    this.textTrimming = textTrimming;
    this.videoBookmark = videoBookmark;
    this.videoMove = videoMove;
  }

  /**
   * Returns the RelativeLayout type rather than a plain View, so callers need no cast to use the
   * root's own methods.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere; the caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static PlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static PlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters that suit
    // that parent. The adding is left to the next step, so the value passed to bind is the
    // layout's own root and not parent, which inflating with attach true would return.
    View root = inflater.inflate(R.layout.player_control_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by ID in a fixed order and stops at the first one
   * that is missing; rootView must be the root of a player_control_view tree.
   */
  @NonNull
  public static PlayerControlViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with break. id is
    // assigned before each lookup, so after a break it still holds the ID that was not found. For
    // example, if button_close is present but button_seek_top is absent, the second check breaks
    // and the message names button_seek_top.
    missingId: {
      id = R.id.button_close;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // ID; its generic return type casts the match to the declared view type.
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_seek_top;
      ImageView buttonSeekTop = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeekTop == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.image_fullscreen;
      ImageView imageFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullscreen == null) {
        break missingId;
      }

      id = R.id.image_miror;
      ImageView imageMiror = ViewBindings.findChildViewById(rootView, id);
      if (imageMiror == null) {
        break missingId;
      }

      id = R.id.image_playback_speed;
      ImageView imagePlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (imagePlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.image_quick_settings;
      ImageView imageQuickSettings = ViewBindings.findChildViewById(rootView, id);
      if (imageQuickSettings == null) {
        break missingId;
      }

      id = R.id.image_sound_lag;
      ImageView imageSoundLag = ViewBindings.findChildViewById(rootView, id);
      if (imageSoundLag == null) {
        break missingId;
      }

      id = R.id.image_trimming;
      ImageView imageTrimming = ViewBindings.findChildViewById(rootView, id);
      if (imageTrimming == null) {
        break missingId;
      }

      id = R.id.layout_bookmark;
      ConstraintLayout layoutBookmark = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookmark == null) {
        break missingId;
      }

      id = R.id.layout_icons_left;
      LinearLayout layoutIconsLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutIconsLeft == null) {
        break missingId;
      }

      id = R.id.layout_icons_right;
      LinearLayout layoutIconsRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutIconsRight == null) {
        break missingId;
      }

      id = R.id.layout_info_landscape;
      LinearLayout layoutInfoLandscape = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfoLandscape == null) {
        break missingId;
      }

      id = R.id.layout_info_portrait;
      LinearLayout layoutInfoPortrait = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfoPortrait == null) {
        break missingId;
      }

      id = R.id.layout_mirror;
      LinearLayout layoutMirror = ViewBindings.findChildViewById(rootView, id);
      if (layoutMirror == null) {
        break missingId;
      }

      id = R.id.layout_move;
      LinearLayout layoutMove = ViewBindings.findChildViewById(rootView, id);
      if (layoutMove == null) {
        break missingId;
      }

      id = R.id.layout_playback_speed;
      LinearLayout layoutPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.layout_sound_lag;
      LinearLayout layoutSoundLag = ViewBindings.findChildViewById(rootView, id);
      if (layoutSoundLag == null) {
        break missingId;
      }

      id = R.id.layout_trimming;
      LinearLayout layoutTrimming = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrimming == null) {
        break missingId;
      }

      id = R.id.linearLayoutControlBottom;
      LinearLayout linearLayoutControlBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlBottom == null) {
        break missingId;
      }

      id = R.id.range_progress;
      RangeSlider rangeProgress = ViewBindings.findChildViewById(rootView, id);
      if (rangeProgress == null) {
        break missingId;
      }

      id = R.id.text_bookmark;
      TextView textBookmark = ViewBindings.findChildViewById(rootView, id);
      if (textBookmark == null) {
        break missingId;
      }

      id = R.id.text_mirror;
      TextView textMirror = ViewBindings.findChildViewById(rootView, id);
      if (textMirror == null) {
        break missingId;
      }

      id = R.id.text_move;
      TextView textMove = ViewBindings.findChildViewById(rootView, id);
      if (textMove == null) {
        break missingId;
      }

      id = R.id.text_playback_speed;
      TextView textPlaybackSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textPlaybackSpeed == null) {
        break missingId;
      }

      id = R.id.text_sound_lag;
      TextView textSoundLag = ViewBindings.findChildViewById(rootView, id);
      if (textSoundLag == null) {
        break missingId;
      }

      id = R.id.text_trimming;
      TextView textTrimming = ViewBindings.findChildViewById(rootView, id);
      if (textTrimming == null) {
        break missingId;
      }

      id = R.id.video_bookmark;
      ImageView videoBookmark = ViewBindings.findChildViewById(rootView, id);
      if (videoBookmark == null) {
        break missingId;
      }

      id = R.id.video_move;
      ImageView videoMove = ViewBindings.findChildViewById(rootView, id);
      if (videoMove == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. rootView is cast only here, so a root that
      // is not a RelativeLayout fails with ClassCastException after all of its children were
      // found.
      return new PlayerControlViewBinding((RelativeLayout) rootView, buttonClose, buttonSeekTop,
          exoDuration, exoPosition, exoProgress, imageFullscreen, imageMiror, imagePlaybackSpeed,
          imageQuickSettings, imageSoundLag, imageTrimming, layoutBookmark, layoutIconsLeft,
          layoutIconsRight, layoutInfoLandscape, layoutInfoPortrait, layoutMirror, layoutMove,
          layoutPlaybackSpeed, layoutSoundLag, layoutTrimming, linearLayoutControlBottom,
          rangeProgress, textBookmark, textMirror, textMove, textPlaybackSpeed, textSoundLag,
          textTrimming, videoBookmark, videoMove);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; it throws
    // Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so code that wants to catch a layout
    // mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
