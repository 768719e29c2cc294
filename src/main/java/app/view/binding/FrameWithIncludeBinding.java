/*
 * Binds a frame-rooted layout that contains a content frame and an included sub-layout, and builds
 * a separate nested binding for the included part. The inflate variants build the tree from the
 * frame_with_include layout and pass it to bind. bind looks up the two required views and throws
 * when either is absent. The root view is stored twice, as root and as container.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.ResourceIds;
import resources.ResourceLayouts;

/**
 * Binding for a frame layout that holds a content frame and an included layout
 * with its own binding.
 */
public final class FrameWithIncludeBinding implements ViewBinding {

    @NonNull
    private final FrameLayout root;
    @NonNull
    public final FrameLayout content;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final IncludedBinding includedBinding;

    private FrameWithIncludeBinding(@NonNull FrameLayout root, @NonNull FrameLayout content,
                                    @NonNull FrameLayout container,
                                    @NonNull IncludedBinding includedBinding) {
        this.root = root;
        this.content = content;
        this.container = container;
        this.includedBinding = includedBinding;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameWithIncludeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the inflated root gets no layout parameters from a parent and is
        // not attached anywhere.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static FrameWithIncludeBinding inflateAttached(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                          boolean attachToParent) {
        // parent only supplies layout parameters here; the addView below attaches the view, so
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(ResourceLayouts.frame_with_include, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameWithIncludeBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        id = ResourceIds.content;
        FrameLayout content = ViewBindings.findChildViewById(rootView, id);
        if (content != null) {
            // container is the root itself, not a looked-up child. That is why it needs no null
            // check, and why root and container end up as the same object.
            FrameLayout container = (FrameLayout) rootView;
            id = ResourceIds.included_binding;
            View includedView = ViewBindings.findChildViewById(rootView, id);
            if (includedView != null) {
                // The included view found by id goes to IncludedBinding.bind, which builds the
                // nested binding from that view.
                IncludedBinding includedBinding = IncludedBinding.bind(includedView);

                return new FrameWithIncludeBinding(container, content, container, includedBinding);
            }
        }

        // id still holds the id of the lookup that failed: content if the first check failed,
        // included_binding if the second did.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
