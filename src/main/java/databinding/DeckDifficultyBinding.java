/*
 * Inflates or wraps the deck_difficulty layout and keeps typed, non-null references to four of its
 * child views, so callers skip repeated lookups. Both inflate overloads pass the new view tree to
 * bind. bind resolves each child by ID in a fixed order and only then calls the private
 * constructor, which is the only way an instance is created. An instance holds nothing but these
 * final view references.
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
 * Binding for deck_difficulty: a LinearLayout root with advancedIcon, beginnerIcon,
 * intermediateIcon, levelText.
 */
public final class DeckDifficultyBinding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot; the four child fields were all found
   * under it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView advancedIcon;

  @NonNull
  public final ImageView beginnerIcon;

  @NonNull
  public final ImageView intermediateIcon;

  @NonNull
  public final SelvotraTextView levelText;

  private DeckDifficultyBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView advancedIcon,
      @NonNull ImageView beginnerIcon,
      @NonNull ImageView intermediateIcon,
      @NonNull SelvotraTextView levelText) {
    this.rootView = rootView;
    this.advancedIcon = advancedIcon;
    this.beginnerIcon = beginnerIcon;
    this.intermediateIcon = intermediateIcon;
    this.levelText = levelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeckDifficultyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeckDifficultyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build matching layout params; attaching
    // happens separately below. So attachToParent true with a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.deck_difficulty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeckDifficultyBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out of this
    // labeled block, id still holds the missing view's ID. Only the first missing ID, in this
    // order, gets reported.
    missingId: {
      id = R.id.advancedIcon;
      ImageView advancedIcon = ViewBindings.findChildViewById(rootView, id);
      if (advancedIcon == null) {
        break missingId;
      }

      id = R.id.beginnerIcon;
      ImageView beginnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (beginnerIcon == null) {
        break missingId;
      }

      id = R.id.intermediateIcon;
      ImageView intermediateIcon = ViewBindings.findChildViewById(rootView, id);
      if (intermediateIcon == null) {
        break missingId;
      }

      id = R.id.levelText;
      SelvotraTextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new DeckDifficultyBinding(
          (LinearLayout) rootView,
          advancedIcon,
          beginnerIcon,
          intermediateIcon,
          levelText);
    }
    // Turns the numeric ID into its resource name, in the form package:id/levelText, so the
    // message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
