/*
 * Wraps an inflated word_item layout and keeps direct references to its eight required child
 * views, so callers avoid repeated lookups. Both inflate overloads lead into bind. bind looks up
 * every child by id in a fixed order. It either builds the binding from all eight views or throws,
 * naming the first id it could not find. The root must be a LinearLayout, and instances hold only
 * these final references.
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
 * Binding for word_item: a LinearLayout root with audioIcon, detailsButton, favouriteButton,
 * hintText, muteButton, playlistButton, statusText, wordText.
 */
public final class WordItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final View detailsButton;

  @NonNull
  public final ImageView favouriteButton;

  @NonNull
  public final SelvotraTextView hintText;

  @NonNull
  public final ImageView muteButton;

  @NonNull
  public final ImageView playlistButton;

  @NonNull
  public final SelvotraTextView statusText;

  @NonNull
  public final SelvotraTextView wordText;

  private WordItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView audioIcon,
      @NonNull View detailsButton,
      @NonNull ImageView favouriteButton,
      @NonNull SelvotraTextView hintText,
      @NonNull ImageView muteButton,
      @NonNull ImageView playlistButton,
      @NonNull SelvotraTextView statusText,
      @NonNull SelvotraTextView wordText) {
    this.rootView = rootView;
    this.audioIcon = audioIcon;
    this.detailsButton = detailsButton;
    this.favouriteButton = favouriteButton;
    this.hintText = hintText;
    this.muteButton = muteButton;
    this.playlistButton = playlistButton;
    this.statusText = statusText;
    this.wordText = wordText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false, so parent only supplies layout params.
   * Attaching, when asked, happens afterwards through addView, so parent must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static WordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below while id still
    // holds the id that failed. For example, if audioIcon and detailsButton are found but
    // favouriteButton is not, id is R.id.favouriteButton and the later lookups are skipped.
    missingId: {
      id = R.id.audioIcon;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It casts to the assigned type, so a view with this id but another class fails with
      // ClassCastException rather than at this null check.
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.detailsButton;
      View detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.favouriteButton;
      ImageView favouriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favouriteButton == null) {
        break missingId;
      }

      id = R.id.hintText;
      SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      ImageView playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      SelvotraTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.wordText;
      SelvotraTextView wordText = ViewBindings.findChildViewById(rootView, id);
      if (wordText == null) {
        break missingId;
      }

      // The root cast runs only after all eight children are found, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new WordItemBinding(
          (LinearLayout) rootView,
          audioIcon,
          detailsButton,
          favouriteButton,
          hintText,
          muteButton,
          playlistButton,
          statusText,
          wordText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
