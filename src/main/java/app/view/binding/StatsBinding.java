/*
 * Wraps the stats layout of an icon, a label and a value text. inflate builds the tree and hands
 * the root to bind, which resolves the three children in that order. It returns them with the
 * root, or throws for the first one that is absent.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for stats: a LinearLayout root with icon, label, valueText.
 */
public final class StatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView label;

  /**
   * Has the same type as label, so the two must not be swapped at the constructor call; the
   * compiler would not catch it.
   */
  @NonNull
  public final SelvotraTextView valueText;

  private StatsBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView icon,
      @NonNull SelvotraTextView label,
      @NonNull SelvotraTextView valueText) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but never attaches the root. addView below does
    // that when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the failing view. For example,
    // with label missing, id is R.id.label and valueText is never looked up.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.valueText;
      SelvotraTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new StatsBinding((LinearLayout) rootView, icon, label, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
