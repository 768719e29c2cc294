/*
 * Binds the search screen layout, whose root is a FrameLayout, to thirteen typed child views. They
 * are a close button, a coordinator, header and filter rows with their texts and a clear icon, a
 * results container with a RecyclerView, a search input, an empty-state text, a toolbar and a
 * tooltip. The inflate overloads create the tree from LayoutIds.searchScreen and defer to bind,
 * which resolves ids one by one and stops at the first missing one. Once built, the binding only
 * holds references; the views are driven by whatever code reads its public fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TooltipView;

public final class SearchScreenBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, whose covariant return type lets callers
   * use it as a FrameLayout without casting.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView closeButton;

  @NonNull public final CoordinatorLayout coordinator;

  @NonNull public final LinearLayout headerRow;

  @NonNull public final SelvotraTextView headerTitle;

  @NonNull public final LinearLayout filterRow;

  @NonNull public final SelvotraTextView filterLabel;

  @NonNull public final ImageView clearIcon;

  @NonNull public final FrameLayout resultsContainer;

  @NonNull public final RecyclerView recycler;

  @NonNull public final SelvotraEditText searchInput;

  @NonNull public final SelvotraTextView emptyText;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TooltipView tooltip;

  private SearchScreenBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull CoordinatorLayout coordinator, @NonNull LinearLayout headerRow,
      @NonNull SelvotraTextView headerTitle, @NonNull LinearLayout filterRow,
      @NonNull SelvotraTextView filterLabel, @NonNull ImageView clearIcon,
      @NonNull FrameLayout resultsContainer, @NonNull RecyclerView recycler,
      @NonNull SelvotraEditText searchInput, @NonNull SelvotraTextView emptyText,
      @NonNull Toolbar toolbar, @NonNull TooltipView tooltip) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.coordinator = coordinator;
    this.headerRow = headerRow;
    this.headerTitle = headerTitle;
    this.filterRow = filterRow;
    this.filterLabel = filterLabel;
    this.clearIcon = clearIcon;
    this.resultsContainer = resultsContainer;
    this.recycler = recycler;
    this.searchInput = searchInput;
    this.emptyText = emptyText;
    this.toolbar = toolbar;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and without attaching; the result's root has no parent
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.searchScreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchScreenBinding bind(@NonNull View rootView) {
    // On the first missing child view, leaves the block and reports its resource name.
    int id;
    missingId:
    {
      // Lookups run in field order, so the reported id always belongs to the earliest missing view
      // in this list, even if later ones are also absent.
      id = ViewIds.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ViewIds.headerRow;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = ViewIds.headerTitle;
      SelvotraTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = ViewIds.filterRow;
      LinearLayout filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      id = ViewIds.filterLabel;
      SelvotraTextView filterLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterLabel == null) {
        break missingId;
      }

      id = ViewIds.clearIcon;
      ImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      // resultsContainer is taken from ViewIds.progress. The view with that id in this layout must
      // be a FrameLayout, or the assignment throws ClassCastException.
      id = ViewIds.progress;
      FrameLayout resultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultsContainer == null) {
        break missingId;
      }

      id = ViewIds.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // searchInput is typed as SelvotraEditText, so the layout's view with ViewIds.searchInput
      // must be that class or a subclass of it.
      id = ViewIds.searchInput;
      SelvotraEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.emptyText;
      SelvotraTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.tooltip;
      TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      // Only reached after thirteen non-null lookups; the root cast assumes a FrameLayout top
      // view, matching the private field's type.
      return new SearchScreenBinding((FrameLayout) rootView, closeButton, coordinator, headerRow,
          headerTitle, filterRow, filterLabel, clearIcon, resultsContainer, recycler, searchInput,
          emptyText, toolbar, tooltip);
    }
    // If the tooltip is absent but every other view is present, id holds ViewIds.tooltip here. Its
    // resource name is fetched and the exception reports it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
