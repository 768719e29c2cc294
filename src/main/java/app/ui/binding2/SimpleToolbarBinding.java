/*
 * Binds an inflated toolbar layout, with a LinearLayout root, to a row and a toolbar, both
 * required. Both inflate overloads pass the unattached root to bind, which looks up the row and
 * then the toolbar and throws, naming the first absent id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SimpleToolbarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final Toolbar toolbar;

    private SimpleToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowOne,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.rowOne = rowOne;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so bind gets the layout root. Adding to the parent afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.simple_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The row is looked up under accountRowThree, the same id AccountBinding uses for its
            // rowThree, and is stored here as rowOne. Lookups are scoped to the given root, so the
            // shared id only finds views inside this tree.
            id = R.id.accountRowThree;
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both lookups pass. A different root type
            // throws ClassCastException.
            return new SimpleToolbarBinding((LinearLayout) rootView, rowOne, toolbar);
        }
        // Reached only through a break. id still holds accountRowThree or toolbar, whichever was
        // absent first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
