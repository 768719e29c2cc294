/*
 * Gives typed access to the xml_item layout: inflate builds the tree and passes it to bind, which
 * casts the root and leaves the lookup of the xml text view to the constructor.
 */
package app.ui.binding2;

import androidx.viewbinding.ViewBindings;
import io.selvotra.android.base.view.SelvotraTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.R;

/**
 * Binding for xml_item: a LinearLayout root with xml.
 */
public final class XmlItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SelvotraTextView xml;

  private XmlItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // No null check follows this lookup, so the field keeps whatever findChildViewById returns and
    // bind fails only on a wrong root type.
    this.xml = ViewBindings.findChildViewById(rootView, R.id.xml);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmlItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without adding the root; the flag below decides that.
    View root = inflater.inflate(R.layout.xml_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XmlItemBinding bind(@NonNull View rootView) {
    return new XmlItemBinding((LinearLayout) rootView);
  }
}
