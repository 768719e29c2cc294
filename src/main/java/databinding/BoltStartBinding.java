/*
 * Binds bolt_start: a root LinearLayout with title and body text views, two image slots held as
 * plain View, and a start control. Both inflate overloads end in bind. bind resolves the five
 * children by id in order and throws on the first one missing, so a returned binding has all five
 * set.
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
 * Binding for bolt_start: a LinearLayout root with bodyView, imageViewA, imageViewB, startButton,
 * titleView.
 */
public final class BoltStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView bodyView;

  /**
   * imageViewA and imageViewB are typed only as View, so nothing here assumes they are ImageViews;
   * code that needs image methods must cast.
   */
  @NonNull
  public final View imageViewA;

  @NonNull
  public final View imageViewB;

  @NonNull
  public final View startButton;

  @NonNull
  public final SelvotraTextView titleView;

  private BoltStartBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView bodyView,
      @NonNull View imageViewA,
      @NonNull View imageViewB,
      @NonNull View startButton,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.bodyView = bodyView;
    this.imageViewA = imageViewA;
    this.imageViewB = imageViewB;
    this.startButton = startButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoltStartBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false attach flag give a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoltStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bolt_start, parent, false);
    // A null parent with attachToParent true fails here, since addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoltStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null. If imageViewB and startButton were both missing, the
      // message would name imageViewB.
      id = R.id.bodyView;
      SelvotraTextView bodyView = ViewBindings.findChildViewById(rootView, id);
      if (bodyView == null) {
        break missingId;
      }

      id = R.id.imageViewA;
      View imageViewA = ViewBindings.findChildViewById(rootView, id);
      if (imageViewA == null) {
        break missingId;
      }

      id = R.id.imageViewB;
      View imageViewB = ViewBindings.findChildViewById(rootView, id);
      if (imageViewB == null) {
        break missingId;
      }

      id = R.id.startButton;
      View startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      SelvotraTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, after all lookups have passed, and throws
      // ClassCastException for any other root type.
      return new BoltStartBinding(
          (LinearLayout) rootView,
          bodyView,
          imageViewA,
          imageViewB,
          startButton,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
