/*
 * Binds one item_category row: an icon with its background view, a button view, a nested list of
 * texts and a title, held under a LinearLayout root. Callers get the binding from inflate or from
 * bind on an existing view. bind resolves the five children by id in declaration order. It returns
 * a binding only if all of them exist, and otherwise throws with the name of the first missing id.
 */
package app.databinding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for item_category: a LinearLayout root with icon, iconBackground, openCategoryButton,
 * textsList, title.
 */
public final class ItemCategoryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as LinearLayout because bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View iconBackground;

  @NonNull
  public final View openCategoryButton;

  @NonNull
  public final RecyclerView textsList;

  @NonNull
  public final SelvotraTextView title;

  private ItemCategoryBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView icon,
      @NonNull View iconBackground,
      @NonNull View openCategoryButton,
      @NonNull RecyclerView textsList,
      @NonNull SelvotraTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconBackground = iconBackground;
    this.openCategoryButton = openCategoryButton;
    this.textsList = textsList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no parent-derived layout params
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attach=false gives the root params suited to that parent.
    // Attaching is left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and a break leaves id at the first one that found nothing.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconBackground;
      View iconBackground = ViewBindings.findChildViewById(rootView, id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.openCategoryButton;
      View openCategoryButton = ViewBindings.findChildViewById(rootView, id);
      if (openCategoryButton == null) {
        break missingId;
      }

      id = R.id.textsList;
      // textsList must be a RecyclerView; another view class under this id throws
      // ClassCastException here rather than being reported as missing.
      RecyclerView textsList = ViewBindings.findChildViewById(rootView, id);
      if (textsList == null) {
        break missingId;
      }

      id = R.id.title;
      SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five children were found; the cast requires the inflated or given root to be a
      // LinearLayout.
      return new ItemCategoryBinding(
          (LinearLayout) rootView,
          icon,
          iconBackground,
          openCategoryButton,
          textsList,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
