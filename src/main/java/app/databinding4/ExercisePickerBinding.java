/*
 * Wraps an inflated exercise_picker layout and holds typed references to six of its child views.
 * Both inflate overloads end in bind, which looks up each child by id in a fixed order. It builds
 * the binding only when every child is found, and otherwise throws naming the first id that was
 * not found. getRoot hands back the LinearLayout root, so bind needs a LinearLayout root or its
 * cast fails.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for exercise_picker: a LinearLayout root with deleteButton, descriptionView, iconView,
 * noteView, recyclerView, titleView.
 */
public final class ExercisePickerBinding implements ViewBinding {
  /**
   * Kept private and read through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View deleteButton;

  @NonNull
  public final SelvotraTextView descriptionView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final SelvotraTextView noteView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SelvotraTextView titleView;

  private ExercisePickerBinding(
      @NonNull LinearLayout rootView,
      @NonNull View deleteButton,
      @NonNull SelvotraTextView descriptionView,
      @NonNull ImageView iconView,
      @NonNull SelvotraTextView noteView,
      @NonNull RecyclerView recyclerView,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.descriptionView = descriptionView;
    this.iconView = iconView;
    this.noteView = noteView;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExercisePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExercisePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is done by
    // addView below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.exercise_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExercisePickerBinding bind(@NonNull View rootView) {
    int id;
    // The id variable always holds the id tried last, so a break leaves it at the first child that
    // was not found, and the exception below reports that one.
    missingId: {
      id = R.id.deleteButton;
      View deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      // The generic lookup is cast at this assignment, so a view of another class under this id
      // throws ClassCastException instead of returning null.
      SelvotraTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.noteView;
      SelvotraTextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleView;
      SelvotraTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a LinearLayout fails at
      // this cast.
      return new ExercisePickerBinding(
          (LinearLayout) rootView,
          deleteButton,
          descriptionView,
          iconView,
          noteView,
          recyclerView,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
