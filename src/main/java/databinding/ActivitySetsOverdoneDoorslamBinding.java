/*
 * Binds the activity_sets_overdone_doorslam layout: the root LinearLayout plus two text views, two
 * text-based buttons and an image. inflate creates the view tree and hands it to bind. bind
 * fetches all five children by id in a fixed order and only then constructs the binding, so a
 * returned instance always has every field set. State lives only in final fields, which the
 * private constructor assigns once.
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
 * Binding for activity_sets_overdone_doorslam: a LinearLayout root with bodyText, hubButton,
 * imageView, learnButton, titleText.
 */
public final class ActivitySetsOverdoneDoorslamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView bodyText;

  @NonNull
  public final SelvotraTextView hubButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final SelvotraTextView learnButton;

  @NonNull
  public final SelvotraTextView titleText;

  private ActivitySetsOverdoneDoorslamBinding(
      @NonNull LinearLayout rootView,
      @NonNull SelvotraTextView bodyText,
      @NonNull SelvotraTextView hubButton,
      @NonNull ImageView imageView,
      @NonNull SelvotraTextView learnButton,
      @NonNull SelvotraTextView titleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.hubButton = hubButton;
    this.imageView = imageView;
    this.learnButton = learnButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetsOverdoneDoorslamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetsOverdoneDoorslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout params that suit it.
    // Attaching is done by hand below, so a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_sets_overdone_doorslam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetsOverdoneDoorslamBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bodyText, hubButton, imageView, learnButton, titleText and stop at
    // the first null. If hubButton and titleText were both absent, the error would name hubButton
    // only.
    missingId: {
      id = R.id.bodyText;
      SelvotraTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.hubButton;
      SelvotraTextView hubButton = ViewBindings.findChildViewById(rootView, id);
      if (hubButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.learnButton;
      SelvotraTextView learnButton = ViewBindings.findChildViewById(rootView, id);
      if (learnButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast is made only after every lookup succeeds. A root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-id error.
      return new ActivitySetsOverdoneDoorslamBinding(
          (LinearLayout) rootView,
          bodyText,
          hubButton,
          imageView,
          learnButton,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
