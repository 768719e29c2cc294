/*
 * Holds the month layout's linear root together with its days grid, a RecyclerView, and its title
 * text view. Both inflate overloads create the tree and call bind. bind resolves the grid first
 * and then the title, throwing with the name of whichever id is missing first.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for month: a LinearLayout root with daysGrid, monthTitle.
 */
public final class MonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView daysGrid;

  @NonNull
  public final SelvotraTextView monthTitle;

  private MonthBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView daysGrid,
      @NonNull SelvotraTextView monthTitle) {
    this.rootView = rootView;
    this.daysGrid = daysGrid;
    this.monthTitle = monthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout params that suit
    // parent. Attaching is a separate step.
    View root = inflater.inflate(R.layout.month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If daysGrid is absent, the title is never looked up and the message names R.id.daysGrid,
      // even when monthTitle is missing too.
      id = R.id.daysGrid;
      RecyclerView daysGrid = ViewBindings.findChildViewById(rootView, id);
      if (daysGrid == null) {
        break missingId;
      }

      id = R.id.monthTitle;
      SelvotraTextView monthTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthTitle == null) {
        break missingId;
      }

      // Both children were found, so the binding is built. The root must be a LinearLayout for the
      // cast to succeed.
      return new MonthBinding((LinearLayout) rootView, daysGrid, monthTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
