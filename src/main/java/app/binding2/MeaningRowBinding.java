/*
 * Gives typed, final references to the 17 required children of the meaning_row layout. inflate
 * parses the layout and passes its root to bind. bind looks each child up in alphabetical id order
 * and constructs the binding only after all were found, so a returned instance never holds a null
 * field. The first missing child ends the lookups with a NullPointerException naming it, and a
 * found child of the wrong class ends them with a ClassCastException. Fields are public and final,
 * so callers read them directly but cannot replace them.
 */
package app.binding2;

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
 * Binding for meaning_row: a LinearLayout root with commentText, container, contextsContainer,
 * count, examples, frame, grammarText, hint, icon, input, label, left, meaning,
 * otherMeaningsInnerContainer, title, translationText, wordText.
 */
public final class MeaningRowBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Because bind casts to it, the layout's top element must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView commentText;

  /**
   * One of three LinearLayout children, with contextsContainer and otherMeaningsInnerContainer.
   * Their lookups cast, so each id must name a LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout contextsContainer;

  @NonNull
  public final SelvotraTextView count;

  @NonNull
  public final SelvotraTextView examples;

  /**
   * frame and left are the only children typed as plain View, so bind places no class requirement
   * on them.
   */
  @NonNull
  public final View frame;

  @NonNull
  public final SelvotraTextView grammarText;

  @NonNull
  public final SelvotraTextView hint;

  /**
   * The single ImageView child: a different view class under the icon id makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView input;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final View left;

  @NonNull
  public final SelvotraTextView meaning;

  @NonNull
  public final LinearLayout otherMeaningsInnerContainer;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView translationText;

  @NonNull
  public final SelvotraTextView wordText;

  private MeaningRowBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView commentText,
      @NonNull LinearLayout container,
      @NonNull LinearLayout contextsContainer,
      @NonNull SelvotraTextView count,
      @NonNull SelvotraTextView examples,
      @NonNull View frame,
      @NonNull SelvotraTextView grammarText,
      @NonNull SelvotraTextView hint,
      @NonNull ImageView icon,
      @NonNull SelvotraTextView input,
      @NonNull SelvotraTextView label,
      @NonNull View left,
      @NonNull SelvotraTextView meaning,
      @NonNull LinearLayout otherMeaningsInnerContainer,
      @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView translationText,
      @NonNull SelvotraTextView wordText) {
    this.rootView = rootView;
    this.commentText = commentText;
    this.container = container;
    this.contextsContainer = contextsContainer;
    this.count = count;
    this.examples = examples;
    this.frame = frame;
    this.grammarText = grammarText;
    this.hint = hint;
    this.icon = icon;
    this.input = input;
    this.label = label;
    this.left = left;
    this.meaning = meaning;
    this.otherMeaningsInnerContainer = otherMeaningsInnerContainer;
    this.title = title;
    this.translationText = translationText;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeaningRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeaningRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root instead of the parent, which
    // bind needs. Callers passing attachToParent true must pass a non-null parent.
    View root = inflater.inflate(R.layout.meaning_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeaningRowBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, on a break, it names the view that was not
    // found. For example, if only translationText is missing, the first fifteen lookups pass, the
    // sixteenth breaks, and wordText is never searched.
    missingId: {
      id = R.id.commentText;
      SelvotraTextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.container;
      // The generic lookup infers LinearLayout from the variable type, so the cast happens here. A
      // found view of another class throws at this point, before the null check runs.
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contextsContainer;
      LinearLayout contextsContainer = ViewBindings.findChildViewById(rootView, id);
      if (contextsContainer == null) {
        break missingId;
      }

      id = R.id.count;
      SelvotraTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.examples;
      SelvotraTextView examples = ViewBindings.findChildViewById(rootView, id);
      if (examples == null) {
        break missingId;
      }

      id = R.id.frame;
      View frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.grammarText;
      SelvotraTextView grammarText = ViewBindings.findChildViewById(rootView, id);
      if (grammarText == null) {
        break missingId;
      }

      id = R.id.hint;
      SelvotraTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.input;
      SelvotraTextView input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left;
      View left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.meaning;
      SelvotraTextView meaning = ViewBindings.findChildViewById(rootView, id);
      if (meaning == null) {
        break missingId;
      }

      id = R.id.otherMeaningsInnerContainer;
      LinearLayout otherMeaningsInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherMeaningsInnerContainer == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.translationText;
      SelvotraTextView translationText = ViewBindings.findChildViewById(rootView, id);
      if (translationText == null) {
        break missingId;
      }

      id = R.id.wordText;
      SelvotraTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      // Arguments are positional and eleven of them are SelvotraTextView, so reordering them still
      // compiles but binds text fields to the wrong views. The order must match the constructor's
      // parameters.
      return new MeaningRowBinding(
          (LinearLayout) rootView,
          commentText,
          container,
          contextsContainer,
          count,
          examples,
          frame,
          grammarText,
          hint,
          icon,
          input,
          label,
          left,
          meaning,
          otherMeaningsInnerContainer,
          title,
          translationText,
          wordText);
    }
    // The local String can share the label's name because Java keeps labels in a separate
    // namespace. getResourceName turns id into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
