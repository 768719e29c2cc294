/*
 * Holds typed references to the views of the deck summary layout so callers reach them without
 * doing their own lookups. inflate builds the view tree from Layout2.deckSummary and hands it to
 * bind. bind resolves fifteen child views by ID in a fixed order and either returns one binding
 * holding them all or throws on the first one it cannot find. The root LinearLayout is stored
 * twice, as the private root that getRoot returns and as the public container field. Every field
 * is final and set once in the private constructor, so a binding can only come from bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.DeckDifficultyView;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.learn.view.FtEndSeekbar;
import res.Id;
import res.Layout2;

public final class DeckSummaryBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as container.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Not found by ID: bind sets it to the root view cast to LinearLayout, so it is the same object
   * as root.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SelvotraTextView header;

  @NonNull
  public final DeckDifficultyView easyDifficulty;

  @NonNull
  public final DeckDifficultyView hardDifficulty;

  @NonNull
  public final SelvotraTextView summary;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Bound to Id.statFirst; statLabel2 to statLabel4 follow Id.statSecond, Id.statThird and
   * Id.statFourth in that order.
   */
  @NonNull
  public final SelvotraTextView statLabel1;

  @NonNull
  public final SelvotraTextView statLabel2;

  @NonNull
  public final SelvotraTextView statLabel3;

  @NonNull
  public final SelvotraTextView statLabel4;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FtEndSeekbar seekbar;

  /**
   * Bound to Id.secondRecycler, a different view from recycler, which is bound to Id.recycler.
   */
  @NonNull
  public final RecyclerView recycler2;

  /**
   * Bound to Id.noteFirst; text6 and text7 are bound to Id.noteSecond and Id.noteThird.
   */
  @NonNull
  public final SelvotraTextView text5;

  @NonNull
  public final SelvotraTextView text6;

  @NonNull
  public final SelvotraTextView text7;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned a non-null
   * view, so each public field is set to a view that was found.
   */
  private DeckSummaryBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
      @NonNull SelvotraTextView header, @NonNull DeckDifficultyView easyDifficulty,
      @NonNull DeckDifficultyView hardDifficulty, @NonNull SelvotraTextView summary,
      @NonNull RecyclerView recycler, @NonNull SelvotraTextView statLabel1,
      @NonNull SelvotraTextView statLabel2, @NonNull SelvotraTextView statLabel3,
      @NonNull SelvotraTextView statLabel4, @NonNull ImageView image,
      @NonNull FtEndSeekbar seekbar, @NonNull RecyclerView recycler2,
      @NonNull SelvotraTextView text5, @NonNull SelvotraTextView text6,
      @NonNull SelvotraTextView text7) {
    this.root = root;
    this.container = container;
    this.header = header;
    this.easyDifficulty = easyDifficulty;
    this.hardDifficulty = hardDifficulty;
    this.summary = summary;
    this.recycler = recycler;
    this.statLabel1 = statLabel1;
    this.statLabel2 = statLabel2;
    this.statLabel3 = statLabel3;
    this.statLabel4 = statLabel4;
    this.image = image;
    this.seekbar = seekbar;
    this.recycler2 = recycler2;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The view is inflated with attachToRoot false even when attachToParent is true, so the parent
   * only supplies layout parameters, and the view is then added by hand. With attachToParent true
   * the parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static DeckSummaryBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.deckSummary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes the ID into id before its lookup, so when a lookup returns null and breaks
   * out of the labelled block, id still names that view. For example, if header and easyDifficulty
   * are found but hardDifficulty is not, the exception names the resource for Id.hardDifficulty
   * and no later lookup runs.
   */
  @NonNull
  public static DeckSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException ahead of any missing-ID check.
      LinearLayout container = (LinearLayout) rootView;
      id = Id.header;
      // findChildViewById returns the view typed by the assignment target, so a view with this ID
      // but a different type fails with ClassCastException rather than returning null.
      SelvotraTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = Id.easyDifficulty;
      DeckDifficultyView easyDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (easyDifficulty == null) {
        break missingId;
      }

      id = Id.hardDifficulty;
      DeckDifficultyView hardDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (hardDifficulty == null) {
        break missingId;
      }

      id = Id.summary;
      SelvotraTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = Id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = Id.statFirst;
      SelvotraTextView statLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (statLabel1 == null) {
        break missingId;
      }

      id = Id.statSecond;
      SelvotraTextView statLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (statLabel2 == null) {
        break missingId;
      }

      id = Id.statThird;
      SelvotraTextView statLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (statLabel3 == null) {
        break missingId;
      }

      id = Id.statFourth;
      SelvotraTextView statLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (statLabel4 == null) {
        break missingId;
      }

      id = Id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = Id.seekbar;
      FtEndSeekbar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = Id.secondRecycler;
      RecyclerView recycler2 = ViewBindings.findChildViewById(rootView, id);
      if (recycler2 == null) {
        break missingId;
      }

      id = Id.noteFirst;
      SelvotraTextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = Id.noteSecond;
      SelvotraTextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = Id.noteThird;
      SelvotraTextView text7 = ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      return new DeckSummaryBinding((LinearLayout) rootView, container, header, easyDifficulty,
          hardDifficulty, summary, recycler, statLabel1, statLabel2, statLabel3, statLabel4, image,
          seekbar, recycler2, text5, text6, text7);
    }
    // Reached only by a break; getResourceName turns the numeric ID left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
