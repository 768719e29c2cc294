/*
 * Binds three views that the sentence_builder_mistakes layout adds into a caller-supplied parent.
 * The root held by the binding is that parent, typed as a plain View, rather than a root from the
 * layout itself. inflate requires a non-null parent, inflates into it, and then runs bind on the
 * parent. bind finds the three children by id in order and throws, naming the id, on the first one
 * absent.
 */
package app.databinding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.sentencebuilder.view.SentenceBuilderContextMistakesView;

import resources.R;

public final class SentenceBuilderMistakesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SelvotraTextView contextText;

  @NonNull
  public final SentenceBuilderContextMistakesView mistakesView;

  @NonNull
  public final SelvotraTextView hintText;

  private SentenceBuilderMistakesBinding(@NonNull View rootView,
      @NonNull SelvotraTextView primaryText,
      @NonNull SentenceBuilderContextMistakesView mistakesView,
      @NonNull SelvotraTextView hintText) {
    this.rootView = rootView;
    // contextText holds the view found under R.id.mistakesTitleText.
    this.contextText = primaryText;
    this.mistakesView = mistakesView;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceBuilderMistakesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are added straight into it, and it also
    // becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater attaches the inflated views to parent.
    // bind then searches the whole parent, so any other child sharing one of these ids could be
    // found instead.
    inflater.inflate(R.layout.sentence_builder_mistakes, parent);
    // The binding's root is parent, not the inflated content, so getRoot() returns the caller's
    // own group.
    return bind(parent);
  }

  @NonNull
  public static SentenceBuilderMistakesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // The first missing id in this order is the one reported, so mistakesView is checked only
      // once the title text is found.
      id = R.id.mistakesTitleText;
      SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.mistakesView;
      SentenceBuilderContextMistakesView mistakesView = ViewBindings.findChildViewById(rootView, id);
      if (mistakesView == null) {
        break missingId;
      }

      id = R.id.mistakesHintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // No cast is made here, so any View that contains the three children can serve as the root.
      return new SentenceBuilderMistakesBinding(rootView, primaryText, mistakesView, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
