/*
 * Binds course_wizard_fab, a LinearLayout holding an action RecyclerView and a main button view,
 * plus a main action icon and text. bind checks actionList and mainButton before constructing; the
 * constructor then looks up the icon and text itself from the root it was given.
 */
package databinding;

import io.selvotra.android.base.view.SelvotraTextView;
import android.widget.ImageView;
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
 * Binding for course_wizard_fab: a LinearLayout root with actionList, mainButton.
 */
public final class CourseWizardFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mainActionIcon;

  @NonNull
  public final SelvotraTextView mainActionText;

  @NonNull
  public final RecyclerView actionList;

  @NonNull
  public final View mainButton;

  private CourseWizardFabBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView actionList,
      @NonNull View mainButton) {
    this.rootView = rootView;
    // Looked up here from the root instead of being passed in by bind.
    this.mainActionIcon = ViewBindings.findChildViewById(rootView, R.id.mainActionIcon);
    this.mainActionText = ViewBindings.findChildViewById(rootView, R.id.mainActionText);
    this.actionList = actionList;
    this.mainButton = mainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseWizardFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseWizardFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only on request, so bind sees the fab root, not the
    // parent.
    View root = inflater.inflate(R.layout.course_wizard_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseWizardFabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // actionList is checked before mainButton, so a layout lacking both reports actionList.
      id = R.id.actionList;
      RecyclerView actionList = ViewBindings.findChildViewById(rootView, id);
      if (actionList == null) {
        break missingId;
      }

      id = R.id.mainButton;
      View mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; only two children are passed, and the
      // constructor fills the other two.
      return new CourseWizardFabBinding((LinearLayout) rootView, actionList, mainButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
