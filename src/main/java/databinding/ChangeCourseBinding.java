/*
 * Binds the change_course layout, giving callers typed access to its two button views, course name
 * text and flag view. inflate builds the view tree from the layout resource and forwards its root
 * to bind; bind resolves the children in a fixed order and either returns a complete binding or
 * throws naming the first id it could not find.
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

import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for change_course: a LinearLayout root with addButton, courseName, flag, refreshButton.
 */
public final class ChangeCourseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View addButton;

  @NonNull
  public final SelvotraTextView courseName;

  @NonNull
  public final FlagView flag;

  @NonNull
  public final View refreshButton;

  private ChangeCourseBinding(
      @NonNull LinearLayout rootView,
      @NonNull View addButton,
      @NonNull SelvotraTextView courseName,
      @NonNull FlagView flag,
      @NonNull View refreshButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.courseName = courseName;
    this.flag = flag;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, and the view
    // stays detached until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeCourseBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run addButton, courseName, flag, refreshButton; only the first missing one is
    // reported, so a layout missing both flag and refreshButton fails naming flag.
    missingId: {
      id = R.id.addButton;
      View addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.courseName;
      SelvotraTextView courseName = ViewBindings.findChildViewById(rootView, id);
      if (courseName == null) {
        break missingId;
      }

      id = R.id.flag;
      FlagView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      View refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even though
      // all children were found.
      return new ChangeCourseBinding(
          (LinearLayout) rootView,
          addButton,
          courseName,
          flag,
          refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
