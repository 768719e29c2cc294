/*
 * Exposes the vocabulary layout's LinearLayout root and eight views through public final fields,
 * among them a graph, a VocabularyTextView, two RtlImageView icons and a seek bar. inflate builds
 * the tree from LayoutIds.vocabulary and calls bind. bind looks up seven children by id and takes
 * the row straight from the root. If any looked-up child is absent, bind throws with that id's
 * resource name; otherwise it returns a complete binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.RtlImageView;
import io.selvotra.android.base.view.VocabularyGraphView;
import io.selvotra.android.insights.view.VocabularySeekBar;
import io.selvotra.android.insights.view.VocabularyTextView;

public final class VocabularyBinding2 implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final SelvotraTextView label;

  @NonNull public final LinearLayout row;

  @NonNull public final VocabularyGraphView graph;

  @NonNull public final VocabularyTextView text;

  @NonNull public final RtlImageView prevIcon;

  @NonNull public final RtlImageView nextIcon;

  @NonNull public final VocabularySeekBar seekBar;

  @NonNull public final SelvotraTextView caption;

  private VocabularyBinding2(@NonNull LinearLayout rootView, @NonNull SelvotraTextView label,
      @NonNull LinearLayout row, @NonNull VocabularyGraphView graph,
      @NonNull VocabularyTextView text, @NonNull RtlImageView prevIcon,
      @NonNull RtlImageView nextIcon, @NonNull VocabularySeekBar seekBar,
      @NonNull SelvotraTextView caption) {
    this.rootView = rootView;
    this.label = label;
    this.row = row;
    this.graph = graph;
    this.text = text;
    this.prevIcon = prevIcon;
    this.nextIcon = nextIcon;
    this.seekBar = seekBar;
    this.caption = caption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VocabularyBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VocabularyBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.vocabulary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VocabularyBinding2 bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      id = ViewIds.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // row is not looked up: it is the root view itself cast to LinearLayout, so row and getRoot
      // return the same object and it needs no id check. The cast throws ClassCastException when
      // the root is another class, before the graph lookup runs.
      LinearLayout row = (LinearLayout) rootView;

      id = ViewIds.graph;
      VocabularyGraphView graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      // text must be a VocabularyTextView, not just any text view, because the generic lookup's
      // result is cast to the declared type on assignment.
      id = ViewIds.text;
      VocabularyTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = ViewIds.prevIcon;
      RtlImageView prevIcon = ViewBindings.findChildViewById(rootView, id);
      if (prevIcon == null) {
        break missingId;
      }

      id = ViewIds.nextIcon;
      RtlImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = ViewIds.seekBar;
      VocabularySeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ViewIds.caption;
      SelvotraTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so the row argument and the root
      // argument refer to the same LinearLayout.
      return new VocabularyBinding2((LinearLayout) rootView, label, row, graph, text, prevIcon,
          nextIcon, seekBar, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
