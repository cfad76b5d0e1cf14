/*
 * Holds typed references to each id-bearing view of the popup_video_quick_settings layout, so
 * callers reach its switches, seek bars, text views and table rows without repeated lookups. A
 * caller either inflates the layout through one of the inflate overloads, which both end in bind,
 * or passes an already inflated tree straight to bind. bind fetches each view beneath the root in
 * a fixed order and, only when every one is present, hands them all to the private constructor.
 * The first absent id aborts the whole bind with an exception naming that resource. Every field is
 * final and set once, so a binding never changes which views it points at.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

/**
 * Instances come only from bind, because the constructor is private. The root is stored twice,
 * privately for getRoot and publicly as popupVideoQuickSettingsLayout, and both hold the same
 * ConstraintLayout object.
 */
public final class PopupVideoQuickSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same instance as rootView, cast from the one view passed to bind, so anything done to it is
   * done to the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout popupVideoQuickSettingsLayout;

  /**
   * This and every public field below are non-null once an instance exists, because bind throws
   * before construction whenever any of these views is absent.
   */
  @NonNull
  public final TableLayout tableList;

  @NonNull
  public final TableRow videoQuickSettingsRowSkipPlaying;

  @NonNull
  public final TableRow videoQuickSettingsRowSkipSec;

  @NonNull
  public final TableRow videoQuickSettingsRowSoundSeFile;

  @NonNull
  public final TableRow videoQuickSettingsRowSoundSeVolume;

  @NonNull
  public final TableRow videoQuickSettingsRowTouchColor;

  @NonNull
  public final TableRow videoQuickSettingsRowTouchFadeOutTime;

  @NonNull
  public final TableRow videoQuickSettingsRowTouchSize;

  @NonNull
  public final TableRow videoQuickSettingsRowYoutubeQuality;

  @NonNull
  public final ScrollView videoQuickSettingsScrollview;

  @NonNull
  public final Switch videoQuickSettingsSkipEnable;

  @NonNull
  public final Switch videoQuickSettingsSkipPlayingEnable;

  @NonNull
  public final TextView videoQuickSettingsSkipSecValue;

  @NonNull
  public final TextView videoQuickSettingsSoundSeFile;

  @NonNull
  public final SeekBar videoQuickSettingsSoundSeVolume;

  @NonNull
  public final Switch videoQuickSettingsSoundTapEnable;

  @NonNull
  public final Switch videoQuickSettingsTapViewEnable;

  /**
   * Typed as a TableRow, not a TextView, so it has no setText of its own and its contents are
   * reached through its children.
   */
  @NonNull
  public final TableRow videoQuickSettingsTitle;

  @NonNull
  public final ImageView videoQuickSettingsTouchColorThumb;

  @NonNull
  public final SeekBar videoQuickSettingsTouchFadeOutTime;

  @NonNull
  public final SeekBar videoQuickSettingsTouchViewSize;

  @NonNull
  public final SeekBar videoQuickSettingsVideoVolume;

  @NonNull
  public final TextView videoQuickSettingsYoutubeQualityValue;

  /**
   * Only bind calls this, after all lookups succeeded. Arguments are matched by position, and with
   * nine TableRow parameters and four each of Switch and SeekBar, two swapped arguments of one
   * type would still compile and wire the wrong view to a field.
   */
  private PopupVideoQuickSettingsBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull ConstraintLayout popupVideoQuickSettingsLayout, @NonNull TableLayout tableList,
                                         @NonNull TableRow videoQuickSettingsRowSkipPlaying,
                                         @NonNull TableRow videoQuickSettingsRowSkipSec,
                                         @NonNull TableRow videoQuickSettingsRowSoundSeFile,
                                         @NonNull TableRow videoQuickSettingsRowSoundSeVolume,
                                         @NonNull TableRow videoQuickSettingsRowTouchColor,
                                         @NonNull TableRow videoQuickSettingsRowTouchFadeOutTime,
                                         @NonNull TableRow videoQuickSettingsRowTouchSize,
                                         @NonNull TableRow videoQuickSettingsRowYoutubeQuality,
                                         @NonNull ScrollView videoQuickSettingsScrollview, @NonNull Switch videoQuickSettingsSkipEnable,
                                         @NonNull Switch videoQuickSettingsSkipPlayingEnable,
                                         @NonNull TextView videoQuickSettingsSkipSecValue,
                                         @NonNull TextView videoQuickSettingsSoundSeFile,
                                         @NonNull SeekBar videoQuickSettingsSoundSeVolume,
                                         @NonNull Switch videoQuickSettingsSoundTapEnable,
                                         @NonNull Switch videoQuickSettingsTapViewEnable, @NonNull TableRow videoQuickSettingsTitle,
                                         @NonNull ImageView videoQuickSettingsTouchColorThumb,
                                         @NonNull SeekBar videoQuickSettingsTouchFadeOutTime,
                                         @NonNull SeekBar videoQuickSettingsTouchViewSize,
                                         @NonNull SeekBar videoQuickSettingsVideoVolume,
                                         @NonNull TextView videoQuickSettingsYoutubeQualityValue) {
    // No null checks are made here; the non-null guarantee rests on the lookups in bind.
    this.rootView = rootView;
    this.popupVideoQuickSettingsLayout = popupVideoQuickSettingsLayout;
    this.tableList = tableList;
    this.videoQuickSettingsRowSkipPlaying = videoQuickSettingsRowSkipPlaying;
    this.videoQuickSettingsRowSkipSec = videoQuickSettingsRowSkipSec;
    this.videoQuickSettingsRowSoundSeFile = videoQuickSettingsRowSoundSeFile;
    this.videoQuickSettingsRowSoundSeVolume = videoQuickSettingsRowSoundSeVolume;
    this.videoQuickSettingsRowTouchColor = videoQuickSettingsRowTouchColor;
    this.videoQuickSettingsRowTouchFadeOutTime = videoQuickSettingsRowTouchFadeOutTime;
    this.videoQuickSettingsRowTouchSize = videoQuickSettingsRowTouchSize;
    this.videoQuickSettingsRowYoutubeQuality = videoQuickSettingsRowYoutubeQuality;
    this.videoQuickSettingsScrollview = videoQuickSettingsScrollview;
    this.videoQuickSettingsSkipEnable = videoQuickSettingsSkipEnable;
    this.videoQuickSettingsSkipPlayingEnable = videoQuickSettingsSkipPlayingEnable;
    this.videoQuickSettingsSkipSecValue = videoQuickSettingsSkipSecValue;
    this.videoQuickSettingsSoundSeFile = videoQuickSettingsSoundSeFile;
    this.videoQuickSettingsSoundSeVolume = videoQuickSettingsSoundSeVolume;
    this.videoQuickSettingsSoundTapEnable = videoQuickSettingsSoundTapEnable;
    this.videoQuickSettingsTapViewEnable = videoQuickSettingsTapViewEnable;
    this.videoQuickSettingsTitle = videoQuickSettingsTitle;
    this.videoQuickSettingsTouchColorThumb = videoQuickSettingsTouchColorThumb;
    this.videoQuickSettingsTouchFadeOutTime = videoQuickSettingsTouchFadeOutTime;
    this.videoQuickSettingsTouchViewSize = videoQuickSettingsTouchViewSize;
    this.videoQuickSettingsVideoVolume = videoQuickSettingsVideoVolume;
    this.videoQuickSettingsYoutubeQualityValue = videoQuickSettingsYoutubeQualityValue;
  }

  /**
   * Fulfils ViewBinding and returns the narrower ConstraintLayout type, so callers can add it to
   * their hierarchy or use ConstraintLayout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoQuickSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout parameters for the root, so its own layout_
    // attributes are dropped and the returned tree stays detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoQuickSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false is required even when attaching, because inflating with true returns parent
    // instead of the new root, and bind would then cast and search the wrong view. A non-null
    // parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.popup_video_quick_settings, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is absent the exception comes after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Inflates nothing and only inspects the given tree, so it also works on a layout inflated
   * elsewhere, as long as the root is a ConstraintLayout and every id below lies beneath it.
   */
  @NonNull
  public static PopupVideoQuickSettingsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept in id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any id is checked.
      ConstraintLayout popupVideoQuickSettingsLayout = (ConstraintLayout) rootView;

      // Lookups run in a fixed order and the first absent id stops the rest. Example: if
      // table_list is found but video_quick_settings_row_skip_playing is not, id holds the latter
      // when the break runs, the message names it, and the ids after it are never checked.
      id = R.id.table_list;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with a matching id but another class throws ClassCastException here instead of taking
      // the null path.
      TableLayout tableList = ViewBindings.findChildViewById(rootView, id);
      if (tableList == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_skip_playing;
      TableRow videoQuickSettingsRowSkipPlaying = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowSkipPlaying == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_skip_sec;
      TableRow videoQuickSettingsRowSkipSec = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowSkipSec == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_sound_se_file;
      TableRow videoQuickSettingsRowSoundSeFile = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowSoundSeFile == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_sound_se_volume;
      TableRow videoQuickSettingsRowSoundSeVolume = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowSoundSeVolume == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_touch_color;
      TableRow videoQuickSettingsRowTouchColor = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowTouchColor == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_touch_fade_out_time;
      TableRow videoQuickSettingsRowTouchFadeOutTime = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowTouchFadeOutTime == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_touch_size;
      TableRow videoQuickSettingsRowTouchSize = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowTouchSize == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_row_youtube_quality;
      TableRow videoQuickSettingsRowYoutubeQuality = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsRowYoutubeQuality == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_scrollview;
      ScrollView videoQuickSettingsScrollview = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsScrollview == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_skip_enable;
      Switch videoQuickSettingsSkipEnable = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSkipEnable == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_skip_playing_enable;
      Switch videoQuickSettingsSkipPlayingEnable = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSkipPlayingEnable == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_skip_sec_value;
      TextView videoQuickSettingsSkipSecValue = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSkipSecValue == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_sound_se_file;
      TextView videoQuickSettingsSoundSeFile = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSoundSeFile == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_sound_se_volume;
      SeekBar videoQuickSettingsSoundSeVolume = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSoundSeVolume == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_sound_tap_enable;
      Switch videoQuickSettingsSoundTapEnable = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsSoundTapEnable == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_tap_view_enable;
      Switch videoQuickSettingsTapViewEnable = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsTapViewEnable == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_title;
      TableRow videoQuickSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsTitle == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_touch_color_thumb;
      ImageView videoQuickSettingsTouchColorThumb = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsTouchColorThumb == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_touch_fade_out_time;
      SeekBar videoQuickSettingsTouchFadeOutTime = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsTouchFadeOutTime == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_touch_view_size;
      SeekBar videoQuickSettingsTouchViewSize = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsTouchViewSize == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_video_volume;
      SeekBar videoQuickSettingsVideoVolume = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsVideoVolume == null) {
        break missingId;
      }

      id = R.id.video_quick_settings_youtube_quality_value;
      TextView videoQuickSettingsYoutubeQualityValue = ViewBindings.findChildViewById(rootView, id);
      if (videoQuickSettingsYoutubeQualityValue == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null. The block returns here, so
      // the throw after it runs only through a break.
      return new PopupVideoQuickSettingsBinding((ConstraintLayout) rootView,
              popupVideoQuickSettingsLayout, tableList, videoQuickSettingsRowSkipPlaying,
              videoQuickSettingsRowSkipSec, videoQuickSettingsRowSoundSeFile,
              videoQuickSettingsRowSoundSeVolume, videoQuickSettingsRowTouchColor,
              videoQuickSettingsRowTouchFadeOutTime, videoQuickSettingsRowTouchSize,
              videoQuickSettingsRowYoutubeQuality, videoQuickSettingsScrollview,
              videoQuickSettingsSkipEnable, videoQuickSettingsSkipPlayingEnable,
              videoQuickSettingsSkipSecValue, videoQuickSettingsSoundSeFile,
              videoQuickSettingsSoundSeVolume, videoQuickSettingsSoundTapEnable,
              videoQuickSettingsTapViewEnable, videoQuickSettingsTitle,
              videoQuickSettingsTouchColorThumb, videoQuickSettingsTouchFadeOutTime,
              videoQuickSettingsTouchViewSize, videoQuickSettingsVideoVolume,
              videoQuickSettingsYoutubeQualityValue);
    }
    // id now holds the first unresolved id. getResourceName gives the full name in
    // package:type/entry form, and it throws Resources.NotFoundException instead if id has no
    // entry in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle an incomplete layout,
    // and it surfaces at bind rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
