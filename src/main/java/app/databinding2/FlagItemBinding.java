/*
 * Binds the flag_item layout: a FrameLayout root holding content, flag, line, name and the image
 * view remove. inflate builds the tree and passes its root to bind, which checks the five children
 * in order and either returns one object keeping them all in public final fields or throws naming
 * the first id it could not find. Views are looked up once, at bind time.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;

import resources.R;

public final class FlagItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FlagView flag;

  @NonNull
  public final View line;

  @NonNull
  public final SelvotraTextView name;

  @NonNull
  public final ImageView remove;

  private FlagItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull FlagView flag, @NonNull View line, @NonNull SelvotraTextView name,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.content = content;
    this.flag = flag;
    this.line = line;
    this.name = name;
    this.remove = remove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout params; the view is added by
    // hand afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.flag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlagItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id is updated before every lookup, so a break leaves it on the missing view; if name is
    // absent, content, flag and line were already found and the message reports R.id.name.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.flag;
      FlagView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.name;
      SelvotraTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException here.
      return new FlagItemBinding((FrameLayout) rootView, content, flag, line, name, remove);
    }
    // The numeric id is turned back into its resource name so the exception text shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
