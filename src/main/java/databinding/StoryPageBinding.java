/*
 * Binds the story_page layout and exposes its linear root, an icon image view and four text views
 * as final fields. Both inflate methods build the tree and pass it to bind, which searches for the
 * five children by id in a fixed order. bind returns a complete binding or, at the first missing
 * child, throws with that child's id name.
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
 * Binding for story_page: a LinearLayout root with description, icon, primaryButton,
 * secondaryButton, title.
 */
public final class StoryPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SelvotraTextView primaryButton;

  @NonNull
  public final SelvotraTextView secondaryButton;

  @NonNull
  public final SelvotraTextView title;

  private StoryPageBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView description,
      @NonNull ImageView icon,
      @NonNull SelvotraTextView primaryButton,
      @NonNull SelvotraTextView secondaryButton,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create matching layout params without attaching. addView
    // below attaches the root only when asked, and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.story_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoryPageBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. Its value at the break is the id the exception names.
    int id;
    missingId: {
      id = R.id.description;
      SelvotraTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      SelvotraTextView primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // Checked only after description, icon and primaryButton were found, so a missing
      // secondaryButton is reported even if title is missing too.
      id = R.id.secondaryButton;
      SelvotraTextView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five children exist at this point. The cast requires a LinearLayout root.
      return new StoryPageBinding(
          (LinearLayout) rootView,
          description,
          icon,
          primaryButton,
          secondaryButton,
          title);
    }
    // Converts the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
