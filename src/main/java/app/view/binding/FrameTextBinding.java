/*
 * Gives callers direct, typed references to the five required child views of the frame_text
 * layout, so they can use fields instead of looking views up by id. inflate builds the view tree
 * and hands it to bind. bind finds every child in a fixed order and either returns a complete
 * binding or throws at the first missing view. All fields are final and are set only by the
 * private constructor, so a returned binding never changes and has no null fields.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import resources.ResourceIds;
import resources.ResourceLayouts;

public final class FrameTextBinding implements ViewBinding {

    /**
     * The view that was passed to bind, not one of the looked-up children; getRoot returns it.
     */
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final SelvotraTextView subtitle;
    @NonNull
    public final LinearLayout progressContainer;
    @NonNull
    public final SelvotraTextView title;

    private FrameTextBinding(@NonNull FrameLayout root, @NonNull SelvotraTextView title,
                             @NonNull ImageView icon, @NonNull LinearLayout progressContainer,
                             @NonNull ImageView arrow, @NonNull SelvotraTextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.arrow = arrow;
        this.subtitle = subtitle;
        this.progressContainer = progressContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                           boolean attachToParent) {
        // The layout is inflated with attachToRoot false, so parent only supplies layout
        // parameters. The addView call below does the attaching, which means parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(ResourceLayouts.frame_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        // Each step stores its id in id before searching, so when a lookup returns null the code
        // after the chain reports exactly that id. For example, if title is found but icon is
        // absent, id holds ResourceIds.icon at the throw, even if arrow and subtitle are also
        // absent.
        id = ResourceIds.title;
        SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = ResourceIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
                id = ResourceIds.progress_container;
                LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
                if (progressContainer != null) {
                    id = ResourceIds.arrow;
                    ImageView arrow = ViewBindings.findChildViewById(rootView, id);
                    if (arrow != null) {
                        id = ResourceIds.subtitle;
                        SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
                        if (subtitle != null) {
                            // The cast requires the root of the layout to be a FrameLayout; any
                            // other root class throws ClassCastException here instead of the
                            // missing-view error.
                            return new FrameTextBinding((FrameLayout) rootView, title, icon,
                                    progressContainer, arrow, subtitle);
                        }
                    }
                }
            }
        }
        // This point is reached only after a lookup failed, because the one successful path
        // returns above. getResourceName expands the stored id into its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
