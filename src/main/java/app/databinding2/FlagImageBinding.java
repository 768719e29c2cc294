/*
 * Binds the flag_image layout, a FrameLayout root holding the views content, flag, icon, line and
 * name. inflate creates the tree and passes its root to bind, which looks up each child in a fixed
 * order and either returns a binding holding all five or throws naming the first one absent.
 * Callers then read the public final fields, so no lookup is repeated after binding.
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

public final class FlagImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FlagView flag;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View line;

  @NonNull
  public final SelvotraTextView name;

  private FlagImageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull FlagView flag, @NonNull ImageView icon, @NonNull View line,
      @NonNull SelvotraTextView name) {
    this.rootView = rootView;
    this.content = content;
    this.flag = flag;
    this.icon = icon;
    this.line = line;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlagImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but not attaching lets parent supply layout params; attaching is
    // done separately below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.flag_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlagImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each id is stored before its lookup so that on break the variable still names the view not
    // found; for example, if icon is missing, content and flag were found, id holds R.id.icon and
    // the message carries that name.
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

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      // The root must be a FrameLayout, or this cast throws ClassCastException rather than the
      // missing-view message.
      return new FlagImageBinding((FrameLayout) rootView, content, flag, icon, line, name);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
