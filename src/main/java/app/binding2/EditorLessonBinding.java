/*
 * Wraps an inflated editor-lesson layout whose root is a FrameLayout and exposes its child views
 * as final fields. inflate builds the tree from LayoutIds.editorLesson, optionally adds it to a
 * parent, then hands the root to bind. bind finds fifteen required children by ViewIds and throws
 * if any is absent. Only when all are found does it call the private constructor, which also
 * fetches six more views by R.id straight from the root.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;

public final class EditorLessonBinding implements ViewBinding {
    /**
     * The inflated root itself, reached through getRoot; bind fills it by casting the view it
     * receives to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final SelvotraTextView subtitle;

    @NonNull
    public final SelvotraTextView label;

    @NonNull
    public final LinearLayout details;

    @NonNull
    public final SelvotraTextView count;

    @NonNull
    public final SelvotraTextView hint;

    @NonNull
    public final SelvotraTextView status;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final SelvotraEditText input;

    @NonNull
    public final LinearLayout left;

    @NonNull
    public final LinearLayout right;

    @NonNull
    public final SelvotraTextView footer;

    @NonNull
    public final SelvotraTextView action;

    /**
     * This and the five fields after it are neither constructor parameters nor checked by bind;
     * the constructor fills them by searching below rootView with R.id constants instead of
     * ViewIds.
     */
    @NonNull
    public final SelvotraTextView wordText;

    @NonNull
    public final SelvotraTextView translationText;

    @NonNull
    public final SelvotraTextView commentText;

    @NonNull
    public final SelvotraTextView grammarText;

    @NonNull
    public final LinearLayout otherMeaningsInnerContainer;

    @NonNull
    public final LinearLayout contextsContainer;

    /**
     * Takes the root plus the fifteen children in the order bind finds them; it is private, so
     * every instance has passed all of bind's lookups.
     */
    private EditorLessonBinding(
            @NonNull FrameLayout rootView,
            @NonNull LinearLayout container,
            @NonNull SelvotraTextView title,
            @NonNull SelvotraTextView subtitle,
            @NonNull SelvotraTextView label,
            @NonNull LinearLayout details,
            @NonNull SelvotraTextView count,
            @NonNull SelvotraTextView hint,
            @NonNull SelvotraTextView status,
            @NonNull ImageView icon,
            @NonNull FrameLayout frame,
            @NonNull SelvotraEditText input,
            @NonNull LinearLayout left,
            @NonNull LinearLayout right,
            @NonNull SelvotraTextView footer,
            @NonNull SelvotraTextView action
    ) {
        this.rootView = rootView;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.label = label;
        this.details = details;
        this.count = count;
        this.hint = hint;
        this.status = status;
        this.icon = icon;
        this.frame = frame;
        this.input = input;
        this.left = left;
        this.right = right;
        this.footer = footer;
        this.action = action;
        // These six lookups run against the same root bind received, so they search the same tree
        // as the required lookups.
        this.wordText = ViewBindings.findChildViewById(rootView, R.id.wordText);
        this.translationText = ViewBindings.findChildViewById(rootView, R.id.translationText);
        this.commentText = ViewBindings.findChildViewById(rootView, R.id.commentText);
        this.grammarText = ViewBindings.findChildViewById(rootView, R.id.grammarText);
        this.otherMeaningsInnerContainer = ViewBindings.findChildViewById(rootView, R.id.otherMeaningsInnerContainer);
        this.contextsContainer = ViewBindings.findChildViewById(rootView, R.id.contextsContainer);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException rather than returning a partly filled binding; the message names
     * the first child that could not be found.
     */
    @NonNull
    public static EditorLessonBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // Each successful lookup nests one level deeper, and the return in the innermost if is the
        // only way out with every view found, so reaching the break means some lookup returned
        // null.
        missingId: {
            // Lookup order decides the error: with container and title present but subtitle
            // absent, id equals ViewIds.editorSubtitle when the block exits, so that name is
            // reported.
            id = ViewIds.editorContainer;
            LinearLayout container = ViewBindings.findChildViewById(view, id);
            if (container != null) {
                id = ViewIds.editorTitle;
                SelvotraTextView title = ViewBindings.findChildViewById(view, id);
                if (title != null) {
                    id = ViewIds.editorSubtitle;
                    SelvotraTextView subtitle = ViewBindings.findChildViewById(view, id);
                    if (subtitle != null) {
                        id = ViewIds.editorLabel;
                        SelvotraTextView label = ViewBindings.findChildViewById(view, id);
                        if (label != null) {
                            id = ViewIds.editorDetails;
                            LinearLayout details = ViewBindings.findChildViewById(view, id);
                            if (details != null) {
                                id = ViewIds.editorCount;
                                SelvotraTextView count = ViewBindings.findChildViewById(view, id);
                                if (count != null) {
                                    id = ViewIds.editorHint;
                                    SelvotraTextView hint = ViewBindings.findChildViewById(view, id);
                                    if (hint != null) {
                                        id = ViewIds.editorStatus;
                                        SelvotraTextView status = ViewBindings.findChildViewById(view, id);
                                        if (status != null) {
                                            id = ViewIds.editorIcon;
                                            ImageView icon = ViewBindings.findChildViewById(view, id);
                                            if (icon != null) {
                                                id = ViewIds.editorFrame;
                                                FrameLayout frame = ViewBindings.findChildViewById(view, id);
                                                if (frame != null) {
                                                    id = ViewIds.editorInput;
                                                    SelvotraEditText input = ViewBindings.findChildViewById(view, id);
                                                    if (input != null) {
                                                        id = ViewIds.editorLeft;
                                                        LinearLayout left = ViewBindings.findChildViewById(view, id);
                                                        if (left != null) {
                                                            id = ViewIds.editorRight;
                                                            LinearLayout right = ViewBindings.findChildViewById(view, id);
                                                            if (right != null) {
                                                                id = ViewIds.editorFooter;
                                                                SelvotraTextView footer = ViewBindings.findChildViewById(view, id);
                                                                if (footer != null) {
                                                                    id = ViewIds.editorAction;
                                                                    SelvotraTextView action = ViewBindings.findChildViewById(view, id);
                                                                    if (action != null) {
                                                                        // The cast ties this binding to a FrameLayout root;
                                                                        // a layout with another root type throws
                                                                        // ClassCastException here even when every child is
                                                                        // present.
                                                                        return new EditorLessonBinding((FrameLayout) view, container, title, subtitle, label, details, count, hint, status, icon, frame, input, left, right, footer, action);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup; id still holds the identifier assigned just before
            // it.
            break missingId;
        }
        // Turns the numeric id into its resource name for a readable message; this local may share
        // the label's name because Java keeps labels in a separate namespace.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Only this three-argument form exists for this layout, so callers always pass parent and
     * attachToParent.
     */
    @NonNull
    public static EditorLessonBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout's own root rather than parent; a
        // non-null parent still supplies layout parameters for that root.
        View root = inflater.inflate(LayoutIds.editorLesson, parent, false);
        // parent must be non-null whenever attachToParent is true, because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is added to parent before bind checks its children, so a missing required view
        // throws after the root is already attached.
        return bind(root);
    }
}
