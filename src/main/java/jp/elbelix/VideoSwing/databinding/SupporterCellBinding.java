/*
 * Holds typed references into the supporter_cell layout. inflate creates the views and delegates
 * to bind. bind checks imageview_icon, textview_price and textview_title in that order and builds
 * the holder only when all three exist, otherwise throwing with the name of the first one absent.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class SupporterCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind assigns the cast root here, so cell and rootView are one view.
   */
  @NonNull
  public final LinearLayout cell;

  @NonNull
  public final ImageView imageviewIcon;

  @NonNull
  public final TextView textviewPrice;

  @NonNull
  public final TextView textviewTitle;

  private SupporterCellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cell,
      @NonNull ImageView imageviewIcon, @NonNull TextView textviewPrice,
      @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.cell = cell;
    this.imageviewIcon = imageviewIcon;
    this.textviewPrice = textviewPrice;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SupporterCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SupporterCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attachment happens through
    // addView when requested, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.supporter_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupporterCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout cell = (LinearLayout) rootView;

      id = R.id.imageview_icon;
      ImageView imageviewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewIcon == null) {
        break missingId;
      }

      id = R.id.textview_price;
      TextView textviewPrice = ViewBindings.findChildViewById(rootView, id);
      if (textviewPrice == null) {
        break missingId;
      }

      id = R.id.textview_title;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      return new SupporterCellBinding((LinearLayout) rootView, cell, imageviewIcon, textviewPrice,
          textviewTitle);
    }
    // For a tree holding imageview_icon but lacking textview_price, id is R.id.textview_price at
    // the break, and getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
