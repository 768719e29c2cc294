/*
 * Wraps the fragment_register_v2 layout and keeps typed, non-null references to thirteen of its
 * descendants: two CompoundButtons, a LinearLayout, four plain Views, an ImageView, a RecyclerView
 * and four SelvotraTextViews. Both inflate overloads feed the inflated root into bind. bind finds
 * each child by ID in alphabetical order and builds the instance through the private constructor
 * only if none is missing. The binding adds no behavior of its own; callers configure the views
 * through the public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for fragment_register_v2: a LinearLayout root with consentCheckBox, consentLayout,
 * consentNotice, consentWarning, continueButton, image, marketingCheckBox, marketingRow, note,
 * recyclerView, subtitle, text, title.
 */
public final class FragmentRegisterV2Binding implements ViewBinding {
  /**
   * The root given to bind, exposed through getRoot; the thirteen child fields were all found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CompoundButton, so callers get checked-state methods such as isChecked without
   * depending on the concrete widget class; marketingCheckBox is typed the same way.
   */
  @NonNull
  public final CompoundButton consentCheckBox;

  @NonNull
  public final LinearLayout consentLayout;

  /**
   * consentNotice, consentWarning, continueButton and marketingRow are plain Views, so only View
   * methods are available without a cast.
   */
  @NonNull
  public final View consentNotice;

  @NonNull
  public final View consentWarning;

  @NonNull
  public final View continueButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CompoundButton marketingCheckBox;

  @NonNull
  public final View marketingRow;

  @NonNull
  public final SelvotraTextView note;

  /**
   * Only the reference is held; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final SelvotraTextView text;

  @NonNull
  public final SelvotraTextView title;

  /**
   * Private so that bind, after all lookups have passed, is the only way to build an instance; the
   * parameter order matches the field order.
   */
  private FragmentRegisterV2Binding(
      @NonNull LinearLayout rootView,
      @NonNull CompoundButton consentCheckBox,
      @NonNull LinearLayout consentLayout,
      @NonNull View consentNotice,
      @NonNull View consentWarning,
      @NonNull View continueButton,
      @NonNull ImageView image,
      @NonNull CompoundButton marketingCheckBox,
      @NonNull View marketingRow,
      @NonNull SelvotraTextView note,
      @NonNull RecyclerView recyclerView,
      @NonNull SelvotraTextView subtitle,
      @NonNull SelvotraTextView text,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.consentCheckBox = consentCheckBox;
    this.consentLayout = consentLayout;
    this.consentNotice = consentNotice;
    this.consentWarning = consentWarning;
    this.continueButton = continueButton;
    this.image = image;
    this.marketingCheckBox = marketingCheckBox;
    this.marketingRow = marketingRow;
    this.note = note;
    this.recyclerView = recyclerView;
    this.subtitle = subtitle;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attaching is done below, so
    // attachToParent true with a null parent fails with NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_register_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterV2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break leaves id naming the view
    // that was absent. The checks run from consentCheckBox to title, and the first missing one
    // wins.
    missingId: {
      id = R.id.consentCheckBox;
      CompoundButton consentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckBox == null) {
        break missingId;
      }

      id = R.id.consentLayout;
      LinearLayout consentLayout = ViewBindings.findChildViewById(rootView, id);
      if (consentLayout == null) {
        break missingId;
      }

      id = R.id.consentNotice;
      View consentNotice = ViewBindings.findChildViewById(rootView, id);
      if (consentNotice == null) {
        break missingId;
      }

      id = R.id.consentWarning;
      View consentWarning = ViewBindings.findChildViewById(rootView, id);
      if (consentWarning == null) {
        break missingId;
      }

      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.marketingCheckBox;
      CompoundButton marketingCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (marketingCheckBox == null) {
        break missingId;
      }

      id = R.id.marketingRow;
      View marketingRow = ViewBindings.findChildViewById(rootView, id);
      if (marketingRow == null) {
        break missingId;
      }

      id = R.id.note;
      SelvotraTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text;
      SelvotraTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; a root that is not a LinearLayout makes this
      // cast throw ClassCastException.
      return new FragmentRegisterV2Binding(
          (LinearLayout) rootView,
          consentCheckBox,
          consentLayout,
          consentNotice,
          consentWarning,
          continueButton,
          image,
          marketingCheckBox,
          marketingRow,
          note,
          recyclerView,
          subtitle,
          text,
          title);
    }
    // getResourceName yields package:id/name, so the message names the view, e.g. one ending in
    // id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
