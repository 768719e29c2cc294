/*
 * Binds a layout whose LinearLayout root holds a RecyclerView and a Toolbar. inflate creates it
 * from LayoutIds.recyclerToolbar and passes the root to bind, which finds both children by ViewIds
 * and throws if either is absent.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public final class RecyclerToolbarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    private RecyclerToolbarBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerToolbarBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // If the RecyclerView is found but the toolbar lookup returns null, id equals
        // ViewIds.toolbar at the break and that name is reported.
        missingId: {
            id = ViewIds.recyclerView;
            RecyclerView recyclerview = ViewBindings.findChildViewById(view, id);
            if (recyclerview != null) {
                id = ViewIds.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    // The cast requires a LinearLayout root, otherwise ClassCastException is
                    // thrown here.
                    return new RecyclerToolbarBinding((LinearLayout) view, recyclerview, toolbar);
                }
            }
            break missingId;
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root is returned; parent must be non-null if
        // attachToParent is true, and adding happens before bind checks the children.
        View root = inflater.inflate(LayoutIds.recyclerToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
