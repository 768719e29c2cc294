/*
 * Binds a layout whose LinearLayout root holds two required text views, and exposes them as final
 * fields. inflate builds the view tree from linear_text_pair and calls bind, which throws if
 * either text view is missing.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import resources.ResourceIds;
import resources.ResourceLayouts;

public final class LinearTextPairBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;
    @NonNull
    public final SelvotraTextView primaryText;
    @NonNull
    public final SelvotraTextView secondaryText;

    private LinearTextPairBinding(@NonNull LinearLayout root, @NonNull SelvotraTextView primaryText,
                                  @NonNull SelvotraTextView secondaryText) {
        this.root = root;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LinearTextPairBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // The view is inflated unattached. When attachToParent is true it is added through
        // addView, so parent must then be non-null.
        View root = inflater.inflate(ResourceLayouts.linear_text_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearTextPairBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        // primary_text is checked first, so if both text views are absent, the exception names
        // primary_text. If only secondary_text is absent, id has already moved on, and that name
        // is reported.
        id = ResourceIds.primary_text;
        SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
        if (primaryText != null) {
            id = ResourceIds.secondary_text;
            SelvotraTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText != null) {
                // Both children share a type, so swapping primaryText and secondaryText here would
                // compile. The cast requires a LinearLayout root.
                return new LinearTextPairBinding((LinearLayout) rootView, primaryText, secondaryText);
            }
        }

        // This is reached only after one of the two lookups returned null; id names that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
