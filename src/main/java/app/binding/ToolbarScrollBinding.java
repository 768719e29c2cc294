/*
 * Binds a layout with a LinearLayout root that holds a Toolbar, a NestedScrollView, a RecyclerView
 * and several text, image and layout views, exposing them as final fields. inflate builds the tree
 * from LayoutIds.toolbarScroll and hands the root to bind. bind resolves sixteen children by
 * ConstraintConstants IDs, throws NullPointerException at the first one absent, and only then
 * calls the private constructor. The constructor adds three more lookups by R.id with no check
 * after them. Those fields therefore take whatever findChildViewById returns from the same root.
 */
package app.binding;

import io.selvotra.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.ConstraintConstants;
import resources.LayoutIds;

public final class ToolbarScrollBinding implements ViewBinding {
    /**
     * The view passed to bind; callers reach it through getRoot.
     */
    @NonNull
    private final LinearLayout root;

  /**
   * This field and the next two are not constructor parameters. The constructor fills them from
   * R.id values of the io.selvotra.android package rather than from ConstraintConstants.
   */
  @NonNull
  public final SelvotraTextView allPlansButton;

  @NonNull
  public final SelvotraTextView faqButton;

  /**
   * Typed as plain View, so a view of any class with this ID is accepted without a cast failure.
   */
  @NonNull
  public final View faqLine;
    @NonNull
    public final SelvotraTextView titleText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final View divider;
    @NonNull
    public final SelvotraTextView subtitleText;
    @NonNull
    public final ImageView actionImage;
    @NonNull
    public final SelvotraTextView labelText;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final SelvotraTextView captionText;
    @NonNull
    public final SelvotraTextView hintText;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SelvotraTextView footerText;

    /**
     * Private, so instances come only from inflate or bind, which check every argument first. Six
     * arguments are SelvotraTextView and several are LinearLayout, so a swapped order still
     * compiles and binds views to the wrong fields.
     */
    private ToolbarScrollBinding(@NonNull LinearLayout root, @NonNull SelvotraTextView titleText,
            @NonNull ImageView iconImage, @NonNull LinearLayout headerLayout,
            @NonNull LinearLayout contentLayout, @NonNull LinearLayout footerLayout,
            @NonNull View divider, @NonNull SelvotraTextView subtitleText,
            @NonNull ImageView actionImage, @NonNull SelvotraTextView labelText,
            @NonNull RecyclerView itemList, @NonNull SelvotraTextView captionText,
            @NonNull SelvotraTextView hintText, @NonNull NestedScrollView scrollView,
            @NonNull LinearLayout bottomLayout, @NonNull Toolbar toolbar,
            @NonNull SelvotraTextView footerText) {
        this.root = root;
    // Runs after root is assigned and searches below it. No missing-view check follows, so the
    // field takes the lookup result as it is, null when the ID is absent. If the view found is not
    // a SelvotraTextView, this line throws ClassCastException.
    this.allPlansButton = ViewBindings.findChildViewById(root, R.id.allPlansButton);
    this.faqButton = ViewBindings.findChildViewById(root, R.id.faqButton);
    this.faqLine = ViewBindings.findChildViewById(root, R.id.faqLine);
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.actionImage = actionImage;
        this.labelText = labelText;
        this.itemList = itemList;
        this.captionText = captionText;
        this.hintText = hintText;
        this.scrollView = scrollView;
        this.bottomLayout = bottomLayout;
        this.toolbar = toolbar;
        this.footerText = footerText;
    }

    /**
     * Returns the root that bind cast to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attachment, so the root's own layout attributes have no
     * parent to build params for.
     */
    @NonNull
    public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarScrollBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is forced to false so that inflate returns the new root rather than the parent.
        // The parent still shapes the root's layout params, and attachment happens separately
        // below.
        final View root = inflater.inflate(LayoutIds.toolbarScroll, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarScrollBinding bind(@NonNull View rootView) {
        final int id_title_text = ConstraintConstants.titleText;
        // Returns null when no descendant of rootView carries the ID. If the view found is of
        // another class, the assignment throws ClassCastException.
        final SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id_title_text);
        if (titleText == null) {
            // The message carries the resource name of the first missing ID. Checks run in field
            // order, so any later missing views go unreported.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_title_text)));
        }
        final int id_icon_image = ConstraintConstants.iconImage;
        final ImageView iconImage = ViewBindings.findChildViewById(rootView, id_icon_image);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_icon_image)));
        }
        final int id_header_layout = ConstraintConstants.headerLayout;
        final LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id_header_layout);
        if (headerLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_header_layout)));
        }
        // The contentLayout and footerLayout IDs are the same constants PagerScreenBinding uses
        // for its leftLayout and rightLayout. Here each fills the field of the same name.
        final int id_content_layout = ConstraintConstants.contentLayout;
        final LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id_content_layout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_content_layout)));
        }
        final int id_footer_layout = ConstraintConstants.footerLayout;
        final LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id_footer_layout);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_footer_layout)));
        }
        final int id_divider = ConstraintConstants.divider;
        // Declared as View, so the divider may be any view class; only its absence fails.
        final View divider = ViewBindings.findChildViewById(rootView, id_divider);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_divider)));
        }
        final int id_subtitle_text = ConstraintConstants.subtitleText;
        final SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id_subtitle_text);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_subtitle_text)));
        }
        final int id_action_image = ConstraintConstants.actionImage;
        final ImageView actionImage = ViewBindings.findChildViewById(rootView, id_action_image);
        if (actionImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_action_image)));
        }
        final int id_label_text = ConstraintConstants.labelText;
        final SelvotraTextView labelText = ViewBindings.findChildViewById(rootView, id_label_text);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_label_text)));
        }
        final int id_item_list = ConstraintConstants.itemList;
        final RecyclerView itemList = ViewBindings.findChildViewById(rootView, id_item_list);
        if (itemList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_item_list)));
        }
        final int id_caption_text = ConstraintConstants.captionText;
        final SelvotraTextView captionText = ViewBindings.findChildViewById(rootView, id_caption_text);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_caption_text)));
        }
        final int id_hint_text = ConstraintConstants.hintText;
        final SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id_hint_text);
        if (hintText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_hint_text)));
        }
        final int id_scroll_view = ConstraintConstants.scrollView;
        final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id_scroll_view);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_scroll_view)));
        }
        final int id_bottom_layout = ConstraintConstants.bottomLayout;
        final LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id_bottom_layout);
        if (bottomLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_bottom_layout)));
        }
        final int id_toolbar = ConstraintConstants.toolbar;
        final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id_toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_toolbar)));
        }
        final int id_footer_text = ConstraintConstants.footerText;
        final SelvotraTextView footerText = ViewBindings.findChildViewById(rootView, id_footer_text);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_footer_text)));
        }
        // The LinearLayout cast runs after all sixteen checks pass. The constructor then performs
        // its three extra lookups on this same root.
        return new ToolbarScrollBinding((LinearLayout) rootView, titleText, iconImage, headerLayout,
                contentLayout, footerLayout, divider, subtitleText, actionImage, labelText, itemList,
                captionText, hintText, scrollView, bottomLayout, toolbar, footerText);
    }
}
