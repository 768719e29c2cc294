/*
 * Holds typed references to the course_published layout: two button views and a title text under a
 * LinearLayout root. inflate creates the views and hands the root to bind, and bind checks the
 * three children in turn, so code using the fields can rely on none being null.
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

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for course_published: a LinearLayout root with learnLaterButton, learnNowButton,
 * titleText.
 */
public final class CoursePublishedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View learnLaterButton;

  @NonNull
  public final View learnNowButton;

  @NonNull
  public final SelvotraTextView titleText;

  private CoursePublishedBinding(
      @NonNull LinearLayout rootView,
      @NonNull View learnLaterButton,
      @NonNull View learnNowButton,
      @NonNull SelvotraTextView titleText) {
    this.rootView = rootView;
    this.learnLaterButton = learnLaterButton;
    this.learnNowButton = learnNowButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoursePublishedBinding inflate(@NonNull LayoutInflater inflater) {
    // Suited to roots that the caller will place, since nothing is attached and no parent layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoursePublishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.course_published, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoursePublishedBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block replaces nested ifs: each null check breaks out to the shared error path
    // below, and only full success reaches the return.
    missingId: {
      id = R.id.learnLaterButton;
      View learnLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (learnLaterButton == null) {
        break missingId;
      }

      id = R.id.learnNowButton;
      // learnNowButton is typed as a plain View, so any view class with this id is accepted.
      View learnNowButton = ViewBindings.findChildViewById(rootView, id);
      if (learnNowButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CoursePublishedBinding(
          (LinearLayout) rootView,
          learnLaterButton,
          learnNowButton,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching that type also catch a layout missing
    // one of these ids.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
