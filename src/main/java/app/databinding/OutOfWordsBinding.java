/*
 * Binds out_of_words, a LinearLayout root with a single child field, doorslam. inflate builds the
 * tree and calls bind, which finds doorslam by ID and wraps it with the root, or throws naming
 * doorslam if it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for out_of_words: a LinearLayout root with doorslam.
 */
public final class OutOfWordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View doorslam;

  private OutOfWordsBinding(@NonNull LinearLayout rootView, @NonNull View doorslam) {
    this.rootView = rootView;
    this.doorslam = doorslam;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutOfWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutOfWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate arrives here with a null parent and false, so the root is neither
    // attached nor given layout parameters from a parent.
    View root = inflater.inflate(R.layout.out_of_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutOfWordsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.doorslam;
      View doorslam = ViewBindings.findChildViewById(rootView, id);
      if (doorslam == null) {
        break missingId;
      }

      return new OutOfWordsBinding((LinearLayout) rootView, doorslam);
    }
    // Only one lookup exists, so id here is always R.id.doorslam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
