/*
 * Gives typed access to the select_verbs layout's buttons container, both buttons and both
 * recycler views. The no-parent inflate overload delegates to the full one, and the full one
 * inflates the layout and passes its root to bind. bind checks the five children in a fixed order.
 * It throws for the first one that is absent, so a caller never receives a partly filled binding.
 * The fields are final and are set only by the private constructor.
 */
package viewbinding;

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
 * Binding for select_verbs: a LinearLayout root with buttonsContainer, clearButton,
 * selectedVerbsRecycler, submitButton, verbsRecycler.
 */
public final class SelectVerbsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final View clearButton;

  @NonNull
  public final RecyclerView selectedVerbsRecycler;

  @NonNull
  public final View submitButton;

  @NonNull
  public final RecyclerView verbsRecycler;

  private SelectVerbsBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsContainer,
      @NonNull View clearButton,
      @NonNull RecyclerView selectedVerbsRecycler,
      @NonNull View submitButton,
      @NonNull RecyclerView verbsRecycler) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.clearButton = clearButton;
    this.selectedVerbsRecycler = selectedVerbsRecycler;
    this.submitButton = submitButton;
    this.verbsRecycler = verbsRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectVerbsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectVerbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the returned view is the layout root rather than the
    // parent. Passing the parent still gives the root layout params that fit the parent's type.
    View root = inflater.inflate(R.layout.select_verbs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectVerbsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block and skips the constructor call, landing
    // on the shared error path with id still holding the failing ID.
    missingId: {
      id = R.id.buttonsContainer;
      // The generic lookup casts to the variable's type at this assignment. A view with the right
      // ID but the wrong class therefore throws ClassCastException here rather than giving null.
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.selectedVerbsRecycler;
      RecyclerView selectedVerbsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectedVerbsRecycler == null) {
        break missingId;
      }

      id = R.id.submitButton;
      View submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.verbsRecycler;
      RecyclerView verbsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (verbsRecycler == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new SelectVerbsBinding(
          (LinearLayout) rootView,
          buttonsContainer,
          clearButton,
          selectedVerbsRecycler,
          submitButton,
          verbsRecycler);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
