/*
 * Gives typed, final references to the 17 required children of the popup_sort layout. inflate
 * parses the layout and passes the root to bind. bind looks the children up in alphabetical id
 * order and calls the private constructor only once every lookup has succeeded. The first absent
 * child stops bind with a NullPointerException naming its id, so a partly filled binding is never
 * returned. The class sets no listeners and keeps no state beyond these view references.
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
 * Binding for popup_sort: a LinearLayout root with alphabeticArrow, alphabeticButton,
 * correctIntervalArrow, correctIntervalButton, favouritesButton, favouritesCheck,
 * hideLearnedButton, hideLearnedText, lastSeenArrow, lastSeenButton, mostPracticedArrow,
 * mostPracticedButton, mutedButton, mutedCheck, playlistButton, playlistCheck, popupContainer.
 */
public final class PopupSortBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so the popup_sort layout must have a LinearLayout as its top
   * element.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four Arrow fields are the only ImageView children. A view of another class under one of
   * their ids makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageView alphabeticArrow;

  /**
   * The eight Button fields and the three Check fields are typed as plain View, so bind checks
   * only that they exist, not their class.
   */
  @NonNull
  public final View alphabeticButton;

  @NonNull
  public final ImageView correctIntervalArrow;

  @NonNull
  public final View correctIntervalButton;

  @NonNull
  public final View favouritesButton;

  @NonNull
  public final View favouritesCheck;

  @NonNull
  public final View hideLearnedButton;

  /**
   * The only SelvotraTextView child, so its id must name that class or a subclass of it.
   */
  @NonNull
  public final SelvotraTextView hideLearnedText;

  @NonNull
  public final ImageView lastSeenArrow;

  @NonNull
  public final View lastSeenButton;

  @NonNull
  public final ImageView mostPracticedArrow;

  @NonNull
  public final View mostPracticedButton;

  @NonNull
  public final View mutedButton;

  @NonNull
  public final View mutedCheck;

  @NonNull
  public final View playlistButton;

  @NonNull
  public final View playlistCheck;

  /**
   * Looked up last because its id sorts last, so a layout missing only popupContainer fails after
   * all sixteen other lookups succeed.
   */
  @NonNull
  public final LinearLayout popupContainer;

  private PopupSortBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView alphabeticArrow,
      @NonNull View alphabeticButton,
      @NonNull ImageView correctIntervalArrow,
      @NonNull View correctIntervalButton,
      @NonNull View favouritesButton,
      @NonNull View favouritesCheck,
      @NonNull View hideLearnedButton,
      @NonNull SelvotraTextView hideLearnedText,
      @NonNull ImageView lastSeenArrow,
      @NonNull View lastSeenButton,
      @NonNull ImageView mostPracticedArrow,
      @NonNull View mostPracticedButton,
      @NonNull View mutedButton,
      @NonNull View mutedCheck,
      @NonNull View playlistButton,
      @NonNull View playlistCheck,
      @NonNull LinearLayout popupContainer) {
    this.rootView = rootView;
    this.alphabeticArrow = alphabeticArrow;
    this.alphabeticButton = alphabeticButton;
    this.correctIntervalArrow = correctIntervalArrow;
    this.correctIntervalButton = correctIntervalButton;
    this.favouritesButton = favouritesButton;
    this.favouritesCheck = favouritesCheck;
    this.hideLearnedButton = hideLearnedButton;
    this.hideLearnedText = hideLearnedText;
    this.lastSeenArrow = lastSeenArrow;
    this.lastSeenButton = lastSeenButton;
    this.mostPracticedArrow = mostPracticedArrow;
    this.mostPracticedButton = mostPracticedButton;
    this.mutedButton = mutedButton;
    this.mutedCheck = mutedCheck;
    this.playlistButton = playlistButton;
    this.playlistCheck = playlistCheck;
    this.popupContainer = popupContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the popup_sort root rather than the parent, and bind
    // must receive that root. Attaching then happens by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSortBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the break skips the return below, and control reaches the throw with id
    // still set to the failing id. For example, with favouritesCheck absent, five lookups pass,
    // the sixth breaks, and hideLearnedButton and every later id are never searched.
    missingId: {
      id = R.id.alphabeticArrow;
      // Type inference makes this call cast the found view to ImageView, so a wrong class throws
      // at this line, before the null check can run.
      ImageView alphabeticArrow = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticArrow == null) {
        break missingId;
      }

      id = R.id.alphabeticButton;
      View alphabeticButton = ViewBindings.findChildViewById(rootView, id);
      if (alphabeticButton == null) {
        break missingId;
      }

      id = R.id.correctIntervalArrow;
      ImageView correctIntervalArrow = ViewBindings.findChildViewById(rootView, id);
      if (correctIntervalArrow == null) {
        break missingId;
      }

      id = R.id.correctIntervalButton;
      View correctIntervalButton = ViewBindings.findChildViewById(rootView, id);
      if (correctIntervalButton == null) {
        break missingId;
      }

      id = R.id.favouritesButton;
      View favouritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favouritesButton == null) {
        break missingId;
      }

      id = R.id.favouritesCheck;
      View favouritesCheck = ViewBindings.findChildViewById(rootView, id);
      if (favouritesCheck == null) {
        break missingId;
      }

      id = R.id.hideLearnedButton;
      View hideLearnedButton = ViewBindings.findChildViewById(rootView, id);
      if (hideLearnedButton == null) {
        break missingId;
      }

      id = R.id.hideLearnedText;
      SelvotraTextView hideLearnedText = ViewBindings.findChildViewById(rootView, id);
      if (hideLearnedText == null) {
        break missingId;
      }

      id = R.id.lastSeenArrow;
      ImageView lastSeenArrow = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenArrow == null) {
        break missingId;
      }

      id = R.id.lastSeenButton;
      View lastSeenButton = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenButton == null) {
        break missingId;
      }

      id = R.id.mostPracticedArrow;
      ImageView mostPracticedArrow = ViewBindings.findChildViewById(rootView, id);
      if (mostPracticedArrow == null) {
        break missingId;
      }

      id = R.id.mostPracticedButton;
      View mostPracticedButton = ViewBindings.findChildViewById(rootView, id);
      if (mostPracticedButton == null) {
        break missingId;
      }

      id = R.id.mutedButton;
      View mutedButton = ViewBindings.findChildViewById(rootView, id);
      if (mutedButton == null) {
        break missingId;
      }

      id = R.id.mutedCheck;
      View mutedCheck = ViewBindings.findChildViewById(rootView, id);
      if (mutedCheck == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      View playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.playlistCheck;
      View playlistCheck = ViewBindings.findChildViewById(rootView, id);
      if (playlistCheck == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      LinearLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      // The seventeen child arguments are positional and eleven share the View type, so a swapped
      // pair still compiles but binds fields to the wrong views. Keep the order of the
      // constructor's parameters.
      return new PopupSortBinding(
          (LinearLayout) rootView,
          alphabeticArrow,
          alphabeticButton,
          correctIntervalArrow,
          correctIntervalButton,
          favouritesButton,
          favouritesCheck,
          hideLearnedButton,
          hideLearnedText,
          lastSeenArrow,
          lastSeenButton,
          mostPracticedArrow,
          mostPracticedButton,
          mutedButton,
          mutedCheck,
          playlistButton,
          playlistCheck,
          popupContainer);
    }
    // getResourceName turns the integer id into a package:id/name string, so the message ends with
    // a name such as id/favouritesCheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
