/*
 * Binds the context layout, whose FrameLayout root holds an inputs container and an
 * OnboardingContextTextView. Callers either inflate it here or pass an existing root to bind; both
 * paths end in the same two id lookups and yield a binding only when both children exist.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.learn.view.OnboardingContextTextView;

import io.selvotra.android.R;

/**
 * Binding for context: a FrameLayout root with inputsContainer and textView.
 */
public final class ContextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout inputsContainer;

  @NonNull
  public final OnboardingContextTextView textView;

  private ContextBinding(
      @NonNull FrameLayout rootView,
      @NonNull FrameLayout inputsContainer,
      @NonNull OnboardingContextTextView textView) {
    this.rootView = rootView;
    this.inputsContainer = inputsContainer;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails on addView; the one-argument overload always
    // passes false.
    View root = inflater.inflate(R.layout.context, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these steps decides which id the error reports when both children are absent:
      // inputsContainer is checked first.
      id = R.id.inputsContainer;
      FrameLayout inputsContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputsContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      OnboardingContextTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Root and inputsContainer are both FrameLayouts but come from different sources: the root
      // is the view passed in, the container is searched for beneath it.
      return new ContextBinding(
          (FrameLayout) rootView,
          inputsContainer,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
