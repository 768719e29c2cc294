/*
 * Binds day_illustration, a LinearLayout root holding a content view, an image and four text views
 * for label, subtitle, title and value. inflate creates the tree and forwards its root to bind,
 * which needs all six children and checks them in that order. The first absent one stops the
 * checks and is reported by resource name, so a returned binding never lacks a field.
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
 * Binding for day_illustration: a LinearLayout root with content, image, label, subtitle, title, value.
 */
public final class DayIllustrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final SelvotraTextView label;

  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final SelvotraTextView title;

  @NonNull
  public final SelvotraTextView value;

  private DayIllustrationBinding(
      @NonNull LinearLayout rootView,
      @NonNull View content,
      @NonNull ImageView image,
      @NonNull SelvotraTextView label,
      @NonNull SelvotraTextView subtitle,
      @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView value) {
    this.rootView = rootView;
    this.content = content;
    this.image = image;
    this.label = label;
    this.subtitle = subtitle;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayIllustrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayIllustrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; whether the view is added depends on attachToParent
    // alone.
    View root = inflater.inflate(R.layout.day_illustration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayIllustrationBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups in a fixed order; if subtitle and value are both absent, label passes, id
    // becomes R.id.subtitle at the fourth step and the block breaks before value is tried.
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Four children share the SelvotraTextView type and are told apart only by id, so each field
      // must match its id in the layout.
      id = R.id.subtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      SelvotraTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the four text views are of one type,
      // so their order is checked by nothing but this call.
      return new DayIllustrationBinding(
          (LinearLayout) rootView,
          content,
          image,
          label,
          subtitle,
          title,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
