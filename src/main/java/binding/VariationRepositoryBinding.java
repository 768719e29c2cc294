/*
 * Binds the variation_repository layout, a FrameLayout holding a single tooltipText view. inflate
 * builds the view tree and passes it to bind, which requires that one child and throws with its
 * resource name when it is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for variation_repository (TooltipView's content): a FrameLayout root with tooltipText.
 */
public final class VariationRepositoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SelvotraTextView tooltipText;

  private VariationRepositoryBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView tooltipText) {
    this.rootView = rootView;
    this.tooltipText = tooltipText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VariationRepositoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VariationRepositoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value needs a non-null parent.
    // Otherwise the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.variation_repository, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VariationRepositoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required view, id always holds R.id.tooltipText when the block is left by
      // break.
      id = R.id.tooltipText;
      SelvotraTextView tooltipText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipText == null) {
        break missingId;
      }

      return new VariationRepositoryBinding((FrameLayout) rootView, tooltipText);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
