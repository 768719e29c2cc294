/*
 * Binds an inflated flag list item, with a FrameLayout root, to five required children. The view
 * with id container is held in the field rowOne. The layout is inflated unattached and then handed
 * to bind. bind looks up container, flag, divider, icon and label in that order and throws on the
 * first one that is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;

public final class FlagItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FlagView flag;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final View divider;

    @NonNull
    public final SelvotraTextView label;

    /**
     * Parameters follow bind's lookup order, while the fields are assigned in another order.
     * divider is a plain View, so a different View subclass passed there compiles.
     */
    private FlagItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout rowOne, @NonNull FlagView flag,
            @NonNull View divider, @NonNull ImageView icon, @NonNull SelvotraTextView label) {
        this.rootView = rootView;
        this.flag = flag;
        this.icon = icon;
        this.rowOne = rowOne;
        this.divider = divider;
        this.label = label;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlagItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so bind always receives the item root and not the parent.
        // Attaching is done afterwards only on request, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.flag_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlagItemBinding bind(@NonNull View rootView) {
        // id tracks the current lookup, so a break reports the first absent id in lookup order.
        // For example, if icon is missing, container, flag and divider succeed and label is never
        // checked.
        int id;
        missingId: {
            id = R.id.container;
            // The container id is read into rowOne, the name the constructor and field use.
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.flag;
            FlagView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.label;
            SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The FrameLayout cast happens only after all five children are found. A different
            // root type throws ClassCastException.
            return new FlagItemBinding((FrameLayout) rootView, rowOne, flag, divider, icon, label);
        }
        // Reached only through a break, with id still set to the failing lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
