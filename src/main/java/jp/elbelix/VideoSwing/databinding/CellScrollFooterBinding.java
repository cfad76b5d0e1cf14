/*
 * Binds the cell_scroll_footer layout to one required TextView, text_scroll_footer, under a
 * LinearLayout root. Callers use either inflate overload, both of which end in bind, or call bind
 * on a view they already inflated.
 */
package jp.elbelix.VideoSwing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.elbelix.VideoSwing.R;

public final class CellScrollFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textScrollFooter;

  private CellScrollFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textScrollFooter) {
    this.rootView = rootView;
    this.textScrollFooter = textScrollFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellScrollFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellScrollFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for layout parameters; attaching is done through addView so the
    // returned root is this layout's own, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_scroll_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellScrollFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_scroll_footer;
      TextView textScrollFooter = ViewBindings.findChildViewById(rootView, id);
      if (textScrollFooter == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a wrong root type shows up as
      // ClassCastException rather than as the missing-view error.
      return new CellScrollFooterBinding((LinearLayout) rootView, textScrollFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
