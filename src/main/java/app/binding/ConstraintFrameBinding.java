/*
 * Wraps an inflated layout whose root is a FrameLayout and exposes nine of its descendant views as
 * final fields, so callers can reach them without their own lookups. inflate builds the view tree
 * from LayoutIds.constraintFrame and hands its root to bind. bind resolves each child by an ID
 * from ConstraintConstants, stops at the first one that is absent, and calls the private
 * constructor only after all nine are found. An instance holds nothing but these view references
 * and never reassigns them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import resources.ConstraintConstants;
import resources.LayoutIds;

public final class ConstraintFrameBinding implements ViewBinding {
    /**
     * This is the view that bind received. It is reachable only through getRoot, which the
     * ViewBinding interface declares.
     */
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final View background;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final SelvotraTextView titleText;
    @NonNull
    public final SelvotraTextView subtitleText;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final SelvotraTextView leftText;
    @NonNull
    public final SelvotraTextView rightText;
    @NonNull
    public final Space leftSpace;
    @NonNull
    public final Space rightSpace;

    /**
     * Argument order must match the call at the end of bind. Four arguments are SelvotraTextView
     * and two are Space, so a swap compiles silently.
     */
    private ConstraintFrameBinding(@NonNull FrameLayout root, @NonNull View background,
            @NonNull ConstraintLayout contentLayout, @NonNull SelvotraTextView titleText,
            @NonNull SelvotraTextView subtitleText, @NonNull LinearLayout buttonLayout,
            @NonNull SelvotraTextView leftText, @NonNull SelvotraTextView rightText,
            @NonNull Space leftSpace, @NonNull Space rightSpace) {
        this.root = root;
        this.background = background;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonLayout = buttonLayout;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    /**
     * Returns the same object bind was given, already cast to FrameLayout by bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintFrameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params suited to
        // that parent without adding the view. Inflating with true would return the parent instead
        // of the new root, and bind would then search from the wrong view.
        final View root = inflater.inflate(LayoutIds.constraintFrame, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintFrameBinding bind(@NonNull View rootView) {
        final int id_background = ConstraintConstants.background;
        // findChildViewById searches the children of rootView and their subtrees, not rootView
        // itself. A null result means no descendant carries this ID.
        final View background = ViewBindings.findChildViewById(rootView, id_background);
        if (background == null) {
            // The message appends the full resource name of the missing ID. Lookups run in field
            // order, so when several views are absent only the first one is reported.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_background)));
        }
        // The generic lookup casts to the declared type at this assignment. If the view with the
        // contentConstraintLayout ID is not a ConstraintLayout, this line throws
        // ClassCastException instead of reaching the null check.
        final int id_content_layout = ConstraintConstants.contentConstraintLayout;
        final ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id_content_layout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_content_layout)));
        }
        // titleText is filled from the headingText ID, and subtitleText below from
        // descriptionText. A layout edit must keep these IDs, whatever the field names suggest.
        final int id_title_text = ConstraintConstants.headingText;
        final SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id_title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_title_text)));
        }
        final int id_subtitle_text = ConstraintConstants.descriptionText;
        final SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id_subtitle_text);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_subtitle_text)));
        }
        final int id_button_layout = ConstraintConstants.buttonLayout;
        final LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id_button_layout);
        if (buttonLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_button_layout)));
        }
        final int id_left_text = ConstraintConstants.leftText;
        final SelvotraTextView leftText = ViewBindings.findChildViewById(rootView, id_left_text);
        if (leftText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_left_text)));
        }
        final int id_right_text = ConstraintConstants.rightText;
        final SelvotraTextView rightText = ViewBindings.findChildViewById(rootView, id_right_text);
        if (rightText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_right_text)));
        }
        final int id_left_space = ConstraintConstants.leftSpace;
        final Space leftSpace = ViewBindings.findChildViewById(rootView, id_left_space);
        if (leftSpace == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_left_space)));
        }
        final int id_right_space = ConstraintConstants.rightSpace;
        final Space rightSpace = ViewBindings.findChildViewById(rootView, id_right_space);
        if (rightSpace == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_right_space)));
        }
        // The cast runs only after every lookup has succeeded. A root that is not a FrameLayout
        // therefore fails with ClassCastException even when all nine children exist.
        return new ConstraintFrameBinding((FrameLayout) rootView, background, contentLayout, titleText,
                subtitleText, buttonLayout, leftText, rightText, leftSpace, rightSpace);
    }
}
