/*
 * Binds the recycler frame layout, a FrameLayout root holding a title, a subtitle, a list, a label
 * and a status text. bind finds the five children by ID in that order, stops at the first one
 * missing and throws an exception naming it, or otherwise passes them all to the private
 * constructor. The root is cast to FrameLayout only after every lookup succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.Id;
import res.Layout2;

public final class RecyclerFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final SelvotraTextView title;

  /**
   * Bound to Id.listSubtitle.
   */
  @NonNull
  public final SelvotraTextView subtitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SelvotraTextView label;

  /**
   * Bound to Id.footer, not to an ID named after status.
   */
  @NonNull
  public final SelvotraTextView status;

  private RecyclerFrameBinding(@NonNull FrameLayout root, @NonNull SelvotraTextView title,
      @NonNull SelvotraTextView subtitle, @NonNull RecyclerView list,
      @NonNull SelvotraTextView label, @NonNull SelvotraTextView status) {
    this.root = root;
    this.title = title;
    this.subtitle = subtitle;
    this.list = list;
    this.label = label;
    this.status = status;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it after the
   * detached inflate.
   */
  @NonNull
  public static RecyclerFrameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(Layout2.recyclerFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if title, subtitle and list are found but no Id.label view exists, id still holds
   * Id.label at the break and the footer lookup never runs.
   */
  @NonNull
  public static RecyclerFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = Id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Id.listSubtitle;
      SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = Id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = Id.label;
      SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = Id.footer;
      SelvotraTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      return new RecyclerFrameBinding((FrameLayout) rootView, title, subtitle, list, label,
          status);
    }
    // Reached only by a break; the message carries the full resource name of the ID that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
