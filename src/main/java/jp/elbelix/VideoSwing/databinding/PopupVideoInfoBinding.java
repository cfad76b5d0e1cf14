/*
 * Holds typed references to the views of the popup_video_info layout: an action button, a toggle
 * group and three kind buttons, a zoomable image view, a note text field and a WebView. inflate
 * builds the tree and passes it to bind, which checks each required child by ID and throws with
 * the name of the first one missing, the same way as in the player control binding. The root
 * itself also fills popupVideoInfoLayout, so the root and that field are the same
 * ConstraintLayout.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import jp.elbelix.VideoSwing.R;

public final class PopupVideoInfoBinding implements ViewBinding {
  /**
   * Same object as popupVideoInfoLayout, since bind sets both from rootView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout popupVideoInfoLayout;

  @NonNull
  public final AppCompatButton videoInfoAction;

  /**
   * Image view from the subsampling-scale-image-view library, which supports zooming and panning
   * large images.
   */
  @NonNull
  public final SubsamplingScaleImageView videoInfoImage;

  @NonNull
  public final MaterialButtonToggleGroup videoInfoKindGroup;

  @NonNull
  public final MaterialButton videoInfoKindImage;

  @NonNull
  public final MaterialButton videoInfoKindNote;

  @NonNull
  public final MaterialButton videoInfoKindWeb;

  @NonNull
  public final EditText videoInfoNoteEditText;

  @NonNull
  public final WebView videoInfoWeb;

  private PopupVideoInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout popupVideoInfoLayout, @NonNull AppCompatButton videoInfoAction,
      @NonNull SubsamplingScaleImageView videoInfoImage,
      @NonNull MaterialButtonToggleGroup videoInfoKindGroup,
      @NonNull MaterialButton videoInfoKindImage, @NonNull MaterialButton videoInfoKindNote,
      @NonNull MaterialButton videoInfoKindWeb, @NonNull EditText videoInfoNoteEditText,
      @NonNull WebView videoInfoWeb) {
    this.rootView = rootView;
    this.popupVideoInfoLayout = popupVideoInfoLayout;
    this.videoInfoAction = videoInfoAction;
    this.videoInfoImage = videoInfoImage;
    this.videoInfoKindGroup = videoInfoKindGroup;
    this.videoInfoKindImage = videoInfoKindImage;
    this.videoInfoKindNote = videoInfoKindNote;
    this.videoInfoKindWeb = videoInfoKindWeb;
    this.videoInfoNoteEditText = videoInfoNoteEditText;
    this.videoInfoWeb = videoInfoWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller must place getRoot into a view
   * tree.
   */
  @NonNull
  public static PopupVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As with the player controls, attach stays false here so that bind receives the popup's root
    // and not parent; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_video_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout. Its cast is the first statement, so a root of the
   * wrong type fails with ClassCastException before any child is looked up.
   */
  @NonNull
  public static PopupVideoInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No ID lookup is needed for this field because it is the root view itself, so it can never
      // be missing.
      ConstraintLayout popupVideoInfoLayout = (ConstraintLayout) rootView;

      // Each assignment to id comes before its lookup, so a break leaves id naming the first child
      // that was not found.
      id = R.id.video_info_action;
      AppCompatButton videoInfoAction = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoAction == null) {
        break missingId;
      }

      id = R.id.video_info_image;
      SubsamplingScaleImageView videoInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoImage == null) {
        break missingId;
      }

      id = R.id.video_info_kind_group;
      MaterialButtonToggleGroup videoInfoKindGroup = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoKindGroup == null) {
        break missingId;
      }

      id = R.id.video_info_kind_image;
      MaterialButton videoInfoKindImage = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoKindImage == null) {
        break missingId;
      }

      id = R.id.video_info_kind_note;
      MaterialButton videoInfoKindNote = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoKindNote == null) {
        break missingId;
      }

      id = R.id.video_info_kind_web;
      MaterialButton videoInfoKindWeb = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoKindWeb == null) {
        break missingId;
      }

      id = R.id.video_info_note_edit_text;
      EditText videoInfoNoteEditText = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoNoteEditText == null) {
        break missingId;
      }

      id = R.id.video_info_web;
      WebView videoInfoWeb = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoWeb == null) {
        break missingId;
      }

      // Reached only when all seven child lookups succeeded, so every field of the new binding is
      // non-null.
      return new PopupVideoInfoBinding((ConstraintLayout) rootView, popupVideoInfoLayout,
          videoInfoAction, videoInfoImage, videoInfoKindGroup, videoInfoKindImage, videoInfoKindNote,
          videoInfoKindWeb, videoInfoNoteEditText, videoInfoWeb);
    }
    // Builds the error message from the resource name of the missing ID; an ID these resources do
    // not know raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
