/*
 * Wraps the guess_synonym layout and exposes its hideButton view and synonymText SelvotraTextView
 * as non-null fields. inflate creates the tree, and bind checks both children before calling the
 * private constructor. As a result, every instance has both references set.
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
 * Binding for guess_synonym: a LinearLayout root with hideButton, synonymText.
 */
public final class GuessSynonymBinding implements ViewBinding {
  /**
   * The root passed to bind; getRoot returns it directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View hideButton;

  @NonNull
  public final SelvotraTextView synonymText;

  private GuessSynonymBinding(
      @NonNull LinearLayout rootView,
      @NonNull View hideButton,
      @NonNull SelvotraTextView synonymText) {
    this.rootView = rootView;
    this.hideButton = hideButton;
    this.synonymText = synonymText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuessSynonymBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuessSynonymBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching happens below via addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.guess_synonym, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuessSynonymBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id first, so a break tells the code after this block which
    // view was missing; hideButton is checked before synonymText.
    missingId: {
      id = R.id.hideButton;
      View hideButton = ViewBindings.findChildViewById(rootView, id);
      if (hideButton == null) {
        break missingId;
      }

      id = R.id.synonymText;
      SelvotraTextView synonymText = ViewBindings.findChildViewById(rootView, id);
      if (synonymText == null) {
        break missingId;
      }

      // Only reached when both views were found; a root other than a LinearLayout fails this cast
      // with ClassCastException.
      return new GuessSynonymBinding((LinearLayout) rootView, hideButton, synonymText);
    }
    // Builds the message from the resource name, e.g. one ending in id/synonymText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
