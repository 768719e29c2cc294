/*
 * Binds activity_bolt_language_selection: a LinearLayout with a RecyclerView named courseList and
 * a selectButton view. inflate creates the tree and hands its root to bind, which requires both
 * children and builds the binding from them.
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

import io.selvotra.android.R;

/**
 * Binding for activity_bolt_language_selection: a LinearLayout root with courseList, selectButton.
 */
public final class ActivityBoltLanguageSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView courseList;

  @NonNull
  public final View selectButton;

  private ActivityBoltLanguageSelectionBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView courseList,
      @NonNull View selectButton) {
    this.rootView = rootView;
    this.courseList = courseList;
    this.selectButton = selectButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoltLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoltLanguageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. parent is used for layout params and, when
    // attachToParent is true, must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_bolt_language_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoltLanguageSelectionBinding bind(@NonNull View rootView) {
    int id;
    // courseList is checked first, then selectButton. Because id is set before each lookup, a
    // break leaves it naming the first absent view, so with both missing the message names
    // courseList.
    missingId: {
      id = R.id.courseList;
      RecyclerView courseList = ViewBindings.findChildViewById(rootView, id);
      if (courseList == null) {
        break missingId;
      }

      id = R.id.selectButton;
      View selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws.
      return new ActivityBoltLanguageSelectionBinding(
          (LinearLayout) rootView,
          courseList,
          selectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
