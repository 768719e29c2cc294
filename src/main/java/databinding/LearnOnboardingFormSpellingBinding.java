/*
 * Binds the learn_onboarding_form_spelling layout and exposes its linear root and its single text
 * view as final fields. The inflate paths create the view tree and hand it to bind, which finds
 * the text view by id and throws an exception at once if it is absent.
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
 * Binding for learn_onboarding_form_spelling: a LinearLayout root with spellingText.
 */
public final class LearnOnboardingFormSpellingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView spellingText;

  private LearnOnboardingFormSpellingBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView spellingText) {
    this.rootView = rootView;
    this.spellingText = spellingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LearnOnboardingFormSpellingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LearnOnboardingFormSpellingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching happens only through the
    // addView call below, when attachToParent is true.
    View root = inflater.inflate(R.layout.learn_onboarding_form_spelling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LearnOnboardingFormSpellingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.spellingText;
      SelvotraTextView spellingText = ViewBindings.findChildViewById(rootView, id);
      if (spellingText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of any other type throws
      // ClassCastException.
      return new LearnOnboardingFormSpellingBinding((LinearLayout) rootView, spellingText);
    }
    // Only reached after the text lookup broke out, so id still holds R.id.spellingText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
