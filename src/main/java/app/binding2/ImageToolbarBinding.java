/*
 * Binds a layout with a LinearLayout root that holds a header, an image, a toolbar, several text
 * views and nested LinearLayout sections, exposing each as a final field. inflate creates the tree
 * from LayoutIds.imageToolbar, may add it to a parent, and calls bind on the root. bind looks up
 * ten required children by ViewIds in a fixed order and throws, naming the first missing one,
 * before any instance is built. Instances hold only these view references.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class ImageToolbarBinding implements ViewBinding {

    /**
     * The inflated root, returned by getRoot; bind fills it by casting its argument to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final ImageView image;

    @NonNull
    public final SelvotraTextView subtitle;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout body;

    @NonNull
    public final SelvotraTextView label;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final SelvotraTextView caption;

    @NonNull
    public final LinearLayout bottom;

    /**
     * Private, so each instance comes from bind once all ten children have been found; the
     * arguments follow bind's lookup order.
     */
    private ImageToolbarBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout header,
            @NonNull SelvotraTextView title,
            @NonNull ImageView image,
            @NonNull SelvotraTextView subtitle,
            @NonNull Toolbar toolbar,
            @NonNull LinearLayout body,
            @NonNull SelvotraTextView label,
            @NonNull LinearLayout footer,
            @NonNull SelvotraTextView caption,
            @NonNull LinearLayout bottom
    ) {
        this.rootView = rootView;
        this.header = header;
        this.title = title;
        this.image = image;
        this.subtitle = subtitle;
        this.toolbar = toolbar;
        this.body = body;
        this.label = label;
        this.footer = footer;
        this.caption = caption;
        this.bottom = bottom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageToolbarBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // Exits either through the innermost return or through the break; if header, title and
        // image are found but the subtitle lookup returns null, id equals ViewIds.imageSubtitle
        // when control leaves it.
        missingId: {
            id = ViewIds.imageHeader;
            LinearLayout header = ViewBindings.findChildViewById(view, id);
            if (header != null) {
                id = ViewIds.imageTitle;
                SelvotraTextView title = ViewBindings.findChildViewById(view, id);
                if (title != null) {
                    id = ViewIds.image;
                    ImageView image = ViewBindings.findChildViewById(view, id);
                    if (image != null) {
                        id = ViewIds.imageSubtitle;
                        SelvotraTextView subtitle = ViewBindings.findChildViewById(view, id);
                        if (subtitle != null) {
                            id = ViewIds.toolbar;
                            Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                            if (toolbar != null) {
                                id = ViewIds.imageBody;
                                LinearLayout body = ViewBindings.findChildViewById(view, id);
                                if (body != null) {
                                    // The label field is filled from ViewIds.summary, so when this
                                    // lookup fails the error names the summary id, not a label id.
                                    id = ViewIds.summary;
                                    SelvotraTextView label = ViewBindings.findChildViewById(view, id);
                                    if (label != null) {
                                        id = ViewIds.imageFooter;
                                        LinearLayout footer = ViewBindings.findChildViewById(view, id);
                                        if (footer != null) {
                                            id = ViewIds.imageCaption;
                                            SelvotraTextView caption = ViewBindings.findChildViewById(view, id);
                                            if (caption != null) {
                                                id = ViewIds.imageBottom;
                                                LinearLayout bottom = ViewBindings.findChildViewById(view, id);
                                                if (bottom != null) {
                                                    // The cast requires a LinearLayout root; a layout
                                                    // with another root type throws ClassCastException
                                                    // here even after every lookup succeeds.
                                                    return new ImageToolbarBinding((LinearLayout) view, header, title, image, subtitle, toolbar, body, label, footer, caption, bottom);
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
            break missingId;
        }
        // Converts the failing numeric id into its resource name so the exception message
        // identifies the view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so this returns the layout's own root; parent, when non-null,
        // still supplies its layout parameters.
        View root = inflater.inflate(LayoutIds.imageToolbar, parent, false);
        // parent must be non-null when attachToParent is true; the root is added before bind
        // verifies its children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
