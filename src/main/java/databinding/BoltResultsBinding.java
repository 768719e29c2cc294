/*
 * Binds bolt_results, whose root LinearLayout holds content, error and loading views, an image,
 * title, subtitle and message text views, and primary and secondary buttons. inflate turns the
 * layout into views and passes the root to bind. bind must find all nine children before
 * constructing the binding; the first one not found aborts with a NullPointerException naming its
 * id. contentView, errorView and loadingView are all required, so a binding always carries every
 * one of them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for bolt_results: a LinearLayout root with contentView, errorView, imageView,
 * loadingView, messageView, primaryButton, secondaryButton, subtitleView, titleView.
 */
public final class BoltResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final View errorView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View loadingView;

  @NonNull
  public final SelvotraTextView messageView;

  @NonNull
  public final View primaryButton;

  @NonNull
  public final View secondaryButton;

  @NonNull
  public final SelvotraTextView subtitleView;

  @NonNull
  public final SelvotraTextView titleView;

  private BoltResultsBinding(
      @NonNull LinearLayout rootView,
      @NonNull View contentView,
      @NonNull View errorView,
      @NonNull ImageView imageView,
      @NonNull View loadingView,
      @NonNull SelvotraTextView messageView,
      @NonNull View primaryButton,
      @NonNull View secondaryButton,
      @NonNull SelvotraTextView subtitleView,
      @NonNull SelvotraTextView titleView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.errorView = errorView;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.messageView = messageView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoltResultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so no parent layout params apply and
    // the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoltResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, so inflation never attaches. Attachment happens only through
    // addView below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bolt_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoltResultsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on an early exit it still holds the id that failed
    // and the error reports exactly that view.
    int id;
    missingId: {
      // The order is contentView, errorView, imageView, loadingView, messageView, primaryButton,
      // secondaryButton, subtitleView, titleView. With messageView and titleView both missing,
      // only messageView is reported.
      id = R.id.contentView;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.messageView;
      SelvotraTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      View primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      View secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      SelvotraTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.titleView;
      SelvotraTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new BoltResultsBinding(
          (LinearLayout) rootView,
          contentView,
          errorView,
          imageView,
          loadingView,
          messageView,
          primaryButton,
          secondaryButton,
          subtitleView,
          titleView);
    }
    // Runs only after a break. getResourceName resolves the numeric id to a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
