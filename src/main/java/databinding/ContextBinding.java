package databinding;

import androidx.viewbinding.ViewBindings;
import io.selvotra.android.learn.view.OnboardingContextTextView;
import android.widget.FrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for context: a LinearLayout root with inputsContainer and textView.
 */
public final class ContextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout inputsContainer;

  @NonNull
  public final OnboardingContextTextView textView;

  private ContextBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.inputsContainer = ViewBindings.findChildViewById(rootView, R.id.inputsContainer);
    this.textView = ViewBindings.findChildViewById(rootView, R.id.textView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.context, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextBinding bind(@NonNull View rootView) {
    return new ContextBinding((LinearLayout) rootView);
  }
}
