/*
 * Finds the two required views of activity_tutoarial and keeps them with the root. inflate creates
 * the layout and passes it to bind, which throws an exception naming any missing id.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

/**
 * Binds activity_tutoarial: the next button and the message under its ConstraintLayout root.
 */
public final class ActivityTutoarialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonTutorialNext;

  @NonNull
  public final TextView tutorialMessage;

  private ActivityTutoarialBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonTutorialNext, @NonNull TextView tutorialMessage) {
    this.rootView = rootView;
    this.buttonTutorialNext = buttonTutorialNext;
    this.tutorialMessage = tutorialMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutoarialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutoarialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_tutoarial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutoarialBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits on the first missing view with its id still held in id, so the
    // constructor is skipped.
    missingId: {
      id = R.id.button_tutorial_next;
      Button buttonTutorialNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonTutorialNext == null) {
        break missingId;
      }

      id = R.id.tutorial_message;
      TextView tutorialMessage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialMessage == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new ActivityTutoarialBinding((ConstraintLayout) rootView, buttonTutorialNext,
          tutorialMessage);
    }
    // Converts the numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
