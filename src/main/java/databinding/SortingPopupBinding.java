/*
 * Gives typed access to the sorting_popup layout: a linear root, an inner linear container and
 * five plain views. inflate creates the tree and calls bind, which looks the six children up by id
 * in a fixed order. Either every reference is filled and an immutable binding comes back, or the
 * search stops at the first missing id and an exception naming it is thrown.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for sorting_popup: a LinearLayout root with alphabeticalIndicator, alphabeticalOption,
 * container, learnOrderIndicator, learnOrderOption, otherOption.
 */
public final class SortingPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View alphabeticalIndicator;

  @NonNull
  public final View alphabeticalOption;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View learnOrderIndicator;

  @NonNull
  public final View learnOrderOption;

  @NonNull
  public final View otherOption;

  private SortingPopupBinding(
      @NonNull LinearLayout rootView,
      @NonNull View alphabeticalIndicator,
      @NonNull View alphabeticalOption,
      @NonNull LinearLayout container,
      @NonNull View learnOrderIndicator,
      @NonNull View learnOrderOption,
      @NonNull View otherOption) {
    this.rootView = rootView;
    this.alphabeticalIndicator = alphabeticalIndicator;
    this.alphabeticalOption = alphabeticalOption;
    this.container = container;
    this.learnOrderIndicator = learnOrderIndicator;
    this.learnOrderOption = learnOrderOption;
    this.otherOption = otherOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce fitting layout params. Attaching is done by the addView
    // call when attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.sorting_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortingPopupBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it points at the child that was not
    // found.
    int id;
    missingId: {
      // Lookups run in this order. For example, if alphabeticalIndicator and alphabeticalOption
      // are found but container is not, the block breaks with id equal to R.id.container and the
      // three later ids are never searched.
      id = R.id.alphabeticalIndicator;
      View alphabeticalIndicator = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticalIndicator == null) {
        break missingId;
      }

      id = R.id.alphabeticalOption;
      View alphabeticalOption = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticalOption == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.learnOrderIndicator;
      View learnOrderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (learnOrderIndicator == null) {
        break missingId;
      }

      id = R.id.learnOrderOption;
      View learnOrderOption = ViewBindings.findChildViewById(rootView, id);
      if (learnOrderOption == null) {
        break missingId;
      }

      id = R.id.otherOption;
      View otherOption = ViewBindings.findChildViewById(rootView, id);
      if (otherOption == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast, and other root types throw
      // ClassCastException.
      return new SortingPopupBinding(
          (LinearLayout) rootView,
          alphabeticalIndicator,
          alphabeticalOption,
          container,
          learnOrderIndicator,
          learnOrderOption,
          otherOption);
    }
    // The id's resource name lets the message identify the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
