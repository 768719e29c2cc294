/*
 * Binds a layout whose root is a ScrollView holding a title, a subtitle, a content LinearLayout
 * and a label and value pair. inflate builds it from LayoutIds.scrollText, optionally adds it to a
 * parent and calls bind on the root. bind looks up five required children by ViewIds and throws,
 * naming the first missing one, before the private constructor runs.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;

public final class ScrollTextBinding implements ViewBinding {

    /**
     * The ScrollView root returned by getRoot; bind fills it by casting the view it receives.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final SelvotraTextView subtitle;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final SelvotraTextView label;

    @NonNull
    public final SelvotraTextView value;

    /**
     * Private, so each instance comes from bind after all five lookups succeed.
     */
    private ScrollTextBinding(
            @NonNull ScrollView rootView,
            @NonNull SelvotraTextView title,
            @NonNull SelvotraTextView subtitle,
            @NonNull LinearLayout content,
            @NonNull SelvotraTextView label,
            @NonNull SelvotraTextView value
    ) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // Exits through the innermost return or the break; if title and subtitle are found but the
        // content lookup returns null, id equals ViewIds.scrollContent when control leaves the
        // block.
        missingId: {
            id = ViewIds.scrollTitle;
            SelvotraTextView title = ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ViewIds.scrollSubtitle;
                SelvotraTextView subtitle = ViewBindings.findChildViewById(view, id);
                if (subtitle != null) {
                    id = ViewIds.scrollContent;
                    LinearLayout content = ViewBindings.findChildViewById(view, id);
                    if (content != null) {
                        id = ViewIds.scrollLabel;
                        SelvotraTextView label = ViewBindings.findChildViewById(view, id);
                        if (label != null) {
                            id = ViewIds.scrollValue;
                            SelvotraTextView value = ViewBindings.findChildViewById(view, id);
                            if (value != null) {
                                // The cast requires the layout root to be a ScrollView; any other
                                // type throws ClassCastException here.
                                return new ScrollTextBinding((ScrollView) view, title, subtitle, content, label, value);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Converts the failing id into its resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the ScrollView root is returned rather than parent; parent,
        // when given, supplies its layout parameters.
        View root = inflater.inflate(LayoutIds.scrollText, parent, false);
        // parent must be non-null whenever attachToParent is true, and the root is attached before
        // bind checks its children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
