/*
 * Binds a list screen rooted in a LinearLayout that holds a RecyclerView, an appcompat Toolbar and
 * a title text view. inflate creates the listScreen layout and passes its root to bind, with an
 * overload for callers that have no parent. bind resolves the three children in order and throws a
 * NullPointerException naming the first absent id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.LayoutIds;
import res.ViewIds;

public final class ListScreenBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final SelvotraTextView titleText;

    private ListScreenBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull Toolbar toolbar, @NonNull SelvotraTextView titleText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root gets no parent layout params and is not attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching here makes the inflater return the screen root, which bind expects. A true
        // attachToParent needs a non-null parent.
        View root = layoutInflater.inflate(LayoutIds.listScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // Each failed lookup breaks out with id on that lookup. Reaching the return means the
        // list, toolbar and title were all found.
        missingId: {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            // The generic lookup is cast to the appcompat Toolbar here, so a view of another type
            // at this id throws ClassCastException.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // titleText is filled from the view with id listTitleText.
            id = ViewIds.listTitleText;
            SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ListScreenBinding((LinearLayout) rootView, recyclerView, toolbar,
                titleText);
        }
        // Example: if the RecyclerView is found but the toolbar is not, id is ViewIds.toolbar and
        // the title is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
